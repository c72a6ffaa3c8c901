/*
 * Client calls for the chase feature and for two user settings. Each posts a JSON body carrying
 * the static UserInfo.token through BaseHttpUtils.httpParse, except DeleteInfo, which puts its
 * parameters in the URL and uses HttpConnection. No method throws: failures are printed and turned
 * into null or false, so callers must treat null as no data or an error.
 */
package com.melvania.zz.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.bean.ChaseMe;
import com.melvania.zz.bean.MyChase;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.util.Constants;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChaseHttpUtils {

	/**
	 * 追踪列表
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public static List<ChaseMe> chaseMyInfo(long currentPage, int pageSize) {
		// Returns the ChaseMe list that Gson parses from results.page. It returns null when
		// results is absent or JSON null, or when any step throws, for example after httpParse
		// returns null for a non-200 status.
		try {
			String url = Constants.BASE_API1 + "/chase/chaseMyInfo.do";
			JSONObject obj = new JSONObject();
			obj.put("currentPage", currentPage);
			obj.put("pageSize", pageSize);
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);
			Log.d("responseData", responseData);
			System.out.println("responseData---11---->" + responseData);
			JSONObject json = new JSONObject(responseData);
			JSONArray page;
			if (!json.isNull("results")) {
				page = json.getJSONObject("results").getJSONArray("page");

				Gson gson = new Gson();
				List<ChaseMe> chaseMes = gson.fromJson(page.toString(),
						new TypeToken<List<ChaseMe>>() {
						}.getType());
				return chaseMes;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 我的追踪
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public static List<MyChase>  myChaseInfo(
			long currentPage, int pageSize) {
		// Entries here sit under results.page.result and are built one by one through the MyChase
		// JSON constructor. If results is present but has zero entries, the method gives an empty
		// list; a missing results, or any exception, gives null.
		LinkedList<MyChase> list = new LinkedList<MyChase>();
		
		try {
			String url = Constants.BASE_API1 + "/chase/myChaseInfo.do";
			JSONObject obj = new JSONObject();
			obj.put("currentPage", currentPage);
			obj.put("pageSize", pageSize);
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			Log.d("responseData", responseData);
			System.out.println("responseData---22---->" + responseData);
			JSONObject json = new JSONObject(responseData);
			JSONArray result;
			if (!json.isNull("results")) {
				result = json.getJSONObject("results").getJSONObject("page")
						.getJSONArray("result");
				
				MyChase newDetails1 = null;
				if(result!=null){
					for(int i = 0; i < result.length(); i++) {
						newDetails1 = new MyChase(result.getJSONObject(i));
						list.add(newDetails1);
					}
					return list;
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	public static boolean DeleteInfo(Long[] list, Context context) {
			try {
				//把参数转换成JSON字符串
				Gson gson = new Gson();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("token", UserInfo.token);
				map.put("ids", "");
				// Gson writes the map with ids as an empty string, then that "" is swapped for the
				// JSON array of ids. For token "t" and ids {5, 9} this yields
				// {"token":"t","ids":[5,9]}, with key order following HashMap iteration.
				String params = gson.toJson(map).replace("\"\"", gson.toJson(list));
				
				String params1= String.valueOf(params);
				// The JSON text is appended raw after the question mark as the query string, with
				// no URL encoding applied here.
				String urlPath = Constants.BASE_API1 + "/chase/delete.do?" + params1;
				
				HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, context);
				JSONObject jsonObject = http.getResponse().getJsonObj();
				// Returns true only when the reply has a non-null code equal to 0; any other code,
				// or any exception, gives false.
				if(!jsonObject.isNull("code") && jsonObject.getInt("code") == 0){
					return true;
				}
				}catch (Exception e) {
					e.printStackTrace();
				
			}
		return false;
	}

	/**
	 * 追踪关系
	 * 
	 * @return
	 */
	public static boolean relation(int type, String openId) {
		try {
			// type and openId are passed through unchanged. As in DeleteInfo, success means code 0
			// in the reply, and errors or exceptions give false.
			String url = Constants.BASE_API1 + "/userRelation/relation.do";
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			obj.put("type", type);
			obj.put("openId", openId);

			String responseData = BaseHttpUtils.httpParse(url, obj);
			JSONObject json = new JSONObject(responseData);
			if (!json.isNull("code") && json.getInt("code") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Follows the same code-0 success rule as relation, sending shopUrl and shopName unchanged.
	 */
	public static boolean updateShopUrlAndName(String shopUrl,String shopName){
		try {
			String url = Constants.BASE_API1 + "/userconfig/updateShopUrlAndName.do";
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			obj.put("shopUrl", shopUrl);
			obj.put("shopName", shopName);
			
			String responseData = BaseHttpUtils.httpParse(url, obj);
			JSONObject json = new JSONObject(responseData);
			if (!json.isNull("code") && json.getInt("code") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
		
	}
}
