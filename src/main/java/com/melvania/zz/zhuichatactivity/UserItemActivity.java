/*
 * Shows another user's profile and lets the viewer add that user as a friend or send them a
 * private invitation. initView reads the launch extras in one of two ways. A "uid" extra is handed
 * to searchFriends with the handler, and a 505 reply then fills in user and the views. A
 * serialized UserInfo is shown at once. The action button either posts an invitation message, or
 * asks the server whether the target needs approval. The handler then reacts on the main thread,
 * and user, uid and loadDialog are shared between the click paths, the worker threads and the
 * handler.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MyItemShareAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.BigPictureDialog;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.NewToast;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuizhuime.MyShareActivity;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加好友页面
 * 
 */
public class UserItemActivity extends BaseActivity
{

	private RoundImageView headImg;
	private ImageView sex_image;
	private TextView tview_nickName;
	private TextView tview_addressPrev;
	private TextView tview_account;
	private ImageView backBtn;
	private Button right_btn;
	private TextView tview_title;
	/**
	 * Profile being displayed; it is null until the "SoUserInfo" extra or a 505 message supplies
	 * it, and the click and handler paths read it.
	 */
	private UserInfo user;
	private String uid;
	private GridView gview_mulpic;
	private RelativeLayout rlayout_share;
	private String headImgStr;
	private TextView tview_signature;

