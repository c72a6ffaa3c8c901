/*
 * Image view that loads http paths through the app's image loader with a default placeholder. A
 * null path or a missing local file gets the default image as background. An existing local file
 * changes nothing, leaving whatever the view already shows.
 */
package com.melvania.zz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melvania.zz.R;
import com.melvania.zz.config.MyApplication;

import java.io.File;

public class ImageV extends ImageView{
	private Context context;
	private String filePath;
	public ImageV(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public void setFilePath(String filePath){
		if(filePath!=null){
			if(filePath.startsWith("http")){
				MyApplication.getIns().display(filePath,ImageV.this,R.drawable.deafault_image);
			}else{
				File file =new File(filePath);
				if(!file.exists()){
					setBackgroundResource(R.drawable.deafault_image);
				}
			}
		}else{
			setBackgroundResource(R.drawable.deafault_image);
		}
		
	}
}
