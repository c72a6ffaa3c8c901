/*
 * These helpers rebuild the locally stored friend, station and joined-multicast data after login,
 * and read or remove a user's saved station. Each fetch puts the current UserInfo.token into a
 * JSON string, appends it to the URL and posts it. It then branches on the response code: "0"
 * parses the payload with Gson and stores it, "606" and "1" show a toast, and any other code does
 * nothing. getFriendAndUnionDel chains the three fetches on one worker thread after clearing the
 * tables.
 */
package com.melvania.zz.zhuiactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UnionInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.zhuizhuiview.db.DBManager;
import com.melvania.zz.zhuizhuiview.db.SQLiteTemplate;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUntils {
	/**
	 * 每次登录后，清空相关表并重新同步好友、播台和群播公会数据
	 */
	public static void getFriendAndUnionDel(final Context context){
		// Runs on its own thread; Looper.prepare gives that thread a looper so the Toast.makeText
		// calls in the helpers can be made there.
		new Thread(){
			public void run(){
				try{
					Looper.prepare();
					SQLiteTemplate st = SQLiteTemplate.getInstance(DBManager.getInstance(context), false);
					// Cleared first so the fetches below repopulate from scratch.
					st.delete2Table();
					//获取我的好友列表，联盟信息
		            LoginUntils.getUserListFromServer(context);
					//播台信息
					LoginUntils.getMyStationInfo(context);
					//获取已经加入的群播公会
				    LoginUntils.getMulticastListFromServer(context);
					}catch (Exception e) {
						// Any exception, including a JSONException from a missing field, stops the
						// remaining fetches, while data already stored by earlier steps stays.
						e.printStackTrace();
				}
				// Quits the looper prepared above before the thread ends.
				Looper.myLooper().quit();
			}
		}.start();
	}
	
	/**
	 * 登录后服务器获取好友的id，昵称等信息 保存在本地数据库
	 * @throws JSONException
	 */
	public static void getUserListFromServer(Context context) throws JSONException {

		JSONObject paramsKey = new JSONObject();
		paramsKey.put("token", UserInfo.token);
		String params = String.valueOf(paramsKey);
		// Example: with token abc the URL ends in /friend/getFriendList.do?{"token":"abc"}, the
		// JSON text itself placed after the question mark.
		String urlPath = Constants.BASE_API1+"/friend/getFriendList.do?" + params;
		HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,context);
		JSONObject jsonObject = http.getResponse().getJsonObj();

		Logger.printOutToConsole("--getUserListFromServer--"+jsonObject.toString());
		// getString throws JSONException when "code" is absent, and that exception propagates to
		// the caller.
		String success = jsonObject.getString("code");
		
		if ("0".equals(success)) {
			//获取好友列表数据
			Gson gson = new Gson();
			// The array is turned back into text so Gson can read it into a typed list through the
			// TypeToken.
			String listStr = String.valueOf(jsonObject.getJSONArray("userList"));
			 Logger.LogShow("--listStr--"+listStr);
			// 把listStr <List>的格式
			List<UserInfo> userList = gson.fromJson(listStr, new TypeToken<List<UserInfo>>() {
			}.getType());

			UserInfoDBManager.getInstance(context, true).inserIntoUserInfo(userList);

		}else if (success.equals("606")) {
			Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
		} else if(success.equals("1")){
			Toast.makeText(context, "获取好友列表失败",  Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 获取播台信息
	 * @throws JSONException 
	 */
	private static void getMyStationInfo(Context context) throws JSONException{
		JSONObject paramsKey = new JSONObject();
		paramsKey.put("token", UserInfo.token);
		String params = String.valueOf(paramsKey);
		String urlPath =Constants.BASE_API1+ "/station/getMyStationInfo.do?" + params;
		 Logger.LogShow("--getUserListFromServer--"+urlPath);
		HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,context);
		JSONObject jsonObject = http.getResponse().getJsonObj();
		String success = jsonObject.getString("code");
		Logger.LogShow("--getMyStationInfo--"+jsonObject.toString());
		if ("0".equals(success)){//获取成功
			Gson gson = new Gson();
			// The stationInfo value under results is read as a string and parsed by Gson into a
			// StationInfo.
			StationInfo stationInfo = gson.fromJson(jsonObject.getJSONObject("results").getString("stationInfo"), StationInfo.class);
			// Saved under the current uid, which is where initStation reads it back; the union
			// detail also goes into the database, where initStation refreshes it from.
			SharePreferenceUtil.saveStationInfo(context, UserInfo.uid, stationInfo);
			UnionDetailDBManager.getInstance(context, false).addUnionCard(stationInfo.getUnionDetail());
			}else if (success.equals("606")) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			} else if(success.equals("1")){
				Toast.makeText(context, "获取已加入的群播台数据失败",  Toast.LENGTH_SHORT).show();
			}
	}
	/**
	 * 登录后服务器获取公会的各种信息 包括 UnionDetail 保存UnionDetail进入数据库
	 * @throws JSONException 
	 */
	private static void getMulticastListFromServer(Context context) throws JSONException{
		JSONObject paramsKey = new JSONObject();
		paramsKey.put("token", UserInfo.token);
		// isMember is 2 here, while MyAttentionStationActivity calls the same endpoint with 0.
		paramsKey.put("isMember", 2);
		String params = String.valueOf(paramsKey);
		String urlPath = Constants.BASE_API1+"/station/getJoinOrAttentStation.do?" + params;
		HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST,context);
		JSONObject jsonObject = http.getResponse().getJsonObj();
		String success = jsonObject.getString("code");
		Logger.LogShow("--getMulticastListFromServer--"+jsonObject.toString());
		if ("0".equals(success)) {
			Gson gson = new Gson();
			String listStr = String.valueOf(jsonObject.getJSONArray("list"));
			List<UnionInfo> list = gson.fromJson(listStr, new TypeToken<List<UnionInfo>>() {
			}.getType());
			List<UnionDetail> details = new ArrayList<UnionDetail>();
			// Only the UnionDetail of each entry is kept.
			for(UnionInfo unionInfo : list){
				UnionDetail detail = unionInfo.getUnionDetail();
				details.add(detail);
			}
			
			// An empty list writes nothing to the database.
			if(details != null && details.size()>0)
			UnionDetailDBManager.getInstance(context, true).inserIntoUnionDetail(details);
		}else if (success.equals("606")) {
			Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
		} else if(success.equals("1")){
			Toast.makeText(context, "获取群播公会数据失败",  Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 *得到自己的播台
	 */
	public static StationInfo initStation(Context context){
		StationInfo sInfo = SharePreferenceUtil.getStationInfo(context, UserInfo.uid);
		// A union detail id of 0 counts as having no station, so null is returned and callers must
		// check for it; otherwise the saved detail is replaced by the database copy with that id.
		if(sInfo.getUnionDetail().getId() != 0){
			UnionDetail detail = UnionDetailDBManager.getInstance(context, false).getDetail(sInfo.getUnionDetail().getId());
			sInfo.setUnionDetail(detail);
		}else{
			sInfo = null;
		}
		return sInfo;
	}
	/**
	 * 删除播台信息
	 */
	public static void deleteStation(Context context,long id, UnionDetail detail){
		 // Mode 0 is MODE_PRIVATE; the file name is the prefix followed by the id, for example
		 // my_statio_info42 for id 42.
		 SharedPreferences settings = context.getSharedPreferences("my_statio_info"+id, 0);
		 SharedPreferences.Editor editor = settings.edit();
		 editor.clear();
		 // commit writes the cleared preferences synchronously before the detail's database row is
		 // deleted by its id as a string.
		 editor.commit();
		 UnionDetailDBManager.getInstance(context, false).delete(""+detail.getId());
	}
}
