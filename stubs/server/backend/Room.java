package backend;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 一个群聊：XMPP 聊天室 <id>@conference.<host> 的后台记录（建群的人和成员）。
 * 聊天室本身在 prosody 上，群名称只在 app 里，这里没有。
 */
class Room {

	long id;// 房间号，房间 jid 的 @ 前部分
	long owner;// 建群的人
	Set<Long> members = new LinkedHashSet<Long>();// 成员，含建群的人
	Set<Long> top = new LinkedHashSet<Long>();// 把它置顶的成员
}
