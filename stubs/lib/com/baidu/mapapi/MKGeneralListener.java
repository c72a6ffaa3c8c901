// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a map service that is not rebuilt here: nothing in it reports network or key-permission state.
package com.baidu.mapapi;

/** 地图引擎的网络状态和授权 Key 校验结果回调 */
public interface MKGeneralListener {

	/** 网络错误等，iError 为错误码 */
	public void onGetNetworkState(int iError);

	/** 授权 Key 校验结果，iError 为错误码 */
	public void onGetPermissionState(int iError);
}
