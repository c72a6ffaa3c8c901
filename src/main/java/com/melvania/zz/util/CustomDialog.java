/*
 * Builds dialogs from one inflated R.layout.dialog tree, showing or hiding its sections to match
 * what was set on the Builder: a title, a message or custom view, up to two text fields, a
 * checkbox, a two-choice checkbox row, positive and negative buttons, or a clickable item list.
 * The setters only record values. create() inflates the layout, applies the values in a fixed
 * order and returns a new CustomDialog without showing it. create() also stores several views in
 * static fields, so the static getters read from whichever dialog was created most recently. The
 * static editText_msg is likewise shared by all builders.
 */
package com.melvania.zz.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melvania.zz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("WrongViewCast")
public class CustomDialog extends Dialog {

	// 基本类型的对话框
	public CustomDialog(Context context, int theme) {
		// create() always calls this constructor with R.style.Dialog.
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		/**
		 * Labels for the two-choice row: index 0 goes to rb1 and index 1 to rb2, so the array
		 * needs at least two entries when con_Control_vis is true.
		 */
		private String Checkedlist[];
		private boolean con_Control_vis = false;
		/**
		 * rb1 of the most recently created two-choice dialog; create() assigns it only when
		 * con_Control_vis is true.
		 */
		public static CheckBox con_Control;

		/**
		 * When non-null, create() makes the checkbox visible and labels it with this text; when
		 * null, the checkbox is left as the layout defines it.
		 */
		private String cb_text = null;
		/**
		 * Assigned only by a create() that had cb_text set, so Get_cb_check() needs such a dialog
		 * to have been created first.
		 */
		public static CheckBox cb;

		private Context context;
		private AdapterView.OnItemClickListener listClickListener;
		private CompoundButton.OnCheckedChangeListener CheckedChangeListener;
		private String message;
		private String title = "";
		private String positiveButtonText;
		private String negativeButtonText;
		private boolean EditTextVis = false;
		private boolean EditText2Vis = false;
		private boolean Paw_EditText = false; // 默认设置为非密码EditText
		private boolean Paw2_EditText = false; // 默认设置为非密码EditText
		/**
		 * A value of 1 makes create() check rb2 and uncheck rb1; any other value leaves the checks
		 * the layout starts with.
		 */
		private int Checked = 0;
		/**
		 * Set by setItems. create() resets it to false after building the list, so a second
		 * create() from the same builder produces the ordinary layout.
		 */
		private boolean list_Dialog = false;
		/**
		 * Shared by every builder: it supplies the prefilled text for editText1, and
		 * getEditText1() and getEditText2() overwrite it with the trimmed field text.
		 */
		private static String editText_msg = "";

		private static EditText editText1;
		private static EditText editText2;
		private static RelativeLayout content;
		private View contentView;

		String[] list;

		DialogInterface.OnClickListener positiveButtonClickListener,

		negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String messages) {
			this.message = messages;
			return this;
		}

		public Builder setCbText(String text) {
			this.cb_text = text;
			return this;
		}

		public Builder setEditText(String text) {
			editText_msg = text;
			return this;
		}

