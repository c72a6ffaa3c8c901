/*
 * Wraps the app's server calls for the feed, friends and station screens, plus a few helpers for
 * opening activities, regex matching and caching images. Most request methods build a JSONObject
 * that carries the static UserInfo.token, post it through BaseHttpUtils.httpParse, and parse the
 * reply. A reply counts as success only when "code" is present and equals 0. Failures and
 * exceptions are swallowed and come back as null, false, 0 or an empty list. The three upload
 * methods instead build a multipart body by hand, send it with DefaultHttpClient and read the
 * reply line by line into one string before parsing it. The class keeps no state of its own beyond
 * the TAG constant; it only reads UserInfo.token.
 */
package com.melvania.zz.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.melvania.zz.R;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.QunBoArticle;
import com.melvania.zz.bean.UserApply;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.zhuiactivity.ImagePagerActivity;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuizhuime.MyShareActivity;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现界面的网络访问
 *
 */
public class FoundCircleHttpUtils {

	/**
	 * Log tag used by the multipart upload paths when an image part is added.
	 */
	public static String TAG = "FoundCircleHttpUtils";

	public FoundCircleHttpUtils() {
	}

	/**
	 * Posts a comment and returns the new comment id from "cid" as a string. Returns null when
	 * "code" or "cid" is missing, when code is not 0, or when any exception occurs. parentId and
	 * commentParentId are passed to the server unchanged.
	 */
	public static String commentDynamicMsg(long dynId, String content,
			long parentId, long commentParentId) {
		try {
			String url = Constants.BASE_API1 + "/friend/commentDynamicMsg.do";

			JSONObject obj = new JSONObject();
			obj.put("dynId", dynId);
			obj.put("content", content);
			obj.put("parentId", parentId);
			obj.put("commentParentId", commentParentId);
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);

			System.out.println("responseData-----------" + responseData);
			Log.d("responseData", responseData);
			JSONObject json = new JSONObject(responseData);

			// Both keys are checked before getInt is called. For example, {"code":0} with no "cid"
			// returns null rather than throwing.
			if (!(json.isNull("code") || json.isNull("cid"))
					&& json.getInt("code") == 0) {
				return json.getString("cid");
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Unlike its neighbours, this method sends the token passed in as an argument rather than
	 * UserInfo.token.
	 */
	public static boolean deleteCommentDynamicMsg(long cid, String token) {
		try {
			String url = Constants.BASE_API1 + "/friend/deleteCommentDynamicMsg.do";

			JSONObject obj = new JSONObject();
			obj.put("cid", cid);
			obj.put("token", token);

			String responseData = BaseHttpUtils.httpParse(url, obj);

			JSONObject json = new JSONObject(responseData);

			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				return true;
			}
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Returns the praise id "pid" from the reply. A 0 result covers every failure: a non-zero
	 * code, a missing pid, a network error or a parse error.
	 */
	public static long praiseDynamicMsg(long dynId) {
		try {
			String url = Constants.BASE_API1 + "/friend/praiseDynamicMsg.do";

			JSONObject obj = new JSONObject();
			obj.put("dynId", dynId);
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);

			System.out.println("responseData---------" + responseData);

			JSONObject json = new JSONObject(responseData);

			if (!(json.isNull("code")) && json.getInt("code") == 0
					&& !json.isNull("pid")) {
				return json.getLong("pid");
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Takes the pid that praiseDynamicMsg returned and reports whether the server accepted the
	 * cancel.
	 */
	public static boolean cancelPraiseDynamicMsg(long pid) {
		try {
			String url = Constants.BASE_API1 + "/friend/cancelPraiseDynamicMsg.do";

			JSONObject obj = new JSONObject();
			obj.put("pid", pid);
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);

			System.out.println("responseData" + responseData);
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Paged share-list query that the shorter overloads all route through. A uid or dynId of 0
	 * leaves that filter out of the request. If an element of "page" fails to parse, the exception
	 * is caught after the earlier elements were added, so the returned list can be partly filled.
	 */
	public static LinkedList<GroupShareMessage> queryShareInfoList(
			UserInfo userInfo, int pageIndex, int pageSize, long uid, long dynId) {
		LinkedList<GroupShareMessage> list = new LinkedList<GroupShareMessage>();
		try {
			String url = Constants.BASE_API1 + "/friend/queryShareInfoList.do";

			JSONObject obj = new JSONObject();
			obj.put("pageIndex", pageIndex);
			obj.put("pageSize", pageSize);
			obj.put("token", UserInfo.token);

			if (uid != 0) {
				obj.put("uid", uid);
			}
			if (dynId != 0) {
				obj.put("dynId", dynId);
			}

			String responseData = BaseHttpUtils.httpParse(url, obj);

			System.out.println("responseData" + responseData);
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				JSONArray page = json.getJSONArray("page");
				if (page != null) {
					for (int i = 0; i < page.length(); i++) {
						// Each JSON entry of the page becomes one GroupShareMessage, and the order
						// of the reply is kept.
						GroupShareMessage newDetails = new GroupShareMessage(
								page.getJSONObject(i));
						list.add(newDetails);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取分享微博的列表
	 * 
	 * @param userInfo
	 * @param pageIndex 页码
	 * @param pageSize 页大小
	 * @param dynId 每个分享微博的id
	 * @param token
	 */
	public static LinkedList<GroupShareMessage> queryShareInfoList(
			UserInfo userInfo, int pageIndex, int pageSize, long dynId,
			String token) {
		// Filters by dynId only. The token argument is not sent; the request uses UserInfo.token.
		return queryShareInfoList(userInfo, pageIndex, pageSize, 0, dynId);
	}

	/**
	 * Argument order here is (pageIndex, uid, pageSize), so the long in the middle is taken as the
	 * uid filter.
	 */
	public static LinkedList<GroupShareMessage> queryShareInfoList(
			UserInfo userInfo, int pageIndex, long uid, int pageSize) {
		return queryShareInfoList(userInfo, pageIndex, pageSize, uid, 0);
	}

	public static LinkedList<GroupShareMessage> queryShareInfoList(
			UserInfo userInfo, int pageIndex, int pageSize) {
		// Unfiltered page with neither a uid nor a dynId.
		return queryShareInfoList(userInfo, pageIndex, pageSize, 0, 0);
	}

	/**
	 * 创建分享微博
	 * 
	 * @param sharedStr 分享内容
	 * @param files 图片路径
	 * @param local 分享位置
	 * @return
	 */
	public static LinkedList<GroupShareMessage> createShareInfo(
			String sharedStr, List<String> files, String local) {

		// Builds a multipart request with content, token and optional local text parts, plus one
		// JPEG part per file path. The reply's "page" array is parsed the same way as in
		// queryShareInfoList.
		String url = Constants.BASE_API1 + "/friend/createShareInfo.do";
		LinkedList<GroupShareMessage> list = new LinkedList<GroupShareMessage>();

		try {
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost postRequest = new HttpPost(url);
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			try {
				// A text part that fails to encode is only logged, so the image parts and the
				// request still go out.
				reqEntity.addPart("content", new StringBody(sharedStr));
				reqEntity.addPart("token", new StringBody(UserInfo.token));
				if (local != null) {
					reqEntity.addPart("local", new StringBody(local));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (files != null) {
				List<ByteArrayBody> bodys = new ArrayList<ByteArrayBody>();

				for (String filePath : files) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this first decode reads only the image size
					// into options and returns no bitmap.
					BitmapFactory.decodeFile(filePath, options);

					// The sample size is the width divided by 200. For example, a 1000 px wide
					// image gives 5, which the decoder rounds down to 4. Widths under 200 give 0,
					// which the decoder treats as 1, so no shrinking happens.
					int inSampleSize = options.outWidth / 200;
					options.inJustDecodeBounds = false;
					options.inSampleSize = inSampleSize;
					// Files over 1048576 bytes decode as ARGB_4444, using 2 bytes per pixel
					// instead of 4, to keep large images in memory.
					if (new File(filePath).length() > 1024 * 1024) {
						options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					} else {
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					}

					options.inPurgeable = true;
					options.inInputShareable = true;

					// Returns null if the file cannot be decoded. The compress call below then
					// throws, and the catch adds an "image error" text part in place of the
					// picture.
					Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// Re-encodes as JPEG at quality 90 whatever the source format was.
						bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
						byte[] data = bos.toByteArray();
						ByteArrayBody bab = new ByteArrayBody(data, filePath);
						// The part name is the full file path, so each image gets its own field
						// name.
						reqEntity.addPart(filePath, bab);
						bodys.add(bab);
					} catch (Exception e) {
						try {
							reqEntity.addPart("image", new StringBody("image error"));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}

					Log.d(TAG, "addImg");
				}

			}

			postRequest.setEntity(reqEntity);
			try {
				HttpResponse response = httpClient.execute(postRequest);

				// The reply is read as UTF-8, and readLine drops the line breaks, which JSON does
				// not need.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				String sResponse;
				StringBuilder s = new StringBuilder();

				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}

				reader.close();

				System.out.println("response--->" + s);
				Log.e("分享回调", String.valueOf(s));
				JSONObject json = new JSONObject(String.valueOf(s));

				if (!(json.isNull("code")) && json.getInt("code") == 0) {
					JSONArray page = json.getJSONArray("page");
					if (page != null) {
						for (int i = 0; i < page.length(); i++) {
							GroupShareMessage newDetails = new GroupShareMessage(
									page.getJSONObject(i));
							list.add(newDetails);
						}
						System.out.println(list.size() + "--------------");
						return list;
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Unlike createShareInfo, this sends the image entries as a JSON array of strings rather than
	 * as file bytes. files must not be null, or size() throws and the caught exception returns an
	 * empty list.
	 */
	public static LinkedList<GroupShareMessage> addShareInfo(String sharedStr,
			List<String> files, String local) {
		LinkedList<GroupShareMessage> list = new LinkedList<GroupShareMessage>();
		try {
			String url = Constants.BASE_API1 + "/friend/addShareInfo.do";
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			if (sharedStr != null) {
				obj.put("content", sharedStr);
			}

			if (files.size() > 0) {
				JSONArray array = new JSONArray();

				for (int i = 0; i < files.size(); i++) {
					// Index i keeps the array in the same order as the files list.
					array.put(i, files.get(i));
				}
				obj.put("images", array);
			}

			if (local != null) {
				obj.put("local", local);
			}

			String responseData = BaseHttpUtils.httpParse(url, obj);

			System.out.println("--------responseData-------");
			System.out.println(responseData);
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				JSONArray page = json.getJSONArray("page");
				if (page != null) {
					for (int i = 0; i < page.length(); i++) {
						GroupShareMessage newDetails = new GroupShareMessage(
								page.getJSONObject(i));
						list.add(newDetails);
					}
					System.out.println(list.size() + "--------------");
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same as the three-argument form with no location part.
	 */
	public static LinkedList<GroupShareMessage> createShareInfo(
			String sharedStr, List<String> files) {
		return createShareInfo(sharedStr, files, null);
	}

	/**
	 * Returns the bitmap for a URL, using a disk cache under the app's cache/imgs folder named by
	 * the last 20 characters of the URI. For example, a 50-character URI is cached under
	 * characters 30 to 49.
	 */
	public static Bitmap loadImageUrl(Context context, String uri) {
		String root = Constants.zhuizhui_path + "/cache/imgs/";

		System.out.println("--------uri--------------" + uri + "----------------------------");
		if (uri != null) {
			int begin;
			if (uri.length() > 20) {
				begin = uri.length() - 20;
			} else {
				begin = uri.length();
			}

			int end = uri.length();
			String fileName = uri.substring(begin, end);
			File file = new File(root + fileName);
			// On a cache hit the image is decoded straight from disk with no network request.
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			} else {
				try {
					URL url = new URL(uri);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					InputStream is = conn.getInputStream();

					int BUFFER_SIZE = 1024; // 缓冲区大小
					byte[] buf = new byte[BUFFER_SIZE];
					BufferedInputStream bis = new BufferedInputStream(is);
					FileOutputStream fos = new FileOutputStream(root + fileName);
					// Copies the stream in 1024-byte chunks until read returns -1, then decodes
					// the saved file.
					while (true) {
						int size = bis.read(buf);
						if (size == -1) {
							break;
						}

						fos.write(buf, 0, size);
					}
					fos.close();
					bis.close();
					return BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					// Deletes a partly written file so a later call does not treat it as a cache
					// hit. Control then falls through to the placeholder drawable.
					file.delete();
				}
			}
		}
		// Returned when uri is null or the download fails.
		return BitmapFactory.decodeResource(context.getResources(),
				R.drawable.circle_background);
	}

	/**
	 * Uploads bmp as a quality-75 JPEG part named background.jpg, and returns the updated user
	 * that Gson parses from "result". Returns null when bmp is null, on any exception, or when
	 * code is not 0 or result is missing.
	 */
	public static UserInfo updateBgImg(Context context, UserInfo userInfo,
			Bitmap bmp) {
		if (bmp != null) {
			String url = Constants.BASE_API1 + "/user/updateBgImg.do";
			UserInfo newUser = null;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postRequest = new HttpPost(url);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				reqEntity.addPart("token", new StringBody(UserInfo.token));

				List<ByteArrayBody> bodys = new ArrayList<ByteArrayBody>();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				System.out.println((bmp == null) + "---------bmp-----------");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
				byte[] data = bos.toByteArray();
				ByteArrayBody bab = new ByteArrayBody(data, "background.jpg");
				reqEntity.addPart("background.jpg", bab);
				bodys.add(bab);

				Log.d(TAG, "addImg");

				postRequest.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(postRequest);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

				String sResponse;
				StringBuilder s = new StringBuilder();

				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}

				reader.close();

				System.out.print(s + "================");
				JSONObject json = new JSONObject(String.valueOf(s));
				if (!(json.isNull("code")) && json.getInt("code") == 0) {
					if (!json.isNull("result")) {
						JSONObject user = json.getJSONObject("result");
						Gson gson = new Gson();
						newUser = gson.fromJson(user.toString(), UserInfo.class);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return newUser;
		}
		return null;
	}

	/**
	 * 转发微博
	 * 
	 * @param userInfo
	 * @param friendDynamicId 转发某条微博的id
	 * @param message 内容
	 * @return
	 */
	public static GroupShareMessage forwardMessage(UserInfo userInfo,
			long friendDynamicId, String message) {
		try {
			String url = Constants.BASE_API1 + "/friend/forwardMessage.do";
			JSONObject obj = new JSONObject();
			obj.put("message", message);
			obj.put("friendDynamicId", friendDynamicId);
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);

			System.out.println("--------responseData-------");
			System.out.println(responseData);
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				if (!json.isNull("results")) {
					JSONObject resultsObj = json.getJSONObject("results");
					if (!resultsObj.isNull("friendDynamic")) {
						JSONObject friendDynamicObj = resultsObj.getJSONObject("friendDynamic");
						return new GroupShareMessage(friendDynamicObj);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除自己的微博
	 * 
	 * @param userInfo
	 * @param dynId 微博id
	 * @return
	 */
	public static boolean deleteShareInfo(UserInfo userInfo, long dynId) {
		try {
			String url = Constants.BASE_API1 + "/friend/deleteShareInfo.do";
			JSONObject obj = new JSONObject();
			obj.put("dynId", dynId);
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);
			System.out.println("---responseData-----" + responseData + "---------");
			JSONObject json = new JSONObject(responseData);

			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 获取通讯录好友请求列表
	 * 
	 */
	public static List<UserApply> getFriendApplyList() {
		try {
			String url = Constants.BASE_API1 + "/friend/getFriendApplyList.do";
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);

			String responseData = BaseHttpUtils.httpParse(url, obj);
			System.out.println("---responseData-----" + responseData + "---------");
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				Gson gson = new Gson();
				// getString yields the JSON text of the userApplyList value. The anonymous
				// TypeToken subclass keeps the List<UserApply> element type, so Gson builds
				// UserApply objects rather than maps.
				return gson.fromJson(json.getString("userApplyList"),
						new TypeToken<List<UserApply>>() {
						}.getType());
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 将群博资讯转寄到群在圈
	 * 
	 */
	public static boolean createShareInfoForStation(long id) {
		try {
			String url = Constants.BASE_API1 + "/friend/createShareInfoForStation.do";
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			obj.put("id", id);

			String responseData = BaseHttpUtils.httpParse(url, obj);
			System.out.println("---responseData-----" + responseData + "---------");
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * 根据id获取群博资讯
	 * 
	 * @param id
	 * @return
	 */
	public static QunBoArticle getUrlInfomation(String id) {
		try {
			String url = Constants.BASE_API1 + "/station/getStationMsgById.do";

			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			obj.put("id", Long.parseLong(id));
			String responseData = BaseHttpUtils.httpParse(url, obj);
			System.out.println("---responseData-----" + responseData + "---------");
			JSONObject json = new JSONObject(responseData);
			if (!(json.isNull("code")) && json.getInt("code") == 0) {
				Gson gson = new Gson();
				String ojb = json.getString("result");
				return gson.fromJson(ojb, QunBoArticle.class);
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Opens the image pager at the given index. The extra keys image_urls and image_index are what
	 * the receiving activity must read.
	 */
	public static void imageBrower(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Opens the share list for one user, passed as the "uid" long extra.
	 */
	public static void browser2MyShareActivity(Context context, long uid) {
		Intent intent = new Intent();
		intent.putExtra("uid", uid);
		intent.setClass(context, MyShareActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 用于计算源字符串成功匹配正则表达式的结果
	 * 
	 * @param str
	 *            待处理的字符串
	 * @param rexp
	 *            要匹配的正则表达式
	 * @return 匹配结果List
	 */
	public static List<String> Rexp(String str, String rexp) {
		List<String> list = new ArrayList<String>();
		if (str != null) {
			String check = rexp;
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(str);
			while (matcher.find()) {
				list.add(matcher.group());
			}
		}
		return list;
	}

	/**
	 * 是否成功匹配表达式
	 * 
	 * @param str
	 * @param rexp
	 * @return
	 */
	public static boolean isMatchRexp(String str, String rexp) {
		String check = rexp;
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(str);
		if (matcher.find()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passes the address to WebViewActivity under the bundle key "url".
	 */
	public static void forward2WebView(Context context, String url) {
		Intent intent = new Intent();
		intent.setClass(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		System.out.println(url + "");
		bundle.putString("url", url);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	/**
	 * 上传图片
	 * 
	 * @param filePath
	 * @return
	 */
	public static String uploadImg(Context context, String filePath) {
		String url = Constants.BASE_API1 + "/file/upload.do";
		String result = null;
		Bitmap bmp = null;

		HttpClient httpClient = new DefaultHttpClient();

		HttpPost postRequest = new HttpPost(url);
		MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Same width-over-200 sample size as in createShareInfo, so for example a 640 px wide
		// source gives 3, which the decoder rounds down to 2.
		int inSampleSize = options.outWidth / 200;

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;

		File file = new File(filePath);
		System.out.println(file.exists());

		options.inPurgeable = true;
		options.inInputShareable = true;

		bmp = BitmapFactory.decodeFile(filePath, options);

		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, filePath);
			reqEntity.addPart(filePath, bab);
		} catch (Exception e) {
			try {
				reqEntity.addPart("image", new StringBody("image error"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		postRequest.setEntity(reqEntity);
		try {
			HttpResponse response = httpClient.execute(postRequest);

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(), "UTF-8"));

			String sResponse;
			StringBuilder s = new StringBuilder();

			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}

			reader.close();

			JSONObject json = new JSONObject(String.valueOf(s));
			Logger.LogShow("---json----" + json);
			// If code is missing, getInt throws, and the empty catch leaves result null.
			if (json.getInt("code") == 0) {
				result = json.getString("remoteFilePathList");
				// 去掉首尾的 [" 和 "] 以及转义符
				result = result.substring(2, result.length() - 2).replace("\\", "");
			}
			Logger.LogShow("---result----" + result);
		} catch (Exception e) {

		} finally {
			// Runs on both success and failure, so the decoded bitmap's pixel memory is always
			// freed before returning.
			if (bmp != null) {
				bmp.recycle();
			}
		}
		return result;
	}

	/**
	 * 地址解析为经纬度
	 * 
	 * @param str
	 * @return
	 */
	public static double[] genocoding(String str) {
		try {
			String responseData = BaseHttpUtils
					.httpParse(
							"http://api.map.baidu.com/geocoder/v2/?address="
									+ str
									+ "&output=json&ak=YOUR_BAIDU_AK&callback=showLocation",
							null);
			System.out.println("---responseData-----" + responseData + "---------");
			// Keeps the text from the first "{" up to, but not including, the last ")" to strip
			// that callback wrapper before JSON parsing.
			int start = responseData.indexOf("{");
			int end = responseData.lastIndexOf(")");
			responseData = responseData.substring(start, end);
			JSONObject json = new JSONObject(responseData);

			json.getInt("status");
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Reads the local database through isHei, passing the uid as a decimal string. Any exception
	 * is printed and gives false.
	 */
	public static boolean isBlack(Context context, long uid) {
		boolean is = false;
		try {
			is = UserInfoDBManager.getInstance(context, false).isHei(uid + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

}
