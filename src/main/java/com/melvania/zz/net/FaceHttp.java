/*
 * Publishes a share post. The two blocking methods first run one AsyncUploadImg task per local
 * image on a two-thread pool. Each task gets the same result list. They wait for the pool to
 * finish, then pass the text, that list and the location to FoundCircleHttpUtils.addShareInfo and
 * return its list. The middle method sends the text, token, location and image files in one
 * multipart POST through xUtils and reports back through the callback. The blocking methods hold
 * the calling thread until every upload task has ended.
 */
package com.melvania.zz.net;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.thread.AsyncUploadImg;
import com.melvania.zz.util.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * （圈）网络请求类
 * 
 */
public class FaceHttp {
	
	/**
	 * 添加说说
	 * @param context
	 * @param sharedStr 说说内容
	 * @param paths 图片地址
	 * @param local 说说的位置
	 * @return 返回的说说列表
	 */
	public static LinkedList<GroupShareMessage> addShareInfo(Context context,String sharedStr,final List<String> paths,final String local ) {
		// The elapsed milliseconds are printed to stdout just before returning.
		long start = System.currentTimeMillis();
		// 先上传图片，获取图片url地址
		List<String> list=new ArrayList<String>();
		if (paths != null && paths.size()>0) {
			ExecutorService executorService = Executors.newFixedThreadPool(2);			
			for(String path:paths){
				executorService.execute(new AsyncUploadImg(context,path,list));
			}
			// shutdown lets the queued uploads finish but accepts no new tasks. Without it,
			// isTerminated would never become true and the wait loop below would never end.
			executorService.shutdown();
			// Checks every 100 ms until all upload tasks have ended. An interrupt is only printed,
			// and the wait continues.
			while(true){
				if(executorService.isTerminated()){
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		//上传内容到服务器地址
		LinkedList<GroupShareMessage> msg= FoundCircleHttpUtils.addShareInfo(sharedStr,list,local);
		long end = System.currentTimeMillis();
		System.out.println(end - start);
		return msg;
	}
	
	/**
	 * 添加说说（异步请求）
	 * @param sharedStr 说说的内容
	 * @param paths 说说图片路径
	 * @param local 说说的位置
	 * @param handler 请求回调
	 * 
	 */
	public static void createShareInfo(String sharedStr, List<String> paths, String local, RequestCallBack<String> handler) {
		String url = Constants.BASE_API1+"/friend/createShareInfo.do";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", sharedStr);
		// The token comes from the static UserInfo.token, so a login must have set it first.
		params.addBodyParameter("token", UserInfo.token);
		if (local!=null) {
			params.addBodyParameter("local", local);
		}
		// paths must be non-null. Images become fields file0, file1 and so on, so two paths give
		// "file0" and "file1".
		for (int i = 0; i < paths.size(); i++) {
			File file = new File(paths.get(i));
			params.addBodyParameter("file" + i, file);
		}
		// The request runs asynchronously, and its outcome reaches handler.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,handler);
	}
	
	/**
	 * 发表说说
	 * @param context
	 * @param share 发表的说说实体类
	 * @return
	 */
	public static LinkedList<GroupShareMessage> createShareInfo(Context context,GroupShareMessage share) {
		long start = System.currentTimeMillis();
		// 先上传图片，获取图片url地址
		List<String> list = new ArrayList<String>();
		String sharedStr=null;
		List<String> paths = new ArrayList<String>();
		// Splits the post's details by contentType: 0 is the text, and the last such detail wins;
		// 1 is an image path; other types are ignored. For example, [text "hi", image "/a.jpg",
		// image "/b.jpg"] gives sharedStr "hi" and two paths.
		List<Details> details = share.details_List;
		for (Details detail : details) {
			if (detail.contentType == 0) {
				sharedStr = detail.content;
			}
			if (detail.contentType == 1) {
				paths.add(detail.content);
			}
		}
		String local = share.local;
		// With no image details the pool is still created but gets no tasks, so the wait below
		// ends quickly.
		if (paths != null || paths.size() > 0) {
			ExecutorService executorService = Executors.newFixedThreadPool(2);
			for (String path : paths) {
				executorService.execute(new AsyncUploadImg(context, path, list));
			}
			executorService.shutdown();
			while (true) {
				if (executorService.isTerminated()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		// 上传内容到服务器地址
		LinkedList<GroupShareMessage> msg = FoundCircleHttpUtils.addShareInfo(sharedStr, list, local);
		long end = System.currentTimeMillis();
		System.out.println(end - start);
		return msg;
	}

}
