package cn.lorvaria.daydaychess;

/**
 * 视频文章的列表页，与NewsRaidersPage相同。
 */
public class VideoPage extends NewsRaidersPage {
}
