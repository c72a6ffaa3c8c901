/*
 * Shows incoming friend requests in a list and lets the user accept or delete each one. getView
 * binds each UserApply to a row: the button calls getHandleApply, a tap opens the requester's
 * profile, and a long press offers to delete the request from the local store. getHandleApply
 * sends the acceptance from a new thread and reports progress to the handler passed to setHandler.
 * On success it marks the request handled, saves it and hands the returned friend to the internal
 * handler. That handler stores the friend, broadcasts a refresh and opens a chat with them, so
 * setHandler must be called before any button is pressed.
 */
package com.melvania.zz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.MainActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.UserApply;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DialogUtils;
import com.melvania.zz.zhuichatactivity.ChatActivity;
import com.melvania.zz.zhuichatactivity.FriendItemActivity;
import com.melvania.zz.zhuizhuiview.db.UserApplyDBManager;
import com.melvania.zz.zhuizhuiview.db.UserInfoDBManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class UserApplyAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Message code the worker thread uses to hand the accepted friend's UserInfo to the internal
     * handler.
     */
    private static final int REFRESH_DATA_FINISH = 1003;
    private LayoutInflater inflater;
    private List<UserApply> list;

    /**
     * Outside handler that gets what 1 with a progress text before the request and what 2 after
     * the reply is handled; it stays null until setHandler is called.
     */
    private Handler mHandler;
    private Context context;
    /**
     * Set to true after any successful acceptance; nothing in this class sets it back to false.
     */
    public static boolean flag = false;

    /**
     * 添加好友请求的处理结果
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public UserApplyAdapter(Context context, List<UserApply> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * after the next refresh.
     */
    public void updateListView(List<UserApply> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are inflated and cached only for a new row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apply_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.apply_name = (TextView) convertView.findViewById(R.id.apply_name);
            viewHolder.apply_headImg = (RoundImageView) convertView.findViewById(R.id.apply_headImg);
            viewHolder.apply_msg = (TextView) convertView.findViewById(R.id.apply_msg);
            viewHolder.add_btn = (Button) convertView.findViewById(R.id.add_btn);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserApply item = list.get(position);
        // Listeners are set again on every bind, because a recycled row would otherwise still act
        // on the item it showed before.
        viewHolder.add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getHandleApply(item);
            }
        });
        if (item != null) {
            viewHolder.apply_name.setText(item.getUnickName());
            // An empty request message falls back to the stock add-to-friends text.
            viewHolder.apply_msg.setText(item.getMessage().equals("") ? context.getResources().getString(R.string.add_to_friends) : item.getMessage());
            if (!TextUtils.isEmpty(item.getUhead())) {
                MyApplication.getIns().display(item.getUhead(), viewHolder.apply_headImg, R.drawable.icon_defaulthead_small);
            } else {
                viewHolder.apply_headImg.setImageResource(R.drawable.icon_defaulthead_small);
            }
            // State 0 means pending and keeps the button active; state 1 means accepted, so the
            // button is disabled, labelled as added and greyed.
            if (item.getHandleState() == 0) {
                viewHolder.add_btn.setClickable(true);
                viewHolder.add_btn.setBackgroundResource(R.drawable.btn_inviation_selector);
            } else if (item.getHandleState() == 1) {
                viewHolder.add_btn.setClickable(false);
                viewHolder.add_btn.setText("已添加");
                viewHolder.add_btn.setBackgroundResource(R.drawable.already_invitation);
                viewHolder.add_btn.setTextColor(context.getResources().getColor(R.color.write_gray));
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FriendItemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", item.getUid() + "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final String[] mItems = {"删除"};
                // The dialog is titled with the requester's nickname and offers a single entry, so
                // which is 0 only for the delete choice.
                DialogUtils.List_Dialog(context, mItems, item.getUnickName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { //删除申请
                            // Deletes the request by its id; a result of 0 rows means nothing was
                            // removed, so the row stays and a toast reports the failure.
                            int result = UserApplyDBManager.getInstance(context, false).delete(String.valueOf(item.getId()));
                            if (result > 0) {
                                // Removes the item from the same list object the adapter shows,
                                // then redraws.
                                list.remove(item);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }).show();
                // Returns false, so the long press is not marked as consumed.
                return false;
            }
        });
        return convertView;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA_FINISH:
                    UserInfo user = (UserInfo) msg.obj;
                    //更新好友列表
                    UserInfoDBManager.getInstance(context, false).addUser(user);
                    //广播，更新好友界面
                    Intent intent = new Intent();
                    // Broadcast with action myui_refush and is_friend_refush set to true, for
                    // whichever receiver refreshes the friend list.
                    intent.setAction("myui_refush");
                    intent.putExtra("is_friend_refush", true);

                    context.sendBroadcast(intent);
                    Intent intentchat = new Intent();
                    Bundle mbundle = new Bundle();
                    // The chat screen receives the new friend together with the isFrist and
                    // isValidate flags, both true here.
                    mbundle.putSerializable("user", user);
                    mbundle.putBoolean("isFrist", true);
                    mbundle.putBoolean("isValidate", true);
                    intentchat.putExtras(mbundle);
                    intentchat.setClass(context, ChatActivity.class);
                    // Redraws so the accepted row, whose state was set to 1 on the worker thread,
                    // shows the disabled button.
                    notifyDataSetChanged();
                    context.startActivity(intentchat);

                    break;
                default:
                    break;
            }
        }
    };

    class ViewHolder {
        Button add_btn;
        TextView apply_name, apply_msg;
        RoundImageView apply_headImg; // 头像
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 同意好友申请
     */
    public void getHandleApply(final UserApply user) {
        // Runs the network call off the calling thread; the adapter's handler brings the result
        // back to the UI thread.
        new Thread() {
            public void run() {
                try {
                    // The message is obtained from the internal handler but sent through mHandler,
                    // so mHandler receives it with what 1 and the progress text.
                    mHandler.sendMessage(handler.obtainMessage(1, "正在处理..."));
                    // Prepares a looper on this worker thread so the Toast calls below can be made
                    // from it; the loop itself starts at the end of run.
                    Looper.prepare();
                    JSONObject paramsKey = new JSONObject();
                    paramsKey.put("token", UserInfo.token);
                    paramsKey.put("fsid", user.getId()); //申请id
                    paramsKey.put("uid", user.getUid()); //用户编号
                    paramsKey.put("state", 0); //状态  0 同意
                    // The JSON text goes right after the question mark, e.g. request 12 from user
                    // 34 gives ...handleApplyFriend.do?{"token":...,"fsid":12,"uid":34,"state":0}.
                    String params = String.valueOf(paramsKey);
                    String s = Constants.BASE_API1 + "/friend/handleApplyFriend.do?" + params;
                    HttpConnection http = new HttpConnection(s, Request_TYPE.POST, MainActivity.instance);
                    JSONObject jsonObject = http.getResponse().getJsonObj();
                    String success = jsonObject.getString("code");
                    // Code 0 means success, 606 is reported as a connection timeout, and any other
                    // code shows the server's error text.
                    if ("0".equals(success)) {
                        // The state is set to 1 and saved before the UI is told, so the next bind
                        // draws the accepted button.
                        user.setHandleState(1);
                        UserApplyDBManager.getInstance(context, false).updateUserApply(user);
                        Gson gson = new Gson();
                        // The friendUser field of the reply is parsed as the new friend's
                        // UserInfo.
                        UserInfo userInfo = gson.fromJson(jsonObject.getString("friendUser"), UserInfo.class);
                        flag = true;
                        Toast.makeText(MainActivity.instance, "添加成功", Toast.LENGTH_SHORT).show();
                        handler.sendMessage(handler.obtainMessage(REFRESH_DATA_FINISH, userInfo));
                    } else if (success.equals("606")) {
                        Toast.makeText(MainActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.instance, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                    // Sent for every reply code, but skipped when a JSONException jumps to the
                    // catch block.
                    mHandler.sendEmptyMessage(2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs this thread's message loop so queued Toasts are shown; the call does not
                // return while the loop is running.
                Looper.loop();
            }
        }.start();
    }

}
