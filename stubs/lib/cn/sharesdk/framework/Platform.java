// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: only the members this app calls, written from its callers.
// A plain stand-in for a sign-in and sharing service that is not rebuilt here: it binds no account and shares nothing.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * 一个分享平台(新浪微博、腾讯微博、微信…)。服务在这里连不上：没有绑定的帐号，授权和分享都回调 onError。
 */
public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private volatile PlatformActionListener listener;

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 本平台绑定的帐号 */
	public PlatformDb getDb() {
		return new PlatformDb();
	}

	/** 授权(绑定帐号) */
	public void authorize() {
		reportError(ACTION_AUTHORIZING);
	}

	/** 解除绑定：这里没有绑定的帐号，无事可做 */
	public void removeAccount() {
	}

	/** 分享 */
	public void share(ShareParams params) {
		reportError(ACTION_SHARE);
	}

	// 结果在主线程的下一轮消息里回调，用那时设置的监听器
	private void reportError(final int action) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = listener;
				if (l != null) {
					l.onError(Platform.this, action, new Exception(getName() + ": ShareSDK 服务不可用"));
				}
			}
		});
	}

	/** 分享内容 */
	public static class ShareParams {
		private String text;
		private String title;
		private String url;
		private String imagePath;
		private String imageUrl;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
