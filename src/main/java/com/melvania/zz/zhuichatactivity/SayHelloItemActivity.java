/*
 * Shows the profile of a person who has greeted the current user, and lets the user accept them as
 * a friend, reply to them, complain about them or open their shared pictures. beforeEveryVisable
 * reads the "uid" extra and calls findFriend on a worker thread. Its result reaches the handler as
 * FIND_DATA_FINISH, which fills the views through initVal and then loads the exchanged messages
 * through getItemSayHello, ending in refushMsg. Every network method sends a POST through
 * HttpConnection with the JSON text of its parameters appended to the URL after "?", and reads the
 * reply's "code" field: "0" means success and "606" means a timeout. Worker threads write
 * idfriend, user and smList and then post to the handler, which reads these fields on the main
 * thread.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.MyItemShareAdapter;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.bean.UserSms;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.BigPictureDialog;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.CustomDialog;
import com.melvania.zz.util.DialogUtils;
import com.melvania.zz.view.NoScrollListView;
import com.melvania.zz.zhuizhuime.MyShareActivity;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 陌生人资料页面
 */
public class SayHelloItemActivity extends BaseActivity {
    /**
     * Target user id, taken from the "uid" intent extra; every request and every outgoing extra on
     * this screen uses it.
     */
    private Long uid; // UID
    private RoundImageView headImg; // 头像
    private ImageView sex_image; // 性别
    private TextView tview_nickName, tview_addressPrev, tview_account, tview_signature;
    private Button btn_throughVal, btn_complaint, btn_huifu;// 通过验证 //投诉按钮//回复
    private RelativeLayout rlayout_share;
    private GridView gview_mulpic;
    /**
     * Profile loaded by findFriend and set on the main thread in FIND_DATA_FINISH; it is passed to
     * ChatActivity when already a friend, and its nickname labels the other side's replies.
     */
    private UserInfo user;
    private MyItemShareAdapter adapter;
    private List<String> list;
    /**
     * Set by the findFriend thread, false for code "0" and true for code "2", before it posts to
     * the handler; it picks both the button label and what the button does.
     */
    private boolean idfriend;
    /**
     * Parsed server messages; getItemSayHello replaces the whole reference and SUCCESS_DATA_FINISH
     * clears it in place.
     */
    private List<UserSms> smList;// 回复信息集合
    /**
     * The list that simpleAdapter was built with, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<HashMap<String, String>> smHashList;// listview传输
    private NoScrollListView lview_huifu;// 回复集合
    private SimpleAdapter simpleAdapter;// listview适配器
    private String headImgStr;
    private TextView tview_title;
    private ImageView backBtn;
    // 发送回复消息时使用的消息类型
    public static Integer type;

    /**
     * Values of Message.what that the handler switches on.
     */
    private static final int APPLY_DATA_FINISH = 25;// 添加成功并通知刷新
    private static final int ADD_DATA_FINISH = 35;// 成为好友，进入聊天
    private static final int APPLY_DATA_FAILE = 44;// 添加失败
    private static final int SUCCESS_DATA_FINISH = 45;// 回复发送成功
    private static final int REFRESH_DATA_FINISH = 55;// 刷新
    private static final int FIND_DATA_FINISH = 65;// 好友信息查询

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Finds the views, routes their clicks to onClick, and binds the reply list to smHashList.
        setContentView(R.layout.activity_item_sayhello);
        headImg = (RoundImageView) findViewById(R.id.headImg); // 头像
        tview_nickName = (TextView) findViewById(R.id.tview_nickName); // 昵称
        tview_title = (TextView) findViewById(R.id.tview_title); // 标题
        tview_title.setText("打招呼的人");
        backBtn = (ImageView) findViewById(R.id.backBtn); // 返回

