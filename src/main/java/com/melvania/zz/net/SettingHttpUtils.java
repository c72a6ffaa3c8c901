/*
 * Wraps the account and settings calls of a server API, plus a disk-cached image loader. Each
 * request method builds a JSON body, which in most methods includes the shared static
 * UserInfo.token. It sends the body through BaseHttpUtils.httpParse, except setSettingUsers, which
 * uses HttpConnection, and turns the reply into a boolean or a SettingMessage. A reply counts as
 * success only when its "code" field is present and equals ZhuiZhuiException.NetWork_Error, whose
 * value is 0. Any exception is printed and treated as failure. loadImageUrl reads from a cache
 * folder first and downloads only on a miss, with isInsideDir checking the cache path before any
 * read or write.
 */
package com.melvania.zz.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.melvania.zz.bean.SettingMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.exception.ZhuiZhuiException;
import com.melvania.zz.util.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SettingHttpUtils {
	
	
	

	
	/**
	 * 验证用户密码
	 * 成功：true
	 * */
	public static boolean validatePassword(String password){
		String url = Constants.BASE_API1 + "/user/validatePassword.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("password", password);
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			JSONObject json = new JSONObject(responseData);
			// isNull is true both for a missing key and for a JSON null, so either case falls
			// through to false. If code is not numeric, getInt throws and the catch also ends in
			// false.
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	
	/*
	 * 修改用户密码
	 * */
	public static boolean updateUserPassword(String word){
		String url = Constants.BASE_API1 + "/user/updateUserPassword.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("word", word);
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	
	/**
	 * 找回用户密码
	 * 成功 true
	 * */
	public static boolean updatePassword(String phone,String password){
		// Only phone and password are sent here, without UserInfo.token, unlike the other account
		// calls in this class.
		String url = Constants.BASE_API1+"/user/updatePassword.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("phone", phone);
			obj.put("password", password);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	
	/**
	 * 退出登陆
	 * 成功 true
	 * */
	public static boolean Logout(){
		String url = Constants.BASE_API1+"/user/logout.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/*
	 * 选择城市
	 * */
	public static boolean setCity(int pid,int cid,String pname){
		String url = Constants.BASE_API1+"/user/setCity.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("pid", pid);
			obj.put("cid", cid);
			obj.put("pname", pname);
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * 获取个人设置
	 * 成功 message
	 * */
	public static SettingMessage getUserSetting(){
		// Starts from an empty SettingMessage, so callers get a non-null object even when the
		// request, the parsing or the code check fails.
		SettingMessage settingMessage ;
		settingMessage = new SettingMessage();
		String url = Constants.BASE_API1+"/userSetting/getUserSetting.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		// The settings sit two levels deep, under results.data. If either level is
            		// missing, getJSONObject throws and the empty default is returned.
            		Object obj1 = json.getJSONObject("results").getJSONObject("data");
            		settingMessage = new SettingMessage((JSONObject) obj1);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settingMessage;
		
	}
	
	/**
	 * 设置用户个人选项
	 * 成功true;
	 * */
	public static boolean setUserSetting(int event,int eventValue){
		String url = Constants.BASE_API1+"/userSetting/setUserSetting.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("event", event);
			obj.put("eventValue", eventValue);
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * 设置用户名单
	 * 成功true;
	 * @param event 设置项
	 * @param list  friendIds
	 * @param type  设置类型
	 * */
	public static boolean setSettingUsers(int event,List<String> list,int type,Context context){
		
		try {
			Gson gson = new Gson();  
			HashMap<String , Object > map = new HashMap<String , Object>();  
			map.put("event", event);
			map.put("type", type);
			map.put("token", UserInfo.token);
			// friendIds starts as an empty string so that Gson writes it as a pair of quotes,
			// which the next step swaps for the serialized list.
			map.put("friendIds", "");
		    String json = gson.toJson ( map ) ;
		    // String.replace swaps every pair of adjacent quotes. For example, "friendIds":"" with
		    // list ["7","9"] becomes "friendIds":["7","9"]. Key order follows the HashMap and is
		    // not fixed.
		    String json1 = json.replace("\"\"", gson.toJson(list));
		    String paramStr =  String.valueOf(json1);
			// The finished JSON text is appended to the URL after the question mark instead of
			// being built into a JSONObject body.
			String url = Constants.BASE_API1+"/userSetting/setSettingUsers.do?"+paramStr;
			HttpConnection http = new HttpConnection(url, Request_TYPE.POST, context);
			JSONObject jsonObject = http.getResponse().getJsonObj();
		
			if(!jsonObject.isNull("code")){
            	int code = jsonObject.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
           
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 绑定手机
	 * 成功true;
	 * */
	public static boolean bundingPhone(String phone){
		String url = Constants.BASE_API1+"/user/bundingPhone.do";
		try {
			JSONObject obj = new JSONObject();
			obj.put("phone", phone);
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
            	int code = json.getInt("code");
            	if(code == ZhuiZhuiException.NetWork_Error){
            		return true;
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * @return Bitmap
	 * @param context  上下文对象
	 * @param uri 图片的网络地址
	 * 取出最后的20个字符作为缓存文件名，先从缓存读取，没有则下载
	 */
	public static Bitmap loadImageUrl(Context context, String uri) {
		// Cache files sit flat in this folder, each named by the last 20 characters of its URI.
		String root = Constants.zhuizhui_path + "/cache/chatimgs/";
		System.out.println("--------uri--------------" + uri
				+ "----------------------------");
		if (uri != null) {
			int begin;
			// A 60-character URI gives begin 40, so the file name is characters 40 through 59.
			if (uri.length() > 20) {
				begin = uri.length() - 20;
			} else {
				begin = uri.length();
			}
			int end = uri.length();
			String fileName = uri.substring(begin, end);
			//缓存文件存在时直接读取
			File file = new File(root + fileName);
			// Rejects names that resolve outside the cache folder, such as ones holding ..
			// segments, before anything is read or written.
			if (!isInsideDir(new File(root), file)) {
				return null;
			}
			
			if(file.exists()){
				// On a cache hit the image is decoded straight from disk. BitmapFactory.decodeFile
				// yields null if the file is not a decodable image.
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				return bitmap;
			}else{
				
				try {
					URL uNetwork = new URL(uri);
					HttpURLConnection conn = (HttpURLConnection) uNetwork
							.openConnection();
					InputStream is = conn.getInputStream();
					int BUFFER_SIZE = 1024;
					byte[] buf = new byte[BUFFER_SIZE];// BUFFER_SIZE表示缓冲区的大小
					int size = 0;
					BufferedInputStream bis = new BufferedInputStream(is);
					// Bytes are copied 1024 at a time into the cache file. The bitmap is then
					// decoded from that file, not from the network stream.
					FileOutputStream fos = new FileOutputStream(root + fileName);
					while ((size = bis.read(buf)) != -1)
						fos.write(buf, 0, size);
					fos.close();
					bis.close();
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					// Removes any partly written file so that a later call does not treat it as a
					// cache hit.
					file.delete();
				}
			}
		}

		// Reached for a null URI or a failed download.
		return null;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling folder such as chatimgs2 from passing the
			// prefix test for chatimgs.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			// Canonical paths resolve . and .. segments and symbolic links, so the check compares
			// real locations.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as lying outside the folder.
			return false;
		}
	}
}
