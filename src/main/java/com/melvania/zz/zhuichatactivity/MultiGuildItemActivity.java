/*
 * Shows the detail page of one station: it loads a StationInfo either from the server by code or
 * from a serialized intent extra, fills the header views, and sets the main button's label and
 * action from the join and member state. Clicking that button starts one of four network calls on
 * a new thread. Each call reports through toasts and, when the server returns code "0", posts a
 * message to the handler. The handler then updates the views, the state fields, the local
 * UnionDetail database and preferences on the UI thread. The notification switch sends the receive
 * setting to the server and adds or removes the station from MQTT listening.
 */
package com.melvania.zz.zhuichatactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.StationInfo;
import com.melvania.zz.bean.UnionDetail;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.component.RoundImageView;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.dialog.BigPictureDialog;
import com.melvania.zz.dialog.GuildItemResDialog;
import com.melvania.zz.dialog.LoadingDialog;
import com.melvania.zz.dialog.NewToast;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.MqttService;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.util.SharePreferenceUtil;
import com.melvania.zz.widget.SwitchButton;
import com.melvania.zz.zhuiactivity.LoginUntils;
import com.melvania.zz.zhuizhuime.CreateQRCode;
import com.melvania.zz.zhuizhuiview.db.UnionDetailDBManager;

import org.json.JSONException;
import org.json.JSONObject;

/** 群播台详情页 */
public class MultiGuildItemActivity extends BaseActivity{
	
