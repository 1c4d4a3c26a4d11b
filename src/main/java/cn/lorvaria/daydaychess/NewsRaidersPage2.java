package cn.lorvaria.daydaychess;

/**
 * 与NewsRaidersPage相同的文章列表页。
 */
public class NewsRaidersPage2 extends NewsRaidersPage {
}
