/*
 * Backs a list of NewAlies entries where each row shows the user's nickname and avatar, plus a
 * button whose label and click action depend on the entry's status. Status 1 opens
 * UserItemActivity with the status and user id. Status 2 opens UserItemNoZhuiActivity with a
 * ContactItem built from the user's nickname and phone. Status 3 posts a private invitation on a
 * background thread and toasts the result. updateListView swaps the backing list and refreshes
 * every visible row.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.bean.ContactItem;
import com.melvania.zz.bean.NewAlies;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.BaseHttpUtils;
import com.melvania.zz.util.Constants;
import com.melvania.zz.zhuichatactivity.UserItemActivity;
import com.melvania.zz.zhuichatactivity.UserItemNoZhuiActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 好友添加、邀请列表适配器
 * 
 */
public class MulticastTableAdapter extends BaseAdapter {

	// 填充数据的list
	private List<NewAlies> list;
	private LayoutInflater inflater;
	private Context context;

	/************
	 * 
	 * 初始化
	 ***************/
	public MulticastTableAdapter(Context context, List<NewAlies> list) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;

	}

	/*******************
	 * * list增加时，需要调用该方法
	 *********/
	public void updateListView(List<NewAlies> list) {
		// Stores the caller's list reference as the backing data, so getCount and getView read it
		// directly from then on.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Inflates and looks up child views only when no recycled row is offered; the holder kept
		// in the tag lets later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.multicast_Name = (TextView) convertView.findViewById(R.id.multicast_Name);
			viewHolder.multicast_headImg = (RoundImageView) convertView.findViewById(R.id.multicast_headImg);
			viewHolder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置控件
		final NewAlies item = list.get(position);
		
		// Captured as final so each click listener acts on the status the row had when it was
		// bound.
		final int status=item.getStatus();
		// Any other status leaves the button text and listener untouched, so a recycled row keeps
		// whatever the previously bound item set.
		if(status==1){
			viewHolder.add_btn.setText("添加");
			viewHolder.add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, UserItemActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("status", status);
					// The id is stored as a String, for example id 42 becomes "42".
					bundle.putSerializable("uid", item.getUser().getId()+"");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}else if(status==2){
			viewHolder.add_btn.setText("短信邀请");
			viewHolder.add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, UserItemNoZhuiActivity.class);
					Bundle bundle=new Bundle();
					ContactItem conItem = new ContactItem();
					conItem.setName(item.getUser().getNickName());
					conItem.setPhone(item.getUser().getPhone());
					bundle.putSerializable("ContactItem", conItem);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}else if(status==3){
			viewHolder.add_btn.setText("私信邀请");
			viewHolder.add_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendPrviateSMS(item.getUser().getId()+"");
				}
			});
		}
		if (item != null) {
		
			viewHolder.multicast_Name.setText(item.getUser().getNickName());
			// A null or empty URL falls back to the default small head icon instead of starting an
			// image load.
			if (!TextUtils.isEmpty(item.getUser().getHeadImageUrl())) {
				MyApplication.getIns().display(item.getUser().getHeadImageUrl(), viewHolder.multicast_headImg, R.drawable.icon_defaulthead_small);
			} else {
				viewHolder.multicast_headImg.setImageResource(R.drawable.icon_defaulthead_small);
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView multicast_Name;
		Button add_btn;
		RoundImageView multicast_headImg;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they are not stable across list updates.
		return position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Runs the request on a new thread so the HTTP call stays off the UI thread; each click starts
	 * a separate thread.
	 */
	public void sendPrviateSMS(final String id){
		new Thread() {

			@Override
			public void run() {
				// 子线程中弹出Toast需要Looper
				Looper.prepare();
				String urlPath = Constants.BASE_API1 + "/user/sendPrviateSMS.do";
				try {
					JSONObject ClientKey = new JSONObject();
					ClientKey.put("token", UserInfo.token);
					ClientKey.put("toid", id);
					ClientKey.put("content", "我正在手机上用追追，可以语音对讲，免费开店，免费选货，即使隐居深山也能经营全球商务。你还在等什么。追追下载地址："+"<a href='http://download.example' target='_blank'>"+"http://download.example"+"</a>");
					// Sends the token, the target id as toid and the invitation text, then reads
					// the JSON reply, where a code of "0" counts as success.
					String responseData = BaseHttpUtils.httpParse(urlPath, ClientKey);
					JSONObject object1 = new JSONObject(responseData);
					String code=object1.getString("code");
					if(code.equals("0")){
						Toast.makeText(context, "私信邀请成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, "私信邀请失败", Toast.LENGTH_SHORT).show();
					}
						
				} catch (Exception e) {
					// Network errors, a non-JSON reply or a missing code field all land here and
					// show the failure toast.
					e.printStackTrace();
					Toast.makeText(context, "私信邀请失败", Toast.LENGTH_SHORT).show();
				}
				// Quits the looper prepared at the start of run once the request has finished.
				Looper.myLooper().quit();
			}

		}.start();

	}
	
}
