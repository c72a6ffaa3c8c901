/*
 * Card pairs a BaseCard's two int values with a time string and keeps child cards in a list,
 * created empty in the constructor, that AppendCard grows and getSubCards returns as the same list
 * object.
 */
package com.melvania.zz.adapter;

import java.util.ArrayList;
import java.util.List;

public class Card extends BaseCard {
	private List<BaseCard>mSubCards;
	private String time;
	public Card(int Drawable,int Description,String time) {
		super(Drawable, Description);
		mSubCards = new ArrayList<BaseCard>();
		this.time = time;
	}
	
	public void AppendCard(BaseCard mCard){
		mSubCards.add(mCard);
	}
	
	public List<BaseCard> getSubCards(){
		return mSubCards;
	}
	
	public String getTime(){
		return time;
	}

}
