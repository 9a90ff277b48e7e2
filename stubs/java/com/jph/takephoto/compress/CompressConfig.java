// Stand-in for TakePhoto's CompressConfig (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): how TakePhotoImpl compresses a picture.
package com.jph.takephoto.compress;

import java.io.Serializable;

/**
 * 压缩配置：最大字节数、长边最大像素、是否保留原图。
 */
public class CompressConfig implements Serializable {
	private int maxSize = 100 * 1024;
	private int maxPixel = 1200;
	private boolean enableReserveRaw = true;

	private CompressConfig() {
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getMaxPixel() {
		return maxPixel;
	}

	public boolean isEnableReserveRaw() {
		return enableReserveRaw;
	}

	public static class Builder {
		private final CompressConfig config = new CompressConfig();

		/** 压缩后最多多少字节 */
		public Builder setMaxSize(int maxSize) {
			config.maxSize = maxSize;
			return this;
		}

		/** 长边最多多少像素 */
		public Builder setMaxPixel(int maxPixel) {
			config.maxPixel = maxPixel;
			return this;
		}

		/** 是否保留原图（否则压缩结果覆盖原图） */
		public Builder enableReserveRaw(boolean enableReserveRaw) {
			config.enableReserveRaw = enableReserveRaw;
			return this;
		}

		public CompressConfig create() {
			return config;
		}
	}
}
