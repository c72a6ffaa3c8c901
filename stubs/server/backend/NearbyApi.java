package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人 /userLocateSite/*.do 和摇一摇 /sharkItOff/sharkItOffUser.do。
 * 位置是 app 发来的经纬度，距离按经纬度算（球面距离）。
 */
class NearbyApi extends Api {

	/** 前后这么多毫秒内摇的算同一时刻 */
	static final long SHAKE_WINDOW = 5000;
	/** 摇了以后至少等这么久再回答，让同一时刻摇的人都到 */
	static final long SHAKE_GATHER = 2000;
	private static final double EARTH_RADIUS = 6371000;

	NearbyApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/userLocateSite/getNeighborUser.do", this::getNeighborUser);
		routes.put("/userLocateSite/clearLocation.do", this::clearLocation);
		routes.put("/sharkItOff/sharkItOffUser.do", this::sharkItOffUser);
	}

	// 存下我的位置，给出 raidus 米以内留了位置、又让别人看距离（showLbs 为 "0"）的人，近的在前
	private JsonObject getNeighborUser(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		if (req.str("latitude") == null || req.str("longitude") == null) {
			return fail("没有位置信息");
		}
		u.latitude = Double.valueOf(req.str("latitude"));
		u.longitude = Double.valueOf(req.str("longitude"));
		double radius = req.str("raidus") == null ? 10000 : Double.parseDouble(req.str("raidus"));
		List<User> near = new ArrayList<User>();
		for (User other : store.users.values()) {
			if (other != u && other.latitude != null && other.setting(202) == 1
					&& distance(u.latitude, u.longitude, other.latitude, other.longitude) <= radius) {
				near.add(other);
			}
		}
		near.sort((a, b) -> Double.compare(distance(u.latitude, u.longitude, a.latitude, a.longitude),
				distance(u.latitude, u.longitude, b.latitude, b.longitude)));
		JsonArray data = new JsonArray();
		for (User other : near) {
			data.add(aroundUser(u, other));
		}
		JsonObject results = new JsonObject();
		results.add("data", data);
		JsonObject o = ok();
		o.add("results", results);
		return o;
	}

	// app 的 AroundUser
	private static JsonObject aroundUser(User me, User other) {
		double meters = distance(me.latitude, me.longitude, other.latitude, other.longitude);
		JsonObject o = new JsonObject();
		o.addProperty("id", other.id);
		o.addProperty("name", other.nickName);
		o.addProperty("nickname", other.nickName);
		o.addProperty("zhuiname", other.account);
		String remark = me.remarks.get(other.id);
		o.addProperty("remark", remark == null ? "" : remark);
		o.addProperty("showname", remark == null ? other.nickName : remark);
		o.addProperty("head", other.headImageUrl);
		o.addProperty("headImageUrl", other.headImageUrl);
		o.addProperty("bgImageUrl", other.bgImageUrl);
		o.addProperty("mysignature", other.signature);
		o.addProperty("sex", other.sex);
		o.addProperty("isFriend", me.friends.contains(other.id) ? 1 : 0);
		o.addProperty("distance", distanceText(meters));
		o.addProperty("mdistance", String.valueOf(Math.round(meters)));
		return o;
	}

	// 清除我的位置：别人的附近里不再有我
	private JsonObject clearLocation(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		u.latitude = null;
		u.longitude = null;
		return ok();
	}

	// 记下这次摇，给出别人在前后 SHAKE_WINDOW 内摇的（wait 放开 Store 的锁，别人摇时叫醒）
	private JsonObject sharkItOffUser(Req req) throws InterruptedException {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		if (req.str("latitude") == null || req.str("longitude") == null) {
			return fail("没有位置信息");
		}
		Shake me = new Shake();
		me.id = store.nextShakeId++;
		me.uid = u.id;
		me.latitude = Double.parseDouble(req.str("latitude"));
		me.longitude = Double.parseDouble(req.str("longitude"));
		me.time = System.currentTimeMillis();
		u.latitude = me.latitude;
		u.longitude = me.longitude;
		store.shakes.add(me);
		store.notifyAll();
		// 先等 SHAKE_GATHER 让同一时刻摇的人都到，还没有人就等到 SHAKE_WINDOW
		while (true) {
			long now = System.currentTimeMillis();
			long until = now < me.time + SHAKE_GATHER ? me.time + SHAKE_GATHER
					: partners(me).isEmpty() ? me.time + SHAKE_WINDOW : now;
			if (until <= now) {
				break;
			}
			store.wait(until - now);
		}
		JsonArray result = new JsonArray();
		for (Shake s : partners(me).values()) {
			User other = store.users.get(s.uid);
			JsonObject o = new JsonObject();
			o.addProperty("id", s.id);
			o.add("tUserInfo", other.asFriend(u));
			o.addProperty("distance", distanceText(distance(me.latitude, me.longitude, s.latitude, s.longitude)));
			o.addProperty("isFriend", u.friends.contains(other.id) ? 1 : 0);
			result.add(o);
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}

	// 同一时刻摇的别人，每人取最近的一次
	private Map<Long, Shake> partners(Shake me) {
		Map<Long, Shake> others = new LinkedHashMap<Long, Shake>();
		for (Shake s : store.shakes) {
			if (s.uid != me.uid && Math.abs(s.time - me.time) <= SHAKE_WINDOW) {
				others.put(s.uid, s);
			}
		}
		return others;
	}

	/** 两点的球面距离（米） */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, a)));
	}

	/** 给人看的距离：100米以内、850米、2.3公里 */
	static String distanceText(double meters) {
		if (meters < 100) {
			return "100米以内";
		}
		if (meters < 1000) {
			return Math.round(meters / 10) * 10 + "米";
		}
		return String.format("%.1f公里", meters / 1000);
	}
}
