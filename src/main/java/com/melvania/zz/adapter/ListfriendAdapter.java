/*
 * Shows the friend list as rows with an avatar and a display name, and removes entries with
 * repeated nick names when the adapter is built. Rows reuse child views through a ViewHolder
 * stored as the row tag. The divider under each row is hidden on the last row only.
 */
package com.melvania.zz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;

import java.util.List;

/**
 * 我的好友
 */

public class ListfriendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
	private List<UserInfo> list;
	private Context context;

	public ListfriendAdapter(Context context,List<UserInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.context=context;
        // Duplicates are removed only here; lists passed to updateListView are shown as given.
        this.list=updatedata(list);
    }

    @Override
    public long getItemId(int position) {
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
    public void updateListView(List<UserInfo> list){
		this.list=list;
		notifyDataSetChanged();
	}
    /**
     * Keeps the first entry for each nick name and removes later ones from the passed list itself.
     * j-- re-checks the element that shifted into the removed slot: [A,B,A,A] becomes [A,B].
     */
    public List<UserInfo> updatedata(List<UserInfo> list){
        for (int i = 0; i < list.size(); i++) {
	                for (int j = i+1; j < list.size(); j++) {
	                    if(list.get(i).getNickName().equals(list.get(j).getNickName())){
	                        list.remove(j);
	                        j--;
	                    }
	                }
	            }
        return list;
      }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friends_listitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nickName=(TextView) convertView.findViewById(R.id.nickName);
            viewHolder.headImg=(RoundImageView) convertView.findViewById(R.id.headImg);
            viewHolder.line_view=(LinearLayout)convertView.findViewById(R.id.line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
       UserInfo userInfo=list.get(position);
       // Hides the divider on the last row and shows it on the others, since recycled rows keep
       // their old visibility.
       if(getCount() >= 1){
    	 if(position == getCount()-1){
    		 viewHolder.line_view.setVisibility(View.GONE);
    	 }else{
    		 viewHolder.line_view.setVisibility(View.VISIBLE);
    	 }    	
       }
        if (userInfo != null) {
        	// A non-null remark, even an empty one, is shown in place of the nick name.
        	if(userInfo.getRemark()==null){
        		viewHolder.nickName.setText(userInfo.getNickName());
        	}else{
        		 viewHolder.nickName.setText(userInfo.getRemark());
        	}
        	// Without an avatar URL the default head image is set explicitly so that a recycled
        	// row does not keep another friend's picture.
        	if(userInfo.getHeadImageUrl()!=null){
        		  MyApplication.getIns().display(userInfo.getHeadImageUrl(), viewHolder.headImg, R.drawable.icon_defaulthead_small);
        	}else{
        		viewHolder.headImg.setImageResource(R.drawable.icon_defaulthead_small);
        	}
        }
        return convertView;
    }
    class ViewHolder {
    	 RoundImageView headImg;
  	     TextView nickName;
  	     LinearLayout line_view;
    }
}