        sex_image = (ImageView) findViewById(R.id.sex_image); // 性别
        tview_addressPrev = (TextView) findViewById(R.id.tview_addressPrev); // 地址
        tview_account = (TextView) findViewById(R.id.tview_account); // 帐号
        tview_signature = (TextView) findViewById(R.id.tview_signature); // 签名
        btn_throughVal = (Button) findViewById(R.id.btn_throughVal); // 通过验证
        btn_complaint = (Button) findViewById(R.id.btn_complaint); // 投诉
        btn_huifu = (Button) findViewById(R.id.btn_backMsg); // 回复
        rlayout_share = (RelativeLayout) findViewById(R.id.rlayout_share); // 分享
        gview_mulpic = (GridView) findViewById(R.id.gview_mulpic);// 分享图片
        lview_huifu = (NoScrollListView) findViewById(R.id.lview_huifu);// 回复
        // With the grid disabled, its item taps are not handled; the share row's own click opens
        // MyShareActivity instead.
        gview_mulpic.setEnabled(false);
        backBtn.setOnClickListener(this);
        headImg.setOnClickListener(this);
        rlayout_share.setOnClickListener(this);
        btn_complaint.setOnClickListener(this);
        btn_throughVal.setOnClickListener(this);
        btn_huifu.setOnClickListener(this);

