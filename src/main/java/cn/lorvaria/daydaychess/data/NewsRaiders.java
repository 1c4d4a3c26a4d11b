/*
 * Holds one article's id, title and picture address, set once when a list response is parsed.
 */
package cn.lorvaria.daydaychess.data;

/**
 * 一篇文章：id、标题和图片地址。
 */
public class NewsRaiders {
	private String aid;
	private String title;
	private String litpic;

	public NewsRaiders(String aid, String title, String litpic) {
		this.aid = aid;
		this.title = title;
		this.litpic = litpic;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