		public Builder setMessage(int message) {
			// Works only for plain resource strings, because the CharSequence returned by getText
			// is cast to String.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Switches create() into list mode: the normal body and buttons are hidden, the message
		 * text replaces the title, and each string becomes one row.
		 */
		public Builder setItems(String[] longclick_settings,
				AdapterView.OnItemClickListener newlistClickListener) {
			this.list_Dialog = true;
			this.list = longclick_settings;
			this.listClickListener = newlistClickListener;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder con_Control_vis(boolean con_Control_) {
			con_Control_vis = con_Control_;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Reads and trims the first field of the last created dialog, and also replaces the shared
		 * editText_msg with the result.
		 */
		public static String getEditText1() {
			editText_msg = editText1.getText().toString().trim();
			return editText_msg;

		}

		public static RelativeLayout getContent() {
			return content;

		}

		/**
		 * Call this only after a create() that had setCbText; until then cb has not been assigned.
		 */
		public static boolean Get_cb_check() {
			return cb.isChecked();
		}

		public static String getEditText2() {
			editText_msg = editText2.getText().toString().trim();
			return editText_msg;

		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setEditTextType(boolean Paw_EditT) {
			Paw_EditText = Paw_EditT;
			return this;

		}

		public Builder setEditText2Type(boolean Paw_EditT) {
			Paw2_EditText = Paw_EditT;
			return this;

		}

		/**
		 * The string is the prefilled text, not a flag; any call makes the first field visible.
		 */
		public Builder setEditTextVis(String b) {// 设置EditTextVis,true为可见
			editText_msg = b;
			EditTextVis = true;
			return this;
		}

		public Builder setEditText2Vis(String b) {// 设置EditText2Vis,true为可见
			EditText2Vis = true;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Call this only after a create() with con_Control_vis(true), which is where con_Control
		 * is assigned.
		 */
		public static boolean get_radio_checked() {

			return con_Control.isChecked();

		}

		/**
		 * create() attaches this same listener to both checkboxes, so it has to tell them apart by
		 * the CompoundButton it receives.
		 */
		public Builder CheckedChangeListener(int check,
				CompoundButton.OnCheckedChangeListener listener, String[] checkedlist) {
			this.Checked = check;
			this.Checkedlist = checkedlist;
			this.CheckedChangeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * True once a negative button is set or a list has been built. When it is true, create()
		 * makes the dialog close on an outside touch.
		 */
		public boolean no_btn = false;

		/**
		 * A null listener is replaced here by one that only dismisses. The String overload keeps
		 * null instead, and create() then sets the text but attaches no click handler.
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {

			no_btn = true;
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			if (listener == null) {

				this.negativeButtonClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				};

			} else {
				this.negativeButtonClickListener = listener;
			}

			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			no_btn = true;
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		@SuppressLint("WrongViewCast")
		public CustomDialog create() {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// instantiate the dialog with the custom Theme
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			// Inflated without a parent; every section is then shown or hidden on this one tree
			// before the dialog is returned.
			View layout = inflater.inflate(R.layout.dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// set the dialog title

			((TextView) layout.findViewById(R.id.title)).setText(title);
			if (cb_text != null) {

				cb = (CheckBox) layout.findViewById(R.id.cb_dialog);
				cb.setVisibility(View.VISIBLE);
				cb.setText(cb_text);

			}
			// 内容
			content = (RelativeLayout) layout.findViewById(R.id.content);
			// The body is hidden only when neither a message nor a custom view is set. An empty,
			// non-null message keeps the body visible, even though its text is never set below.
			if (message == null && contentView == null) {
				content.setVisibility(View.GONE);

			}
			// Captured even when the field is hidden, so getEditText1() always reads the latest
			// dialog's field.
			editText1 = (EditText) layout.findViewById(R.id.EditText_message);
			// editText1
			if (!EditTextVis) {
				RelativeLayout r = (RelativeLayout) layout.findViewById(R.id.EditText_content);
				r.setVisibility(View.GONE);
				editText1.setVisibility(View.GONE);

			} else {
				RelativeLayout r = (RelativeLayout) layout.findViewById(R.id.EditText_content);
				r.setVisibility(View.VISIBLE);
				editText1.setVisibility(View.VISIBLE);
				// Text class combined with the password variation masks the input; without
				// Paw_EditText the layout's own input type stays.
				if (Paw_EditText) {
					editText1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				editText1.setText(editText_msg);
				// Places the cursor after the prefilled text. This needs editText_msg to be
				// non-null, so setEditTextVis(null) fails here.
				editText1.setSelection(editText_msg.length());

			}

			// editText2

			editText2 = (EditText) layout.findViewById(R.id.EditText_message2);
			if (!EditText2Vis) {
				LinearLayout l = (LinearLayout) layout.findViewById(R.id.EditText_two);
				l.setVisibility(View.GONE);

			} else {
				LinearLayout l = (LinearLayout) layout.findViewById(R.id.EditText_two);
				l.setVisibility(View.VISIBLE);
				if (Paw2_EditText) {
					editText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}

			}

			// Two-choice mode hides the body and the Button_temp row and shows the ll_RadioGroup
			// row instead.
			if (con_Control_vis) {// 改变按钮的显示

				((RelativeLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
				((LinearLayout) layout.findViewById(R.id.Button_temp)).setVisibility(View.GONE);
				con_Control = (CheckBox) layout.findViewById(R.id.rb1);

				CheckBox rb2 = (CheckBox) layout.findViewById(R.id.rb2);

				// For example, Checked = 1 shows the second label as selected; Checked = 0 leaves
				// rb1 and rb2 in their layout state.
				if (Checked == 1) {
					con_Control.setChecked(false);
					rb2.setChecked(true);

				}

				LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll_RadioGroup);
				ll.setVisibility(View.VISIBLE);

				// Clicking the row container itself closes the dialog.
				ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

				con_Control.setText(Checkedlist[0]);
				rb2.setText(Checkedlist[1]);
				rb2.setOnCheckedChangeListener(CheckedChangeListener);
				con_Control.setOnCheckedChangeListener(CheckedChangeListener);

			}

			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				// Without a listener, the button shows its text but gets no handler here, so
				// clicking it does not dismiss the dialog.
				if (positiveButtonClickListener != null) {
					((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener runs before dismiss, so it can still read the fields
							// through the static getters.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

							dialog.dismiss();

						}
					});
				}
			} else {

				// With no positive text, the button is removed from the layout.
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);

			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// The negative listener also runs before dismiss, so it sees the same
							// field values.
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

							dialog.dismiss();

						}

					});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// set the content message
			if (!TextUtils.isEmpty(message)) {
				((TextView) layout.findViewById(R.id.message)).setText(message);
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((RelativeLayout) layout.findViewById(R.id.content)).removeAllViews();
				((RelativeLayout) layout.findViewById(R.id.content)).addView(contentView,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

			}

			if (no_btn == false) {
				((Button) layout.findViewById(R.id.negativeButton)).setVisibility(View.GONE);

			}
			// List mode hides the body, the message and the common_dialog section, and shows only
			// the title and the ListView.
			if (list_Dialog) {

				list_Dialog = false;
				((RelativeLayout) layout.findViewById(R.id.content)).setVisibility(View.GONE);
				((TextView) layout.findViewById(R.id.message)).setVisibility(View.GONE);
				((LinearLayout) layout.findViewById(R.id.common_dialog)).setVisibility(View.GONE);
				((LinearLayout) layout.findViewById(R.id.Listview_LL)).setVisibility(View.VISIBLE);
				TextView title_msg = (TextView) layout.findViewById(R.id.title);
				// The size is in scaled pixels; bold is also turned off so the list title looks
				// lighter than a normal title.
				title_msg.setTextSize(18);
				TextPaint tp = title_msg.getPaint();
				try {
					tp.setFakeBoldText(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message text replaces the title set earlier; for a list dialog, the message
				// is what appears on top.
				title_msg.setText(message);
				ListView list_view = ((ListView) layout.findViewById(R.id.click_listviews));
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				// list is non-null whenever list_Dialog is true, because both are set together in
				// setItems.
				for (int i = 0; i < list.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("operation_name", list[i]);
					listItems.add(map);
				}

				// Each row binds its map's "operation_name" value to the operation_name TextView
				// in listview_dialog; clicks go to listClickListener with the row position.
				SimpleAdapter adapter = new SimpleAdapter(context, listItems, R.layout.listview_dialog,
						new String[] { "operation_name" }, new int[] { R.id.operation_name });
				list_view.setAdapter(adapter);
				list_view.setOnItemClickListener(listClickListener);
				// A list dialog counts as having a way out, so the branch below lets it close on
				// an outside touch.
				no_btn = true;
			}
			// Dialogs with a negative button, a list or the two-choice row close on an outside
			// touch. All others are made non-cancelable, so back and outside touches are ignored
			// and only their buttons close them.
			if (no_btn || con_Control_vis) {
				dialog.setCanceledOnTouchOutside(true);
			} else {
				dialog.setCancelable(false);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
