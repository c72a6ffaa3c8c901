package com.melvania.zz.net.inet;

import android.content.Context;

import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.net.exception.ZhuiZhuiException;

import java.util.List;

/**
 * 登录及登录后拉取数据的接口（LoginHttp 实现，经 LoginDynamicProxy 代理）
 */
public interface ILoginHttp {

	/** 登录，成功返回true，账号或密码错误返回false */
	public boolean dologin(Context context, String account, String password) throws ZhuiZhuiException;

	/** 登录聊天服务器 */
	public void dologinOpenfire(Context context) throws ZhuiZhuiException;

	/** 获取好友列表并保存 */
	public void getUserList(Context context) throws ZhuiZhuiException;

	/** 获取我的群播台信息并保存 */
	public void getStationInfo(Context context) throws ZhuiZhuiException;

	/** 获取已加入的群播台并保存 */
	public void getMulticastList(Context context) throws ZhuiZhuiException;

	/** 按消息id向前(type 0)或向后(type 1)取群播台消息 */
	public List<MatterMsg> getStationMsgInfo(Context context, int unid, long matterMsgId, int type, int size) throws ZhuiZhuiException;

	/** 取群播台最新消息 */
	public List<MatterMsg> getStationMsgInfo(Context context, int unid) throws ZhuiZhuiException;
}
