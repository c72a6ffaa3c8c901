package com.melvania.zz.util;

/**
 * 常量：服务器地址、SD卡目录
 */
public class Constants {

	/** 服务器主机，默认本机，启动时可用 -Dzz.host=... 修改（XMPP、MQTT 也用这个） */
	public static final String HOST = System.getProperty("zz.host", "localhost");

	/** 接口地址，末尾不带斜杠 */
	public static final String BASE_API1 = "http://" + HOST + ":8086";

	/** 应用在SD卡上的目录，末尾不带斜杠 */
	public static final String zhuizhui_path = FileUtils.getsdDir() + "/ZhuiZhui";

	/**
	 * 接口地址（同 BASE_API1）
	 */
	public static String getIP() {
		return BASE_API1;
	}
}
