// Stand-in for TakePhoto's TImage (com.jph.takephoto:takephoto_library, not served by any Maven
// registry): one picture handed back by TakePhotoImpl.
package com.jph.takephoto.model;

/**
 * 取到的一张图片。
 */
public class TImage {
	private final String compressPath;

	public TImage(String compressPath) {
		this.compressPath = compressPath;
	}

	/** 压缩后的本地文件路径（未开启压缩时为原图路径） */
	public String getCompressPath() {
		return compressPath;
	}
}
