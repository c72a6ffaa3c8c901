package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * /station/*：群播台（联盟）。群播台和它们的消息是群播台网站上的内容，app 里没有建群播台的页面：
 * 替身从 stations.json 读入频道、群播台和已发的消息。群播台成员在网站上发新消息（publishMsg，按登录码认人），
 * 替身存下并推到 MQTT 主题 station/<群播台id>，载荷就是这条消息（MatterMsg 的 JSON）。
 * 也管群播台成员互为盟友（/allies/search.do）和把群播台文章转到互动圈（/friend/createShareInfoForStation.do）。
 */
class StationApi extends Api {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	// MatterMsg 的文字键，没有时给 ""
	private static final String[] TEXTS = { "title", "abstract_", "keyword", "content", "fileUrl", "videoSourceUrl",
			"videoImage", "image", "sourceUrl" };
	private static final int PAGE = 10;

	StationApi(Backend backend) {
		super(backend);
		JsonObject data;
		try (Reader in = new InputStreamReader(StationApi.class.getResourceAsStream("stations.json"), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("backend/stations.json not on the class path", e);
		}
		store.channels.addAll(data.getAsJsonArray("channels"));
		for (JsonElement e : data.getAsJsonArray("stations")) {
			JsonObject o = e.getAsJsonObject();
			Station s = new Station();
			s.id = o.get("id").getAsInt();
			s.channelId = o.get("channelId").getAsInt();
			s.authType = o.has("authType") ? o.get("authType").getAsInt() : null;
			s.code = text(o, "code");
			s.name = text(o, "name");
			s.title = text(o, "title");
			s.keyword = text(o, "keyword");
			s.homeTitle = text(o, "homeTitle");
			s.description = text(o, "description");
			s.created = time(text(o, "created"));
			store.stations.put(s.id, s);
			for (JsonElement m : o.getAsJsonArray("messages")) {
				JsonObject in = m.getAsJsonObject();
				s.messages.add(message(s, in, 0, time(text(in, "created")), 0));
			}
		}
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/station/getMyStationInfo.do", this::getMyStationInfo);
		routes.put("/station/getJoinOrAttentStation.do", this::getJoinOrAttentStation);
		routes.put("/station/getStationInfo.do", this::getStationInfo);
		routes.put("/station/appendStationWeb.do", this::appendStationWeb);
		routes.put("/station/attentionStationWeb.do", this::attentionStationWeb);
		routes.put("/station/cancelStation.do", this::cancelStation);
		routes.put("/station/logout.do", this::logout);
		routes.put("/station/setUserUnionSetting.do", this::setUserUnionSetting);
		routes.put("/station/recommend.do", this::recommend);
		routes.put("/station/searStationWeb.do", this::searStationWeb);
		routes.put("/station/getStationMsg.do", this::getStationMsg);
		routes.put("/station/getLagerOrLessStationMsgListById.do", this::getLagerOrLessStationMsgListById);
		routes.put("/station/getStationMsgById.do", this::getStationMsgById);
		routes.put("/station/publishMsg.do", this::publishMsg);
		routes.put("/allies/search.do", this::searchAllies);
		routes.put("/friend/createShareInfoForStation.do", this::createShareInfoForStation);
	}

	// 我加盟的群播台；没有加盟回 2（app 不提示）
	private JsonObject getMyStationInfo(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		Station s = store.stations.get(u.stationId);
		if (s == null) {
			return code(2);
		}
		return withStationInfo(u, s);
	}

	// isMember 0 我关注的，1 我加盟的，2 两样都要
	private JsonObject getJoinOrAttentStation(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int isMember = req.integer("isMember", 2);
		JsonArray list = new JsonArray();
		if (isMember != 0 && store.stations.containsKey(u.stationId)) {
			list.add(unionInfo(u, store.stations.get(u.stationId), 1));
		}
		if (isMember != 1) {
			for (int id : u.follows) {
				if (id != u.stationId && store.stations.containsKey(id)) {
					list.add(unionInfo(u, store.stations.get(id), 0));
				}
			}
		}
		JsonObject o = ok();
		o.add("list", list);
		return o;
	}

	// 按群播台号查一个群播台，带我和它的关系
	private JsonObject getStationInfo(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		Station s = byCode(req.str("code"));
		if (s == null) {
			return fail("没有这个群播台");
		}
		return withStationInfo(u, s);
	}

	// 加盟（userName 是群播台 id）：一个人只能加盟一个群播台，加盟后不再只是关注
	private JsonObject appendStationWeb(Req req) {
		User u = store.byLoginCode(req.str("loginCode"));
		Station s = station(req, "userName");
		if (u == null || s == null) {
			return fail("加盟失败");
		}
		if (u.stationId != 0 && u.stationId != s.id) {
			return fail("你已加盟了其他群播台");
		}
		u.stationId = s.id;
		u.follows.remove(s.id);
		return ok();
	}

	// 关注：自己加盟的群播台不用关注
	private JsonObject attentionStationWeb(Req req) {
		User u = store.byLoginCode(req.str("loginCode"));
		Station s = station(req, "userName");
		if (u == null || s == null) {
			return fail("关注失败");
		}
		if (u.stationId == s.id) {
			return fail("你已加盟该群播台");
		}
		u.follows.add(s.id);
		return ok();
	}

	// 取消关注
	private JsonObject cancelStation(Req req) {
		User u = store.byLoginCode(req.str("loginCode"));
		Station s = station(req, "userName");
		if (u == null || s == null || !u.follows.remove(s.id)) {
			return fail("你没有关注该群播台");
		}
		return ok();
	}

	// 退出加盟的群播台
	private JsonObject logout(Req req) {
		User u = store.byLoginCode(req.str("loginCode"));
		Station s = station(req, "userName");
		if (u == null || s == null || u.stationId != s.id) {
			return fail("你不是该群播台的成员");
		}
		u.stationId = 0;
		return ok();
	}

	// 接收（status 1）或关闭（0）一个群播台的消息推送
	private JsonObject setUserUnionSetting(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		Station s = station(req, "unionId");
		if (s == null) {
			return fail("没有这个群播台");
		}
		if (req.integer("status", 1) == 1) {
			u.muted.remove(s.id);
		} else {
			u.muted.add(s.id);
		}
		return ok();
	}

	// 推荐：channel_id 为空时回频道表和第一个频道的群播台；频道 type 0 是热门（全部，成员多的在前），1 是该频道的
	private JsonObject recommend(Req req) {
		String channelId = req.str("channel_id");
		JsonObject results = new JsonObject();
		JsonObject channel = null;
		if (channelId == null || channelId.isEmpty()) {
			results.add("channels", store.channels);
			channel = store.channels.size() > 0 ? store.channels.get(0).getAsJsonObject() : null;
		} else {
			for (JsonElement e : store.channels) {
				if (e.getAsJsonObject().get("id").getAsString().equals(channelId)) {
					channel = e.getAsJsonObject();
				}
			}
		}
		if (channel == null) {
			return fail("没有这个频道");
		}
		String kw = req.str("kw") == null ? "" : req.str("kw").trim();
		List<Station> found = new ArrayList<Station>();
		for (Station s : store.stations.values()) {
			boolean inChannel = channel.get("type").getAsInt() == 0 || s.channelId == channel.get("id").getAsInt();
			if (inChannel && (s.name.contains(kw) || s.keyword.contains(kw))) {
				found.add(s);
			}
		}
		if (channel.get("type").getAsInt() == 0) {
			found.sort((a, b) -> Integer.compare(people(b), people(a)));
		}
		JsonArray unions = new JsonArray();
		for (Station s : found) {
			unions.add(union(s));
		}
		results.add("unions", unions);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 按名称、群播台号或关键字搜；一个没有时回 1
	private JsonObject searStationWeb(Req req) {
		String kw = req.str("kw") == null ? "" : req.str("kw").trim().toLowerCase(Locale.ROOT);
		JsonArray unions = new JsonArray();
		for (Station s : store.stations.values()) {
			if (s.name.contains(kw) || s.code.toLowerCase(Locale.ROOT).contains(kw) || s.keyword.contains(kw)) {
				unions.add(union(s));
			}
		}
		if (unions.size() == 0) {
			return fail("没有找到符合条件的群播台");
		}
		JsonObject results = new JsonObject();
		results.add("unions", unions);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 最新的一页消息，新的在前（键是 unid）
	private JsonObject getStationMsg(Req req) {
		if (req.user() == null) {
			return notLoggedIn();
		}
		Station s = station(req, "unid");
		if (s == null) {
			return fail("没有这个群播台");
		}
		List<JsonObject> newest = new ArrayList<JsonObject>(s.messages);
		Collections.reverse(newest);
		return result(newest.subList(0, Math.min(PAGE, newest.size())));
	}

	// 从 matterMsgId 往前（type 0，更旧的）或往后（type 1，更新的）取 size 条，新的在前（键是 unitId）
	private JsonObject getLagerOrLessStationMsgListById(Req req) {
		if (req.user() == null) {
			return notLoggedIn();
		}
		Station s = station(req, "unitId");
		if (s == null) {
			return fail("没有这个群播台");
		}
		long from = req.str("matterMsgId") == null ? 0 : Long.parseLong(req.str("matterMsgId").trim());
		boolean newer = req.integer("type", 0) == 1;
		int size = req.integer("size", PAGE);
		List<JsonObject> page = new ArrayList<JsonObject>();
		if (newer) {
			// 紧接着 from 的 size 条
			for (JsonObject m : s.messages) {
				if (m.get("id").getAsLong() > from && page.size() < size) {
					page.add(m);
				}
			}
			Collections.reverse(page);
		} else {
			for (int i = s.messages.size() - 1; i >= 0 && page.size() < size; i--) {
				if (s.messages.get(i).get("id").getAsLong() < from) {
					page.add(s.messages.get(i));
				}
			}
		}
		return result(page);
	}

	// 一条消息或子图文（文章页的分享菜单用）
	private JsonObject getStationMsgById(Req req) {
		if (req.user() == null) {
			return notLoggedIn();
		}
		JsonObject m = req.str("id") == null ? null : store.matterMsgs.get(Long.parseLong(req.str("id")));
		if (m == null) {
			return fail("没有这篇文章");
		}
		JsonObject o = ok();
		o.add("result", m);
		return o;
	}

	/*
	 * 群播台成员在网站上发一条消息（登录码认人，发到他加盟的群播台）：
	 * msgType 1 文字（content，可带 html），2 图片（fileUrl），3 语音（fileUrl，..._秒数.amr），
	 * 4 视频（title、videoSourceUrl、videoImage），5 图文（title、abstract_、content、image，子图文 matterMsgs）。
	 * 图片和语音先传 /file/upload.do、/file/uploadVoice.do。存下后推给订阅 station/<群播台id> 的 app。
	 */
	private JsonObject publishMsg(Req req) {
		User u = store.byLoginCode(req.str("loginCode"));
		if (u == null) {
			return notLoggedIn();
		}
		Station s = store.stations.get(u.stationId);
		if (s == null) {
			return fail("你还没有加盟群播台");
		}
		JsonObject in = new JsonObject();
		for (String key : TEXTS) {
			in.addProperty(key, req.str(key) == null ? "" : req.str(key));
		}
		int type = req.integer("msgType", 0);
		in.addProperty("msgType", type);
		if (req.str("matterMsgs") != null) {
			in.add("matterMsgs", JsonParser.parseString(req.str("matterMsgs")));
		}
		String need = type == 1 ? "content" : type == 2 || type == 3 ? "fileUrl" : type == 4 ? "videoSourceUrl" : type == 5 ? "title" : null;
		if (need == null || text(in, need).isEmpty()) {
			return fail(need == null ? "消息类型不对" : "请填写 " + need);
		}
		JsonObject m = message(s, in, 0, System.currentTimeMillis(), u.id);
		s.messages.add(m);
		Mqtt.publish(backend.host, "station/" + s.id, m.toString());
		JsonObject o = ok();
		o.add("result", m);
		return o;
	}

	// 我加盟的群播台的其他成员，不含已是好友的：都是追追用户（status 1，点"添加"看资料加好友）
	private JsonObject searchAllies(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		int unionId = req.integer("unionId", 0);
		if (unionId == 0 || u.stationId != unionId) {
			return fail("你不是该群播台的成员");
		}
		JsonArray allies = new JsonArray();
		for (User other : store.users.values()) {
			if (other != u && other.stationId == unionId && !u.friends.contains(other.id)) {
				JsonObject ally = new JsonObject();
				ally.addProperty("status", 1);
				ally.add("user", other.asFriend(u));
				allies.add(ally);
			}
		}
		JsonObject results = new JsonObject();
		results.add("allies", allies);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// 把群播台文章转到我的互动圈：一条链接分享，details[0] 是文章的标题、图片和网页地址
	private JsonObject createShareInfoForStation(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonObject m = req.str("id") == null ? null : store.matterMsgs.get(Long.parseLong(req.str("id")));
		if (m == null) {
			return fail("没有这篇文章");
		}
		Share share = CircleApi.newShare(store, u);
		share.type = 2;
		Share.Detail card = card(store, m);
		card.id = store.nextItemId++;
		share.details.add(card);
		return ok();
	}

	/**
	 * 一条群播台消息的链接卡片（转到互动圈、收藏里显示）：标题（没有时是它的文字，再没有是群播台名）、
	 * 图片（图片消息是那张图，没有时是群播台图标）和它的网页
	 */
	static Share.Detail card(Store store, JsonObject m) {
		Station s = store.stations.get(m.get("unionId").getAsInt());
		Share.Detail card = new Share.Detail();
		card.contentType = 2;
		String title = text(m, "title").isEmpty() ? text(m, "content").replaceAll("<[^>]*>", "").trim() : text(m, "title");
		card.title = title.isEmpty() ? s.name : title;
		String image = text(m, "image").isEmpty() && m.get("msgType").getAsInt() == 2 ? text(m, "fileUrl") : text(m, "image");
		card.image = image.isEmpty() ? s.icon : image;
		card.content = "http://m.guildsite.example/guild/" + m.get("id").getAsLong() + ".htm?code=" + s.code;
		return card;
	}

	// 一条消息（MatterMsg 的 JSON）；子图文也建好，pid 是这条的 id
	private JsonObject message(Station s, JsonObject in, long pid, long created, long editor) {
		long id = store.nextMsgId++;
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("pid", pid);
		m.addProperty("unionId", s.id);
		m.addProperty("editor", editor);
		m.addProperty("editorName", s.name);
		m.addProperty("msgType", in.has("msgType") ? in.get("msgType").getAsInt() : 5);
		m.addProperty("articleId", 0);
		for (String key : TEXTS) {
			m.addProperty(key, text(in, key));
		}
		m.addProperty("isImgInContent", 0);
		m.addProperty("status", 1);
		m.addProperty("isDelete", 0);
		m.addProperty("lastReviewTime", "");
		m.addProperty("created", String.valueOf(created));
		JsonArray children = new JsonArray();
		if (in.has("matterMsgs") && in.get("matterMsgs").isJsonArray()) {
			for (JsonElement child : in.getAsJsonArray("matterMsgs")) {
				children.add(message(s, child.getAsJsonObject(), id, created, editor));
			}
		}
		m.add("matterMsgs", children);
		store.matterMsgs.put(id, m);
		return m;
	}

	// {code:0, results:{stationInfo}}：这个群播台在我眼里的样子
	private static JsonObject withStationInfo(User u, Station s) {
		JsonObject info = new JsonObject();
		info.add("unionDetail", s.detail(u));
		int isJoined = 1;
		int status;
		if (u.stationId == s.id) {
			status = 1;// 成员
		} else if (u.follows.contains(s.id)) {
			status = 0;// 已关注
		} else if (u.stationId != 0) {
			status = 2;// 加盟了别的群播台，可以关注这个
		} else {
			isJoined = 0;// 还没有群播台，可以加盟
			status = 0;
		}
		boolean accept = !u.muted.contains(s.id);
		info.addProperty("isJoined", isJoined);
		info.addProperty("unionMemberStauts", status);
		info.addProperty("userSettingStatus", accept ? 0 : 1);// app 里 0 是开关打开
		info.addProperty("isAcceptMessage", accept ? 1 : 0);
		if (s.authType != null) {
			info.addProperty("authType", s.authType);
		}
		JsonObject results = new JsonObject();
		results.add("stationInfo", info);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	private static JsonObject unionInfo(User u, Station s, int member) {
		JsonObject o = new JsonObject();
		o.add("unionDetail", s.detail(u));
		o.addProperty("isMember", member);
		o.addProperty("isAcceptMessage", u.muted.contains(s.id) ? 0 : 1);
		return o;
	}

	// 推荐和搜索结果里的一项（app 的 Union）
	private JsonObject union(Station s) {
		JsonObject o = s.json();
		o.addProperty("channelId", s.channelId);
		o.addProperty("members", members(s));
		o.addProperty("follows", people(s) - members(s));
		o.addProperty("created", String.valueOf(s.created));
		return o;
	}

	private int members(Station s) {
		int n = 0;
		for (User u : store.users.values()) {
			if (u.stationId == s.id) {
				n++;
			}
		}
		return n;
	}

	// 成员和关注的人数
	private int people(Station s) {
		int n = members(s);
		for (User u : store.users.values()) {
			if (u.follows.contains(s.id)) {
				n++;
			}
		}
		return n;
	}

	private Station byCode(String code) {
		for (Station s : store.stations.values()) {
			if (s.code.equals(code)) {
				return s;
			}
		}
		return null;
	}

	// 参数里的群播台 id（数字或数字字符串）
	private Station station(Req req, String key) {
		String id = req.str(key);
		return id == null || !id.trim().matches("[0-9]+") ? null : store.stations.get(Integer.parseInt(id.trim()));
	}

	private static JsonObject result(List<JsonObject> list) {
		JsonArray result = new JsonArray();
		for (JsonObject m : list) {
			result.add(m);
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static long time(String date) {
		return LocalDateTime.parse(date, DATE).atZone(ZONE).toInstant().toEpochMilli();
	}
}
