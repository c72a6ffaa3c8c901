/*
 * Shows a guild message feed in a list, binding each MatterMsg row to one of five layouts chosen
 * by its message type: text, image, voice, video, or a titled card with a nested sub-list. Voice
 * rows share one MediaPlayer passed in by the activity: a click downloads the file on a worker
 * thread, and the handler then sets the data source and starts playback with a looping icon
 * animation. Long clicks on text, image and voice rows open a dialog that saves the message
 * through a background network call. Video and card rows open WebViewActivity, and update()
 * reloads the list from the local database.
 */
package com.melvania.zz.adapter;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvania.zz.R;
import com.melvania.zz.bean.MatterMsg;
import com.melvania.zz.config.MyApplication;
import com.melvania.zz.net.FoundCircleHttpUtils;
import com.melvania.zz.net.MeDateHttpUtils;
import com.melvania.zz.net.inet.IWacther;
import com.melvania.zz.view.NoScrollListView;
import com.melvania.zz.widget.BuildCollectionDialog;
import com.melvania.zz.zhuiactivity.WebViewActivity;
import com.melvania.zz.zhuichatactivity.MultiGuildMsgActivity;
import com.melvania.zz.zhuizhuiview.db.MatterMsgDBManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Also acts as an IWacther, so an outside notifier can call update() to refresh the rows.
 */
public class ListUnionsMsgAdapter extends BaseAdapter implements IWacther{
    private LayoutInflater inflater;
	private List<MatterMsg> list;
	private MultiGuildMsgActivity context;
	private SimpleDateFormat sf;
	/**
	 * The activity's player is shared by every voice row, so only one clip plays at a time, and
	 * the listeners set in initVoice replace any set before.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Holds the most recent icon-animation loop, so every removeCallbacks(runnable) call stops
	 * only that loop.
	 */
	private Runnable runnable;
	/**
	 * Frame counter for the voice animation, reset to 0 each time playback starts.
	 */
	private int img_i = 0;
	/**
	 * Used only by update() to pick which stored messages to load.
	 */
	private int uid;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so both
	 * message cases below run there, after the worker thread has finished downloading.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				ImageView voiceimg=(ImageView) msg.obj;
				initVoice(voiceimg);
				break;
			// The download thread sends this message before 1000 on the same handler, so the data
			// source is set before initVoice calls prepare().
			case 2000:
				String result=(String)msg.obj;
				 try {
					 mMediaPlayer.setDataSource(result);
				} catch (IllegalArgumentException e) {
					mMediaPlayer.reset();
				} catch (IOException e) {
					mMediaPlayer.reset();;
				}
				 
