/*
 * Shows another user's profile: nickname, region, account, signature, sex icon, avatar and a grid
 * of shared pictures. When the extras carry a non-empty "uid", the profile is looked up by
 * searchFriends with this activity's handler, and the handler's 505 case receives the UserInfo,
 * fills the views and sets the chat and complaint buttons. Otherwise a serialized UserInfo under
 * "SoUserInfo" is shown directly. The chat button opens ChatActivity when isFriend is "1", and
 * SendSmsActivity with the uid and type otherwise. Handler case 506 replaces MainActivityStar's
 * shared friend list, refreshes its adapter and closes this screen.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivityStar;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MyItemShareAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.BigPictureDialog;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.zhuizhuime.MyShareActivity;

import java.util.ArrayList;
import java.util.List;

public class NearbyfFriendItemActivity extends BaseActivity {
	
	private RoundImageView headImg;
	private TextView tview_nickName;
	
	private ImageView backBtn;
	private TextView tview_title;//标题	
	private UserInfo user;//用户
	private ImageView sex_image;//性别
	private TextView tview_addressPrev;//地址前缀
	private TextView tview_account;//追追号
	private TextView tview_signature;//个性签名
	private Button btn_chat;//聊天
	private Button btn_complaint;//投诉
	
	/**
	 * Holds the extra "uid" or, on the SoUserInfo path, the user's id turned into text.
	 */
	private String friendId;
	/**
	 * Read from the extras only to be forwarded to SendSmsActivity.
	 */
	private String type;
	
	private String headImgStr;
	
	/**
	 * The handler's case for this value does nothing but finish the activity.
	 */
	private final int FINISH_ACITIVITY = 123;
	/**
	 * Assigned only on the "uid" path, so on the SoUserInfo path it stays null and the chat button
	 * always leads to SendSmsActivity.
	 */
	private String isFriend;
	
	private RelativeLayout rlayout_share;//自己的分享
	private GridView gview_mulpic;
	private MyItemShareAdapter adapter;
	private List<String> list;//图片
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backBtn://返回按钮
			finish();
			break;
		case R.id.headImg://头像
			BigPictureDialog dialog = new BigPictureDialog(NearbyfFriendItemActivity.this, headImgStr,"");	
			dialog.show();
			break;
		case R.id.rlayout_share://分享
			Intent intent2 = new Intent(NearbyfFriendItemActivity.this, MyShareActivity.class);
			Bundle b = new Bundle();
			// Reads the id from user, which is set either by the 505 handler case or from the
			// SoUserInfo extra.
			b.putLong("uid", user.getId());
			intent2.putExtras(b);
			startActivity(intent2);
			break;
		case R.id.btn_complaint:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The complaint screen receives type 1 and this profile's id as complaintId.
			bundle.putInt("type", 1);
			bundle.putLong("complaintId", user.getId());
			intent.putExtras(bundle);
			intent.setClass(NearbyfFriendItemActivity.this, ComplaintActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	
	public String getFriendId() {
		return friendId;
	}

	
	public UserInfo getUser_2() {
		return user;
	}

	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_item_nerarby_friend);
		
		headImg = (RoundImageView) findViewById(R.id.headImg);
		tview_nickName = (TextView) findViewById(R.id.tview_nickName);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("详细资料");
		backBtn = (ImageView) findViewById(R.id.backBtn);
		sex_image = (ImageView) findViewById(R.id.sex_image);
		tview_addressPrev = (TextView) findViewById(R.id.tview_addressPrev);
		tview_account = (TextView) findViewById(R.id.tview_account);
		tview_signature = (TextView) findViewById(R.id.tview_signature);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_complaint = (Button) findViewById(R.id.btn_complaint);
		
		rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share);
		
		gview_mulpic = (GridView) findViewById(R.id.gview_mulpic);
		// The grid only previews thumbnails; the whole share row is the click target and opens
		// MyShareActivity.
		gview_mulpic.setEnabled(false);
		
		btn_complaint.setOnClickListener(this);
		
		Bundle b = getIntent().getExtras();
		// With no extras at all, nothing is looked up and the views keep their layout defaults.
		if (b!=null) {
			friendId = b.getString("uid");
			type = b.getString("type");
			// A null or empty "uid" falls through to the serialized UserInfo path.
			if (friendId!=null&&!"".equals(friendId)) {
				flaguid = true;
				isFriend = b.getString("isFriend");
				searchFriends(this, handler, friendId);
			} else {
				user = (UserInfo) b.getSerializable("SoUserInfo");
				// For example, a user whose id is 42 gives friendId "42", which the chat button
				// later sends as "uid".
				friendId = user.getId() + "";
				initVal(user);
			}
		}
		
		backBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);

	}
	
	//为控件赋值
	public void initVal(final UserInfo user) {
		tview_nickName.setText(user.getNickName());
		tview_addressPrev.setText(user.getAddressPrev());
		tview_signature.setText(user.getSignature());
		
		headImgStr = user.getHeadImageUrl();
		
		// Null or empty accounts show a placeholder text instead of a blank field.
		if (user.getAccount()==null||"".equals(user.getAccount())) {
			tview_account.setText("暂无追追号");
		} else {
			tview_account.setText(user.getAccount()+"");
		}
		
		// Appending "" lets the sex value be compared as text whatever its type: "0" picks the
		// female icon, and anything else, including "null", picks the male icon.
		if ("0".equals(user.getSex() + "")) {
			sex_image.setImageDrawable(getResources().getDrawable(R.drawable.female));
		} else {
			sex_image.setImageDrawable(getResources().getDrawable(R.drawable.male));
		}
		// The avatar is loaded only for a non-empty URL; otherwise the layout's image stays.
		if (!TextUtils.isEmpty(headImgStr)) {
			MyApplication.getIns().display(headImgStr, headImg, R.drawable.icon_defaulthead_small);
		}
			
		String[] myshare = user.getFriendImg();
		// The share row becomes visible and gets an adapter only when there is at least one
		// picture URL, copied into a new list.
		if (myshare!=null&&myshare.length>0) {
			list = new ArrayList<String>();
			for (int i = 0; i < myshare.length; i++) {
				list.add(myshare[i]);
			}
			rlayout_share.setVisibility(View.VISIBLE);
			adapter = new MyItemShareAdapter(this, list);
			gview_mulpic.setAdapter(adapter);
		}
			
		// The listener is installed each time initVal runs and checks isFriend only when clicked.
		btn_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the exact string "1" counts as a friend.
				if (isFriend != null && "1".equals(isFriend)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					intent.putExtras(bundle);
					intent.setClass(NearbyfFriendItemActivity.this, ChatActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("uid", friendId);
					bundle.putString("type", type);
					intent.putExtras(bundle);
					intent.setClass(NearbyfFriendItemActivity.this, SendSmsActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 505://搜索好友成功
				user = (UserInfo) msg.obj;
				initVal(user);
				// Friends get "开始聊天" and no complaint button; others get "打招呼" and a visible
				// complaint button. On the SoUserInfo path this case is never reached, so the
				// button keeps its layout text.
				if (isFriend != null && "1".equals(isFriend)) {
					btn_complaint.setVisibility(View.GONE);
					btn_chat.setText("开始聊天");
				} else {
					btn_chat.setText("打招呼");
					btn_complaint.setVisibility(View.VISIBLE);
				}
				break;
			case 506://刷新好友列表
				// An empty result leaves the shared list untouched; a non-empty one replaces its
				// contents in place, so holders of that list object see the new entries.
				List<UserInfo> userList = (List<UserInfo>) msg.obj;
				if (userList.size() > 0) {
					MainActivityStar.userList.clear();
					MainActivityStar.userList.addAll(userList);
				}
				if (MainActivityStar.friendsAdapter != null) {
					MainActivityStar.friendsAdapter.notifyDataSetChanged();
				}
				finish();
				break;
			case FINISH_ACITIVITY:
				finish();
				break;
			}
		}
	};

	
	@Override
	protected void beforeEveryVisable() {

	}

	@Override
	protected void afterEveryInVisable() {
		
	}

	@Override
	protected void beforeDestory() {
		
	}

	@Override
	public void executeTaskResult(BaseTask task, Object resp) {
		
	}

	
}
