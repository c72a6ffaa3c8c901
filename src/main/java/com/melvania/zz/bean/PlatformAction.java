/*
 * Plain mutable holder bundling a ShareSDK platform, a throwable, a result map and an action code.
 */
package com.melvania.zz.bean;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class PlatformAction {
    public Platform platform;
    public Throwable t;
    public HashMap<String, Object> res;
    public int action;
}
