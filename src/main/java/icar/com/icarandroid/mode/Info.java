/*
 * Immutable carousel entry whose title and image URL are fixed at construction and only read
 * afterwards.
 */
package icar.com.icarandroid.mode;

/**
 * 轮播图的一张图片
 */
public class Info {
	private final String title;
	private final String imageUrl;

	public Info(String title, String imageUrl) {
		this.title = title;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
