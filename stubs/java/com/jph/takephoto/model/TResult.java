// Stand-in for TakePhoto's TResult (com.jph.takephoto:takephoto_library, not served by any Maven
// registry): the pictures of one take.
package com.jph.takephoto.model;

import java.util.ArrayList;

/**
 * 一次拍照/选图的结果。
 */
public class TResult {
	private final ArrayList<TImage> images = new ArrayList<>();

	private TResult() {
	}

	/** image 为 null 时结果里没有图片 */
	public static TResult of(TImage image) {
		TResult result = new TResult();
		if (image != null) {
			result.images.add(image);
		}
		return result;
	}

	/** 第一张图片，没有时为 null */
	public TImage getImage() {
		return images.isEmpty() ? null : images.get(0);
	}

	public ArrayList<TImage> getImages() {
		return images;
	}
}