        smList = new ArrayList<UserSms>();
        smHashList = new ArrayList<HashMap<String, String>>();
        // Each map fills one row; for example, {"name":"我","msg":"hi"} puts "我" in tview_name and
        // "hi" in tview_msghuifu.
        simpleAdapter = new SimpleAdapter(this, smHashList,
                R.layout.list_item_huifuhello, new String[] { "name", "msg" },
                new int[] { R.id.tview_name, R.id.tview_msghuifu });
        lview_huifu.setAdapter(simpleAdapter);
    }

    // 初始化值
    public void initVal(UserInfo user) {
        // Runs on the main thread from FIND_DATA_FINISH, after findFriend has already set
        // idfriend.
        tview_nickName.setText(user.getNickName());
        tview_addressPrev.setText(user.getAddressPrev());
        tview_account.setText(user.getAccount() + "");
        tview_signature.setText(user.getSignature());
        headImgStr = user.getHeadImageUrl();
        // The head image is loaded only for a non-empty URL; otherwise the image set in the layout
        // stays.
        if (!TextUtils.isEmpty(headImgStr)) {
            MyApplication.getIns().display(headImgStr, headImg,
                    R.drawable.icon_defaulthead_small);
        }
        // The sex value is turned into a string first, so 0 gives "0" and shows the female icon,
        // while any other value, null included ("null"), shows the male icon.
        if ("0".equals(user.getSex() + "")) {
            sex_image.setImageDrawable(getResources().getDrawable(
                    R.drawable.female));
        } else {
            sex_image.setImageDrawable(getResources().getDrawable(
                    R.drawable.male));
        }
        // The same button either opens a chat or accepts the request; onClick branches on this
        // same flag.
        if (idfriend) {
            btn_throughVal.setText("开始聊天");
        } else {
            btn_throughVal.setText("通过验证");

        }
        // The share row is made visible only when there is at least one picture; the array is
        // copied into a list for MyItemShareAdapter.
        String myshare[] = user.getFriendImg();
        if (myshare != null && myshare.length > 0) {
            list = new ArrayList<String>();
            for (int i = 0; i < myshare.length; i++) {
                list.add(myshare[i]);
            }
            rlayout_share.setVisibility(View.VISIBLE);
            adapter = new MyItemShareAdapter(this, list);
            gview_mulpic.setAdapter(adapter);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void popupInputMethodWindow() {
        // Posting with zero delay runs the hide step later on the main looper, after the current
        // click has been handled; the focus check is needed because hideSoftInputFromWindow takes
        // the focused view's window token.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            0);
            }
        }, 0);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was clicked.
        switch (v.getId()) {
        case R.id.headImg:
            BigPictureDialog dialog = new BigPictureDialog(this, headImgStr,
                    headImgStr);
            dialog.show();
            break;
        case R.id.rlayout_share:
            Intent shareIntent = new Intent(this, MyShareActivity.class);
            Bundle shareuid = new Bundle();
            // The uid is passed to MyShareActivity as a long under "uid".
            shareuid.putLong("uid", uid);
            shareIntent.putExtras(shareuid);
            startActivity(shareIntent);
            break;
        case R.id.backBtn:
            // Hides the keyboard before the activity closes.
            popupInputMethodWindow();
            finish();
            break;
        case R.id.btn_complaint:
            // 投诉
            Intent complaintIntent = new Intent();
            Bundle bundle = new Bundle();
            // The complaint screen receives type 1 and the target id as complaintId.
            bundle.putInt("type", 1);
            bundle.putLong("complaintId", uid);
            complaintIntent.putExtras(bundle);
            complaintIntent.setClass(this, ComplaintActivity.class);
            startActivity(complaintIntent);
            break;
        case R.id.btn_backMsg:
            // 回复
            DialogUtils.showInputYesNoPrompt(this, R.string.title_huifu, null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the text typed into the prompt through CustomDialog.Builder's
                            // static getter.
                            String msg = CustomDialog.Builder
                                    .getEditText1();

                            // 回复内容不能为空
                            if (msg != null & !"".equals(msg)) {
                                // The dialog closes first; AddFriend and sendSms then start two
                                // independent threads, and nothing orders which request reaches
                                // the server first.
                                dialog.dismiss();
                                AddFriend(uid);
                                sendSms(uid + "", msg);
                            } else {
                                showToastInfo("回复的内容不能为空!");
                            }
                        }
                    }, null, "", false);
            break;
        case R.id.btn_throughVal:
            // 通过申请
            if (idfriend) {
                // 开始聊天页面 直接赋值
                Intent chatIntent = new Intent();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("user", user);
                chatIntent.putExtras(bundle1);
                chatIntent.setClass(this, ChatActivity.class);
                startActivity(chatIntent);
                finish();
            } else {
                receiveVal(uid);
            }
            break;
        default:
            break;
        }
    }

    // 发起添加好友申请
    public void AddFriend(final Long uid) {
        // Sends a friend request with status 0 and a fixed message. Only code "606" produces
        // visible feedback; "0", "1" and any other code do nothing.
        new Thread() {

            @Override
            public void run() {
                // Looper.prepare gives the worker thread a Looper, which Toast.makeText needs on
                // the calling thread; the Looper is quit when run ends.
                Looper.prepare();
                try {
                    JSONObject ClientKey = new JSONObject();
                    ClientKey.put("uid", uid);
                    ClientKey.put("status", 0);
                    ClientKey.put("token", UserInfo.token);
                    ClientKey.put("message", "对方请求添加你为好友");
                    String params = String.valueOf(ClientKey);
                    // With uid 123 the URL is BASE_API1 + "/friend/addFriend.do?" followed by the
                    // JSON text holding uid 123, status 0, the token and the message.
                    String urlPath = Constants.BASE_API1
                            + "/friend/addFriend.do?" + params;
                    HttpConnection http = new HttpConnection(urlPath,
                            Request_TYPE.POST, SayHelloItemActivity.instance);
                    JSONObject jsonObject = http.getResponse().getJsonObj();
                    String success = jsonObject.getString("code");
                    if (success.equals("0")) {

                    } else if (success.equals("606")) {
                        Toast.makeText(SayHelloItemActivity.instance, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    } else if (success.equals("1")) {
                    }
                } catch (Exception e) {
                    // Any failure, whether network, a missing "code" or a null response object, is
                    // printed and otherwise ignored.
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
            }
        }.start();
    }

    // 查询好友是否存在
    public void findFriend(final Long uid) {
        // Looks up the profile; code "0" means not yet a friend and "2" means already a friend,
        // and both parse "userInfo" and post FIND_DATA_FINISH. Any other code besides "606" posts
        // nothing, so the views stay empty.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    JSONObject ClientKey = new JSONObject();
                    ClientKey.put("uid", uid);
                    ClientKey.put("token", UserInfo.token);
                    String params = String.valueOf(ClientKey);
                    String urlPath = Constants.BASE_API1
                            + "/friend/getFriendInfo.do?" + params;
                    HttpConnection http = new HttpConnection(urlPath,
                            Request_TYPE.POST, SayHelloItemActivity.instance);
                    JSONObject jsonObject = http.getResponse().getJsonObj();
                    String success = jsonObject.getString("code");
                    if (success.equals("0")) {
                        // Written before sendMessage so that initVal, run later by the handler,
                        // reads the new value.
                        idfriend = false;
                        Gson gson = new Gson();
                        UserInfo user = gson.fromJson(
                                jsonObject.getString("userInfo"), UserInfo.class);
                        handler.sendMessage(handler.obtainMessage(
                                FIND_DATA_FINISH, user));
                    } else if (success.equals("606")) {
                        Toast.makeText(SayHelloItemActivity.instance, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    } else if (success.equals("2")) {
                        // 已经是该好友
                        idfriend = true;
                        Gson gson = new Gson();
                        UserInfo user = gson.fromJson(
                                jsonObject.getString("userInfo"), UserInfo.class);
                        handler.sendMessage(handler.obtainMessage(
                                FIND_DATA_FINISH, user));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
            }
        }.start();
    }

    // 通过好友申请
    private void receiveVal(final long Uid) {
        // Accepts the pending request with state 0. On code "0" it parses "friendUser" and posts
        // ADD_DATA_FINISH, which saves the friend and opens the chat.
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    // 获取服务器数据
                    JSONObject paramsKey = new JSONObject();
                    paramsKey.put("token", UserInfo.token);
                    paramsKey.put("uid", Uid);
                    // The request carries state 0 together with the acceptance message.
                    paramsKey.put("state", 0);
                    paramsKey.put("msg", "对方接受你的好友申请");
                    String params = String.valueOf(paramsKey);
                    String urlPath = Constants.BASE_API1
                            + "/friend/handleApplyFriend.do?" + params;
                    HttpConnection http = new HttpConnection(urlPath,
                            Request_TYPE.POST, SayHelloItemActivity.this);
                    JSONObject jsonObject = http.getResponse().getJsonObj();

                    String success = jsonObject.getString("code");
                    if ("0".equals(success)) {
                        Gson gson = new Gson();
                        UserInfo friendUser = gson.fromJson(
                                jsonObject.getString("friendUser"),
                                UserInfo.class);
                        handler.sendMessage(handler.obtainMessage(
                                ADD_DATA_FINISH, friendUser));
                        Toast.makeText(SayHelloItemActivity.this, "添加好友成功",
                                Toast.LENGTH_SHORT).show();

                    } else if (success.equals("606")) {
                        Toast.makeText(SayHelloItemActivity.this, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Any code other than "0" or "606" shows the server's "error" text; if
                        // that key is absent, getString throws and the catch below prints it.
                        Toast.makeText(SayHelloItemActivity.this,
                                jsonObject.getString("error"),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
            }
        }.start();
    }

    // 获取单个好友回复信息
    private void getItemSayHello() {
        // Loads the messages exchanged with uid, sending it as "sendId".
        new Thread() {

            @Override
            public void run() {
                try {
                    Looper.prepare();
                    // 获取服务器数据
                    JSONObject paramsKey = new JSONObject();
                    paramsKey.put("token", UserInfo.token);
                    paramsKey.put("sendId", uid);
                    String params = String.valueOf(paramsKey);
                    String urlPath = Constants.BASE_API1
                            + "/usersms/smsList.do?" + params;
                    HttpConnection http = new HttpConnection(urlPath,
                            Request_TYPE.POST, SayHelloItemActivity.this);
                    JSONObject jsonObject = http.getResponse().getJsonObj();

                    String success = jsonObject.getString("code");
                    if ("0".equals(success)) {
                        Gson gson = new Gson();
                        // smList is replaced on this worker thread; the main thread reads it only
                        // after the message below is handled.
                        smList = gson.fromJson(jsonObject.getString("result"),
                                new TypeToken<List<UserSms>>() {
                                }.getType());
                        // An empty or null result posts nothing, so refushMsg does not run and the
                        // rows already shown stay.
                        if (null != smList && smList.size() > 0) {
                            handler.sendMessage(handler
                                    .obtainMessage(REFRESH_DATA_FINISH));
                        }
                    } else if (success.equals("606")) {
                        Toast.makeText(MainActivity.instance, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.instance, "获取消息回复失败",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
            };
        }.start();
    }

    /**
     * 处理后台请求的结果，添加好友并聊天
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler is created in a field initializer without a Looper argument, so it binds to
        // the constructing thread's Looper and handleMessage runs on the main thread, where views
        // may be touched.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case APPLY_DATA_FINISH:
                showToastInfo("添加成功，已经是好友");
                Intent intent = new Intent();
                // Receivers registered for "myui_refush" get is_friend_refush set to true.
                intent.setAction("myui_refush");// action与接收器相同
                intent.putExtra("is_friend_refush", true);
                sendBroadcast(intent);// 发送广播
                break;
            case ADD_DATA_FINISH:
                // The accepted friend is stored in the local user database before the broadcast,
                // so receivers that reload can find it.
                UserInfo myself = (UserInfo) msg.obj;
                // 成为好友 加入数据库
                UserInfoDBManager.getInstance(SayHelloItemActivity.this, false)
                        .addUser(myself);
                // 刷新数据
                Intent intent1 = new Intent();
                intent1.setAction("myui_refush");// action与接收器相同
                intent1.putExtra("is_friend_refush", true);
                sendBroadcast(intent1);// 发送广播

                // 跳转到聊天页面
                Intent sayHelloItemIntent = new Intent();
                Bundle sayHelloItemBundle = new Bundle();
                sayHelloItemBundle.putSerializable("user", myself);
                sayHelloItemIntent.putExtras(sayHelloItemBundle);
                sayHelloItemIntent.setClass(SayHelloItemActivity.this,
                        ChatActivity.class);
                startActivity(sayHelloItemIntent);
                // Closing this screen means Back from the chat does not return to the profile.
                finish();
                break;
            case APPLY_DATA_FAILE:
                showToastInfo("添加失败");
                break;
            case SUCCESS_DATA_FINISH:
                // Both lists are emptied and then reloaded from the server; if messages come back,
                // the chain ends in REFRESH_DATA_FINISH and refushMsg.
                smHashList.clear();
                smList.clear();
                getItemSayHello();
                break;
            case REFRESH_DATA_FINISH:
                refushMsg();
                break;
            case FIND_DATA_FINISH:
                // The order matters: initVal needs idfriend, and refushMsg, reached through
                // getItemSayHello, needs user for the nickname.
                user = (UserInfo) msg.obj;
                initVal(user);
                getItemSayHello();
                break;
            }
        }
    };

    // 发送消息
    public void sendSms(final String uid, final String content) {
        // The loading dialog is shown on the calling thread before the request starts, and the
        // worker dismisses it after handling the response code.
        final LoadingDialog loadDialog = new LoadingDialog(
                SayHelloItemActivity.this, "正在发送...", false);

        loadDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    // 获取服务器数据
                    JSONObject paramsKey = new JSONObject();
                    paramsKey.put("toUid", uid);
                    paramsKey.put("content", content);
                    // Sends the static type field, so whatever value it holds when the thread runs
                    // is used.
                    paramsKey.put("type", SayHelloItemActivity.type);
                    paramsKey.put("token", UserInfo.token);
                    String params = String.valueOf(paramsKey);
                    String urlPath = Constants.BASE_API1
                            + "/usersms/sendSms.do?" + params;
                    HttpConnection http = new HttpConnection(urlPath,
                            Request_TYPE.POST, SayHelloItemActivity.this);
                    JSONObject jsonObject = http.getResponse().getJsonObj();

                    String success = jsonObject.getString("code");
                    if ("0".equals(success)) {
                        // On success the handler clears the lists and fetches them again, so the
                        // new reply appears in the list.
                        handler.sendMessage(handler
                                .obtainMessage(SUCCESS_DATA_FINISH));
                        Toast.makeText(MainActivity.instance, "发送成功",
                                Toast.LENGTH_SHORT).show();
                    } else if (success.equals("606")) {
                        Toast.makeText(MainActivity.instance, "网络连接超时",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.instance, "发送失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Reached for every response code once "code" has been read.
                    loadDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
            };
        }.start();
    }

    // 刷新消息回复列表（最多显示8条）
    public void refushMsg() {
        // Rebuilds the rows from at most the first 8 messages; with 10 messages, indices 0 to 7
        // are shown and 8 and 9 are skipped.
        smHashList.clear();
        for (int i = 0; i < smList.size(); i++) {
            if (i < 8) {
                UserSms sm = smList.get(i);
                HashMap<String, String> map = new HashMap<String, String>();
                // Sender ids are compared as primitive longs; a match is labelled "我" and any
                // other sender gets the profile's nickname.
                if (userInfo.getId() == sm.getSendUid().longValue()) {
                    map.put("name", "我");
                } else {
                    map.put("name", user.getNickName());
                }
                map.put("msg", sm.getContent());
                smHashList.add(map);
            }
        }
        // Tells the adapter that smHashList changed so the list redraws.
        simpleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void beforeEveryVisable() {
        // The uid is read as a Serializable Long; without extras, no lookup starts and uid stays
        // null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            uid = (Long) bundle.getSerializable("uid");
            // Each time this hook runs, the profile and messages are fetched again.
            findFriend(uid);
        }
    }

    @Override
    protected void afterEveryInVisable() {
    }

    @Override
    protected void beforeDestory() {
    }

    /**
     * Empty: this screen runs its requests on raw threads and the handler, not through BaseTask.
     */
    @Override
    public void executeTaskResult(BaseTask task, Object data) {
    }
}
