/*
 * Binds MyChase records to group_news_listview_item rows, keeping each row's child views in a
 * ViewHolder stored as the view tag. Every row shows the same sender: the head image of the
 * UserInfo given to the constructor and the user name read from SharePreferenceUtil. The time, the
 * message area and the right-hand preview come from each MyChase. getData returns the backing list
 * reference itself.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.MyChase;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.util.DateUtil;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.ParseBiaoQingTextView;

import java.util.List;

public class MyshareChaseNewsAdapter extends BaseAdapter{

    private Context ct = null;
    private LayoutInflater inflater = null;
    private List<MyChase> data;
    private UserInfo userInfo;

    public List<MyChase> getData() {
        return data;
    }

    public MyshareChaseNewsAdapter(Context ct, List<MyChase> data, UserInfo userInfo){
        this.ct = ct;
        this.data = data;
        this.inflater = LayoutInflater.from(ct);
        this.userInfo=userInfo;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return  data==null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	MyChase chase = data.get(position);
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.group_news_listview_item,null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_msg = (ParseBiaoQingTextView)convertView.findViewById(R.id.tv_msg);
            holder.item_right_txt = (ParseBiaoQingTextView) convertView.findViewById(R.id.item_right_txt);
            holder.item_right_img = (ImageView)convertView.findViewById(R.id.item_right_img);
            holder.tv_DynamicMsg=(ImageView) convertView.findViewById(R.id.tv_DynamicMsg);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        // The head image loads only when its URL is non-empty, with icon_defaulthead_small as the
        // default drawable.
        if (!TextUtils.isEmpty(userInfo.getHeadImageUrl())) {
            MyApplication.getIns().display(userInfo.getHeadImageUrl(),holder.iv_icon, R.drawable.icon_defaulthead_small);
        }
        // Each row tags its views with the chase's ids: the icon with the dynamic user id, the
        // name with the record id and the time with the dynamic id.
        holder.iv_icon.setTag(chase.getDynamicUserId());
        
        holder.tv_name.setText(SharePreferenceUtil.getUserName(ct));
        holder.tv_name.setTag(chase.getId());
        System.out.println("getCreateTime----->"+chase.getCreateTime());
        // The creation time is turned into a Long and formatted by DateUtil.getGroupNewsTime.
        Long tv_time=Long.valueOf(chase.getCreateTime());
        holder.tv_time.setText(DateUtil.getGroupNewsTime(tv_time));
        holder.tv_time.setTag(chase.getDynamicId());
        
        // Type "1" shows the tv_DynamicMsg image in place of text, and type "0" shows the comment
        // text and hides that image.
        if("1".equals(chase.getType())){
        	System.out.println("getCreateType----->"+chase.getType());
        	holder.tv_DynamicMsg.setVisibility(View.VISIBLE);
        	holder.tv_msg.setVisibility(View.GONE);
        }else if("0".equals(chase.getType())){
        	 holder.tv_msg.setVisibility(View.VISIBLE);
        	 holder.tv_msg.setText(chase.getComment());
        	 holder.tv_DynamicMsg.setVisibility(View.GONE);
        }
        // Content type "1" loads the image URL into item_right_img; any other content type puts
        // the content text in item_right_txt. Only one of the two is left visible.
        if("1".equals(chase.getContentType())){
        	System.out.println("getImage--->"+chase.getImageUrl());
        	 if (!TextUtils.isEmpty(chase.getImageUrl())) {
                 MyApplication.getIns().display(chase.getImageUrl(),holder.item_right_img, R.drawable.default_image);
             }
        	 holder.item_right_txt.setVisibility(View.GONE);
             holder.item_right_img.setVisibility(View.VISIBLE);
        }else{
        	
        	holder.item_right_txt.setText(chase.getContent());
        	System.out.println("getContent---"+chase.getContent());
        	holder.item_right_img.setVisibility(View.GONE);
            holder.item_right_txt.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Holds one row's child views, filled once when the row is inflated.
     */
    class ViewHolder{
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_time;
        ParseBiaoQingTextView tv_msg;
        ImageView tv_DynamicMsg;
        ParseBiaoQingTextView item_right_txt;
        ImageView item_right_img;
    }
}
