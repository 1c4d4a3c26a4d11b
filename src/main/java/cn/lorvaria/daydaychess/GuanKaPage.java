/*
 * Article list page whose list id comes from "sid", or 0 if absent.
 */
package cn.lorvaria.daydaychess;

/**
 * 关卡文章的列表页：菜单传来的是"sid"。
 */
public class GuanKaPage extends NewsRaidersPage {

	@Override
	protected int getTypeid() {
		return getIntent().getIntExtra("sid", 0);
	}
}
