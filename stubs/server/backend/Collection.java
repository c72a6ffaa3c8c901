package backend;

/**
 * 一条收藏：type "0" 文字，"1" 图片，"2" 外部链接，"3" 分享的链接卡片（content 是卡片的 id），"4" 群播台资讯……
 */
class Collection {
	long id;
	long owner;
	String type;
	long uid;// 内容的作者（群播台资讯是资讯的 id）
	String content;
	String source;
	long createTime;
}
