/*
 * Carries an integer code and a message for failures of the network layer, and holds shared code
 * and user-facing message constants. SettingHttpUtils compares reply codes against NetWork_Error,
 * which is 0.
 */
package com.melvania.zz.net.exception;

public class ZhuiZhuiException extends Exception {
	public static final int UNERROR = 99998;
	public static final int NetWork_Error = 0;
	public static final int Handler_Code = 99999;
	public static final int Session_Timeout = 1;
	public static final int Openfire_Error = 2;
    public static final String NetWork_Error_Msg = "网络不通,请稍后再试！";
    public static final String NetWork_Excetion_Msg = "网络异常";
    public static final String Session_Timeout_Msg = "会话超时,请重新登陆！";	
	public static final String Upload_Error_Msg = "上传失败";
	public static final String Upload_Success_Msg = "上传成功";
	public static final String Remote_Service_No_Response = "无法连接到远程服务器";
	public static final String UNCONNECTED = "网络未链接";
	public static final String Openfire_Error_Msg = "无法连接到聊天服务器，请稍后再试";
	/**
	 * 错误代码
	 */
	private int code;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	@Override
	public String getMessage() {
		// Returns this class's own field, so setMessage changes what callers see, while the
		// Throwable detail message keeps its constructor value.
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * 错误消息
	 */
	private String message;
	
	public ZhuiZhuiException(String message) {
		// The code stays at its default of 0, the same value as NetWork_Error.
		super(message);
		this.message = message;
	}
	
	public ZhuiZhuiException(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}
	
}
