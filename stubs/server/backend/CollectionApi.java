package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /user/addUserCollection.do、/user/getUserCollection.do：我的收藏。
 */
class CollectionApi extends Api {

	CollectionApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/user/addUserCollection.do", this::addUserCollection);
		routes.put("/user/getUserCollection.do", this::getUserCollection);
	}

	// 收藏一样东西：type、作者 uid、content、source
	private JsonObject addUserCollection(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		String type = req.str("type");
		if (type == null) {
			return fail("没有收藏类型");
		}
		Collection c = new Collection();
		c.id = store.nextCollectionId++;
		c.owner = u.id;
		c.type = type;
		String uid = req.str("uid");
		c.uid = uid == null || uid.isEmpty() ? u.id : Long.parseLong(uid);
		c.content = req.str("content") == null ? "" : req.str("content");
		c.source = req.str("source") == null ? "" : req.str("source");
		c.time = System.currentTimeMillis();
		store.collections.add(c);
		return ok();
	}

	// 我的收藏，新的在前
	private JsonObject getUserCollection(Req req) {
		User u = req.user();
		if (u == null) {
			return notLoggedIn();
		}
		JsonArray result = new JsonArray();
		for (int i = store.collections.size() - 1; i >= 0; i--) {
			Collection c = store.collections.get(i);
			if (c.owner == u.id) {
				result.add(c.json(store));
			}
		}
		JsonObject o = ok();
		o.add("result", result);
		return o;
	}
}
