/*
 * Shows a toast asking the user to open network settings whenever a broadcast arrives while
 * HttpConnection.checkNet reports the network unusable.
 */
package com.melvania.zz.zhuiactivity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melvania.zz.net.HttpConnection;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		if(!HttpConnection.checkNet(context)){
			Toast.makeText(context, "网络不可用，请打开网络设置！", 2000).show();
		}
	}
}
