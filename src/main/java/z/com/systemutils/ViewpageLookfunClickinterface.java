/*
 * One-method click callback; the tapped image is given by its int position.
 */
package z.com.systemutils;

/**
 * 轮播图（ViewpageLook/ViewpageLookNew）点击某一张图的回调。
 */
public interface ViewpageLookfunClickinterface {
	void returnclick(int position);
}