	private ImageView backBtn;
	private Button btn_exit;
	private RelativeLayout scan_rlayout,qrcode_rlayout;
	private TextView titleNext;
	private ImageView right_btn;
	private RoundImageView headImg;
	private TextView tview_multicast,tview_nickName,tview_description,tview_authTypeaccount;
	private SwitchButton set_send;
	private RelativeLayout authType;
	/**
	 * Full server record for the station; set by findItemUnion or taken from the "stationInfo"
	 * extra, and written back to preferences after a successful join.
	 */
	private StationInfo stationInfo;
	/**
	 * Station shown on the page; null until a StationInfo has been loaded, so the click handlers
	 * that read its id or icon depend on loading having finished.
	 */
	private UnionDetail detail;
	/**
	 * Page state: isJoined 0 means not joined; isJoined 1 is refined by unionMemberStauts, where 0
	 * is following, 1 is member and 2 is not following. userSettingStatus 0 means messages are
	 * received (switch on) and 1 means they are off, which is the inverse of the status value sent
	 * to the server.
	 */
	private Integer isJoined,unionMemberStauts,userSettingStatus;
	private RelativeLayout rlayout_setmsg;
	/**
	 * Handler message codes; only their distinctness matters, since each one selects one case in
	 * handleMessage.
	 */
	private static final int CHANGE_STATUS 			= 5;
	private static final int LOGOUT_SUCCESS 		= 15;
	private static final int CANCLE_SUCCESS 		= 25;
	private static final int ATTENTION_SUCCESS 		= 35;
	private static final int APPEND_SUCESS       	= 45;
	private static final int REFRESH_DATA_FINISH 	= 55;
	private LinearLayout rlayout_line;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){		
		@Override       
	       public void handleMessage(Message msg) {   
			   switch (msg.what) { 
			   case CHANGE_STATUS:
				   // Saves the switch state for the current user, so it persists after the server
				   // has accepted the setting.
				   SharePreferenceUtil.saveStationStatus(MultiGuildItemActivity.this, UserInfo.uid, userSettingStatus);
			        break;
			    case LOGOUT_SUCCESS:
			    	right_btn.setVisibility(View.GONE);
					rlayout_setmsg.setVisibility(View.GONE);
					btn_exit.setText("加盟群播台");
					btn_exit.setBackgroundResource(R.drawable.default_btn_selector);
					/**清除数据*/
					isJoined=0;
					// Leaving resets the state to "not joined", so the next click on btn_exit
					// calls appendStation again, and the stored station for this user is removed.
					LoginUntils.deleteStation(MultiGuildItemActivity.this,UserInfo.uid,detail);
			        break;
			    case CANCLE_SUCCESS:
			    	right_btn.setVisibility(View.GONE);
					rlayout_setmsg.setVisibility(View.GONE);
					btn_exit.setText("关注群播台");
					btn_exit.setBackgroundResource(R.drawable.default_btn_selector);
					
					// After an unfollow the state becomes isJoined 1 and status 2, so the same
					// button now calls attentionStation.
					isJoined=1;/**关注:1,成员状态：2  未关注*/
					unionMemberStauts=2;
					
					UnionDetailDBManager.getInstance(MultiGuildItemActivity.this,false).delete(""+detail.getId());
			        break;
			    case ATTENTION_SUCCESS:
			    	right_btn.setVisibility(View.VISIBLE);
					rlayout_setmsg.setVisibility(View.VISIBLE);					
					btn_exit.setText("取消关注群播台");
					btn_exit.setBackgroundResource(R.drawable.exit_btn_selector);
					/**关注:1,成员状态：0  已关注*/
					isJoined=1;
					unionMemberStauts=0;
					
					// Following stores the card locally and sets the list page's refresh flag so
					// that the list reloads when it is shown again.
					UnionDetailDBManager.getInstance(MultiGuildItemActivity.this,false).addUnionCard(detail);
					MulticastGuildActivity.isRefush=true;
					
			        break;
			    case APPEND_SUCESS:
			    	right_btn.setVisibility(View.VISIBLE);
					rlayout_setmsg.setVisibility(View.VISIBLE);					
					btn_exit.setText("退出群播台");
					btn_exit.setBackgroundResource(R.drawable.exit_btn_selector);
					/**关注:1,成员状态：1  已加入*/
					isJoined=1;
					unionMemberStauts=1;

					//刷新状态
					stationInfo.setIsJoined(isJoined);
                    stationInfo.setUnionMemberStauts(unionMemberStauts);
                    SharePreferenceUtil.saveStationInfo(MultiGuildItemActivity.this,UserInfo.uid,stationInfo);

					UnionDetailDBManager.getInstance(MultiGuildItemActivity.this,false).addUnionCard(stationInfo.getUnionDetail());
					MulticastGuildActivity.isRefush=true;
			        break;
			    case REFRESH_DATA_FINISH: 			        
	                // Runs after findItemUnion has parsed stationInfo on the worker thread, so all
	                // view updates in initStatus happen on the UI thread.
	                initStatus(stationInfo);
			        break;
			    }
	       } 
	};	
	/**
	 * Returns the station currently shown, or null before any data has been loaded.
	 */
	public UnionDetail getDetail() {
		return detail;
	}
	@Override
    protected void initView(Bundle b) {
	    setContentView(R.layout.activity_guilditem);		
	        
			 /***********************初始控件*************************/
			backBtn=(ImageView) findViewById(R.id.backBtn);
			btn_exit=(Button) findViewById(R.id.btn_exit);
			titleNext=(TextView) findViewById(R.id.tview_title);
			right_btn =(ImageView) findViewById(R.id.right_btn);
			headImg =(RoundImageView) findViewById(R.id.headImg);
			tview_multicast =(TextView) findViewById(R.id.tview_multicast);
			tview_nickName =(TextView) findViewById(R.id.tview_nickName);
			tview_description =(TextView) findViewById(R.id.tview_description);
			tview_authTypeaccount = (TextView) findViewById(R.id.tview_authTypeaccount);	
			set_send =(SwitchButton) findViewById(R.id.set_send);
			qrcode_rlayout =(RelativeLayout) findViewById(R.id.qrcode_rlayout);
			authType =(RelativeLayout) findViewById(R.id.authType);
			scan_rlayout =(RelativeLayout) findViewById(R.id.scan_rlayout);
			rlayout_setmsg =(RelativeLayout) findViewById(R.id.rlayout_setmsg);
			rlayout_line =(LinearLayout) findViewById(R.id.rlayout_line);
			
			 /***********************点击事件*************************/
		    right_btn.setOnClickListener(this);
	        backBtn.setOnClickListener(this);
	        qrcode_rlayout.setOnClickListener(this);
	        btn_exit.setOnClickListener(this);
	        scan_rlayout.setOnClickListener(this);
	        headImg.setOnClickListener(this);
	        
	        // Two launch modes: a non-empty "code" extra fetches the station from the server,
	        // otherwise "fromme" equal to 90 uses a serialized StationInfo. getInt returns 0 when
	        // "fromme" is absent, so with neither extra nothing is loaded and isJoined stays null.
	        Bundle bundle = getIntent().getExtras();
	        if (bundle!=null) {
	        	String id =bundle.getString("code");
	        	Integer code=bundle.getInt("fromme");
	       	    if (!"".equals(id)&& id!=null) {
	           	  findItemUnion(id);
				}else{
					if(code==90){
						stationInfo=(StationInfo) bundle.getSerializable("stationInfo");
						initStatus(stationInfo);
						// initStatus has already set detail from the same StationInfo; this
						// assignment sets it again to the same value.
						detail=stationInfo.getUnionDetail();
					}
				}			
			}
	}



	/**
	 * Fills the title, name, code and description from the detail. The icon is loaded only when it
	 * is non-empty, otherwise the layout's default image stays in place.
	 */
	public void initVal(UnionDetail detail){
		/**加载数据*/
		titleNext.setText(detail.getName());
		tview_nickName.setText(detail.getName());
		tview_multicast.setText(detail.getCode());
		tview_description.setText(detail.getDescription());
		if (!TextUtils.isEmpty(detail.getIcon())) {
			MyApplication.getIns().display(detail.getIcon(), headImg, R.drawable.icon_defaulthead_small);
		}
	 
		
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.headImg:/**查看图片*/
			BigPictureDialog dialog=new BigPictureDialog(this,detail.getIcon(),"");
			dialog.show();
			break;
		case R.id.right_btn:/**设置*/
			GuildItemResDialog dialog1=new GuildItemResDialog(this);
			dialog1.show();
			break;
        case R.id.backBtn:
	        	finish();
			break;
		// The action depends on the state. Example: isJoined 1 with unionMemberStauts 2 calls
		// attentionStation; when it succeeds, ATTENTION_SUCCESS sets the status to 0, so the next
		// click calls cancelStation.
		case R.id.btn_exit:
			// isJoined is null until initStatus has run, so clicks made while the page is still
			// loading are ignored.
			if (isJoined==null) {
				break;
			}
			if (isJoined==0) {/**加盟*/
			   appendStation(detail.getId()+"");
			}
			else if(isJoined==1){
				if (unionMemberStauts==0) {/**取消关注*/	
					cancelStation(detail.getId());
				}
				else if(unionMemberStauts==1){/**退出*/
					exitStation(detail.getId());
				}			
				else if(unionMemberStauts==2){/**关注*/
					attentionStation(detail.getId());
				}
			}
			
			break;

		case R.id.qrcode_rlayout:
			// Sets the static CODE_TYPE to 2 before the activity starts, and passes the detail as
			// "guild_detail".
			CreateQRCode.CODE_TYPE=2;
			Intent qrstation=new Intent();
			Bundle bqstation=new Bundle();						
			bqstation.putSerializable("guild_detail", detail);
			qrstation.putExtras(bqstation);
			qrstation.setClass(this, CreateQRCode.class);
	        startActivity(qrstation);	            
			break;
		case R.id.scan_rlayout:
			Intent json=new Intent();
			Bundle b=new Bundle();						
			b.putSerializable("guild_detail", detail);
			json.putExtras(b);
			json.setClass(MultiGuildItemActivity.this, MultiGuildMsgActivity.class);
	        startActivity(json);	      
			break;
		default:
			break;
		}
		
	}

		/**查询群播台信息*/
		public void findItemUnion(final String code){
				// The dialog is shown here on the UI thread and dismissed from the worker thread
				// once the response has been handled.
				final LoadingDialog loadDialog=new LoadingDialog(this, "正在查找...", false);
				loadDialog.show();
				new Thread() {
						public void run() {
							try {
								// Gives the worker thread a Looper, which the Toast calls below
								// need when run off the main thread.
								Looper.prepare();
								JSONObject paramsKey = new JSONObject();
								paramsKey.put("code", code);
								paramsKey.put("token", UserInfo.token);
								// The parameters are sent as the JSON text of the object, appended
								// to the URL after "?", not as encoded key-value pairs.
								String params = String.valueOf(paramsKey);
								String urlPath = Constants.BASE_API1+"/station/getStationInfo.do?" + params;
						        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, MultiGuildItemActivity.this);
						        JSONObject jsonObject = http.getResponse().getJsonObj();
						        String success=jsonObject.getString("code");
							
								// Server code "0" means success, "606" a timeout and "1" a
								// failure; any other code gets the generic failure toast.
								if ("0".equals(success)) {		
									Gson gson = new  Gson();
									JSONObject jres= jsonObject.getJSONObject("results");
									stationInfo= gson.fromJson(jres.getString("stationInfo"), StationInfo.class);		
									// The refresh is posted only when userInfo is set; otherwise
									// the parsed stationInfo is kept but the views are not
									// updated.
									if(userInfo!=null){
										Message omsg = new Message(); 
						    	        omsg.what=REFRESH_DATA_FINISH; 
						    	        handler.sendMessage(omsg); 
									}
									else{
										Toast.makeText(MultiGuildItemActivity.this, "查询失败!",Toast.LENGTH_LONG).show();
									}
								}else if (success.equals("606")) {
									Toast.makeText(MultiGuildItemActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else  if (success.equals("1")){
									runOnUiThread(new Runnable() {
										public void run() {
											// This failure toast is shown through runOnUiThread
											// because NewToast is built on the UI thread, unlike
											// the plain Toast calls here.
											NewToast.makeText(MultiGuildItemActivity.this, R.drawable.toast_msg, "查询失败!", Toast.LENGTH_LONG).show();
										}
									});
								} else{									
									Toast.makeText(MultiGuildItemActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
								}
								
								loadDialog.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
								// On a parse error the dialog is still dismissed, so the page is
								// not left blocked by the loading dialog.
								loadDialog.dismiss();
								Toast.makeText(MultiGuildItemActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
							}
							// Quits the Looper that was prepared at the start of run.
							Looper.myLooper().quit();
						}
					}.start();			
		}

		/**关注*/
		public void attentionStation(final Integer code){
				final LoadingDialog loadDialog=new LoadingDialog(this, "正在关注...", false);
				loadDialog.show();
				new Thread() {
						public void run() {
							try {
								Looper.prepare();
								JSONObject paramsKey = new JSONObject();
								paramsKey.put("loginCode", userInfo.getLoginCode());
								paramsKey.put("userName", code);//群播台id
								String params = String.valueOf(paramsKey);
								String urlPath = Constants.BASE_API1+"/station/attentionStationWeb.do?" + params;
						        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, MultiGuildItemActivity.this);
						        JSONObject jsonObject = http.getResponse().getJsonObj();
						        String success=jsonObject.getString("code");
							
								if ("0".equals(success)) {		
									Toast.makeText(MultiGuildItemActivity.instance, "关注成功", Toast.LENGTH_SHORT).show();								
									handler.sendMessage(handler.obtainMessage(ATTENTION_SUCCESS));
								}else if (success.equals("606")) {
									Toast.makeText(MultiGuildItemActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else  if (success.equals("1")){
									Toast.makeText(MultiGuildItemActivity.this, "关注失败!",Toast.LENGTH_LONG).show();
								} else{									
									Toast.makeText(MultiGuildItemActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
								}								
								// The dialog is dismissed on every server code, but not when a
								// JSONException is thrown, because this line is skipped in that
								// case.
								loadDialog.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Looper.myLooper().quit();
						}
					}.start();			
		}
		
		/**加盟*/
		public void appendStation(final String code){
				final LoadingDialog loadDialog=new LoadingDialog(this, "正在加盟...", false);
				loadDialog.show();
				new Thread() {
						public void run() {
							try {
								Looper.prepare();
								JSONObject paramsKey = new JSONObject();
								paramsKey.put("loginCode", userInfo.getLoginCode());
								paramsKey.put("userName", code);//群播台id
								String params = String.valueOf(paramsKey);
								String urlPath = Constants.BASE_API1+"/station/appendStationWeb.do?" + params;
								Logger.LogShow("--appendStationWeb--"+urlPath);
						        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, MultiGuildItemActivity.this);
						        JSONObject jsonObject = http.getResponse().getJsonObj();
						        String success=jsonObject.getString("code");
							
								if ("0".equals(success)) {		
									Toast.makeText(MultiGuildItemActivity.instance, "加盟成功", Toast.LENGTH_SHORT).show();								
									handler.sendMessage(handler.obtainMessage(APPEND_SUCESS));
								}else if (success.equals("606")) {
									Toast.makeText(MultiGuildItemActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else  if (success.equals("1")){
									Toast.makeText(MultiGuildItemActivity.this, "关注失败!",Toast.LENGTH_LONG).show();
								} else{									
									Toast.makeText(MultiGuildItemActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
								}								
								loadDialog.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Looper.myLooper().quit();
						}
					}.start();			
		}
		
	    /**取消关注*/
		public void cancelStation(final Integer code){
				final LoadingDialog loadDialog=new LoadingDialog(this, "正在取消关注...", false);
				loadDialog.show();
				new Thread() {
						public void run() {
							try {
								Looper.prepare();
								JSONObject paramsKey = new JSONObject();
								paramsKey.put("loginCode", userInfo.getLoginCode());
								paramsKey.put("userName", code);//群播台id
								String params = String.valueOf(paramsKey);
								String urlPath = Constants.BASE_API1+"/station/cancelStation.do?" + params;
						        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, MultiGuildItemActivity.this);
						        JSONObject jsonObject = http.getResponse().getJsonObj();
						        String success=jsonObject.getString("code");
							
								if ("0".equals(success)) {		
									Toast.makeText(MultiGuildItemActivity.instance, "取消关注成功", Toast.LENGTH_SHORT).show();								
									handler.sendMessage(handler.obtainMessage(CANCLE_SUCCESS));
								}else if (success.equals("606")) {
									Toast.makeText(MultiGuildItemActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else  if (success.equals("1")){
									Toast.makeText(MultiGuildItemActivity.this, "取消关注失败!",Toast.LENGTH_LONG).show();
								} else{									
									Toast.makeText(MultiGuildItemActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
								}								
								loadDialog.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Looper.myLooper().quit();
						}
					}.start();			
		}

		/**退出*/
		public void exitStation(final Integer code){
				final LoadingDialog loadDialog=new LoadingDialog(this, "正在退出中...", false);
				loadDialog.show();
				new Thread() {
						public void run() {
							try {
								Looper.prepare();
								JSONObject paramsKey = new JSONObject();
								paramsKey.put("loginCode", userInfo.getLoginCode());
								paramsKey.put("token", UserInfo.token);
								paramsKey.put("userName", code);//群播台id
								String params = String.valueOf(paramsKey);
								String urlPath = Constants.BASE_API1+"/station/logout.do?" + params;
						        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, MultiGuildItemActivity.this);
						        JSONObject jsonObject = http.getResponse().getJsonObj();
						        
						        String success=jsonObject.getString("code");							
								if ("0".equals(success)) {		
									Toast.makeText(MultiGuildItemActivity.instance, "退出成功", Toast.LENGTH_SHORT).show();
									/**删除数据库中相关内容*/
									UnionDetailDBManager.getInstance(MultiGuildItemActivity.this,false).delete(""+detail.getId());						
									handler.sendMessage(handler.obtainMessage(LOGOUT_SUCCESS));									
								}else if (success.equals("606")) {
									Toast.makeText(MultiGuildItemActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else  if (success.equals("1")){
									Toast.makeText(MultiGuildItemActivity.this, "退出失败!",Toast.LENGTH_LONG).show();
								} else{									
									Toast.makeText(MultiGuildItemActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
								}								
								loadDialog.dismiss();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Looper.myLooper().quit();
						}
					}.start();			
		}
        
		/**
		 * Sends the receive setting for one station: status 1 means receive and 0 means off, and
		 * msg names it in the toasts. No loading dialog is shown, so the switch changes at once
		 * while the request runs.
		 */
		public void setUnionSetting(final Integer unionId, final int status){
				new Thread() {
						public void run() {
						  String msg = null;	
							try {
								// For a status other than 0 or 1, msg stays null and the toasts
								// begin with "null".
								if(status==1){
									msg = "接收";
								}else if(status==0){
									msg = "关闭";	
								}
								Looper.prepare();
								JSONObject paramsKey = new JSONObject();
								paramsKey.put("unionId", unionId);
								paramsKey.put("token", UserInfo.token);
								paramsKey.put("status", status);
								paramsKey.put("code", "301");
								String params = String.valueOf(paramsKey);
								String urlPath = Constants.BASE_API1+"/station/setUserUnionSetting.do?" + params;
						        HttpConnection http = new HttpConnection(urlPath, Request_TYPE.POST, MultiGuildItemActivity.this);
						        JSONObject jsonObject = http.getResponse().getJsonObj();
						        String success=jsonObject.getString("code");
							
								if ("0".equals(success)) {		
									Toast.makeText(MultiGuildItemActivity.instance, msg+"消息设置成功", Toast.LENGTH_SHORT).show();	
									// The switch state is saved to preferences only for members
									// (isJoined 1 and status 1). The database row and MQTT
									// listening are still updated for any state.
									if(isJoined==1&&unionMemberStauts==1){
									   handler.sendMessage(handler.obtainMessage(CHANGE_STATUS));
									}
								UnionDetailDBManager.getInstance(MultiGuildItemActivity.this,false).updateUnionDetailStatus(unionId, status);
								// Example: turning the switch on sends status 1, so on success the
								// station is added to MQTT listening and userSettingStatus is 0;
								// turning it off sends 0 and removes the station.
								if(status==1){/*******MQTT监听当前群播台***********/
									MqttService.addStation(unionId);
								 }
								else{
							     	MqttService.removeStation(unionId);/**取消MQTT监听当前群播台*/
								}
								}else if (success.equals("606")) {
									Toast.makeText(MultiGuildItemActivity.instance, "网络连接超时", Toast.LENGTH_SHORT).show();
								} else  if (success.equals("1")){
									final String text = msg+"消息设置成功失败!";
									runOnUiThread(new Runnable() {
										public void run() {
											NewToast.makeText(MultiGuildItemActivity.this, R.drawable.toast_msg, text, Toast.LENGTH_LONG).show();
										}
									});
								} else{									
									Toast.makeText(MultiGuildItemActivity.this, msg+"设置失败", Toast.LENGTH_SHORT).show();
								}												

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Looper.myLooper().quit();
						}
					}.start();			
		}
		
		/**初始化状态*/
		public void initStatus(StationInfo stInfo){
		    // Must run on the UI thread. It sets detail first, because the views and the switch
		    // listener read it.
		    detail=stInfo.getUnionDetail();
		    initVal(detail);
		    Integer type=stInfo.getAuthType();
		    userSettingStatus=stInfo.getUserSettingStatus();
			// userSettingStatus 0 turns the switch on and 1 turns it off; any other value leaves
			// the switch as it was.
			if (userSettingStatus==0) {				
				set_send.setChecked(true);
			}else if(userSettingStatus==1){
				set_send.setChecked(false);
			}	
			
			isJoined=stInfo.getIsJoined();
			// Each state sets the label and background of btn_exit. Only states 0 and 2 hide the
			// settings icon and the message row; states 0 and 1 of a joined station keep their
			// current visibility.
			if (isJoined==0) {
				btn_exit.setText("加盟群播台");
				right_btn.setVisibility(View.GONE);
				rlayout_setmsg.setVisibility(View.GONE);
				btn_exit.setBackgroundResource(R.drawable.default_btn_selector);								
			}
			else if(isJoined==1){
				unionMemberStauts=stInfo.getUnionMemberStauts();
				if (unionMemberStauts==0) {//取消关注
				     btn_exit.setText("取消关注群播台");	
				     btn_exit.setBackgroundResource(R.drawable.exit_btn_selector);
				}
				else if(unionMemberStauts==1){/**退出*/	
					System.out.print("群播台=====>"+userInfo.getShopDomain());
					// Members whose user record has a non-empty shop domain get no exit button, so
					// they cannot leave the station from this page.
					if(userInfo.getShopDomain()!=null&&!"".equals(userInfo.getShopDomain())){
						btn_exit.setVisibility(View.GONE);
					}else{
						btn_exit.setVisibility(View.VISIBLE);
					}
					btn_exit.setText("退出群播台");
					btn_exit.setBackgroundResource(R.drawable.exit_btn_selector);
				}			
				else if(unionMemberStauts==2){
					right_btn.setVisibility(View.GONE);
					rlayout_setmsg.setVisibility(View.GONE);
					btn_exit.setText("关注群播台");
					btn_exit.setBackgroundResource(R.drawable.default_btn_selector);
				}
			}
		    
			/** 1.来自个人认证 2.来自养老机构认证3.来自老年大学认证4.来自社区服务中心认证*/
			if (type!=null&&type>0&&type<5) {
				setAuthType(type);
			}
		    // Attached after the switch has been set from the loaded state. Each change updates
		    // userSettingStatus at once and sends the inverse value to the server, so a failed
		    // request leaves the local field changed.
		    set_send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean checkState) {
					 if(checkState){
				  	     userSettingStatus=0;
				  	     setUnionSetting(detail.getId(),1);				  	       
				    }else if(!checkState){
				  	     userSettingStatus=1;
				  	     setUnionSetting(detail.getId(),0);
				    }
				}
			}); 

		}
	    @Override
        protected void beforeEveryVisable() {
        }
   
        @Override
        protected void afterEveryInVisable() {
        }
   
        @Override
        protected void beforeDestory() {
        }

        @Override
        public void executeTaskResult(BaseTask task, Object data) {

          
        }
        

        /**设置认证类型*/
        public void setAuthType(Integer auth){
			 authType.setVisibility(View.VISIBLE);	
			 rlayout_line.setVisibility(View.VISIBLE);	
    	     switch (auth) {
	            case 1://来自个人认证
	         	  tview_authTypeaccount.setText("来自个人认证");
	         	 break;
		        case 2://来自养老机构认证
		        	tview_authTypeaccount.setText("来自养老机构认证");
		        	 break;
		        case 3://来自老年大学认证
		        	tview_authTypeaccount.setText("来自老年大学认证");
		        	 break;
		        case 4://来自社区服务中心认证
		        	tview_authTypeaccount.setText("来自社区服务中心认证");
		        	 break;
	         default:
		        	 break;
	         }
        
        }
}
