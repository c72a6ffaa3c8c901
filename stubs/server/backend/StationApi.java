package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * /station/*：群播台（联盟）。
 */
class StationApi extends Api {

	StationApi(Backend backend) {
		super(backend);
		// 群播台是后台的内容，没有 app 页面创建它们：从 stations.json 读入
		try (Reader in = new InputStreamReader(StationApi.class.getResourceAsStream("stations.json"), StandardCharsets.UTF_8)) {
			for (Station s : new Gson().fromJson(in, Station[].class)) {
				store.stations.put(s.id, s);
			}
		} catch (Exception e) {
			throw new IllegalStateException("backend/stations.json not on the class path", e);
		}
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/station/getMyStationInfo.do", this::getMyStationInfo);
		routes.put("/station/getJoinOrAttentStation.do", this::getJoinOrAttentStation);
		routes.put("/station/getStationInfo.do", this::getStationInfo);
	}

	// 按台号查一个群播台，带上它和我的关系
	private JsonObject getStationInfo(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		Station s = null;
		for (Station one : store.stations.values()) {
			if (one.code.equals(req.str("code"))) {
				s = one;
			}
		}
		if (s == null) {
			return fail("没有这个群播台");
		}
		// 加盟了它 1/1，关注了它 1/0，加盟了别的台 1/2，都不是 0
		int joined = 1;
		int status;
		if (u.stationId == s.id) {
			status = 1;
		} else if (u.follows.contains(s.id)) {
			status = 0;
		} else if (store.stations.containsKey(u.stationId)) {
			status = 2;
		} else {
			joined = 0;
			status = 0;
		}
		JsonObject info = new JsonObject();
		info.add("unionDetail", s.json());
		info.addProperty("isJoined", joined);
		info.addProperty("unionMemberStauts", status);
		info.addProperty("userSettingStatus", 0);
		JsonObject results = new JsonObject();
		results.add("stationInfo", info);
		JsonObject o = ok();
		o.add("results", results);
		return o;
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
		JsonObject info = new JsonObject();
		info.add("unionDetail", s.json());
		info.addProperty("isJoined", 1);
		info.addProperty("unionMemberStauts", 1);
		info.addProperty("userSettingStatus", 0);// 收消息的设置还没有接口存，0 是默认的"收"
		JsonObject results = new JsonObject();
		results.add("stationInfo", info);
		JsonObject o = ok();
		o.add("results", results);
		return o;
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
			list.add(unionInfo(store.stations.get(u.stationId), 1));
		}
		if (isMember != 1) {
			for (int id : u.follows) {
				if (id != u.stationId && store.stations.containsKey(id)) {
					list.add(unionInfo(store.stations.get(id), 0));
				}
			}
		}
		JsonObject o = ok();
		o.add("list", list);
		return o;
	}

	private static JsonObject unionInfo(Station s, int member) {
		JsonObject o = new JsonObject();
		o.add("unionDetail", s.json());
		o.addProperty("isMember", member);
		return o;
	}
}
