/*
 * Builds and drives the circle feed screen: the constructor wires the list view and adapter, shows
 * the previously cached feed from a local database, then starts two background threads that fetch
 * the header background and the first page of shared messages. Background threads only hand
 * results back through mHandler, whose message codes update the static share_List and refresh
 * Msg_Adapter on the handler's thread. The list, adapter, list view, user and paging offset are
 * static, so setGroupNewsMessageCount and loadMoreData depend on a constructor having run first.
 * addShareInfo shows a new post immediately, uploads it after a delay and then swaps in the
 * server's copy or marks it failed.
 */
package com.melvania.zz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.melvania.zz.adapter.GroupShareAdapter;
import com.melvania.zz.bean.Comment;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.IGroupMessage;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FaceHttp;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.util.FileUtils;
import com.melvania.zz.util.Photo;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.util.SharedPreferenceTools;
import com.melvania.zz.view.ImgListView;
import com.melvania.zz.zhuiactivity.ShareActivity;
import com.melvania.zz.zhuizhuiview.db.GroupShareMessageDBManager;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MainActivityCircle implements View.OnClickListener {
	// 标记是否发现界面已经被初始;
	public static boolean isDone = false;
	// 记录当前listview的index
	public static int currentIndex = 0;
	// 全局控件
	public static ImgListView mImgListView = null;
	// 发现界面中的adapter
	public static GroupShareAdapter Msg_Adapter = null;
	// 分享信息的list
	public static LinkedList<GroupShareMessage> share_List = new LinkedList<GroupShareMessage>();
	public static Set<String> share_Set = new HashSet<String>();
	private MainActivity context;
	public ImageView btn_publish;
	private View root;
	public ProgressBar progressBar;
	/**
	 * Read from preferences in the constructor; loadMoreData and setGroupNewsMessageCount use it
	 * statically, so calling them before construction would dereference null.
	 */
	public static UserInfo userInfo;
	/**
	 * Preference keys for the unread group news count and the URL shown with it.
	 */
	public static final String GROUP_NEWS_MESSAGE = "Group_News_Message";
	public static final String GROUP_NEWS_MESSAGE_URL = "Group_News_Message_Url";
	// 数据库管理对象
	private DbUtils db;
	// 更新adapter
	public static final int UPDATE_ADAPTER = 1000;

	public MainActivityCircle(MainActivity act, View root) {
		this.context = act;
		this.root = root;
		isDone = true;
		mImgListView = (ImgListView) root.findViewById(R.id.mainXListView);
		progressBar = (ProgressBar) root
				.findViewById(R.id.xlistview_footer_progressbar);
		// The list view gets the same handler so it can post its own codes, such as paging
		// results, into handleMessage.
		mImgListView.setHandler(mHandler);
		btn_publish = (ImageView) root.findViewById(R.id.btn_publish);
		// The whole feed is cached as a single IGroupMessage row in a database named after that
		// class.
		db = DbUtils.create(act, IGroupMessage.class.getSimpleName());
		// 初始化数据
		userInfo = SharePreferenceUtil.getUser(context);
		Bitmap bitmap = get_head_bg();
		mImgListView.setImageBitmap(bitmap);
		MyApplication.getIns().display(userInfo.getHeadImageUrl(),
				mImgListView.iv_user_icon,
				R.drawable.icon_defaulthead_small);
		mImgListView.setUserName(userInfo.getNickName());
		mImgListView.setUserSignture(userInfo.getSignature());
		mImgListView.setBtnShareSelector(true);
		// A null url reuses the stored one; with isAdd false the stored count is reset to 0.
		setGroupNewsMessageCount(act,null,false);
		// 从数据库中加载数据
		try {
			// Row id 1 holds the snapshot saved by an earlier run, shown before any network data
			// arrives.
			IGroupMessage igm = db.findById(IGroupMessage.class, 1);
			if (igm != null) {
				share_List.addAll(igm.GetGroupShareMessage());
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		Msg_Adapter = new GroupShareAdapter(context, this,
				share_List, mHandler);
		mImgListView.setAdapter(Msg_Adapter);
		new Thread() {
			public void run() {
				Bitmap bitmap = FoundCircleHttpUtils.loadImageUrl(
						MainActivityCircle.this.context, userInfo.getBgImageUrl());
				Message msg = mHandler.obtainMessage(1001, bitmap);
				mHandler.sendMessage(msg);
				// Queued after 1001, so the progress bar is shown and then hidden in order once
				// the header is rebuilt.
				mHandler.sendEmptyMessage(1009);
				mHandler.sendEmptyMessage(1011);
			};
		}.start();
		new Thread() {
			public void run() {
				// loadMoreData advances currentIndex by 10; locally stored unsent messages are
				// then put ahead of the fetched page.
				List<GroupShareMessage> list = loadMoreData();
				list.addAll(0, GroupShareMessageDBManager.getIns().getGroupShareMessageList(MainActivityCircle.this.context));
				if (list.size() > 0) {
					// The clear is posted before the 1002 message, and the handler runs them in
					// order, so the cached snapshot is removed before the fresh list is appended,
					// and share_List is only touched on the handler's thread. With an empty result
					// nothing is cleared and the cached feed stays.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							share_List.clear();
						}
					});
					IGroupMessage ig = new IGroupMessage(list);
					try {
						db.save(ig);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(mHandler.obtainMessage(1002, list));
			};
		}.start();
		
		btn_publish.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_publish://发布组内信息
			Intent intent = new Intent();
			intent.setClass(context, ShareActivity.class);
			context.startActivityForResult(intent, 999);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("static-access")
	private Bitmap get_head_bg() {
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_background);
		return bitmap;
	}

	// 更新adapter
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 555555:// 更新到评论的那里位置,扫描到的
				// Scrolls to the position carried in msg.obj only when the list has enough child
				// views; otherwise it returns without change.
				int position1 = (Integer) msg.obj;
				if (mImgListView.getChildCount() >= position1) {
					mImgListView.setSelection(position1);
				} else {
					if (mImgListView.getChildCount() >= position1 + 1) {
						mImgListView.setSelection(position1 - 1);
					} else {
						return;
					}
				}
				break;
			case 1001:// 下载完头部背景图
				Bitmap bitmap = (Bitmap) msg.obj;
				// A failed download falls back to the bundled background drawable.
				if (bitmap == null) {
					bitmap = get_head_bg();
				}
				if (bitmap != null) {
					// 保存到本地
					FileUtils.createDirFile(FileUtils.getsdDir()
							+ "/ZhuiZhui");
					// The bitmap is saved as the user's id followed by head_icon.jpg in the
					// ZhuiZhui folder on external storage.
					File sdcardTempFile = new File(FileUtils.getsdDir()
							+ "/ZhuiZhui/", userInfo.getId() + "head_icon.jpg");
					Photo.Save_Photo(bitmap, sdcardTempFile);
				}
				// The header views are removed and rebuilt so the new background and user details
				// replace the old ones.
				mImgListView.removeview();
				mImgListView.removeGroupNewsHeader();
				mImgListView.setImageBitmap(bitmap);
				MyApplication.getIns().display(userInfo.getHeadImageUrl(),
						mImgListView.iv_user_icon,
						R.drawable.icon_defaulthead_big);
				mImgListView.setUserName(userInfo.getNickName());
				mImgListView.setUserSignture(userInfo.getSignature());
				mImgListView.setBtnShareSelector(true);
				setGroupNewsMessageCount(context,null,false);
				mImgListView.invalidate();
				break;
			case UPDATE_ADAPTER:// 更新adapter
				if (Msg_Adapter != null) {
					Msg_Adapter.notifyDataSetChanged();
				}
				break;
			case 1002:// 拿到了所有的信息列表
				List<GroupShareMessage> list_temp = (List<GroupShareMessage>) msg.obj;
				// 重新加载数据
				share_List.addAll(list_temp);
				if (Msg_Adapter != null) {
					Msg_Adapter.notifyDataSetChanged();
				}
				break;
			case 1005:// 评论返回数据了
				Comment comment = (Comment) msg.obj;
				if (comment != null) {
					Iterator<GroupShareMessage> iterator = share_List.iterator();
					while (iterator.hasNext()) {
						GroupShareMessage mGroupShareMessage = iterator.next();
						// Only the first message whose id equals the comment's did gets the
						// comment; an unmatched comment is dropped but the adapter is still
						// refreshed.
						if (mGroupShareMessage.id.equals(comment.did)) {
							mGroupShareMessage.Comment_List.add(comment);
							break;
						}
					}
				}
				if (Msg_Adapter != null) {
					Msg_Adapter.notifyDataSetChanged();
				}
				break;
			case 1006:// 回复评论的信息拿到了
				List<Comment> coms = (List<Comment>) msg.obj;
				// msg.obj is a two-element list: the parent comment first, the reply to append
				// second.
				coms.get(0).list.add(coms.get(1));
				if (Msg_Adapter != null) {
					Msg_Adapter.notifyDataSetChanged();
				}
				break;
			case 1007:// 刷新数据
				List<GroupShareMessage> list = (List<GroupShareMessage>) msg.obj;
				mImgListView.pBar
						.setVisibility(android.widget.ProgressBar.GONE);
				mImgListView.footerTv.setVisibility(View.VISIBLE);
				share_List.addAll(list);
				// Paging state is set to 1 after each page and to 2 once a short page shows there
				// is no more.
				ImgListView.ONSCROPLL_STATE = 1;
				Msg_Adapter.notifyDataSetChanged();
				if (list.size() < 10) {
					mImgListView.footerTv.setText("已经没有更多了");
					ImgListView.ONSCROPLL_STATE = 2;
					mImgListView.footerView.setVisibility(View.GONE);
					mImgListView.removeFooter();
				}
				if (list.size() == 0) {
					// loadMoreData had already added 10, so an empty page undoes it; with
					// currentIndex 30 after fetching offset 20, it goes back to 20.
					currentIndex -= 10;
					ImgListView.ONSCROPLL_STATE = 2;
					Toast.makeText(context, "没有更多了..", 2000)
							.show();
				}
				break;
			case 1008:// 收藏成功?
				boolean b = (Boolean) msg.obj;
				if (b)
					Toast.makeText(context, "收藏成功", 2000)
							.show();
				else
					Toast.makeText(context, "收藏失败", 2000)
							.show();
				break;
			case 1009:// 这个是等待进度条
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case 1010:// 加载完成了
				List<GroupShareMessage> gList = (List<GroupShareMessage>) msg.obj;
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (share_List != null&& gList.size() > 0) {
					// 停止动画,加载完成
					share_List.clear();
					share_List.addAll(gList);
					if (Msg_Adapter != null) {
						Msg_Adapter.notifyDataSetChanged();
					}
					// Replaces the feed wholesale and sets the offset to its size, so 15 items
					// make the next page start at 15.
					currentIndex = gList.size();
					ImgListView.ONSCROPLL_STATE = 1;
				}
				break;
			case 1011:
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				break;
			case 1012:
				String strMsg = (String) msg.obj;
				Toast.makeText(context, strMsg, Toast.LENGTH_SHORT).show();
				break;
			case 1013: //添加了新的消息,还在成功中
				// Server copies of a just-uploaded post are put at the top of the feed.
				List<GroupShareMessage> list1 = (List<GroupShareMessage>) msg.obj;
				if(list1!=null && list1.size()>0){
					share_List.addAll(0,list1);
					if (Msg_Adapter != null) {
						Msg_Adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}

		};
	};

	// 分页获取圈子信息
	public static List<GroupShareMessage> loadMoreData() {
		// Requests 10 items from offset currentIndex and advances the offset before the result is
		// known, for example 0 then 10 on the first call.
		LinkedList<GroupShareMessage> list = FoundCircleHttpUtils
				.queryShareInfoList(userInfo, currentIndex, 10);
		currentIndex += 10;
		return list;
	}
	/**
	 * With isAdd true the stored count grows by one, for example 2 becomes 3, then the header
	 * shows it and count and url are stored again. When the count reaches 1 the header is rebuilt
	 * before the count is set; a zero count removes the news header.
	 */
	public static void setGroupNewsMessageCount(Context context,String url,boolean isAdd){
		int count = SharedPreferenceTools.getInt(context, GROUP_NEWS_MESSAGE);
		if(url == null) url = SharedPreferenceTools.getString(context, GROUP_NEWS_MESSAGE_URL);
		if(isAdd){
			count+=1;
		}else{
			SharedPreferenceTools.putInt(context, GROUP_NEWS_MESSAGE, 0);
		}
		if(count == 0){
			mImgListView.removeGroupNewsHeader();
		}else{
			if(mImgListView != null){
				if(count == 1){
					mImgListView.removeGroupNewsHeader();
					mImgListView.removeview();
					mImgListView.setImageBitmap(mImgListView.bmp);
					mImgListView.invalidate();
					MyApplication.getIns().display(userInfo.getHeadImageUrl(),
							mImgListView.iv_user_icon,
							R.drawable.icon_defaulthead_small);
					mImgListView.setUserName(userInfo.getNickName());
					mImgListView.setUserSignture(userInfo.getSignature());
					mImgListView.setBtnShareSelector(true);
				}
				mImgListView.setGroupNewsTotalCount(url,count);
			}
			SharedPreferenceTools.putInt(context, GROUP_NEWS_MESSAGE, count);
			SharedPreferenceTools.putString(context, GROUP_NEWS_MESSAGE_URL, url);
		}
	}
	/**
	 * The post is shown at once with isSuccess 1, and the adapter refreshes before any network
	 * call.
	 */
	public void addShareInfo(GroupShareMessage msg , boolean isAdd){
		if(isAdd) share_List.add(0, msg);
		msg.isSuccess = 1;
		Msg_Adapter.notifyDataSetChanged();
		final GroupShareMessage shareMessage = msg;
		// The upload starts 2000 ms later on its own thread, since the network call cannot run on
		// the handler's thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(){
					public void run() {
						List<GroupShareMessage> list = FaceHttp.createShareInfo(context, shareMessage);
						if(list.size()>0){
							// A non-empty server reply means success, so the locally stored copy
							// keyed by share_time is deleted.
							GroupShareMessageDBManager.getIns().deleteGroupShareMessage(context, shareMessage.share_time);
							// Removal of the placeholder, matched by share_time, is posted before
							// 1013, so the server copy is inserted only after the placeholder is
							// gone.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < MainActivityCircle.share_List.size(); i++) {
										GroupShareMessage msg1 = MainActivityCircle.share_List.get(i);
										if(shareMessage.getshare_time().equals(msg1.getshare_time())){
											MainActivityCircle.share_List.remove(i);
											break;
										}
									}
								}
							});
							mHandler.sendMessage(mHandler.obtainMessage(1013, list));
						}else{
							// An empty reply marks the post with isSuccess 2, refreshes the list
							// and keeps the post in the local store, which the constructor loads
							// ahead of fetched data next time.
							shareMessage.isSuccess =2;
							mHandler.sendEmptyMessage(UPDATE_ADAPTER);
							GroupShareMessageDBManager.getIns()
							.saveOrUpdateGroupShareMessage(context,
									shareMessage);
						}
					};
				}.start();
			}
		}, 2000);
	}
}
