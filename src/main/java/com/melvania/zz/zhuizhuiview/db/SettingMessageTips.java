/*
 * Keeps the user's notification and privacy switches in the SharedPreferences file named by
 * DIF_ZHUIZHUI. Each getter and setter reopens that file from the Context it is given, and each
 * setter commits at once. Missing booleans read as false, and the disturb mode reads as
 * "at_night". saveUserSetting writes seven of these keys from a SettingMessage in one commit. The
 * constructor opens a separate per-user file into sp and editor, but the shown accessors work on
 * the shared file.
 */
package com.melvania.zz.zhuizhuiview.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvania.zz.bean.SettingMessage;

import java.net.URLEncoder;

public class SettingMessageTips {
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	/**
	 * Name of the shared preferences file that every accessor here opens, including the static
	 * saveUserSetting.
	 */
	public final static String DIF_ZHUIZHUI = "dif_setting";

	public SettingMessageTips(Context context, String userId) {
		// The user id is URL-encoded before it is used as a preferences file name, so characters
		// such as '/' or spaces cannot change the file path; the one-argument encode uses the
		// platform default charset.
		String tag = URLEncoder.encode(userId);
		// MODE_PRIVATE keeps the file readable only by this app; the accessors below pass 0, which
		// is the same mode.
		sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public static void saveUserSetting(Context context, SettingMessage Setting) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		// All seven values go into one editor and one commit, so other readers see them together;
		// set_chatmsg, set_newmsg and set_groupchatmsg are not written here.
		ed.putBoolean("receivemsg", Setting.getAcceptNotify());
		ed.putBoolean("sound", Setting.getVoice());
		ed.putBoolean("vibrations", Setting.getShake());
		ed.putString("functionmsg", Setting.getNotDisturb());
		ed.putBoolean("chat_show_my_distance", Setting.getShowLbs());
		ed.putBoolean("show_shop", Setting.getShowShop());
		ed.putBoolean("add_nes_verification", Setting.getAddValidate());
		// commit writes synchronously on the calling thread and returns whether the write
		// succeeded; the result is ignored.
		ed.commit();
	}

	public void setReceiveMsg(Context context, boolean receivemsg) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("receivemsg", receivemsg);
		ed.commit();
	}

	public boolean getReceiveMsg(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("receivemsg", false);
	}

	public boolean getSound(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("sound", false);
	}

	public void setSound(Context context, boolean sound) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("sound", sound);
		ed.commit();
	}

	public boolean getVibrations(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("vibrations", false);
	}

	/**
	 * A null Boolean fails when it is unboxed for putBoolean, and the same holds for every setter
	 * that takes a boxed Boolean.
	 */
	public void setVibrations(Context context, Boolean vibrations) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("vibrations", vibrations);
		ed.commit();
	}

	public boolean getchat_show_my_distance(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("chat_show_my_distance", false);
	}

	public void setchat_show_my_distance(Context context,
			Boolean chat_show_my_distance) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("chat_show_my_distance", chat_show_my_distance);
		ed.commit();
	}

	public void setFunction_Message_Dnd(Context context,
			String functionmessagednd) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString("functionmsg", functionmessagednd);
		ed.commit();
	}

	public String getFunction_Message_Dnd(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		// When nothing has been stored yet, the mode reads as "at_night".
		return settings.getString("functionmsg", "at_night");
	}

	public void setAdd_nes_verification(Context context,
			boolean add_nes_verification) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("add_nes_verification", add_nes_verification);
		ed.commit();
	}

	public boolean getAdd_nes_verification(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("add_nes_verification", false);
	}

	public boolean getShow_shop(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("show_shop", false);
	}

	public void setShow_shop(Context context, Boolean show_shop) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("show_shop", show_shop);
		ed.commit();
	}

	public boolean getChatmsg(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("set_chatmsg", false);
	}

	public void set_Chatmsg(Context context, Boolean set_chatmsg) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("set_chatmsg", set_chatmsg);
		ed.commit();
	}

	public boolean getNewmsg(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("set_newmsg", false);
	}

	/**
	 * Writes the set_newmsg key, even though the parameter is named set_chatmsg.
	 */
	public void set_Newmsg(Context context, Boolean set_chatmsg) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("set_newmsg", set_chatmsg);
		ed.commit();
	}

	public boolean getGroupChatmsg(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		return settings.getBoolean("set_groupchatmsg", false);
	}

	public void set_GroupChatmsg(Context context, Boolean set_chatmsg) {
		SharedPreferences settings = context.getSharedPreferences(
				DIF_ZHUIZHUI, 0);
		SharedPreferences.Editor ed = settings.edit();
		ed.putBoolean("set_groupchatmsg", set_chatmsg);
		ed.commit();
	}

}
