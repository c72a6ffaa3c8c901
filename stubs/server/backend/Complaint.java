package backend;

/**
 * 一条投诉：type 1 用户，2 群播台文章，3 群聊，-1 好友资料页（没有被投诉的 id）。
 */
class Complaint {

	long uid;// 投诉人
	int type;
	long complaintId;// 被投诉的用户、文章或群
	String content;// 原因
	long time;
}
