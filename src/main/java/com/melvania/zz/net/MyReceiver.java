/*
 * Logs each broadcast it receives and reads the intent's "msg" string extra.
 */
package com.melvania.zz.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvania.zz.util.Logger;

public class MyReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.LogShow("--star receiver msg--");
		// getStringExtra returns null when the intent has no msg extra.
		String messeage = intent.getStringExtra("msg");
	}
	

}
