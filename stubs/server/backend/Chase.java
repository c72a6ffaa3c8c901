package backend;

/**
 * 一条互动消息：有人评论或赞了一条分享。一次评论或赞记两条：分享者看的"追我的"
 * （mine=false）和动手的人看的"我追的"（mine=true），各自删各自的。
 */
class Chase {
	long id;
	long owner;// 谁看得到这条
	boolean mine;// true：owner 自己动的手
	long actor;// 评论或赞的人
	long shareId;
	int type;// 0 评论，1 赞
	String comment;// 评论的内容
	long itemId;// 评论或赞的 id，取消赞、删评论时一起删
	long createTime;
}
