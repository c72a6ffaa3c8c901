package backend;

/**
 * 一条收藏。type：0 文字、1 图片、2 外部链接、3 分享的链接卡片、4 群播台文章、5 语音。
 */
class Collection {

	long id;
	long owner;// 收藏的人
	String type = "0";
	long uid;// 作者（type 4 是文章id）
	String content = "";// 文字、图片或语音地址、链接……
	String source = "";// 来源，如 "来自互动圈"
	long time;// 收藏时间(毫秒)
}
