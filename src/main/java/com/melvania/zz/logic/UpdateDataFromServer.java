/*
 * Pulls the signed-in user's friend list, station details and joined or followed unions from the
 * server, and mirrors them into local storage. Each request posts the static UserInfo.token
 * through BaseHttpUtils.getJSON, parses the reply with Gson, and rewrites the matching database
 * table or preference entry. refreshUserRelation runs the three fetches in sequence. The stored
 * Context serves both the connectivity check and database access.
 */
package com.melvania.zz.logic;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UnionInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateDataFromServer {

	private Context context;

	public UpdateDataFromServer(Context context) {
		this.context = context;
	}

	/**
	 * 更新列表数据
	 * 
	 * @throws ZhuiZhuiException
	 */
	public void refreshUserRelation() throws ZhuiZhuiException {
		// Order matters here. getStationInfo clears every UnionDetail row, so it must run before
		// getMulticastList adds the joined unions. A ZhuiZhuiException from any step skips the
		// steps after it.
		getUserList();
		getStationInfo();
		getMulticastList();
	}

	/**
	 * 获取所有用户列表
	 * @throws ZhuiZhuiException 
	 */
	public void getUserList() throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1
				+ "/friend/getFriendList.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("token", UserInfo.token);
			JSONObject obj = BaseHttpUtils.getJSON(context, urlPath, paramsKey);
			Gson gson = new Gson();
			JSONArray array = obj.getJSONArray("userList");
			List<UserInfo> userList = gson.fromJson(array.toString(),
					new TypeToken<List<UserInfo>>() {
					}.getType());
			// The table is emptied only after the fetch and the Gson parse have succeeded, so a
			// network or JSON failure leaves the previous rows in place.
			DbUtils db = DbUtils.create(context);
			db.delete(UserInfo.class);
			UserInfoDBManager.getInstance(context, true).inserIntoUserInfo(
					userList);
		} catch (ZhuiZhuiException zze) {
			// Network and server-side errors reach the caller; any other failure is only printed
			// and the method returns normally.
			throw zze;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取我的站点信息
	 */
	public void getStationInfo() throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1 + "/station/getMyStationInfo.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("token", UserInfo.token);
			JSONObject obj = BaseHttpUtils.getJSON(context, urlPath, paramsKey);
			
			Gson gson = new Gson();
			StationInfo stationInfo;
			
				// The station object sits as a string under results.stationInfo and is parsed from
				// that string with Gson.
				stationInfo = gson.fromJson(obj.getJSONObject("results").getString("stationInfo"), StationInfo.class);
			
			SharePreferenceUtil.saveStationInfo(context, UserInfo.uid,
					stationInfo);

			DbUtils db = DbUtils.create(context);
			// This wipes all union details, not just the station's own, then stores the one
			// attached to this station; getMulticastList later appends the rest.
			db.delete(UnionDetail.class);
			UnionDetailDBManager.getInstance(context, false).addUnionCard(stationInfo.getUnionDetail());
		} catch (ZhuiZhuiException zze) {
			throw zze;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取组团列表
	 */
	public void getMulticastList() throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1
				+ "/station/getJoinOrAttentStation.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("token", UserInfo.token);
			paramsKey.put("isMember", 2);
			
			BaseHttpUtils.httpParse(urlPath, paramsKey);
			JSONObject obj = BaseHttpUtils.getJSON(context, urlPath, paramsKey);
			Gson gson = new Gson();
			String listStr = String.valueOf(obj.getJSONArray("list"));
			List<UnionInfo> list = gson.fromJson(listStr,
					new TypeToken<List<UnionInfo>>() {
					}.getType());
			List<UnionDetail> details = new ArrayList<UnionDetail>();

			for (UnionInfo unionInfo : list) {
				UnionDetail detail = unionInfo.getUnionDetail();
				details.add(detail);
			}
			// An empty list writes nothing, and no rows are deleted here, so this only adds to
			// what getStationInfo left.
			if (details != null && details.size() > 0) {
				UnionDetailDBManager.getInstance(context, true).inserIntoUnionDetail(details);
			}
		} catch (ZhuiZhuiException zze) {
			throw zze;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
