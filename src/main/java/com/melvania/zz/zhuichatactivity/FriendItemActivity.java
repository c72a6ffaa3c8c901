/*
 * Profile screen for one user, filled either from a UserInfo passed as "SoUserInfo" or by a lookup
 * when a "uid" string is given. beforeEveryVisable picks the path and hands the handler to
 * searchFriends; handler case 505 takes a UserInfo from msg.obj, fills the views through initVal
 * and hides the chat and more buttons when the id matches the inherited userInfo. Case 506
 * replaces MainActivityStar.userList, refreshes its adapter and closes this screen and the chat
 * screen.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.melvania.zz.dialog.UserItemPopupWindow;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.zhuizhuime.MyShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：FriendItemActivity
 */
public class FriendItemActivity extends BaseActivity {

	private TextView tview_title;//标题
	private ImageView backBtn;//返回按钮
	private Button btn_chat;//聊天
	private TextView tview_addressPrev;//地区名
	private TextView tview_account;//追追号
	private RoundImageView headImg;//头像
	private TextView tview_nickName;//名称
	private ImageView sex_image;//性别
	private TextView tview_signature;//签名
	private ImageView right_btn;//右上角
	/**
	 * Shown user's id as text, set by beforeEveryVisable on either path; right_btn compares it
	 * with userInfo's id.
	 */
	private String friendId;
	/**
	 * Null until the "SoUserInfo" extra is read or case 505 arrives; the click handlers that read
	 * its id need it set.
	 */
	private UserInfo user;
	private String headImgStr;
	private RelativeLayout rlayout_share;
	private GridView gview_mulpic;
	private MyItemShareAdapter adapter;
	private List<String> list;
	/**
	 * Handler code that closes this screen; public so the value is visible outside this class.
	 */
	public static final int FINISH_ACITIVITY = 123;
	

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_item_friend);
		headImg = (RoundImageView) findViewById(R.id.headImg);
		tview_nickName = (TextView) findViewById(R.id.tview_nickName);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("好友资料");
		backBtn = (ImageView) findViewById(R.id.backBtn);
		tview_addressPrev = (TextView) findViewById(R.id.tview_addressPrev);
		tview_account = (TextView) findViewById(R.id.tview_account);
		tview_signature = (TextView) findViewById(R.id.tview_signature);
		btn_chat = (Button) findViewById(R.id.btn_chat);
		right_btn = (ImageView) findViewById(R.id.right_btn);
		sex_image = (ImageView) findViewById(R.id.sex_image);
		rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share);
		gview_mulpic = (GridView) findViewById(R.id.gview_mulpic);
		right_btn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);
		// Any thumbnail opens the full share list for this user; the clicked position is not used.
		gview_mulpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FriendItemActivity.this,MyShareActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("uid", user.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH_ACITIVITY:
				finish();
				break;
			case 505:
				//单个用户的获取
				user = (UserInfo) msg.obj;
				initVal(user);
				// Own profile: the title changes and both the chat and more buttons are hidden.
				if(user.getId()==userInfo.getId()){
					tview_title.setText("个人资料");
					btn_chat.setVisibility(View.GONE);
					right_btn.setVisibility(View.GONE);
				}
				break;
			case 506:
				List<UserInfo> list = (List<UserInfo>) msg.obj;
				// An empty list leaves MainActivityStar.userList as it was, but the adapter
				// refresh and the closing of both screens still happen.
				if (list.size()>0) {
					MainActivityStar.userList.clear();
					MainActivityStar.userList.addAll(list);
				}
				if (MainActivityStar.friendsAdapter != null) {
					MainActivityStar.friendsAdapter.notifyDataSetChanged();
				}
				MyApplication.getIns().removeChatActivity();
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	public String getFriendId() {
		return friendId;
	}

	public String getName() {
		return user.getNickName();
	}
	
	public UserInfo getUser_2(){
		return user;
	}
	
	public void initVal(final UserInfo user){
		tview_nickName.setText(user.getNickName());
		tview_addressPrev.setText(user.getAddressPrev());
		tview_account.setText(user.getAccount()+"");
		tview_signature.setText(user.getSignature());
		headImgStr = user.getHeadImageUrl();
		if(!TextUtils.isEmpty(headImgStr))
			MyApplication.getIns().display(headImgStr,headImg,R.drawable.icon_defaulthead_small);
		// Sex is compared as text: 0 shows the female icon, and any other value shows male.
		if("0".equals(user.getSex()+"")){
			sex_image.setImageDrawable(getResources().getDrawable(R.drawable.female));
		}else{
			sex_image.setImageDrawable(getResources().getDrawable(R.drawable.male));
		}
		/**
		 * 展示朋友圈分享的图片
		 */
		String[] myshare = user.getFriendImg();
		// The grid is filled and the share row shown only when there is at least one image; with
		// none, the row keeps its layout visibility.
		if(myshare!=null && myshare.length>0){
			list = new ArrayList<String>();
			for(int i=0;i<myshare.length;i++){
				list.add(myshare[i]);
			}
			rlayout_share.setVisibility(View.VISIBLE);
			adapter = new MyItemShareAdapter(this, list);
			gview_mulpic.setAdapter(adapter);
		}
		// Set again on each initVal call, so it captures the latest user, which ChatActivity
		// receives as the "user" extra.
		btn_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);
				intent.setClass(FriendItemActivity.this, ChatActivity.class);
				startActivity(intent);
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headImg:
			final BigPictureDialog dialog = new BigPictureDialog(this,headImgStr,"");
			dialog.show();
			break;
		case R.id.rlayout_share:
			Intent intent = new Intent(this,MyShareActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("uid", user.getId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.right_btn:
			//更多
			if(!friendId.equals(String.valueOf(userInfo.getId()))){
				UserItemPopupWindow popupWindow = new UserItemPopupWindow(this,handler);
				popupWindow.show();
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void beforeEveryVisable() {
		// An empty or missing "uid" means the full UserInfo came under "SoUserInfo" and is shown
		// at once; otherwise flaguid is set and the id goes to searchFriends.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			friendId = bundle.getString("uid");// friendid
			if(friendId==null||"".equals(friendId)){
				user = (UserInfo)bundle.getSerializable("SoUserInfo");
				friendId = String.valueOf(user.getId());
				initVal(user);
			}else{
				BaseActivity.flaguid = true;
				searchFriends(this, handler,friendId);
			}
		}
	}

	@Override
	protected void afterEveryInVisable() {
	}

	@Override
	protected void beforeDestory() {
	}

	@Override
	public void executeTaskResult(BaseTask task, Object result) {
		
	}

}
