// Stand-in for TakePhoto's TakePhotoOptions (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): which picker TakePhotoImpl opens.
package com.jph.takephoto.model;

/**
 * 选图选项。
 */
public class TakePhotoOptions {
	private boolean withOwnGallery;

	private TakePhotoOptions() {
	}

	public boolean isWithOwnGallery() {
		return withOwnGallery;
	}

	public static class Builder {
		private final TakePhotoOptions options = new TakePhotoOptions();

		/** true：相册应用（ACTION_PICK）；false：系统文件选择（GET_CONTENT） */
		public Builder setWithOwnGallery(boolean withOwnGallery) {
			options.withOwnGallery = withOwnGallery;
			return this;
		}

		public TakePhotoOptions create() {
			return options;
		}
	}
}
