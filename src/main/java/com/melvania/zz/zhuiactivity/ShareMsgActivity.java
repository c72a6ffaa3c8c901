/*
 * Reuses ShareActivity's whole compose and send flow and replaces only its hooks. Panels, keyboard
 * switching, the camera request code and the photo path come from ShareMsgActivityUtil, and the
 * post is returned with RESULT_OK.
 */
package com.melvania.zz.zhuiactivity;

import com.melvania.zz.util.ShareMsgActivityUtil;

/**
 * 在"我的分享"页发表分享：与 ShareActivity 相同（文字、表情、最多9张图片、位置），
 * 表情和图片格子由 ShareMsgActivityUtil 建，
 * 发表时把未上传的分享(GroupShareMessage)以RESULT_OK返回给我的分享页(请求码1005)，由它上传
 */
public class ShareMsgActivity extends ShareActivity {

	@Override
	protected void initPanels() {
		ShareMsgActivityUtil.init_biaoqing();
		ShareMsgActivityUtil.initViewPager();
		ShareMsgActivityUtil.Init_GridView();
		ShareMsgActivityUtil.Biaoqing_Gone();
	}

	@Override
	protected void showExpressions() {
		ShareMsgActivityUtil.Showbiao_qingInput();
	}

	@Override
	protected void showSoftInput() {
		ShareMsgActivityUtil.ShowSoftInput();
	}

	@Override
	protected int takePictureRequest() {
		return ShareMsgActivityUtil.TAKE_PICTURE;
	}

	@Override
	protected String photoPath() {
		return ShareMsgActivityUtil.path;
	}

	@Override
	protected int shareResultCode() {
		// send passes this value to setResult, so the caller gets a normal OK result carrying the
		// message.
		return RESULT_OK;
	}
}
