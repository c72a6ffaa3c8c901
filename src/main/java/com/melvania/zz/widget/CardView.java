/*
 * Displays a guild card inside a chat message and opens that guild's detail screen on tap. setCard
 * fills the name, code and icon from a UnionCard and keeps it in card. onClick passes the card's
 * code to MultiGuildItemActivity, with a fixed fallback code when no card was loaded.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvania.zz.R;
import com.melvania.zz.bean.UnionCard;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.zhuichatactivity.MultiGuildItemActivity;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

/**
 * 选取名片View
 * 
 *
 */
public class CardView extends LinearLayout implements View.OnClickListener{

	private Context context;
	private UnionCard card = null;
	private LinearLayout bg;
	private RoundImageView iview_visiting;
	private TextView visiting_name;
	private TextView tv_visitingcode;
	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view  = inflate(context, R.layout.card_view, this);
		bg = (LinearLayout) view.findViewById(R.id.bg);
		iview_visiting = (RoundImageView) view.findViewById(R.id.iview_visiting);
		visiting_name = (TextView) view.findViewById(R.id.visiting_name);
		tv_visitingcode = (TextView) view.findViewById(R.id.tv_visitingcode);
		
		setOnClickListener(this);
	}
	
	public void setCard(String string,boolean isComMsg,long groundId) {
		// Received cards are parsed from the message string and get the left background. Sent
		// cards ignore the string and are read from the local union database by groundId.
		if (isComMsg) {
			bg.setBackgroundResource(R.drawable.visiting_left);
			card = UnionCard.getUnionCard(string);
			
		}else {
			card = UnionDetailDBManager.getInstance(context, false).getUnionCard(groundId);
		}
		
		// A null card leaves the previous name, code and icon in place.
		if (card != null) {
			visiting_name.setText(card.getName());
			tv_visitingcode.setText("台号："+card.getCode());
			
			// Without an icon URL the image keeps whatever drawable it already shows.
			if (!TextUtils.isEmpty(card.getIcon())) {
				MyApplication.getIns().display(card.getIcon(), iview_visiting, R.drawable.icon_qunbotai_big);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String code = "499";
		if (card != null) {
			code = card.getCode();
		}
		bundle.putSerializable("code",code);
		intent.setClass(context,MultiGuildItemActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	
}
