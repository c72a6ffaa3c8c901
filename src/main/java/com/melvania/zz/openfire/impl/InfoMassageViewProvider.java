/*
 * Builds or reuses a list row view for an InfoMassage item. On first inflation it looks up the
 * child views once and stores them in a holder kept as the row's tag. A recycled row gets that
 * holder back from the tag. Either way it then binds the head icon, nickname and message text.
 */
package com.melvania.zz.openfire.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.openfire.IViewProvider;
import com.melvania.zz.openfire.bean.InfoMassage;

public class InfoMassageViewProvider implements IViewProvider {
	/**
	 * Caches child view references, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolderInfoMassage{
		public ImageView userHeadIcon;
		public TextView userNickName;
		public TextView massageContent;
		public TextView lastTime;
		public boolean isHaveRead;
		public int count;
	}
	@Override
	public View getItemView(View convertView, LayoutInflater mInflater,
			Object item) {
		ViewHolderInfoMassage holder = null;
		// The cast throws ClassCastException if the item is not an InfoMassage.
		InfoMassage info = (InfoMassage)item;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_item, null);
			holder = new ViewHolderInfoMassage();
			holder.userHeadIcon = (ImageView) convertView.findViewById(R.id.info_iv);
			holder.userNickName = (TextView) convertView.findViewById(R.id.info_name);
			holder.massageContent = (TextView) convertView.findViewById(R.id.info_lastmsg);
			holder.lastTime = (TextView) convertView.findViewById(R.id.info_time);
			convertView.setTag(holder);
		} else
			holder = (ViewHolderInfoMassage) convertView.getTag();
		
		// Uses the no-argument getter, so an unset icon clears the image instead of showing the
		// default head.
		holder.userHeadIcon.setImageBitmap(info.getUserHeadIcon());
		holder.userNickName.setText(info.getUserNickName());
		holder.massageContent.setText(info.getMassageContent());
		
		return convertView;
	}

}
