/*
 * Holds one gift's title and content, set once in the constructor.
 */
package cn.lorvaria.daydaychess.data;

/**
 * 一个礼包：标题和内容。
 */
public class GiftData {
	private String title;
	private String content;

	public GiftData(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
