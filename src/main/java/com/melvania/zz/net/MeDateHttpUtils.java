/*
 * Sends the app's server requests for profile edits, region lookups, avatar and chat-background
 * uploads, voice and file transfer, saved collections and feedback. JSON requests carry the static
 * UserInfo.token and go out through BaseHttpUtils.httpParse, HttpConnection, or an Apache
 * HttpClient multipart POST. Replies are parsed as JSON, and a "code" of 0 marks success. Every
 * method except CreateCollectionThread does its network work on the calling thread. downloadFile
 * and loadHeadImageUrl skip the request when their target file already exists.
 */
package com.melvania.zz.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.melvania.zz.R;
import com.melvania.zz.bean.AddressListItem;
import com.melvania.zz.bean.MyCollectioneMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.GetPhotoutil;
import com.melvania.zz.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeDateHttpUtils {
	
	/**
	 * Static context handed to HttpConnection by submitFeedback; nothing shown here assigns it, so
	 * submitFeedback uses whatever it holds when it runs.
	 */
	public static Context content;
	
	/**
	 * 修改用户信息
	 * @param vaule  修改对应字段
	 * @param update   更新值
	 */
	public static boolean UpdateMyDate( String vaule,String update, String urlPath){
		// For vaule "nickname" and update "Tom" the body is
		// {"nickname":"Tom","updateFields":["nickname"],"token":<token>}; true only on code 0,
		// while a missing code, a non-zero code, unparsable JSON or any other exception gives
		// false.
		try {
			JSONObject ClientKey = new JSONObject();
			JSONArray updateFields = new JSONArray();
			updateFields.put(vaule);
			ClientKey.put(vaule, update);
			ClientKey.put("updateFields", updateFields);
			ClientKey.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(urlPath, ClientKey);
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
				if(json.getInt("code")==0){
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	public static boolean updateUserSex( String vaule,int update){
		try {
			// Same request shape and result rules as UpdateMyDate, but the value is stored as an
			// int and the endpoint is fixed to updateUserSex.do.
			String urlPath = Constants.getIP() + "/user/updateUserSex.do";
			JSONObject ClientKey = new JSONObject();
			JSONArray updateFields = new JSONArray();
			updateFields.put(vaule);
			ClientKey.put(vaule, update);
			ClientKey.put("updateFields", updateFields);
			ClientKey.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(urlPath, ClientKey);
			JSONObject json = new JSONObject(responseData);
			if(!json.isNull("code")){
				if(json.getInt("code")==0){
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	
	/**
	 * 地址联动--获取 省份信息
	 * @param pid  省份ID
	 * @param cid  市id
	 * @param name       名称
	 * @param id         id
	 */

	public static LinkedList<AddressListItem> getAddressInfoList(String pid,String cid, 
			String name,String id) {
		LinkedList<AddressListItem> list = new LinkedList<AddressListItem>();
		// name and id are not values but the keys read from each result object, so the caller
		// chooses which JSON fields become an item's name and pcode.
		String urlPath = Constants.getIP()+"/user/getCity.do";
		try{
		JSONObject ClientKey = new JSONObject();
			ClientKey.put("token", UserInfo.token);
			ClientKey.put("pid", pid);
			ClientKey.put("cid",cid);
		String responseData = BaseHttpUtils.httpParse(urlPath, ClientKey);
		Log.i("返回地址数据：", responseData);
		JSONObject jsonObject = new JSONObject(responseData);
			// getString also turns a numeric code into text, so 0 and "0" both match; other codes
			// leave the list empty, while a missing code or parse failure reaches the caller as
			// RuntimeException.
			if (jsonObject.getString("code").equals("0")) {
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					AddressListItem myListItem = new AddressListItem();
					myListItem.setName(item.getString(name));
					myListItem.setPcode(item.getString(id));
					list.add(myListItem);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return list;

	}
	
	public static LinkedList<AddressListItem> getAddressInfoList(String pid, 
			String name,String id) {
		// Passes an empty cid, so only pid varies in the request.
		return getAddressInfoList(pid, "", name, id);
	}
	
	public static LinkedList<AddressListItem> getAddressInfoList(String name,String id) {
		// Passes empty pid and cid.
		return getAddressInfoList("","",name ,id);
	}
	
	
	
	
	/**
	 * 修改用户头像
	 * 
	 * @param bmp
	 *            用户头像
	 * @return UserInfo
	 */
	public static UserInfo updateHead(Bitmap bmp) {
		// A null bitmap skips the upload entirely and returns null.
		if (bmp != null) {
			String url = Constants.BASE_API1 + "/user/updateHead.do";
			try { // 上传图片
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postRequest = new HttpPost(url);
				// The token goes as a text part and the image as a JPEG file part named
				// userHead.jpg.
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("token", new StringBody(
						UserInfo.token));
				List<ByteArrayBody> bodys = new ArrayList<ByteArrayBody>();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					System.out.println((bmp == null)+"---------bmp-----------");
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Compresses at quality 75 into memory, so the whole encoded image is held as
					// one byte array in the request.
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data,"userHead.jpg");
					reqEntity.addPart("userHead.jpg", bab);
					bodys.add(bab);
				postRequest.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(postRequest);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"UTF-8"));
				StringBuilder s = new StringBuilder();
				String sResponse;
				// readLine drops line breaks, so a multi-line reply is joined into one string
				// before JSON parsing.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				reader.close();
				System.out.println(s+"---------------------s--------------------");
				JSONObject json = new JSONObject(String.valueOf(s));
				// Returns the updated user, deserialized by Gson from result, only when code is 0
				// and result is present; every other outcome, including exceptions, returns null.
				if (!json.isNull("code")) {
					if (json.getInt("code") == 0) {
						if (!json.isNull("result")) {
							JSONObject user = json.getJSONObject("result");
							Gson gson = new Gson();
							return gson.fromJson(user.toString(), UserInfo.class);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 修改聊天背景图
	 * 
	 */
	public static UserInfo chatBgimage(String str) {
		// Uploads a thumbnail produced by GetPhotoutil from the file at str, not the file itself;
		// when that yields null nothing is sent and null is returned.
		Bitmap bmp = GetPhotoutil.getImageThumbnail_new(str);
		if (bmp != null) {
			String url = Constants.BASE_API1 + "/user/updateChatBgImg.do";
			
			
			try { // 上传图片
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postRequest = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("token", new StringBody(
						UserInfo.token));
				List<ByteArrayBody> bodys = new ArrayList<ByteArrayBody>();
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					System.out.println((bmp == null)+"---------bmp-----------");
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					// Same multipart flow and result handling as updateHead, with the file part
					// named chatBgImage.jpg.
					ByteArrayBody bab = new ByteArrayBody(data,"chatBgImage.jpg");
					reqEntity.addPart("chatBgImage.jpg", bab);
					bodys.add(bab);
				postRequest.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(postRequest);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								"UTF-8"));
				StringBuilder s = new StringBuilder();
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				reader.close();
				System.out.println(s+"---------------------s--------------------");
				JSONObject json = new JSONObject(String.valueOf(s));
				if (!json.isNull("code")) {
					if (json.getInt("code") == 0) {
						if (!json.isNull("result")) {
							JSONObject user = json.getJSONObject("result");
							Gson gson = new Gson();
							return gson.fromJson(user.toString(), UserInfo.class);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 上传文件 公用
	 */
	public static String uploadFile(String url,String type,String voicePath,Bitmap bmp) {
		// Stays null unless the server replies with code 0, so a null result means the upload did
		// not succeed.
		String zipfile=null;
		try { // 上传语音用户头像
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost postRequest = new HttpPost(url);
			MultipartEntity reqEntity = new MultipartEntity();
			List<ByteArrayBody> bodys = new ArrayList<ByteArrayBody>();
			// The image branch runs only when bmp is given and voicePath is null; otherwise
			// voicePath is read as a file, so a non-null voicePath takes precedence over bmp.
			if(bmp !=null&&voicePath==null){
				try{
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data,"imge.jpg");
					reqEntity.addPart(type, bab);
					bodys.add(bab);
				}catch (Exception e) {
					// If compression fails, the request is still sent, with a text part "image"
					// holding "image error" in place of the file.
					try {
						reqEntity.addPart("image", new StringBody("image error"));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}else{
				File file =new File(voicePath);
				if(file.exists()){
				System.out.println(file.exists());
			}
			// The file is sent under the caller's part name type with file name voice.amr whatever
			// its real format; a read failure is caught by the outer handler and null is returned.
			byte[] data = readFileImage(voicePath);
			ByteArrayBody bab = new ByteArrayBody(data,"voice.amr");
			reqEntity.addPart(type, bab);
			bodys.add(bab);
		}
		postRequest.setEntity(reqEntity);
		try {
			HttpResponse response = httpClient.execute(postRequest);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent(),
							"UTF-8"));
			StringBuilder str = new StringBuilder();
			String sResponse;
			while ((sResponse = reader.readLine()) != null) {
				str = str.append(sResponse);
			}
			reader.close();
			JSONObject json = new JSONObject(String.valueOf(str));
			Logger.LogShow( "---json----"+json);
			if (json.getInt("code")== 0) {
				zipfile = json.getString("remoteFilePathList");
				// remoteFilePathList is a JSON array, so getString returns its text; trimming two
				// characters from each end and removing backslashes turns ["\/f\/a.jpg"] into
				// /f/a.jpg for a single entry.
				zipfile = zipfile.substring(2, zipfile.length()-2).replace("\\", "");
			}
			Logger.LogShow( "---result----"+zipfile);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return zipfile;
	
	}

	/**
	 * 服务器端保存语音数据
	 * 
	 */
	public static String uploadVoice(String voicePath,int time) {
		// A missing file skips the upload and hands back voicePath unchanged.
		File file =new File(voicePath);
		if(file.exists()){
			String url = Constants.BASE_API1 + "/file/uploadVoice.do";
			try { // 上传语音用户头像
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost postRequest = new HttpPost(url);
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				try {
					// The recording length is sent as decimal text in the time part.
					reqEntity.addPart("time",new StringBody(time+""));
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}

				List<ByteArrayBody> bodys = new ArrayList<ByteArrayBody>();
				try{
					byte[] data = readFileImage(voicePath);
					ByteArrayBody bab = new ByteArrayBody(data,"voice.amr");
					// If reading the file fails, an "image error" text part is added instead and
					// the request is still sent.
					reqEntity.addPart("voice/*", bab);
					bodys.add(bab);
				}catch (Exception e) {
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
							new InputStreamReader(response.getEntity().getContent(),
									"UTF-8"));
					StringBuilder s = new StringBuilder();
					String sResponse;
					while ((sResponse = reader.readLine()) != null) {
						s = s.append(sResponse);
					}
					reader.close();
					System.out.println("response--->"+s);
					Log.e("分享回调", s+"");
					JSONObject json = new JSONObject(String.valueOf(s));
					if (!json.isNull("code")) {
						if (json.getInt("code") == 0) {
							// On success the local recording is renamed into ZhuiZhui/Voice/ under
							// the server's file name, e.g. a remote path ending /123.amr becomes
							// <sd>/ZhuiZhui/Voice/123.amr, and the remote path becomes the result.
							JSONArray page = json.getJSONArray("remoteFilePathList");
							if(page != null){
								String str=page.getString(0);
								File file1 =new File(voicePath); 
								if(file1.exists()){
									String renamepath= FileUtils.getsdDir()+"/ZhuiZhui/Voice/" + str.substring(str.lastIndexOf("/")+1);
									file1.renameTo(new File(renamepath));
								}
								voicePath= page.getString(0);
							}
						}
					}
					// Reached for any parsed reply, so the result equals the input local path
					// unless the server returned code 0.
					return voicePath;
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
		}
		return voicePath;
	}
	
	/**
	 * 根据输入的uri路径来获取网落上的文件
	 * 
	 * @throws IOException
	 */
	public static String  downloadFile(String uri)
			throws IOException {
		// The file is named by the last path segment of uri, e.g. a uri ending /v/a.amr is saved
		// as <sd>/ZhuiZhui/voice/a.amr.
		String root = FileUtils.getsdDir()+"/ZhuiZhui/voice/";
		String newFileName = null;
		if (uri != null) {
			String fileName = uri.substring(uri.lastIndexOf("/") + 1);
			newFileName = root + fileName;
			File file = new File(newFileName);
			// An existing file counts as already downloaded and its path is returned without a
			// request; a null uri returns null.
			if (!file.exists()) {
				try {
					URL url = new URL(uri);
					URLConnection conn = url.openConnection();
					// Only the connect timeout is set, at 5000 ms; reads use the connection's
					// default.
					conn.setConnectTimeout(5000);
					// 获得返回数据的输入流
					InputStream is = conn.getInputStream();
					int BUFFER_SIZE = 1024;
					byte[] buf = new byte[BUFFER_SIZE];
					BufferedInputStream bis = new BufferedInputStream(is);
					OutputStream fos = new FileOutputStream(newFileName);
					int size = -1;
					while ((size = bis.read(buf)) != -1) {
						fos.write(buf, 0, size);
					}
					fos.close();
					bis.close();
				} catch (Exception e) {
					// Removing the partial file keeps the existence check above from treating it
					// as complete next time; the cause is rethrown wrapped in IOException.
					file.delete();
					throw new IOException(e);
				}
			}
		}
		return newFileName;
	}
	
	
	
	/**
	 * 读取 amr 文件
	 * 
	 * @throws IOException
	 */
	public static byte[] readFileImage(String filename) throws IOException {

		BufferedInputStream bufferedInputStream = new BufferedInputStream(
				new FileInputStream(filename));
		// The buffer is sized from available() and filled in one read; if that read returns a
		// different count, IOException is thrown instead of returning a partial array.
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);
		if (len != r) {
			throw new IOException("读取文件不正确");
		}
		bufferedInputStream.close();

		return bytes;

	}
	
	/**
	 * 根据输入的uri路径来获取网落上的图片
	 * 更换头像
	 */
	public static Bitmap loadHeadImageUrl(Context context,String uri)
			 {
		String root =Constants.zhuizhui_path+"/cache/imgs/";
		System.out.println("--------uri--------------"+uri+"----------------------------");
		if (uri != null) {
			int begin ;
			// The cache file name is the last 20 characters of uri, e.g. for a 50-character uri,
			// characters 30 to 49.
			if(uri.length()>20){
				begin= uri.length()-20;
			}else{
				begin =uri.length();
			}
			int end = uri.length();
			String fileName = uri.substring(begin,end);
			File file = new File(root +fileName);
			// A cache hit decodes straight from disk with no network access.
			if (file.exists()) {
				return BitmapFactory.decodeFile(file.getAbsolutePath());
			} else {
				try {
					URL url = new URL(uri);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// 获得返回数据的输入流
					InputStream is = conn.getInputStream();
					int BUFFER_SIZE = 1024;
					byte[] buf = new byte[BUFFER_SIZE];
					BufferedInputStream bis = new BufferedInputStream(is);
					FileOutputStream fos = new FileOutputStream(root +fileName);
					int size = -1;
					while ((size = bis.read(buf)) != -1) {
						fos.write(buf, 0, size);
					}
					fos.close();
					bis.close();
					// Decodes the freshly written cache file rather than the stream, so later
					// calls for the same uri hit the cache.
					return BitmapFactory.decodeFile(file.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					// Deleting the partial file keeps a failed download from being taken as a
					// cache hit later.
					file.delete();
				}
			}
		}
		// Reached for a null uri or a failed download, so callers get the bundled
		// circle_background drawable as a placeholder.
		return BitmapFactory.decodeResource(context.getResources(),R.drawable.circle_background);
	}
	
	/**
	 * 删除 多条收藏信息
	 */
	public static boolean deleteCollectionInfoList(long[] list, Context context) {
		try {
			// Gson writes id as an empty string, then every "" in the JSON text is replaced by the
			// array, e.g. token t and ids {3,5} give {"token":"t","id":[3,5]} with key order set
			// by HashMap; an empty token would be replaced too.
			Gson gson = new Gson();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("token", UserInfo.token);
			map.put("id", "");
			String force = gson.toJson(map);
			force=force.replace("\"\"", gson.toJson(list));
			String params1 = String.valueOf(force);
			// The JSON text is appended directly after ? in the URL rather than sent as a body.
			String urlPath = Constants.BASE_API1
					+ "/user/delUserCollection.do?"
					+ params1;
			HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, context);
			JSONObject jsonObject = http.getResponse().getJsonObj();
			// True only on code 0; anything else, including exceptions, returns false.
			if (!jsonObject.isNull("code")) {
				if (jsonObject.getInt("code") == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 添加 收藏信息线程
	 */
	public static void CreateCollectionThread(final Context context,final Long uid,final String content,final String type,final String source) {
		// Runs the blocking request on a new thread and reports the outcome as a Toast.
		new Thread(){
			public void run() {
				// Looper.prepare gives this worker thread the looper that Toast.makeText needs off
				// the main thread; quit is called after the toast is shown.
				Looper.prepare();
				boolean falg = CreateCollectionInfoList(uid, content, type, source);
				if(falg){
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quit();
			};
		}.start();
	}
	
	/**
	 * 添加 收藏信息
	 */
	public static boolean CreateCollectionInfoList (Long uid,String content,String type,String source) {
		try {
			// uid, content, source, type and token go as one JSON body; true only on code 0, false
			// on other codes or any exception.
			String url = (Constants.BASE_API1+"/user/addUserCollection.do");
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("content", content);
			obj.put("source", source);
			obj.put("type", type);
			obj.put("token",UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			System.out.println("responseData----------"+responseData);
			Log.i("MeDateHttpUtils",responseData);
			JSONObject json = new JSONObject(responseData);
			if (!json.isNull("code")) {
				if (json.getInt("code") == 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取我的收藏
	 */
	public static LinkedList<MyCollectioneMessage> getCollectionInfoList() {
		LinkedList<MyCollectioneMessage> list = new LinkedList<MyCollectioneMessage>();
		try {
		String	url = Constants.BASE_API1+"/user/getUserCollection.do";
			JSONObject obj = new JSONObject();
			obj.put("token", UserInfo.token);
			String responseData = BaseHttpUtils.httpParse(url, obj);
			 JSONObject json = new JSONObject(responseData);
			 // A missing or non-zero code returns an empty list, while network or parse errors are
			 // rethrown as RuntimeException, unlike the boolean methods here, which swallow them.
			 if (!json.isNull("code")) {
			if (json.getInt("code") == 0) {
			
				Log.i("我的收藏","成功");
				Log.i("MeDateHttpUtils",responseData);
				JSONArray result = json.getJSONArray("result");
				 if(result !=null){
					for (int i = 0; i < result.length(); i++) {
						// Each element is built by the MyCollectioneMessage constructor from its
						// JSON object.
						MyCollectioneMessage newDetails = new MyCollectioneMessage(result.getJSONObject(i));
						list.add(newDetails);
					}
				}else{
					list=null;
				}
			}
		 }
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return list;
	}
	
	
	/**
	 * 意见反馈
	 * @param contents
	 */
	public static boolean submitFeedback( String contents) {
	
		try {
			// As in deleteCollectionInfoList, the JSON goes in the URL query, here with the static
			// content field as context; errors surface as RuntimeException, while a non-zero code
			// returns false.
			JSONObject obj = new JSONObject();
			obj.put("content", contents);
			obj.put("token", UserInfo.token);
			String params = String.valueOf(obj);
			String urlPath = Constants.BASE_API1 + "/user/submitFeedback.do?" + params;
			HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, content);
			JSONObject jsonObject = http.getResponse().getJsonObj();
			if (!jsonObject.isNull("code")) {
				if (jsonObject.getInt("code") == 0) {
					return true;
				}
				}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}
	

}
