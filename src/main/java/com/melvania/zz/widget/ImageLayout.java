/*
 * Shows a chat image inside a chat row and, for a local image not yet sent, uploads it and sends
 * the resulting link as an XMPP chat message. setFilePath must be called first, because it stores
 * the adapter, message record and path that the other methods read. A local file is downsampled by
 * process, shown, then posted by uploadImg. A successful upload hands the remote path to send,
 * which delivers the message and updates the stored record's status and content. Status changes in
 * the database are followed by an adapter refresh so the row redraws.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melvania.zz.R;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.openfire.XmppUtils;
import com.melvania.zz.openfire.bean.InfoMassage;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.DensityUtil;
import com.melvania.zz.zhuizhuiview.db.ChatDBManager;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageLayout extends RelativeLayout{
	private ImageView resourceImage;
	private String filePath;
	/**
	 * Target box in pixels. These start as the raw dp constants and process overwrites them with
	 * converted values before they are used.
	 */
	private float width = 60;
	private float height = 120;
	/**
	 * Short and long side of the thumbnail box in dp; process swaps them for landscape images.
	 */
	private static final float IWidth = 60;
	private static final float IHeight = 120;
	private Context context;
	private TextView percent;
	/**
	 * Checked by uploadImg together with the record's send status, and cleared on upload success.
	 */
	private boolean isFaile = false;
	private boolean loading = false;
	/**
	 * Chat message record shared with the adapter; its time identifies the database row that
	 * status updates target.
	 */
	private InfoMassage info;
	private BaseAdapter baseAdapter;
	public ImageLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = inflate(context, R.layout.image_layout, this);
		this.resourceImage = (ImageView) view.findViewById(R.id.resourceImage);
		percent = (TextView) view.findViewById(R.id.percent);
		
	}
	public void setFilePath(BaseAdapter baseAdapter,InfoMassage info,String filePath){
		this.baseAdapter = baseAdapter;
		this.filePath = filePath;
		this.info = info;
		// Paths starting with http are already uploaded. They are only displayed through the app's
		// loader, with the default image as placeholder, and the progress label is hidden.
		if(filePath.startsWith("http")){
			MyApplication.getIns().display(filePath,resourceImage,R.drawable.deafault_image);
			percent.setVisibility(View.GONE);
		}else{
			File file = new File(filePath);
			// An existing local file is shown and uploaded; a missing one only gets the default
			// image as background.
			if(file.exists()){
				uploadImg();
			}else{
				setBackgroundResource(R.drawable.deafault_image);
			}
		}
		
	}
	/**
	 * Shows the downsampled local image, then uploads the file only when the record's send status
	 * is 1. The callbacks below drive the progress label and the record's status.
	 */
	public void uploadImg(){
		Bitmap bmp = process();
		resourceImage.setImageBitmap(bmp);
		if(!isFaile && info.getIsSendSuccess() == 1){
			RequestParams params =new RequestParams();

			// Multipart field named file carrying the local image.
			params.addBodyParameter("file", new File(filePath));
			HttpUtils http =new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constants.BASE_API1+"/file/upload.do", params,new RequestCallBack<String>(){

				@Override
				public void onStart() {
					super.onStart();
					loading = true;
					percent.setText("0%");
					percent.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// Gives an integer percent; multiplying before dividing keeps precision in
					// long arithmetic, e.g. 512 of 2048 bytes gives 51200/2048 = 25%.
					percent.setText((100*current/total)+"%");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(context, "上传出错", 2000).show();
					// Marks the row with this message's time as status 2; the adapter refreshes
					// only if a row actually changed.
					int modify = ChatDBManager.getInstance(context, false).modifyByTime(2, info.getTime());
					if (modify > 0){
						update(info.getOtherId());
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					isFaile =false;
					Toast.makeText(context, "上传成功", 2000).show();
					percent.setText(responseInfo.result);
					percent.setVisibility(View.GONE);
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// Code 0 means the server accepted the file. Any other code, or unparsable
						// JSON, marks the message as status 2, just like a transport failure.
						if(json.getInt("code")==0){
							String result = json.getString("remoteFilePathList");
							// Strips two characters from each end and every backslash, e.g. the
							// value ["x\/y.jpg"] becomes x/y.jpg, which send then uses as the
							// message content.
							result = result.substring(2,result.length()-2).replace("\\", "");
							send(result);
						}else{
							int modify = ChatDBManager.getInstance(context, false).modifyByTime(2, info.getTime());
							if (modify > 0){
								update(info.getOtherId());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						int modify = ChatDBManager.getInstance(context, false).modifyByTime(2, info.getTime());
						if (modify > 0){
							update(info.getOtherId());
						}
					}
				}});
		}
	}
	/**
	 * Decodes filePath at reduced size. A bounds-only pass reads the image dimensions, the box
	 * orientation follows the image, and the sample size is the image width divided by the box
	 * width.
	 */
	public Bitmap process(){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int tmpWidth = opts.outWidth;
		int tmpHeight = opts.outHeight;
		if(tmpHeight > tmpWidth){
			width = DensityUtil.dip2px(context, IWidth);
			height = DensityUtil.dip2px(context, IHeight);
		}else{
			width = DensityUtil.dip2px(context, IHeight);
			height = DensityUtil.dip2px(context, IWidth);
		}
		// Truncated to int. For example, if the box width converts to 120 px, a 1200 px wide image
		// gives 10, so roughly every tenth pixel per side is kept.
		int scale =(int) (opts.outWidth / width);
		opts.inJustDecodeBounds = false; 
		opts.inSampleSize = scale;
		File file = new File(filePath);
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				Bitmap bmp = BitmapFactory.decodeFile(filePath,opts);  
				return bmp;
	}
	/**
	 * Sends msg to the other party's XMPP address, then sets status 0 for the stored row; any
	 * exception sets status 2 and shows a toast instead. The finally block runs on both paths,
	 * even after the return, so the row's URI is always replaced with msg.
	 */
	public void send(String msg){
		try {
			// Updates the in-memory record first so the adapter shows the remote path and sent
			// state.
			info.setIsSendSuccess(0);
			info.setMassageContent(msg);
			Message message =new Message(info.getOtherId()+"@"+XmppUtils.SERVER_HOST,Message.Type.chat);
			// The body carries the remote path behind a fixed image prefix; the packet ID is the
			// current time in milliseconds.
			message.setBody("clzz@-image:"+msg);
			message.setPacketID(System.currentTimeMillis()+"");
			message.setProperty("longitude",1.417774662688E10);
			message.setProperty("latitude",1.417774662688E10);
			ChatManager cm = XmppUtils.getInstance().getConnection().getChatManager();
			Chat newchat = cm.createChat(info.getOtherId()+"@"+XmppUtils.SERVER_HOST, new MessageListener() {
				@Override
				public void processMessage(Chat chat, Message message) {
				}
			});
			newchat.sendMessage(message);
			ChatDBManager.getInstance(context, false).modifyByTime(0, info.getTime());
			update(info.getOtherId());
		} catch (Exception e1) {
			int modify = ChatDBManager.getInstance(context, false).modifyByTime(2, info.getTime());
			if (modify > 0){
				update(info.getOtherId());
			}
			e1.printStackTrace();
			Toast.makeText(context, "没有连网", Toast.LENGTH_SHORT).show();
			return;
		} finally{
			ChatDBManager.getInstance(context, false).modifyUriByTime(msg,info.getTime());
		}
	}
	/**
	 * Redraws every row of the adapter given to setFilePath, whatever uid is passed.
	 */
	public void update(long uid){
		baseAdapter.notifyDataSetChanged();
	}
	/**
	 * A record whose content already starts with http was uploaded, so only the chat message is
	 * sent again; otherwise the upload restarts from filePath.
	 */
	public void resend(){
		if(info.getMassageContent().startsWith("http")){
			send(info.getMassageContent());
		}else{
			uploadImg();
		}
	}
}