	private List<String> list;
	private MyItemShareAdapter adapter;
	private LoadingDialog loadDialog;
	/**
	 * Comes from the "status" extra and is 0 when absent: 2 hides nouse_layout, and 3 turns the
	 * action button into a private-invitation sender.
	 */
	private int status;
	private Button sendprvsmS_btn;
	private LinearLayout nouse_layout;
	/**
	 * Forwarded unchanged to ChatActivity under "isValidate" when an add succeeds.
	 */
	public boolean isValidate = false;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.headImg:
			BigPictureDialog dialog = new BigPictureDialog(this, headImgStr,
					headImgStr);
			dialog.show();
			break;
		case R.id.rlayout_share:
			Intent intent = new Intent(this, MyShareActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("uid", user.getId());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.sendprvsmS_btn:
			// Status 3 only sends an invitation message; every other status goes through the
			// add-friend flow.
			if (status == 3)
			{
				// 发送私信邀请
				sendPrviateSMS(uid);
			} else
			{

				// Compared as strings, so the logged-in id is turned into text first, e.g. uid
				// "1024" matches UserInfo.uid 1024.
				if (uid.equals(UserInfo.uid + ""))
				{
					Toast.makeText(this, "不能添加自己为好友哦", Toast.LENGTH_SHORT).show();
				} else
				{
					// The dialog stays up until the handler dismisses it in case 85, 55 or 44.
					loadDialog = new LoadingDialog(this, "正在添加...", true);
					loadDialog.show();
					IsValidation(uid);
				}

			}
			break;
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 某用户-指定用户发送私信邀请
	 * 
	 * @param id
	 */
	public void sendPrviateSMS(final String id)
	{
		// The request runs off the main thread, and Looper.prepare gives this thread a message
		// queue that is quit once the reply has been handled.
		new Thread()
		{
			@Override
			public void run()
			{
				Looper.prepare();
				String urlPath = Constants.BASE_API1 + "/user/sendPrviateSMS.do";
				try
				{
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("token", UserInfo.token);
					ClientKey.put("toid", id);
					ClientKey
							.put("content",
									"我正在手机上用追追，可以语音对讲，免费开店，免费选货，即使隐居深山也能经营全球商务。你还在等什么。追追下载地址：<a href='http://app-download.example' target='_blank'>http://app-download.example</a>");
					String responseData = BaseHttpUtils.httpParse(urlPath,
							ClientKey);
					JSONObject json_result = new JSONObject(responseData);
					// The server reports success with code "0"; any other code or any exception
					// gives the failure toast.
					if (json_result.getString("code").equals("0"))
					{
						showToastInfo("私信邀请成功");
					} else
					{
						showToastInfo("私信邀请失败");
					}

				} catch (Exception e)
				{
					e.printStackTrace();
					showToastInfo("私信邀请失败");
				}
				Looper.myLooper().quit();
			}
		}.start();
	}

	// 消息处理中心
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// The Handler is built on the main thread with the activity, so every case here may touch
		// views and start activities.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Add succeeded: the user is stored in the local friend table, a "myui_refush"
			// broadcast asks listeners to reload, and chat opens with isFrist set.
			case 85:
				right_btn.setVisibility(View.GONE);
				loadDialog.dismiss();
				UserInfoDBManager.getInstance(UserItemActivity.this, false)
						.addUser(user);
				Intent add_broad = new Intent();
				add_broad.setAction("myui_refush");
				add_broad.putExtra("is_friend_refush", true);
				sendBroadcast(add_broad);
				NewToast.makeText(instance, "添加成功,你们已经是好友",
						Toast.LENGTH_SHORT).show();
				Intent intent_c = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				bundle.putBoolean("isFrist", true);
				bundle.putBoolean("isValidate", isValidate);
				intent_c.putExtras(bundle);
				intent_c.setClass(UserItemActivity.this, ChatActivity.class);
				startActivity(intent_c);
				break;
			// The target needs approval, so the apply screen is opened with the target id under
			// "add_uid".
			case 55:
				loadDialog.dismiss();
				Intent intent_apply = new Intent(UserItemActivity.this,
						ApplyAddFriendActivity.class);
				Bundle addFriendbundle = new Bundle();
				addFriendbundle.putSerializable("add_uid", uid);
				intent_apply.putExtras(addFriendbundle);
				startActivity(intent_apply);
				break;
			// Profile data from searchFriends arrives here and is shown with initVal.
			case 505:
				user = (UserInfo) msg.obj;
				initVal();
				break;
			// Closes the loading dialog and then this screen.
			case 44:
				loadDialog.dismiss();
				finish();
				break;

			}
		};

	};

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_add_friend);

		backBtn = (ImageView) findViewById(R.id.backBtn);
		sex_image = (ImageView) findViewById(R.id.sex_image);
		headImg = (RoundImageView) findViewById(R.id.headImg);
		tview_nickName = (TextView) findViewById(R.id.tview_nickName);
		rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share);
		tview_addressPrev = (TextView) findViewById(R.id.tview_addressPrev);
		tview_account = (TextView) findViewById(R.id.tview_account);
		tview_signature = (TextView) findViewById(R.id.tview_signature);
		tview_title = (TextView) findViewById(R.id.tview_title);
		right_btn = (Button) findViewById(R.id.right_btn);
		sendprvsmS_btn = (Button) findViewById(R.id.sendprvsmS_btn);
		gview_mulpic = (GridView) findViewById(R.id.gview_mulpic);
		nouse_layout = (LinearLayout) findViewById(R.id.nouse_layout);

		gview_mulpic.setEnabled(false);
		right_btn.setVisibility(View.GONE);
		tview_title.setText("个人资料");

		right_btn.setOnClickListener(this);
		rlayout_share.setOnClickListener(this);
		sendprvsmS_btn.setOnClickListener(this);
		
		// Either a non-empty "uid" triggers a server lookup, or a full UserInfo is expected under
		// "SoUserInfo".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			uid = bundle.getString("uid");
			status = bundle.getInt("status");
			if (uid != null && !"".equals(uid))
			{
				flaguid = true;
				nouse_layout.setVisibility(View.VISIBLE);
				if (status == 2)
				{
					nouse_layout.setVisibility(View.GONE);
				} else if (status == 3)
				{
					sendprvsmS_btn.setText("私信邀请");
					nouse_layout.setVisibility(View.VISIBLE);
				}
				searchFriends(this, handler, uid);
			} else
			{
				// With no uid, the id is taken from the passed profile, e.g. getId() 1024 becomes
				// "1024" for the later self-check and requests.
				user = (UserInfo) bundle.getSerializable("SoUserInfo");
				uid = user.getId() + "";
				initVal();
			}
		}
		backBtn.setOnClickListener(this);
		headImg.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	/**
	 * Asks the server whether the target requires validation. A value of 0 adds directly through
	 * ApplyAddFriendActivity.AddFriend with this handler, and 1 posts message 55 to open the apply
	 * screen.
	 */
	public void IsValidation(final String id)
	{
		new Thread()
		{
			public void run()
			{
				Looper.prepare();
				try
				{
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("userId", id);
					ClientKey.put("token", UserInfo.token);
					// The JSON text is appended after "?" as the query part of the URL.
					String params = String.valueOf(ClientKey);

					String urlPath = Constants.BASE_API1
							+ "/userSetting/check.do?" + params;
					HttpConnection http = new HttpConnection(urlPath,
							Request_TYPE.POST, instance);
					JSONObject jsonObject = http.getResponse().getJsonObj();
					String success = jsonObject.getString("code");
					if (success.equals("0"))
					{

						jsonObject = jsonObject.getJSONObject("results");
						jsonObject = jsonObject.getJSONObject("data");
						Integer vali = jsonObject.getInt("addValidate");
						if (vali == 0)
						{
							ApplyAddFriendActivity.AddFriend(handler, uid, 0,
									null);
						} else if (vali == 1)
						{
							handler.sendMessage(handler
									.obtainMessage(55));
						}
					} else if (success.equals("606"))
					{
						// The toast can be shown from this worker thread only because
						// Looper.prepare ran, and Looper.loop below then runs this thread's queue.
						Toast.makeText(instance, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Copies the current user into the views, so user must be set before it is called.
	 */
	public void initVal()
	{

		tview_nickName.setText(user.getNickName());
		tview_addressPrev.setText(user.getAddressPrev());
		tview_signature.setText(user.getSignature());
		headImgStr = user.getHeadImageUrl();
		// An empty or null account shows the "no account number yet" placeholder.
		if (user.getAccount() == null || "".equals(user.getAccount()))
		{
			tview_account.setText("暂无追追号");
		} else
		{
			tview_account.setText(user.getAccount() + "");
		}
		// Sex is compared as text: only 0 gives the female icon, and anything else, null included,
		// gives the male icon.
		if ("0".equals(user.getSex() + ""))
		{
			sex_image
					.setImageDrawable(getResources().getDrawable(R.drawable.female));
		} else
		{
			sex_image.setImageDrawable(getResources().getDrawable(R.drawable.male));
		}

		// The head image is fetched only when a URL exists; otherwise the layout's default stays.
		if (!TextUtils.isEmpty(headImgStr))
		{
			MyApplication.getIns().display(headImgStr, headImg,
					R.drawable.icon_defaulthead_small);
		}
		String[] myshare = user.getFriendImg();
		// The share row and its grid appear only when the user has at least one image, e.g. two
		// URLs give a two-item adapter.
		if (myshare != null && myshare.length > 0)
		{
			list = new ArrayList<String>();
			for (int i = 0; i < myshare.length; i++)
			{
				list.add(myshare[i]);
			}
			rlayout_share.setVisibility(View.VISIBLE);
			adapter = new MyItemShareAdapter(this, list);
			gview_mulpic.setAdapter(adapter);
		}
	}

	/**
	 * No work is done when the screen becomes visible, becomes hidden or is destroyed.
	 */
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

	/**
	 * Results from BaseTask jobs are not handled on this screen.
	 */
	@Override
	public void executeTaskResult(BaseTask task, Object data)
	{

	}

}
