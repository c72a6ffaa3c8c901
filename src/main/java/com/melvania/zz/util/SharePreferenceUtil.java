/*
 * Persists user, login and settings values in Android SharedPreferences through two styles of
 * access. Static methods open a private file on each call, read with a fixed default and write
 * with an immediate commit. Per-station methods use a file named MYSTATIONINFO plus the station
 * id, and every other static method uses DIF_ZHUIZHUI. Instances instead bind one URL-encoded file
 * name at construction, keep its SharedPreferences and a single Editor in sp and editor, and share
 * them across every instance getter and setter. saveUser and getUser copy a whole UserInfo to and
 * from many keys, while the smaller get and save pairs update single keys of the same file.
 */
package com.melvania.zz.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UserInfo;

import java.io.File;
import java.net.URLEncoder;

/**
 * SharedPreferences存储工具类
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {

	/**
	 * One Editor, made in the constructor and reused by every instance setter; each setter commits
	 * right after its put.
	 */
	public SharedPreferences.Editor editor;// 操作
	/**
	 * The file chosen by the constructor; instance getters read from it, and static methods never
	 * touch it.
	 */
	public SharedPreferences sp;

	private static final String TOKEN = "token";

	/**
	 * Keys for the logged-in user's fields in the DIF_ZHUIZHUI file; saveUser writes them together
	 * and getUser reads them back.
	 */
	private static final String USERID = "user_id";
	private static final String USERACCOUNT = "user_account";
	private static final String USERPASSWORD = "user_password";
	private static final String LOGINCODE = "login_code";

	private static final String USERSEX = "user_sex";
	private static final String USERNICKNAME = "user_nickName";
	private static final String USERPHONE = "user_phone";
	private static final String USERHEADIMAGEURL = "user_headImageUrl";
	private static final String USERBGIMAGEURL = "user_bgImageUrl";
	private static final String USERADDRESSPREV = "user_addressPrev";
	private static final String USERUSHOPURL = "user_ushopUrl";
	private static final String USERUSHOPNAME = "user_ushopName";
	private static final String USERSIGNATURE = "user_signature";
	private static final String USERCLACCOUNT = "user_clAccount";
	private static final String USERUSTATUS = "user_ustatus";
	private static final String USERSEXTEXT = "user_sexText";
	private static final String USERMOBILEVERIFY = "user_mobileVerify";
	private static final String USER_SHOW_SHOP = "USER_SHOW_SHOP";
	private static final String USER_SHOP_NAME = "USER_SHOP_NAME";

	private static final String USERSINAACCOUNT = "user_SinaAccount";
	private static final String USERQQACCOUNT = "user_qqAccount";
	private static final String USERCHATBGIMAGEURL = "user_chatbgImageUrl";

	/**
	 * Prefix of a per-station file name, not a key: station 42 uses the file my_statio_info42.
	 */
	public static final String MYSTATIONINFO = "my_statio_info";
	/**
	 * Key prefix; getGroupChat and saveGroupChat append the id, so k = 7 gives the key
	 * is_unions_7.
	 */
	private static final String ISUNIONS = "is_unions_";
	private static final String NEWFRIENDNUM = "newFriend_num";
	private static final String USERVERSION = "user_Version";

	// 摇一摇声音
	private static final String SHAKEVOICE = "shake_voice";
	private static final String SHAKEBG = "shake_bg";
	
	/**
	 * Keys inside a per-station file, written by saveStationInfo and read by getStationInfo;
	 * USERSETTINGSTATUS is also written alone by saveStationStatus.
	 */
	private static final String UNIONMEMBERSTAUTS = "unionMemberStauts";
	private static final String USERSETTINGSTATUS = "userSettingStatus";
	private static final String ISJOINED = "isJoined";
	private static final String AUTHTYPE  = "authType";
	private static final String STATIONID = "station_id";
 
	/**
	 * Joined directly to the caller's key by getIsFirst and saveIsFirst, so the key guide becomes
	 * is_firstguide.
	 */
	private static final String ISFIRST = "is_first";
	private static final String ISLOGIN = "is_login";
	
	
	 /**
	  * Returns true until saveIsFirst has been called with the same key; each key has its own
	  * flag.
	  */
	 public static boolean getIsFirst(Context ctx,String key){
    	SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
    	boolean isFirst= sf.getBoolean(ISFIRST+key, true);
    	return isFirst;
     }
	 
	 
	 public static void  saveIsFirst(Context ctx,String key ){
		 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
		 SharedPreferences.Editor edit = sf.edit();
		 edit.putBoolean(ISFIRST+key, false);
		 edit.commit(); 
	 }
	
	 
	 /**
	  * Empty string when no version has been saved.
	  */
	 public static String getVersion(Context ctx){
		 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
		    String version = sf.getString(USERVERSION, "");
			return version;
		}
	 public static void saveVersion(Context ctx,String version){
	    SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = sf.edit();
	    edit.putString(USERVERSION, version);
	    edit.commit(); 
	 }
	
	 /**
	  * 保存 用户 电台的状态
	  * @param ctx
	  * @param stationId  电台id
	  * @param settingStatus 收听设置状态
	  */
	 public static void saveStationStatus(Context ctx, long stationId,
				Integer settingStatus){
		 // Writes into the same per-station file as saveStationInfo, so a later getStationInfo for
		 // this id sees the new setting status while the other fields stay as they were.
		 SharedPreferences	sf = ctx.getSharedPreferences(
					MYSTATIONINFO + stationId,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sf.edit();
			editor.putInt(USERSETTINGSTATUS, settingStatus);
			editor.commit();
	 }
	 
	 
	 public static void saveStationInfo(Context ctx ,long stationId,StationInfo stationInfo){
			SharedPreferences	sf = ctx.getSharedPreferences(
					     MYSTATIONINFO + stationId,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sf.edit();
			// The station id comes from the nested UnionDetail, which getStationInfo rebuilds as a
			// fresh UnionDetail holding only this id.
			editor.putInt(STATIONID, stationInfo.getUnionDetail().getId());
			// A null auth type is stored as 0, the same value getStationInfo returns for a missing
			// key.
			editor.putInt(AUTHTYPE, stationInfo.getAuthType() !=null?stationInfo.getAuthType():0);
			editor.putInt(USERSETTINGSTATUS, stationInfo.getUserSettingStatus());
			editor.putInt(UNIONMEMBERSTAUTS, stationInfo.getUnionMemberStauts());
			editor.putInt(ISJOINED, stationInfo.getIsJoined());
			editor.commit();
		}
	 
	/**
	 * Builds a new StationInfo from the per-station file; for an id never saved, each of the five
	 * stored fields, including the UnionDetail id, reads as 0.
	 */
	public static StationInfo getStationInfo(Context ctx,long stationId) {
		SharedPreferences sf = ctx.getSharedPreferences(
				     MYSTATIONINFO + stationId,
				Context.MODE_PRIVATE);
		StationInfo stationInfo = new StationInfo();
		UnionDetail unionDetail = new UnionDetail();
		unionDetail.setId(sf.getInt(STATIONID, 0));
		stationInfo.setUnionDetail(unionDetail);
		stationInfo.setAuthType(sf.getInt(AUTHTYPE, 0));
		stationInfo.setUnionMemberStauts(sf.getInt(UNIONMEMBERSTAUTS, 0));
		stationInfo.setUserSettingStatus(sf.getInt(USERSETTINGSTATUS, 0));
		stationInfo.setIsJoined(sf.getInt(ISJOINED, 0));
		return stationInfo;
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUser(Context ctx, UserInfo loginUser) {
		SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(ISLOGIN, true);

		// Stored as a long here, while saveUserId and setId store the same key as a string;
		// readUserId and getUserId accept either form.
		editor.putLong(USERID, loginUser.getId());
		editor.putString(USERACCOUNT, loginUser.getAccount());
		editor.putString(USERPASSWORD, loginUser.getPassword());
		editor.putString(LOGINCODE, loginUser.getLoginCode());
		editor.putInt(USERSEX, loginUser.getSex());

		editor.putString(USERNICKNAME, loginUser.getNickName());
		editor.putString(USERPHONE, loginUser.getPhone());
		editor.putString(USERHEADIMAGEURL,
				loginUser.getHeadImageUrl());
		editor.putString(USERBGIMAGEURL, loginUser.getBgImageUrl());
		editor.putString(USERADDRESSPREV,
				loginUser.getAddressPrev());

		editor.putString(USERUSHOPURL, loginUser.getUshopUrl());
		// The shop name goes to both USERUSHOPNAME and USER_SHOP_NAME; saveUshopName later updates
		// only the first.
		editor.putString(USERUSHOPNAME, loginUser.getShopName());
		editor.putString(USERSIGNATURE, loginUser.getSignature());
		editor.putString(USERCLACCOUNT, loginUser.getClAccount());
		editor.putString(USERUSTATUS, loginUser.getUstatus());
		editor.putString(USERSEXTEXT, loginUser.getSexText());
		editor.putInt(USERMOBILEVERIFY,
				loginUser.getMobileVerify());
		editor.putString(USERUSHOPURL, loginUser.getUshopUrl());
		editor.putInt(USER_SHOW_SHOP, loginUser.getShowShop());
		editor.putString(USERCHATBGIMAGEURL, loginUser.getChatBgImg());
		editor.putString(USER_SHOP_NAME, loginUser.getShopName());
		editor.putString(SPACE_NAME, loginUser.getSpaceName());
		editor.putString(SHOPDO_MAIN, loginUser.getShopDomain());
		
		
		// One commit writes every field at once, synchronously, and returns whether the write
		// succeeded.
		editor.commit();
	}

	/**
	 * 得到用户信息
	 */
	public static UserInfo getUser(Context ctx) {
		SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
		UserInfo loginUser = new UserInfo();

		// readUserId accepts the id stored either as a long or as a string, which sf.getLong alone
		// could not do.
		loginUser.setId(readUserId(sf));
		// Missing keys fall back to empty strings and 0, so with no saved user the result is a
		// blank UserInfo with id 0.
		loginUser.setAccount(sf.getString(USERACCOUNT, ""));
		loginUser.setPassword(sf.getString(USERPASSWORD, ""));
		loginUser.setLoginCode(sf.getString(LOGINCODE, ""));
		loginUser.setSex(sf.getInt(USERSEX, 0));

		loginUser.setNickName(sf.getString(USERNICKNAME, ""));
		loginUser.setPhone(sf.getString(USERPHONE, ""));
		loginUser.setHeadImageUrl(sf.getString(USERHEADIMAGEURL,
				""));
		loginUser.setBgImageUrl(sf.getString(USERBGIMAGEURL, ""));
		loginUser.setChatBgImg(sf.getString(USERCHATBGIMAGEURL, ""));
		loginUser.setAddressPrev(sf.getString(USERADDRESSPREV,
						""));

		loginUser.setUshopUrl(sf.getString(USERUSHOPURL, ""));
		loginUser.setShopName(sf.getString(USERUSHOPNAME, ""));
		loginUser.setSignature(sf.getString(USERSIGNATURE, ""));
		loginUser.setClAccount(sf.getString(USERCLACCOUNT, ""));
		loginUser.setUstatus(sf.getString(USERUSTATUS, ""));
		loginUser.setSexText(sf.getString(USERSEXTEXT, ""));
		loginUser.setMobileVerify(sf.getInt(USERMOBILEVERIFY, 0));
		loginUser.setUshopUrl(sf.getString(USERUSHOPURL, ""));
		// Overrides the shop name set from USERUSHOPNAME above, so the returned name comes from
		// USER_SHOP_NAME.
		loginUser.setShopName(sf.getString(USER_SHOP_NAME, ""));
		loginUser.setShowShop(sf.getInt(USER_SHOW_SHOP, 0));
		loginUser.setSpaceName(sf.getString(SPACE_NAME, ""));
		loginUser.setShopDomain(sf.getString(SHOPDO_MAIN, ""));

		return loginUser;
	}

	 /**
	  * False until saveShakeVoice stores true.
	  */
	 public static boolean getShakeVoice(Context ctx){
		 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
		    boolean shockVoice = sf.getBoolean(SHAKEVOICE, false); // 不显示勾
			return shockVoice;
		}
	 
		 public static void  saveShakeVoice(Context ctx,boolean flag){
			 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edit = sf.edit();
			 edit.putBoolean(SHAKEVOICE, flag);
			 edit.commit(); 
		 }
	 
		 public static String getUshopUrl(Context ctx){
			  SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			     String ushopUrl = sf.getString(USERUSHOPURL, "");
				return ushopUrl;
			}
		 
		 public static void  saveUshopUrl(Context ctx,String flag){
			 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edit = sf.edit();
			 edit.putString(USERUSHOPURL, flag);
			 edit.commit(); 
		 }
		
		 public static String getUshopName(Context ctx){
			SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			    String ushopName = sf.getString(USERUSHOPNAME, "");
				return ushopName;
			}
		 
		 public static void  saveUshopName(Context ctx,String flag){
			 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edit = sf.edit();
			 edit.putString(USERUSHOPNAME, flag);
			 edit.commit(); 
		 }
	
		
		 
		 /**
		  * Returns the string saved for id k under is_unions_ plus k, or empty if none.
		  */
		 public static String getGroupChat(Context ctx,long k) {
			 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 String rootname = sf.getString(ISUNIONS+k, "");
				return rootname;
		 }
		 public static void saveGroupChat(Context ctx,long k, String rootname) {
			 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edit = sf.edit();
			 edit.putString(ISUNIONS+k, rootname);
			 edit.commit(); 
		}
		 
		 public static Integer getFriendNum(Context ctx){
			    SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			    // Returns -1 when never saved, which keeps an unknown count apart from a saved 0.
			    Integer num = sf.getInt(NEWFRIENDNUM, -1);
				return num;
			}
		 
		 public static void  saveFriendNum(Context ctx,Integer num){
			 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edit = sf.edit();
			 edit.putInt(NEWFRIENDNUM, num);
			 edit.commit(); 
		 }

		
		 
		 public static String getUserId(Context ctx){
			 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			    // getAll() is used instead of getString because the key may hold a Long from
			    // saveUser, which getString would reject with ClassCastException; a Long 12 comes
			    // back as "12", and a missing key as empty.
			    Object userId = sf.getAll().get(USERID);
				return userId != null ? String.valueOf(userId) : "";
			}

		 /**
		  * Turns the stored id into a long: a Long is returned as is, and a numeric String such as
		  * "12" parses to 12. A missing key, any other type or an unparsable string yields 0.
		  */
		 private static long readUserId(SharedPreferences sf) {
			 Object id = sf.getAll().get(USERID);
			 if (id instanceof Long) {
				 return (Long) id;
			 }
			 if (id instanceof String) {
				 try {
					 return Long.parseLong((String) id);
				 } catch (NumberFormatException e) {
					 return 0;
				 }
			 }
			 return 0;
		 }
		 
		 /**
		  * Stores the id as a string, replacing a Long written by saveUser; both readers still
		  * work.
		  */
		 public static void  saveUserId(Context ctx,String userId){
			 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
			 SharedPreferences.Editor edit = sf.edit();
			 edit.putString(USERID, userId);
			 edit.commit(); 
		 }
		 
		 public void setPasswd(String passwd) {
				editor.putString(USERPASSWORD, passwd);
			editor.commit();
			}

			public String getPasswd() {
				return sp.getString(USERPASSWORD, "");
			}

			/**
			 * Writes USERID as a string into this instance's file; getId reads it with getString,
			 * which expects that string form.
			 */
			public void setId(String id) {
				editor.putString(USERID, id);
				editor.commit();
			}

			public String getId() {
				return sp.getString(USERID, "");
			}
			
			/**
			 * 得到新浪账号
			 */
			public static String getSinaAccount(Context ctx){
	    		SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		// Unlike most getters here, the default for a missing account is a single space,
	    		// not an empty string, so an isEmpty check will not detect it.
	    		String SinaAccount = sf.getString(USERSINAACCOUNT, " ");
	    		return SinaAccount;
	    	}

			
			public static void saveSinaAccount(Context ctx, String sinaAccount) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(USERSINAACCOUNT, sinaAccount);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到qq账号
			 */
			public static String getQqAccount(Context ctx){
	    		SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		// Same single-space default as getSinaAccount.
	    		String qqAccount = sf.getString(USERQQACCOUNT, " ");
	    		return qqAccount;
	    	}
			
			public static void saveQqAccount(Context ctx,String qqAccount) {
			   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
		    	 SharedPreferences.Editor edit = sf.edit();
		    	 edit.putString(USERQQACCOUNT, qqAccount);
		    	 edit.commit(); 
				}
			/**
			 * 得到用户token
			 */
			public static String getToken(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		 // Empty string when no token has been saved.
	    		 String token = sf.getString(TOKEN, "");
	    		return token;
			}
			/**
			 * 保存用户token
			 */
			public static void saveToken(Context ctx, String token) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(TOKEN, token);
	    	 edit.commit(); 
			}
			
			
			/**
			 * 得到头像
			 */
			public static String getHeadImageUrl(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		String headImageUrl = sf.getString(USERHEADIMAGEURL, "");
	    		return headImageUrl;
			}
			/**
			 * 保存头像
			 */
			public static void saveHeadImageUrl(Context ctx, String headImageUrl) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(USERHEADIMAGEURL, headImageUrl);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到昵称
			 */
			public static String getUserName(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		String userName = sf.getString(USERNICKNAME, "");
	    		return userName;
			}
			/**
			 * 保存昵称
			 */
			public static void saveUserName(Context ctx, String userName) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(USERNICKNAME, userName);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到地址前缀
			 */
			public static String getAddress(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		String address = sf.getString(USERADDRESSPREV, "");
	    		return address;
			}
			/**
			 * 保存地址前缀
			 */
			public static void saveAddress(Context ctx, String address) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(USERADDRESSPREV, address);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到验证的状态
			 */
			public static  int getobileVerify(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		int mobileVerify = sf.getInt(USERMOBILEVERIFY, 0);
	    		return mobileVerify;
			}
			/**
			 * 保存验证的状态
			 */
			public static void saveMobileVerify(Context ctx, int address) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putInt(USERMOBILEVERIFY, address);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到手机号
			 */
			public static String getPhone(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		String phone = sf.getString(USERPHONE, "");
	    		return phone;
			}
			/**
			 * 保存手机号
			 */
			public static  void setPhone(Context ctx, String phone) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(USERPHONE, phone);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到个性签名
			 */
			public static  String getPersonal_note(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		String Personal_note = sf.getString(USERSIGNATURE, "");
	    		return Personal_note;
			}
			/**
			 * 保存个性签名
			 */
			public static void setPersonal_note(Context ctx, String Personal_note) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putString(USERSIGNATURE, Personal_note);
	    	 edit.commit(); 
			}
			
			/**
			 * 得到性别
			 */
			public static  int getGender(Context ctx) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    		// Defaults to 1 when unset, whereas getUser reads the same key with default 0.
	    		int gender = sf.getInt(USERSEX, 1);
	    		return gender;
			}
			/**
			 * 保存性别
			 */
			public static void setGender(Context ctx, int sex) {
		   	 SharedPreferences	sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor edit = sf.edit();
	    	 edit.putInt(USERSEX, sex);
	    	 edit.commit(); 
			}
			
			/**
			 * Literal key "email" in this instance's file, which is the DIF_ZHUIZHUI file only if
			 * the instance was opened on that name.
			 */
			public String getEmail() {
				return sp.getString("email", "");
			}

			public void setEmail(String email) {
				editor.putString("email", email);
				editor.commit();
			}
			
			/**
			 * setMelvania and setZhuiZhui both write USERACCOUNT, so each overwrites the other and
			 * both getters return the same value.
			 */
			public void setMelvania(String melvania) {
				editor.putString(USERACCOUNT, melvania);
				editor.commit();
			}

			public String getMelvania() {
				return sp.getString(USERACCOUNT, "");
			}
			
			public void setZhuiZhui(String ZhuiZhui) {
				editor.putString(USERACCOUNT, ZhuiZhui);
				editor.commit();
			}

			public String getZhuiZhui() {
				return sp.getString(USERACCOUNT, "");
			}
			
			public void setProvince(String province) {
				editor.putString("province", province);
				editor.commit();
			}

			public String getProvince() {
				return sp.getString("province", "");
			}
			
			public void setCity(String city) {
				editor.putString("city", city);
				editor.commit();
			}

			public String getCity() {
				return sp.getString("city", "");
			}
			
			public void setDistrict(String district) {
				editor.putString("district", district);
				editor.commit();
			}

			public String getDistrict() {
				return sp.getString("district", "");
			}
			
			public void setAddressId(String id) {
				editor.putString("address", id);
				editor.commit();
			}

			public String getAddressId() {
				// Defaults to "0", not empty.
				return sp.getString("address", "0");
			}

			
			/**
			 * 保存地址信息
			 * 
			 * @param key
			 */
			public void setAddressInfo(String key, String[] values) {
				// Joins the values with a '#' after each, so {"a","b"} is stored as "a#b#"; a
				// value that itself holds '#' splits into extra parts on read.
				String regularEx = "#";
				String str = "";
				// Null or empty input writes nothing and leaves any earlier value for the key in
				// place.
				if (values != null && values.length > 0) {
					for (String value : values) {
						str += value;
						str += regularEx;
					}
					editor.putString(key, str);
					editor.commit();
				}
			}

			/**
			 * 获取地址信息
			 * 
			 * @param key
			 * @return
			 */
			public String[] getAddressInfo(String key) {
				// String.split drops trailing empty strings, so "a#b#" returns {"a","b"}; a
				// missing key gives "", which splits to a one-element array holding an empty
				// string, never null.
				String regularEx = "#";
				String str = "";
				String[] values = null;
				str = sp.getString(key, "");
				values = str.split(regularEx);
				return values;
			}

			
			/**
			 * Reads an int under the head-image key of this instance's file, 0 if absent.
			 */
			public Integer getImg() {
				return sp.getInt(USERHEADIMAGEURL, 0);
			}

			public void setImg(int id) {
				editor.putInt(USERHEADIMAGEURL, id);
				editor.commit();
			}
			
			/**
			 * 判断是否启动过程序
			 */
			public void setIsStart(boolean isStart) {
				editor.putBoolean("isStart", isStart);
				editor.commit();
			}

			public boolean getIsStart() {
				return sp.getBoolean("isStart", false);
			}

			/**
			 * 判断是否第一次进入程序
			 */
			public void setIsFirst(boolean isFirst) {
				editor.putBoolean("isFirst", isFirst);
				editor.commit();
			}

			public boolean getisFirst() {
				// True until setIsFirst(false) is stored; this flag is separate from the static
				// is_first-prefixed keys.
				return sp.getBoolean("isFirst", true);
			}
			
			
			/**
			 * 得到 SharePreferences
			 * @param ctx
			 * @param fileName
			 */
			public SharePreferenceUtil(Activity ctx, String fileName) {
				// URL-encoding makes the name fit for a file name, e.g. "a/b" becomes "a%2Fb";
				// callers must pass the same raw name to reopen the same file.
				fileName = URLEncoder.encode(fileName);
				sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
				// The editor is created once here and reused for the instance's lifetime.
				editor = sp.edit();
			}
			
			/**
			 * Same as the Activity version, for any Context.
			 */
			public SharePreferenceUtil(Context ctx, String fileName) {
				fileName = URLEncoder.encode(fileName);
				sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
				editor = sp.edit();
			}

			/**
			 * Removes the key from this instance's file and commits at once; a missing key is no
			 * error.
			 */
			public void remove(String key) {
				editor.remove(key);
				editor.commit();
			}
		 
			 /**
			  * File name for all static methods except the per-station ones; public so other
			  * classes can open the same file.
			  */
			 public static final String DIF_ZHUIZHUI = "dif_zhuizhui";
			
			 /**
			  * False until saveShakeBgPath stores true.
			  */
			 public static boolean getShakeBgPath(Context ctx){
				 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
				    boolean shakeBgPath = sf.getBoolean(SHAKEBG, false); //第一次是没有勾的
					return shakeBgPath;
				}
			 public static void  saveShakeBgPath(Context ctx,boolean flag){
				 SharedPreferences sf = ctx.getSharedPreferences(DIF_ZHUIZHUI, Context.MODE_PRIVATE);
				 SharedPreferences.Editor edit = sf.edit();
				 edit.putBoolean(SHAKEBG, flag);
				 edit.commit(); 
			 }
			
			/**
			 * 删除数据
			 */
			
			public void Deldata(){
				
		    	// Removes the two cached head images in the ZhuiZhui folder under
		    	// FileUtils.getsdDir(), then drops the in-memory icon held in Data.user_icon.
		    	File file = new File(FileUtils.getsdDir()+"/ZhuiZhui/user_head_icon.jpg");
		    	FileUtils.deleteFile(file);
				
				File file1 = new File(FileUtils.getsdDir()+"/ZhuiZhui/head_icon.jpg");
		    	FileUtils.deleteFile(file1);
		    	Data.user_icon = null;
		    	// clear() followed by commit() empties only this instance's file; the static and
		    	// per-station files are untouched unless this instance was opened on one of them.
		    	editor.clear();
		    	editor.commit();
			}
			
			/**
			 * Declared after their use in saveUser and getUser; as static final constants they are
			 * still resolved at compile time.
			 */
			private static final String SPACE_NAME ="space_name";
			private static final String   SHOPDO_MAIN = "shop_domain";
}
