/*
 * Carries out the login-time network calls. These are an HTTP login that stores the token and
 * profile, and an XMPP login with the saved user. The rest fetch the friend list, the user's own
 * station card, joined or followed stations and station messages, keeping results in preferences
 * or local databases. Each HTTP call posts a JSON body through BaseHttpUtils, reads an integer
 * "code" and treats 0 as success. The later calls read the static UserInfo.token, and
 * getStationInfo also reads UserInfo.uid, so dologin must have succeeded first. Callers obtain the
 * object through getIns, which wraps it in a dynamic proxy.
 */
package com.melvania.zz.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.bean.LUser;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UnionInfo;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.net.inet.ILoginHttp;
import com.melvania.zz.net.proxy.LoginDynamicProxy;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttp implements ILoginHttp {

	/**
	 * The cached proxy. getIns fills it once, and every later call returns it.
	 */
	public static ILoginHttp iLoginHttp = null;

	/**
	 * Builds a java.lang.reflect.Proxy over LoginHttp's interfaces, so each ILoginHttp call passes
	 * through LoginDynamicProxy before reaching the real LoginHttp. The context is captured only
	 * on the first call; later calls return the cached proxy and ignore their context.
	 */
	public static ILoginHttp getIns(Context context) {
		if (iLoginHttp == null) {
			LoginHttp realSubject = new LoginHttp();
			InvocationHandler handler = new LoginDynamicProxy(realSubject,context);
			ILoginHttp proxy = (ILoginHttp) Proxy.newProxyInstance(handler
					.getClass().getClassLoader(), realSubject.getClass()
					.getInterfaces(), handler);
			iLoginHttp = proxy;
		}
		return iLoginHttp;
	}

	@Override
	public boolean dologin(Context context, String account, String password)
			throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1 + "/user/login.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("account", account);
			paramsKey.put("password", password);
			// The terminal type is fixed to "android", and userId and channelId are sent as empty
			// strings.
			paramsKey.put("terType", "android");
			paramsKey.put("userId", "");
			paramsKey.put("channelId", "");
			// Login uses CLHttpParse, while every other call here uses httpParse.
			String respone = BaseHttpUtils.CLHttpParse(urlPath, paramsKey);
			JSONObject obj = new JSONObject(respone);
			// A reply without an integer "code" throws JSONException, which is printed and ends in
			// returning false.
			int code = obj.getInt("code");
			if (code == 0) {
				// 登陆成功
				LUser lu = new LUser();
				lu.password = password;
				lu.account = account;
				// The token goes both to the static field read by later calls and to preferences.
				String token = obj.getString("token");
				UserInfo.token = token;
				SharePreferenceUtil.saveToken(context, token);
				SharedPreferenceTools.putObj(context, lu);
				Gson gson = new Gson();
				UserInfo userInfo = gson.fromJson(
						obj.getString("userInfo"), UserInfo.class);
				// Sex "1" maps to 男 and "2" to 女. Any other value leaves the sex text unset.
				if ("1".equals(userInfo.getSex())){
					userInfo.setSexText("男");
				}else if ("2".equals(userInfo.getSex())){
					userInfo.setSexText("女");
				}
				UserInfo.uid = userInfo.getId();//设置为全局用户id，以后需要uid的地方取这里
				SharePreferenceUtil.saveUser(context,userInfo);
				return true;
			}else if (code == 1) {// 账号错误
				return false;
			}
		} catch (ZhuiZhuiException e) {
			e.printStackTrace();
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Codes other than 0 and 1, and JSON errors, also return false. A ZhuiZhuiException from
		// the request is rethrown.
		return false;
	}

	@Override
	public synchronized void dologinOpenfire(Context context) throws ZhuiZhuiException {
		// Uses the user that dologin saved. The XMPP username is that user's id as text.
		UserInfo userinfo = SharePreferenceUtil.getUser(context);
		
		XmppUtils.getInstance().setContext(context);
		
		XMPPConnection conn;
		try {
			conn = XmppUtils.getInstance().getConnection();
			// An already authenticated connection is kept and no login is sent.
			if (conn == null || conn.isAuthenticated() == false) {
				if (conn != null && conn.isConnected()) {
					// A connected but unauthenticated connection is dropped and a fresh one
					// created before logging in.
					conn.disconnect();// 先断开才能重新登录
				}
				XmppUtils.getInstance().createConnection1();
				conn = XmppUtils.getInstance().getConnection();
				// 以wsc作为resource登录
				conn.login(new StringBuilder(String.valueOf(userinfo.getId())).toString(), userinfo.getPassword(), "wsc");
				//开启对方是否送达的功能
				DeliveryReceiptManager.getInstanceFor(conn).enableAutoReceipts();
				
				// This ZhuiZhuiException is caught by the second catch below and rethrown
				// unchanged.
				if(conn == null || !conn.isConnected() || !conn.isAuthenticated()){
					throw new ZhuiZhuiException("无法连接到远程服务器");
				}
			}
		} catch (XMPPException e) {
			
			// Without an XMPPError the code stays 0 and falls through to the default message 登录失败.
			int loginCode = 0;
			if (e.getXMPPError() != null) {
				loginCode = e.getXMPPError().getCode();
			}
			String msg = null;
			boolean isRepeat = false;
			// Maps the XMPP error code to a message. For example, 401 becomes 密码错误 and is thrown
			// with code 1.
			switch (loginCode) {
			case 401:
				msg = "密码错误";
				break;
			case 409:
				msg = "重复登录";
				isRepeat = true;
				break;
			case 502:
				msg = "网络异常";
				break;

			default:
				msg = "登录失败";
				break;
			}
			System.out.println(msg);
			// Code 409 counts as already logged in: the message is printed and the method returns
			// normally.
			if(!isRepeat){
				throw new ZhuiZhuiException(1, msg);
			}
		}catch (ZhuiZhuiException e){
			throw e;
		}

	}

	@Override
	public void getUserList(Context context) throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1 + "/friend/getFriendList.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("token", UserInfo.token);
			String respone = BaseHttpUtils.httpParse(urlPath, paramsKey);
			JSONObject obj = new JSONObject(respone);
			int code = obj.getInt("code");
			// Non-zero codes are ignored, leaving the stored friends unchanged.
			if (code == 0) {
				Gson gson = new Gson();
				List<UserInfo> userList = gson.fromJson(obj.getJSONArray("userList").toString(), new TypeToken<List<UserInfo>>() {}.getType());
				UserInfoDBManager.getInstance(context, true).inserIntoUserInfo(userList);
			}
		} catch (ZhuiZhuiException e) {
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void getStationInfo(Context context) throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1 + "/station/getMyStationInfo.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("token", UserInfo.token);
			String respone = BaseHttpUtils.httpParse(urlPath, paramsKey);
			JSONObject obj = new JSONObject(respone);
			int code = obj.getInt("code");
			if (code == 0) {
				Gson gson=new Gson();
				//获取新的情况卡片
				StationInfo stationInfo = gson.fromJson(obj.getJSONObject("results").getString("stationInfo"), StationInfo.class);
				// Stored under the current UserInfo.uid, which dologin sets.
				SharePreferenceUtil.saveStationInfo(context,UserInfo.uid,stationInfo);
				//将情况卡片信息保存数据库
				UnionDetailDBManager.getInstance(context, false).addUnionCard(stationInfo.getUnionDetail());
			}
		} catch (ZhuiZhuiException e) {
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void getMulticastList(Context context) throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1 + "/station/getJoinOrAttentStation.do";
		try {
			JSONObject paramsKey = new JSONObject();
			paramsKey.put("token", UserInfo.token);
			// isMember is always sent as 2.
			paramsKey.put("isMember", 2);
			String respone = BaseHttpUtils.httpParse(urlPath, paramsKey);
			JSONObject obj = new JSONObject(respone);
			int code = obj.getInt("code");
			if (code == 0) {
				Gson gson=new Gson();
				String listStr = String.valueOf(obj.getJSONArray("list"));
				List<UnionInfo> list = gson.fromJson(listStr,new TypeToken<List<UnionInfo>>(){}.getType());
				List<UnionDetail> details=new ArrayList<UnionDetail>();
				// Collects each station's UnionDetail in list order.
				for(UnionInfo unionInfo:list){
					UnionDetail detail = unionInfo.getUnionDetail();
					details.add(detail);
				}
				// Nothing is written when the server returned no stations.
				if (details != null && details.size() > 0) {
					UnionDetailDBManager.getInstance(context, true).inserIntoUnionDetail(details);
				}
			}
		} catch (ZhuiZhuiException e) {
			throw e;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public List<MatterMsg> getStationMsgInfo(Context context,int unid,long matterMsgId,int type,int size) throws ZhuiZhuiException {
		String urlPath = Constants.BASE_API1+"/station/getLagerOrLessStationMsgListById.do";
		// Stays empty when the code is non-zero or the reply cannot be read. With no
		// ZhuiZhuiException catch here, such an exception from the request leaves the method
		// directly.
		List<MatterMsg> list = new ArrayList<MatterMsg>();
		try {
			JSONObject paramsKey=new JSONObject();
			// This overload sends the station id as "unitId"; the other overload uses "unid".
			// matterMsgId, type and size are passed through unchanged.
			paramsKey.put("unitId", unid);
			paramsKey.put("matterMsgId", matterMsgId);
			paramsKey.put("type", type);
			paramsKey.put("size", size);
			paramsKey.put("token", UserInfo.token);
			String respone = BaseHttpUtils.httpParse(urlPath, paramsKey);
			JSONObject obj = new JSONObject(respone);
			int code = obj.getInt("code");
			if (code == 0) {
				Gson gson=new Gson();
				// The "result" value is read as text and decoded by Gson into the message list,
				// replacing the empty default.
				list = gson.fromJson(obj.getString("result"), new TypeToken<List<MatterMsg>>(){}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	public List<MatterMsg> getStationMsgInfo(Context context, int unid) throws ZhuiZhuiException {
		String urlPath=Constants.BASE_API1+"/station/getStationMsg.do";
		// Same shape as the paged overload, but it asks for a station's messages without any
		// paging parameters.
		List<MatterMsg> list=new ArrayList<MatterMsg>();
		try {
			JSONObject paramsKey=new JSONObject();
			paramsKey.put("unid", unid);
			paramsKey.put("token", UserInfo.token);
			String respone = BaseHttpUtils.httpParse(urlPath, paramsKey);
			JSONObject obj = new JSONObject(respone);
			int code = obj.getInt("code");
			if (code == 0) {
				Gson gson=new Gson();
				list = gson.fromJson(obj.getString("result"), new TypeToken<List<MatterMsg>>(){}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
