/*
 * Holder for one page's data, set only by the constructor and never changed. None of the three
 * values is checked, so any may be null, including the Integer id.
 */
package z.com.basic;

/**
 * IPagerAdapter 的一页：网络图片地址（优先）、本地图片资源id、图片说明。
 */
public class ViewPagerInfo {
	private String imageUrl;
	private Integer localImageId;
	private String imageDesc;

	public ViewPagerInfo(String imageUrl, Integer localImageId, String imageDesc) {
		this.imageUrl = imageUrl;
		this.localImageId = localImageId;
		this.imageDesc = imageDesc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getLocalImageId() {
		return localImageId;
	}

	public String getImageDesc() {
		return imageDesc;
	}
}
