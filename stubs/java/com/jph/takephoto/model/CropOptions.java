// Stand-in for TakePhoto's CropOptions (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): crop settings; the app builds them but never crops, so nothing reads them.
package com.jph.takephoto.model;

/**
 * 裁剪选项：输出宽高、是否用自带裁剪。
 */
public class CropOptions {
	private int outputX;
	private int outputY;
	private boolean withOwnCrop;

	private CropOptions() {
	}

	public static class Builder {
		private final CropOptions options = new CropOptions();

		public Builder setOutputX(int outputX) {
			options.outputX = outputX;
			return this;
		}

		public Builder setOutputY(int outputY) {
			options.outputY = outputY;
			return this;
		}

		public Builder setWithOwnCrop(boolean withOwnCrop) {
			options.withOwnCrop = withOwnCrop;
			return this;
		}

		public CropOptions create() {
			return options;
		}
	}
}
