package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 一个用户的个人设置。字段就是 app 的 SettingMessage 的 JSON 键，值都是字符串；
 * app 把 "0" 当作开（notDisturb："1" 全天，"2" 夜间，其他关）。
 */
class Setting {

	private static final Gson GSON = new Gson();

	String id;
	String userId;
	String acceptNotify = "0";// 101 新消息通知
	String notDisturb = "0";// 102 功能消息免打扰
	String voice = "0";// 103 声音
	String shake = "0";// 104 振动
	String addValidate = "0";// 201 加我为好友时需要验证
	String showLbs = "0";// 202 显示我的距离
	String showShop = "0";// 203 分享里显示我的店铺

	Setting(long userId) {
		id = String.valueOf(userId);
		this.userId = id;
	}

	/** 按事件号写一项，没有这个事件时 false */
	boolean set(int event, String value) {
		switch (event) {
		case 101:
			acceptNotify = value;
			break;
		case 102:
			notDisturb = value;
			break;
		case 103:
			voice = value;
			break;
		case 104:
			shake = value;
			break;
		case 201:
			addValidate = value;
			break;
		case 202:
			showLbs = value;
			break;
		case 203:
			showShop = value;
			break;
		default:
			return false;
		}
		return true;
	}

	JsonObject json() {
		return GSON.toJsonTree(this).getAsJsonObject();
	}
}
