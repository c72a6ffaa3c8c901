/*
 * Shows a themed dialog with the loading layout and a tip message. The Builder keeps the context
 * and text, and create inflates the layout, places it in a dialog styled with R.style.Dialog and
 * fills the tip TextView.
 */
package com.melvania.zz.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvania.zz.R;

public class LoadingDialog extends Dialog{

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context){
		super(context);
	}

	public static class Builder {
		private Context context;
		private String tips;

		public Builder(Context context,String tips) {
			super();
			this.context = context;
			this.tips = tips;
		}

		public LoadingDialog create(){
			// The inflater comes from the Builder's context, so that context must be able to host
			// a dialog.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LoadingDialog dialog = new LoadingDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.loading, null);
			TextView tv_tips = (TextView)layout.findViewById(R.id.tv_tips);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.setContentView(layout);
			// The tip view belongs to the inflated layout, so the text shows in the dialog once it
			// is attached.
			tv_tips.setText(tips);
			return dialog;
		}
	}

}
