/*
 * Shows the detail page of one shared post. onCreate binds the views, reads uid and dyid from the
 * launching intent and calls initMessages, which fetches the post on a background thread. The
 * result arrives on the main-thread handler as message 1001, which stores it in
 * MyshareDetailedinfo and calls initData to fill in the text, link, images, praise, shop button,
 * delete option and comments. Comments are kept as a tree in the post's Comment_List. vist
 * flattens that tree into cs, the list the comment adapter reads, and messages 1005 and 1006 add
 * comments and rebuild cs. updateBG shows the divider and comment area from the praise and comment
 * counts, and message 2000, sent after a successful delete, closes the page.
 */
package com.melvania.zz.zhuizhuime;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.GroupShareCommentAdapter;
import com.melvania.zz.adapter.GroupShareImageAdapter;
import com.melvania.zz.bean.Comment;
import com.melvania.zz.bean.Details;
import com.melvania.zz.bean.GroupShareMessage;
import com.melvania.zz.bean.Praise;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.widget.CollapsibleTextView;
import com.melvania.zz.widget.CommentListView;
import com.melvania.zz.widget.CustomCollentionImageButton;
import com.melvania.zz.widget.CustomPraiseTextView;
import com.melvania.zz.widget.DeleteDialog;
import com.melvania.zz.widget.FoundCircleReplyPopupWindow;
import com.melvania.zz.widget.FoundCircleSharePopupWindow;
import com.melvania.zz.widget.FriendSharepicGridView;
import com.melvania.zz.widget.ParseBiaoQingTextView;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyshareDetailedinfoActivity extends BaseActivity
{
	private Button btn_zhuistore;
	
	private ImageButton ib_share;
	private ImageButton ib_cement;
	private ImageView friends_icon;
	private CollapsibleTextView text_friend_massage;
	private FriendSharepicGridView friends_sharepic;
	private TextView publish_time;
	
	private TextView group_friend_nickname;
	private RelativeLayout shareLinkLayout;
	private TextView titleNext;
	private LinearLayout commentLayout;
	
	private ImageView linkImage;
	private ParseBiaoQingTextView linkContent;
	private RelativeLayout noting;
	private RelativeLayout hide;
 	/**
 	 * Author id from the launching intent. It is sent with the query, passed to the comment
 	 * adapter and reply popup, and opened by the avatar click. It stays null if the intent carried
 	 * no extras.
 	 */
 	private Long uid;
	private Long dyid;
	private CommentListView groupSharedCommentListView;
	
	/**
	 * Flattened comments shared with the comment adapter. It is cleared and refilled in place,
	 * never reassigned, so the adapter keeps reading the same list object.
	 */
	private List<Comment> cs = new ArrayList<Comment>();
	private CustomCollentionImageButton ib_collention;
	private CustomPraiseTextView tv_praise;
	
	/**
	 * Starts as an empty message until message 1001 replaces it with the fetched post. initData,
	 * updateBG and the click handlers all read this field.
	 */
	private GroupShareMessage MyshareDetailedinfo = new GroupShareMessage();
	private LinearLayout horizontalLine;
	private TextView deleteTextView;
	/**
	 * Stays null until there is at least one comment to show. Message 1005 creates it at that
	 * point if initData found no comments.
	 */
	private BaseAdapter baseAdapter;
	
	/**
	 * This activity does its setup in onCreate, so these BaseActivity hooks are left empty.
	 */
	@Override
	protected void initView(Bundle savedInstanceState)
	{
	}
	
	@Override
	protected void beforeEveryVisable()
	{
	}
	
	@Override
	protected void afterEveryInVisable()
	{
	}
	
	@Override
	protected void beforeDestory()
	{
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.backBtn:
			MyshareDetailedinfoActivity.this.finish();
			break;
		// Opens the profile of the uid taken from the intent, not the uid inside the fetched post.
		// A null field becomes the string "null".
		case R.id.friends_icon:
			 Intent intent1 =
			 new Intent(MyshareDetailedinfoActivity.this,FriendItemActivity.class);
			 Bundle uidbundle = new Bundle();
			 uidbundle.putString("uid",uid+"");
			 intent1.putExtras(uidbundle);
			 startActivity(intent1);
			 break;
		default:
			break;
		}
	}
	
	private void initMessages()
	{
		// The loading dialog is dismissed on every branch below, including the exception path.
		final LoadingDialog loadDialog = new LoadingDialog(MyshareDetailedinfoActivity.this, "正在查找...", false);
		loadDialog.show();
		new Thread()
		{
			@Override
			public void run()
			{
				GroupShareMessage MyshareDetailedinfolist = new GroupShareMessage();
				try
				{
					String url = Constants.BASE_API1 + "/friend/queryShareInfoList.do";
					JSONObject obj = new JSONObject();
					obj.put("token", UserInfo.token);
					// Page 0 with size 1, filtered by uid and dynId, asks the server for just this
					// one post.
					obj.put("pageIndex", 0);
					obj.put("pageSize", 1);
					obj.put("uid", uid);
					obj.put("dynId",dyid);
					String responseData = BaseHttpUtils.httpParse(url, obj);
					JSONObject json = new JSONObject(responseData);
					// A code of 0 means success. Any other code, or a missing one, shows the
					// failure toast through the handler, because the toast must run on the main
					// thread.
					if (!json.isNull("code") && json.getInt("code") == 0)
					{
						loadDialog.dismiss();
				
						JSONArray page = json.getJSONArray("page");
						if (page != null)
						{
							// Each entry overwrites the previous one, so the last entry wins. With
							// pageSize 1 there is at most one entry.
							for (int i = 0; i < page.length(); i++)
							{
								GroupShareMessage detailedinfo = new GroupShareMessage(page.getJSONObject(i));
								MyshareDetailedinfolist=detailedinfo;
							}
						}
					}
					else
					{
						loadDialog.dismiss();
						handler.post(new Runnable()
						{
							public void run()
							{
								Toast.makeText(MyshareDetailedinfoActivity.this, R.string.change_faile,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					loadDialog.dismiss();
				}
				// This is sent on every path, even after a failure or exception. In that case
				// initData runs with the empty GroupShareMessage created above.
				Message ChaseMemsg = handler.obtainMessage(1001);
				ChaseMemsg.obj = MyshareDetailedinfolist;
				handler.sendMessage(ChaseMemsg);
			}
		}.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// All views are looked up before initMessages starts, because the 1001 message calls
		// initData, which uses them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detailedinfo);
		findViewById(R.id.backBtn).setOnClickListener(this);
		
		titleNext = (TextView) findViewById(R.id.tview_title);
		titleNext.setText("详情");
		
		friends_icon = (ImageView) findViewById(R.id.friends_icon);
		friends_icon.setOnClickListener(this);
		group_friend_nickname = (TextView) findViewById(R.id.group_friend_nickname);
		text_friend_massage = (CollapsibleTextView) findViewById(R.id.text_friend_massage);
		deleteTextView = (TextView) findViewById(R.id.deleteTextView);
		
		linkImage = (ImageView) findViewById(R.id.linkImage);
		publish_time = (TextView)findViewById(R.id.publish_time);

		linkContent = (ParseBiaoQingTextView) findViewById(R.id.linkContent);
		
		btn_zhuistore = (Button) findViewById(R.id.btn_zhuistore);
		
		ib_share = (ImageButton) findViewById(R.id.ib_share);
		ib_cement = (ImageButton) findViewById(R.id.ib_cement);
		
		friends_sharepic = (FriendSharepicGridView) findViewById(R.id.friends_sharepic);
		shareLinkLayout = (RelativeLayout) findViewById(R.id.shareLinkLayout);
		hide = (RelativeLayout) findViewById(R.id.hide);
		noting = (RelativeLayout) findViewById(R.id.noting);
		horizontalLine = (LinearLayout) findViewById(R.id.horizontalLine);
		commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
		ib_collention = (CustomCollentionImageButton) findViewById(R.id.ib_collention);
		tv_praise = (CustomPraiseTextView) findViewById(R.id.tv_praise);
		groupSharedCommentListView = (CommentListView) findViewById(R.id.groupSharedCommentListView);
		Bundle bundle = this.getIntent().getExtras();
		
		if (bundle != null)
		{
			// getLong returns 0 for a missing key and the value is boxed, so uid is never null
			// here and the check below passes whenever extras exist.
			Long uid = bundle.getLong("uid");
			Long dyid = bundle.getLong("dyid");
			if (!"".equals(uid) && uid != null)
			{
				this.uid = uid;
				this.dyid =dyid;
			}
		}
		
		initMessages();
	}
	
	private void initData()
	{
		text_friend_massage.reset();
		group_friend_nickname.setText(MyshareDetailedinfo.getUsename());		
		// A share time marks a loaded post, so the content area is shown. Without one, the
		// placeholder view noting is shown instead, which is the case for the empty message sent
		// after a failed fetch.
		if(MyshareDetailedinfo.getshare_time() != null){
			group_friend_nickname.setVisibility(View.VISIBLE);
			noting.setVisibility(View.GONE);
			hide.setVisibility(View.VISIBLE);
			friends_icon.setVisibility(View.VISIBLE);
			publish_time.setText(DateUtil
					.getFoundCircleTime(MyshareDetailedinfo.getshare_time()));
		}else{
			friends_icon.setVisibility(View.GONE);
			group_friend_nickname.setVisibility(View.GONE);
			hide.setVisibility(View.GONE);
			noting.setVisibility(View.VISIBLE);
		}
	
		if (!TextUtils.isEmpty(MyshareDetailedinfo.uheadImageUrl))
		{
			MyApplication.getIns().display(MyshareDetailedinfo.uheadImageUrl, friends_icon,
					R.drawable.icon_defaulthead_small);
		}

		List<String> imageList = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		List<Details> detailList = MyshareDetailedinfo.details_List;
		if (detailList != null)
		{
			// Type 0 and type 2 entries are joined into one text, type 1 entries become image
			// URLs, and other types are ignored. For example, [text "Hi", image u1, text "!"]
			// gives the text "Hi!" and the images [u1].
			for (Details detail : detailList)
			{
				if (detail.contentType == 0)
				{
					sb.append(detail.content);
				}
				else if (detail.contentType == 1)
				{
					imageList.add(detail.content);
				}
				else if (detail.contentType == 2)
				{
					sb.append(detail.content);
				}
			}
		}
		// 1、如果有文字，则显示文字，否则隐藏。
		if (sb.toString().length() > 0)
		{
			text_friend_massage.setVisibility(View.VISIBLE);
			text_friend_massage.setDesc(sb.toString());
		}
		else
		{
			text_friend_massage.setVisibility(View.GONE);
		}

		// 2、如果有链接，则显示链接，否则隐藏。
		if (MyshareDetailedinfo.type == 1||
				MyshareDetailedinfo.type == 2 ||
					MyshareDetailedinfo.type == 3)
		{
			shareLinkLayout.setVisibility(View.VISIBLE);
			text_friend_massage.setVisibility(View.VISIBLE);
			// For link shares, forwardMessage replaces the text built from the details. A null or
			// empty forwardMessage hides the text view.
			if(MyshareDetailedinfo.forwardMessage !=null){
				  
			  if(MyshareDetailedinfo.forwardMessage.length()<1){
				  text_friend_massage.setVisibility(View.GONE);
			  }else{
				  text_friend_massage.setVisibility(View.VISIBLE);
				  text_friend_massage.setDesc(MyshareDetailedinfo.forwardMessage);
			  }
			}else{
				text_friend_massage.setVisibility(View.GONE);
			}
			
			String titleDetail =MyshareDetailedinfo.details_List.get(0).title;
			if (titleDetail != null && titleDetail.length() > 0)
			{
				linkContent.setVisibility(View.VISIBLE);
				linkContent.setText(titleDetail);
				sb.toString();
			}
			else
			{
				linkContent.setVisibility(View.GONE);
			
			}

			if (MyshareDetailedinfo.details_List.get(0).content != null)
			{
				shareLinkLayout.setTag(MyshareDetailedinfo.details_List.get(0).content);
			}

			if (MyshareDetailedinfo.details_List.get(0).image != null)
			{
				linkImage.setVisibility(View.VISIBLE);
				MyApplication.getIns().display(MyshareDetailedinfo.details_List.get(0).image, linkImage,
						R.drawable.default_image);
			}
			else
			{
				linkImage.setVisibility(View.GONE);
			}
			
	      // The title and the whole card both open the link's content URL in WebViewActivity.
	      linkContent.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View view)
				{
						Intent intent = new Intent(MyshareDetailedinfoActivity.this, WebViewActivity.class);
						Bundle uidbundle = new Bundle();
						uidbundle.putString("url", MyshareDetailedinfo.details_List.get(0).content);
						intent.putExtras(uidbundle);
						startActivity(intent);
				}
			});
	      
			shareLinkLayout.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View view)
				{
						Intent intent = new Intent(MyshareDetailedinfoActivity.this, WebViewActivity.class);
						Bundle uidbundle = new Bundle();
						uidbundle.putString("url", MyshareDetailedinfo.details_List.get(0).content);
						intent.putExtras(uidbundle);
						startActivity(intent);
				}
			});
		
		}
		else
		{
			shareLinkLayout.setVisibility(View.GONE);
			linkContent.setVisibility(View.GONE);
			linkImage.setVisibility(View.GONE);
			
		}

		// 3、如果有图片，则显示图片，否则隐藏。
		if (MyshareDetailedinfo.type != 1)
		{
			if (imageList.size() > 0)
			{
				// One image gets one column, and two or more get three. For example, 2 images give
				// 3 columns with one cell left empty.
				friends_sharepic.setNumColumns(imageList.size() > 1 ? 3 : imageList.size());
				friends_sharepic.setVisibility(View.VISIBLE);
				friends_sharepic.setAdapter(
						new GroupShareImageAdapter(MyshareDetailedinfoActivity.this, handler, imageList, Long.parseLong(MyshareDetailedinfo.uid)));
			}
			else
			{
				friends_sharepic.setVisibility(View.GONE);
			}
		}
		else
		{
			friends_sharepic.setVisibility(View.GONE);
		}
		
	
		// 4、填充点赞和评论数据
		Praise p = new Praise(userInfo.getNickName(),userInfo.getId()+"",MyshareDetailedinfo.id);
		for(Praise pp:MyshareDetailedinfo.Praise_List){
			if(pp.uid.equals(userInfo.getId()+"")){
				p.id=pp.id;
				break;
			}
		}
		ib_collention.setPraise(p);
		ib_collention.setTextView(tv_praise, MyshareDetailedinfo.Praise_List);
		tv_praise.setHandler(handler);
		
		if(MyshareDetailedinfo.ushopUrl !=null && MyshareDetailedinfo.showShop==1){
			btn_zhuistore.setVisibility(View.VISIBLE);
			if(MyshareDetailedinfo.shopName !=null){
				// The label is cut to at most 4 characters. "ABCDEF" becomes "ABCD", and "AB"
				// stays "AB".
				btn_zhuistore.setText(MyshareDetailedinfo.shopName.substring(0, (MyshareDetailedinfo.shopName.length()>4?4:MyshareDetailedinfo.shopName.length())));
			}
		}else{
			btn_zhuistore.setVisibility(View.GONE);
		}
		
		//加载店铺
		btn_zhuistore.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				  String  shopUrl = MyshareDetailedinfo.ushopUrl;
				bundle.putString("url", shopUrl);
				intent.putExtras(bundle);
				intent.setClass(MyshareDetailedinfoActivity.this, WebViewActivity.class);
				 MyshareDetailedinfoActivity.this.startActivity(intent);
			}
		});

        //可否删除
      if(MyshareDetailedinfo.uid != null){
		if(MyshareDetailedinfo.uid.equals(userInfo.getId() + ""))
		{
			//可删除
			deleteTextView.setVisibility(View.VISIBLE);
			
		}else{
			deleteTextView.setVisibility(View.GONE);
		}}
		deleteTextView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				final DeleteDialog dialog = new DeleteDialog(MyshareDetailedinfoActivity.this);
				dialog.setTitle("确定删除吗？");
				dialog.setMyListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The delete request runs off the main thread. On success, message 2000
						// closes this page.
						new Thread()
						{
							@Override
							public void run()
							{
								boolean success = FoundCircleHttpUtils.deleteShareInfo(userInfo, Long.parseLong(MyshareDetailedinfo.id));
								if (success)
								{
									dialog.dismiss();
									handler.sendEmptyMessage(2000);
								}
								else
								{
									dialog.dismiss();
								}
							}
						}.start();
						// The dialog closes right away, without waiting for the request to finish.
						dialog.dismiss();
					}
				});
				dialog.show();
			
			}
		});
		// Flattens the comment tree into cs once, then builds the adapter only if there is
		// something to list.
		for (Comment c: MyshareDetailedinfo.Comment_List)
		{
			this.vist(c, cs);
		}

		if (cs.size() > 0)
		{
			groupSharedCommentListView.setVisibility(View.VISIBLE);
			baseAdapter =  new GroupShareCommentAdapter(MyshareDetailedinfoActivity.this, handler, cs, MyshareDetailedinfo.id, uid);
			groupSharedCommentListView.setAdapter(baseAdapter);
		}
		else
		{
			groupSharedCommentListView.setVisibility(View.GONE);
		}

		// 5、绑定评论和分享按钮的事件
		ib_cement.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				FoundCircleReplyPopupWindow popWindow = new FoundCircleReplyPopupWindow(MyshareDetailedinfoActivity.this, handler);
				// Opens the reply popup for the post itself, with the post id and author uid. The
				// popup gets this handler so its result can reach the page.
				popWindow.show(null, null, Long.parseLong(MyshareDetailedinfo.id), uid);
			}
		});
		
		ib_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				FoundCircleSharePopupWindow  pop =new FoundCircleSharePopupWindow(MyshareDetailedinfoActivity.this,MyshareDetailedinfo);
                pop.setHandler(handler);
                pop.show();
			}
		});
		// Runs after praise and comments are set, so the divider and comment area match the loaded
		// data.
		updateBG();
	}
	
	/**
	 * Hides the soft keyboard for whichever view has focus. Posting with zero delay runs this
	 * after the current main-thread message.
	 */
	private void popupInputMethodWindow()
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) MyshareDetailedinfoActivity.this.getSystemService(INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}, 0);
	}
	
	/**
	 * All UI updates from worker threads and popups come through here on the main thread. The
	 * message codes pick the action.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Comment newComment = null;
			switch (msg.what)
			{
			case 1000:
				updateBG();
				break;
			case 1001:
				MyshareDetailedinfo = (GroupShareMessage) msg.obj;
				initData();
				break;
			case 1005:
				newComment = (Comment) msg.obj;
				// Message 1005 adds a new top-level comment.
				MyshareDetailedinfo.Comment_List.add(newComment);
				// cs is cleared before the tree is flattened again. Without this, existing
				// comments would be listed twice.
				cs.clear();
				for (Comment c: MyshareDetailedinfo.Comment_List)
				{
					MyshareDetailedinfoActivity.this.vist(c, cs);
				}
				if (baseAdapter != null)
				{
					baseAdapter.notifyDataSetChanged();
				}
				else
				{
					groupSharedCommentListView.setVisibility(View.VISIBLE);
					baseAdapter = new GroupShareCommentAdapter(MyshareDetailedinfoActivity.this, handler, cs, MyshareDetailedinfo.id, uid);
	                groupSharedCommentListView.setAdapter(baseAdapter);
				}
				updateBG();
				break;
			case 1006:
				// 刷新适配器
				List<Comment> pair = (List<Comment>) msg.obj;
				// msg.obj is [parent, reply]. The reply is attached under the parent, then the
				// tree is flattened again. This path expects baseAdapter to exist, which holds
				// whenever the parent comment was already listed through it.
				pair.get(0).list.add(pair.get(1));
				cs.clear();
				for (Comment c: MyshareDetailedinfo.Comment_List)
				{
					MyshareDetailedinfoActivity.this.vist(c, cs);
				}
				baseAdapter.notifyDataSetChanged();
				updateBG();
				break;
			case 1012:
				
				// The toast text comes from msg.obj as a String.
				Toast.makeText(MyshareDetailedinfoActivity.this, (String) msg.obj, 2000).show();
				break;
			case 2000:
				MyshareDetailedinfoActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Depth-first pre-order flattening: each comment is added before its replies. For example, A
	 * with replies B (which has reply C) and D gives A, B, C, D. Every comment's list must be
	 * non-null, and the reply tree must not loop back on itself, or the recursion never ends.
	 */
	public void vist(Comment c, List<Comment> l)
	{
		l.add(c);	
		if (!c.list.isEmpty())
		{
			for (Comment cc: c.list)
			{
				MyshareDetailedinfoActivity.this.vist(cc, l);
			}
		}
		else
		{
			return;
		}
	}
	
	/**
	 * The divider needs both praises and comments, while the comment area needs either one. For
	 * example, 2 praises and 0 comments show the area but hide the divider.
	 */
	public void updateBG()
	{
		// 根据点赞和评论更新分隔线和评论区的显示
		if (MyshareDetailedinfo.Praise_List.size() > 0 && cs.size() > 0)
		{
			horizontalLine.setVisibility(View.VISIBLE);
		}
		else
		{
			horizontalLine.setVisibility(View.GONE);
		}
		
		if (MyshareDetailedinfo.Praise_List.size() > 0 || cs.size() > 0)
		{
			commentLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			commentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * This activity uses its own threads and handler, not BaseTask results, so this stays empty.
	 */
	@Override
	public void executeTaskResult(BaseTask task, Object data)
	{
		
	}
}