				 break;
			default:
				break;
			}
		}
	};
	public ListUnionsMsgAdapter(MultiGuildMsgActivity context,MediaPlayer mediaPlayer,List<MatterMsg> list,int uid) {
        this.inflater = LayoutInflater.from(context);
        this.mMediaPlayer=mediaPlayer;
        this.context=context;
        this.list=list;
        this.uid=uid;
        this.sf=new SimpleDateFormat("MM月dd日  HH:mm");
    }
	/**
	 * Replaces the list reference instead of copying it, so later changes the caller makes to that
	 * list show up on the next refresh.
	 */
	public void updateListView(List<MatterMsg> list){
		this.list=list;
		notifyDataSetChanged();
	}
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final MatterMsg msg=list.get(position);
        Integer msgType = list.get(position).getMsgType();
        // A recycled row already holds its looked-up child views in its tag, so findViewById runs
        // only once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.unions_msglist_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tview_msgtime=(TextView) convertView.findViewById(R.id.tview_msgtime);
            viewHolder.layout_txtpic=(LinearLayout) convertView.findViewById(R.id.layout_txtpic);
            viewHolder.rlayout_txt=(RelativeLayout) convertView.findViewById(R.id.rlayout_txt);
            viewHolder.rlayout_image=(RelativeLayout) convertView.findViewById(R.id.rlayout_image);
            viewHolder.tview_txt=(TextView) convertView.findViewById(R.id.tview_txt);
            viewHolder.tview_mv=(TextView) convertView.findViewById(R.id.tview_mv);
            viewHolder.layout_voice=(LinearLayout) convertView.findViewById(R.id.layout_voice);
            viewHolder.tview_timespan=(TextView) convertView.findViewById(R.id.tview_timespan);
            viewHolder.layout_clkvoice = (RelativeLayout) convertView.findViewById(R.id.layout_clkvoice);
            viewHolder.rlayout_mv = (RelativeLayout) convertView.findViewById(R.id.rlayout_mv);
            viewHolder.iview_voice = (ImageView) convertView.findViewById(R.id.iview_voice);
            viewHolder.image=(ImageView) convertView.findViewById(R.id.image);
            viewHolder.image_mv=(ImageView) convertView.findViewById(R.id.image_mv);
            viewHolder.tview_title=(TextView) convertView.findViewById(R.id.tview_title);
            viewHolder.iveiw_image=(ImageView) convertView.findViewById(R.id.iveiw_image);
            viewHolder.mv_start = (ImageView) convertView.findViewById(R.id.mv_start);
            viewHolder.lview_unionslist=(NoScrollListView) convertView.findViewById(R.id.lview_unionslist);
            viewHolder.imgLayout=(RelativeLayout) convertView.findViewById(R.id.imgLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getCreated() is read as epoch milliseconds and shown as month, day and time.
        viewHolder.tview_msgtime.setText(sf.format(new Date(Long.valueOf(msg.getCreated()))));
        // Each type branch sets the visibility of all five sections, because a recycled row may
        // still show the layout of another type.
        if(msgType==1){
        	viewHolder.rlayout_txt.setVisibility(View.VISIBLE);
            viewHolder.layout_voice.setVisibility(View.GONE);
            viewHolder.layout_txtpic.setVisibility(View.GONE);
            viewHolder.rlayout_image.setVisibility(View.GONE);
            viewHolder.rlayout_mv.setVisibility(View.GONE);
            // The text content is treated as HTML, so markup in it is rendered and not shown as
            // raw tags.
            Spanned content=Html.fromHtml(msg.getContent());
            viewHolder.tview_txt.setText(content);
            viewHolder.rlayout_txt.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					final BuildCollectionDialog edialog = new BuildCollectionDialog(context);
					edialog.setSureListener(new View.OnClickListener() {
				         	@Override
				         	public void onClick(View v) {
				         		// The message id goes in as the first argument, named uid in the
				         		// method it calls.
				         		CreateCollectionInfoList(msg.getId(),"","4","群播公会");
				         		edialog.dismiss();
				         		
				         	}
				         });
				         edialog.show();
					// Returning false leaves the long click unconsumed, unlike the image and voice
					// rows, which return true.
					return false;
				}
			});
            
        }else if(msgType==2){
        	viewHolder.rlayout_image.setVisibility(View.VISIBLE);
        	viewHolder.rlayout_txt.setVisibility(View.GONE);
            viewHolder.layout_voice.setVisibility(View.GONE);
            viewHolder.layout_txtpic.setVisibility(View.GONE);
            viewHolder.rlayout_mv.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(msg.getFileUrl())){                
               	  // A fixed suffix is added to the stored file URL before loading; the full-size
               	  // viewer below gets the URL without it.
               	  String url=msg.getFileUrl()+"__3_900_500_0_0.jpg";
               	  MyApplication.getIns().display(url,viewHolder.image,R.drawable.unknow_photo);
      		}
            final String[] urls={msg.getFileUrl()};
            viewHolder.image.setOnClickListener(new View.OnClickListener() {

               				@Override
               				public void onClick(View v) {
               					// Stops the voice animation and rebinds the rows, which resets
               					// every voice icon to its idle image before another screen opens.
               					handler.removeCallbacks(runnable);
               					notifyDataSetChanged();
               					FoundCircleHttpUtils.imageBrower(context, 0, urls);
               				}
            });
            viewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					final BuildCollectionDialog edialog = new BuildCollectionDialog(context);
					edialog.setSureListener(new View.OnClickListener() {
				         	@Override
				         	public void onClick(View v) {
				         		CreateCollectionInfoList(msg.getId(),"","4","群播公会");
				         		edialog.dismiss();
				         		
				         	}
				         });
				         edialog.show();
					return true;
				}
			});
        	
        }else if(msgType==3){
        	viewHolder.layout_voice.setVisibility(View.VISIBLE);
        	viewHolder.rlayout_txt.setVisibility(View.GONE);
            viewHolder.layout_txtpic.setVisibility(View.GONE);
            viewHolder.rlayout_image.setVisibility(View.GONE);
            viewHolder.rlayout_mv.setVisibility(View.GONE);
            // Each rebind shows the idle voice icon, which is how notifyDataSetChanged clears a
            // finished animation.
            viewHolder.iview_voice.setImageResource(R.drawable.qunbotai_voice_playing);
            String content1=new String(msg.getFileUrl());
            // The duration is the text between the last underscore and the last dot of the file
            // URL; for example, a URL ending in voice_12.amr gives 12, shown as 12".
            int start=content1.lastIndexOf("_");
            int end=content1.lastIndexOf(".");
            final String num=content1.substring(start+1, end);
            // If the last underscore sits before index 5, the URL is taken to hold no duration and
            // the label is left blank.
            if(start<5){
            	viewHolder.tview_timespan.setText("");
            }else{
            	viewHolder.tview_timespan.setText(num+"\"");
            }
            // Kept in a final local so the click handler and the animation act on this row's icon.
            final ImageView voiceimg=viewHolder.iview_voice;
            
            viewHolder.layout_clkvoice.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// A click while any clip is playing acts as stop, even if the clip
								// playing came from another row.
								if(mMediaPlayer.isPlaying()){
									mMediaPlayer.stop();
									handler.removeCallbacks(runnable);
									voiceimg.setImageResource(R.drawable.qunbotai_voice_playing);
									notifyDataSetChanged();
								}else{
								    // reset() returns the shared player to its idle state so a new
								    // data source can be set.
								    mMediaPlayer.reset();
								    new Thread(){
								    	   public void run(){
								    	try {
											// The download runs off the main thread; if it throws,
											// no message is posted and playback never starts.
											String result=MeDateHttpUtils.downloadFile(msg.getFileUrl());
											handler.sendMessage(handler.obtainMessage(2000, result));
											handler.sendMessage(handler.obtainMessage(1000, voiceimg));
										} catch (IOException e) {
											e.printStackTrace();
										}
								    }}.start();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
            viewHolder.layout_clkvoice.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					final BuildCollectionDialog edialog = new BuildCollectionDialog(context);
					edialog.setSureListener(new View.OnClickListener() {
				         	@Override
				         	public void onClick(View v) {
				         		CreateCollectionInfoList(msg.getId(),"","4","群播公会");
				         		edialog.dismiss();
				         		
				         	}
				         });
				         edialog.show();
					return true;
				}
			});
          
        }else if(msgType==4){
        	viewHolder.layout_txtpic.setVisibility(View.GONE);
            viewHolder.layout_voice.setVisibility(View.GONE);
            viewHolder.rlayout_txt.setVisibility(View.GONE);
            viewHolder.rlayout_image.setVisibility(View.GONE);
            viewHolder.rlayout_mv.setVisibility(View.VISIBLE);
            // The abstract is shown when present; a null or empty abstract falls back to the
            // title.
            if(msg.getAbstract_()==null||"".equals(msg.getAbstract_())){
          	  viewHolder.tview_mv.setText(msg.getTitle());	
            }else{
          	  viewHolder.tview_mv.setText(msg.getAbstract_());
            }
            if(!TextUtils.isEmpty(msg.getVideoImage())){
      		MyApplication.getIns().display(msg.getVideoImage(), viewHolder.image_mv, R.drawable.unknow_photo);
      		}
            viewHolder.mv_start.setOnClickListener(new View.OnClickListener() {
   				
   				@Override
   				public void onClick(View v) {
   					handler.removeCallbacks(runnable);
   					notifyDataSetChanged();
   					Intent intent = new Intent();
   					Bundle bundle=new Bundle();
   					intent.setClass(context, WebViewActivity.class);
   					
   					// "".endsWith(x) is true only when x is empty, so the built guild page is used
   					// when the video source URL is null or empty; otherwise the source URL is
   					// opened and no q_code or msgId extras are passed.
   					if(msg.getVideoSourceUrl()==null||"".endsWith(msg.getVideoSourceUrl())){
   						bundle.putString("url", "http://m.guildsite.example/guild/" + msg.getId() + ".htm?code="+context.getCode());
   						bundle.putString("q_code", context.getCode());
   						bundle.putLong("msgId", msg.getId());
   					}else{
   						bundle.putString("url", msg.getVideoSourceUrl());
   					}
   					intent.putExtras(bundle);
   					context.startActivity(intent);
   				}
       		});
            
        }else{
        	// Every message type other than 1 to 4 falls through to this card layout.
        	viewHolder.layout_txtpic.setVisibility(View.VISIBLE);
            viewHolder.layout_voice.setVisibility(View.GONE);
            viewHolder.rlayout_txt.setVisibility(View.GONE);
            viewHolder.rlayout_image.setVisibility(View.GONE);
            viewHolder.rlayout_mv.setVisibility(View.GONE);
            viewHolder.imgLayout.setOnClickListener(new View.OnClickListener() {
   				
   			@Override
   			public void onClick(View v) {
   				handler.removeCallbacks(runnable);
   				notifyDataSetChanged();
   				Intent intent = new Intent();
   				Bundle bundle=new Bundle();
   				intent.setClass(context, WebViewActivity.class);
   				bundle.putString("url", "http://m.guildsite.example/guild/" + msg.getId() + ".htm?code="+context.getCode());
   				bundle.putString("q_code", context.getCode());
   				bundle.putLong("msgId", msg.getId());
   				intent.putExtras(bundle);
   					context.startActivity(intent);
   				}
       		});  
            if(msg!=null){
            	List<MatterMsg> sublist = msg.getMatterMsgs();
                if(sublist!=null&&sublist.size()>0){
              	  // A new sub-adapter is built on every bind, so the nested list always matches
              	  // this row's sub-messages.
              	  ListUnionMsgItemAdapter adapter=new ListUnionMsgItemAdapter(context,sublist);
              	  viewHolder.lview_unionslist.setAdapter(adapter);
              	  final List<MatterMsg> sublist1 = sublist;
              	  viewHolder.lview_unionslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

           					@Override
           					public void onItemClick(AdapterView<?> parent, View vieww,int position, long id) {
           						handler.removeCallbacks(runnable);
           						notifyDataSetChanged();
       							Intent intent = new Intent();
           						Bundle bundle=new Bundle();
           						MatterMsg maMsg=sublist1.get(position);
           						intent.setClass(context, WebViewActivity.class);
           						// The page URL uses the tapped sub-message's id, while the msgId
           						// extra carries the parent message's id.
           						bundle.putString("url", "http://m.guildsite.example/guild/" + maMsg.getId() + ".htm?code="+context.getCode());
           						bundle.putString("q_code", context.getCode());
           						bundle.putLong("msgId", msg.getId());
           						intent.putExtras(bundle);
           						context.startActivity(intent);
           					}
                		});
                  }
                  // Title and cover image are set even when there are no sub-messages.
                  viewHolder.tview_title.setText(msg.getTitle());	
                  if(!TextUtils.isEmpty(msg.getImage())){
                	  String url=msg.getImage()+"__3_900_500_0_0.jpg";
                	  MyApplication.getIns().display(url, viewHolder.iveiw_image, R.drawable.unknow_photo);
        		}
            	
            }
          
            
        }
        
        return convertView;
    }
    /**
     * Runs the save request on a new thread and reports the result with a toast; Looper.prepare()
     * gives that thread the looper Toast needs to be created there.
     */
    public void CreateCollectionInfoList(final Long uid, final String content, final String type, final String source){
		 new Thread(){
	        	public void run() {
	        		Looper.prepare();
	        		// The boolean result alone picks which of the two toast texts is shown.
	        		boolean deleteshare = MeDateHttpUtils.CreateCollectionInfoList(uid, content, type,source);
	        		if(deleteshare){
	        			Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
	        		}else{
	        			Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
	        		}
	        		Looper.myLooper().quit();
	        	}
	        }.start();
	}
    /**
     * Must run after the data source has been set, since it calls the blocking prepare() directly;
     * on failure it returns before starting playback or the animation.
     */
    public void initVoice(final ImageView voiceimg) {
		try {
                mMediaPlayer.prepare();
			} catch (IllegalStateException e) {
			      e.printStackTrace();
			      return;
			} catch (IOException e) {
			      e.printStackTrace();
			      return;
			}
			mMediaPlayer.start();
           // Starting at 0 with frame f1 shown, each 500 ms tick moves the counter to 1 (f2), then
           // 2 (f3, counter set to -1), then 0 (f1), so the icon cycles f2, f3, f1 until the
           // callbacks are removed.
           img_i=0;
	       voiceimg.setImageResource(R.drawable.collection_voice_playing_f1);
	      runnable= new Runnable() {   
	            public void run() { 
				     img_i=img_i+1;
			     	   if (img_i == 0) {
							voiceimg.setImageResource(R.drawable.collection_voice_playing_f1);
						} else if (img_i ==1) {
							voiceimg.setImageResource(R.drawable.collection_voice_playing_f2);
						} else if (img_i == 2) {
							img_i = -1;
							voiceimg.setImageResource(R.drawable.collection_voice_playing_f3);
						}  
				     // The runnable posts itself again, so the loop runs until a removeCallbacks
				     // call stops it.
				     handler.postDelayed(this, 500);//每隔0.5s执行  
			    }   
	       };  
	          handler.postDelayed(runnable, 500);
	          // On completion the loop is stopped and the list rebound, putting the icon back to
	          // its idle image.
	          mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                     @Override
	                     public void onCompletion(MediaPlayer mp) {
	                    	 handler.removeCallbacks(runnable);
	   					     voiceimg.setImageResource(R.drawable.qunbotai_voice_playing);
	   					     notifyDataSetChanged();
	  				    }
	  			});
	          mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {  		
	                 @Override
	                 public boolean onError(MediaPlayer mp, int what, int extra) {
	                	  // The player is reset so the next click can set a new source; returning
	                	  // false also lets the completion listener run.
	                	  mMediaPlayer.reset();
	    				  handler.removeCallbacks(runnable);
	    				  voiceimg.setImageResource(R.drawable.qunbotai_voice_playing);
	    				  return false;
	                  }
	  		});
    }
    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position is the id.
        return position;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    /**
     * Caches one row's child views so getView does not look them up again for a recycled row.
     */
    class ViewHolder {
    	LinearLayout top_view;
    	ImageView image,image_mv;
    	RelativeLayout imgLayout;
    	ImageView iveiw_image,mv_start;
        TextView tview_mv,tview_title,tview_msgtime,tview_txt,tview_timespan;
        LinearLayout layout_txtpic,layout_voice;
        RelativeLayout rlayout_txt,rlayout_image,rlayout_mv,layout_clkvoice;
        ImageView iview_voice;
        NoScrollListView lview_unionslist;
    }
	@Override
	public void update() {
		// Loads up to 10 stored messages for uid starting at offset 0.
		List<MatterMsg> templist = MatterMsgDBManager.getIns().getMatterMsg(context, uid,0, 10);
		// An empty or null result leaves the current rows untouched instead of clearing the list.
		if(templist!=null&&templist.size()>0){
			// The list is changed in place, so a caller holding the same list object sees the new
			// contents too.
			list.clear();
			list.addAll(templist);
			notifyDataSetChanged();
		}
	}

}
