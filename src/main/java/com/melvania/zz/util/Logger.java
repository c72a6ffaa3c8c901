/*
 * Wraps Android logging and console output. The show and LogShow methods write at error and info
 * level and are silenced when LogOFF is true. The printOutToConsole and LogOutToConsole methods
 * ignore LogOFF and split long text into chunks of 100 characters.
 */
package com.melvania.zz.util;

import android.util.Log;

public class Logger {

	public final static int DEBUG = 111;
	public final static int ERROR = 112;
	public final static int INFO = 113;
	public final static int VERBOSE = 114;
	public final static int WARN = 115;
	/**
	 * Only show and LogShow check this flag; the chunking printers always write.
	 */
	public static boolean LogOFF = false;
	
	public static String TAG = "msg";
	public static void show(String Tag,String Message){
		if(!LogOFF){
			Log.e(Tag,Message);
		}
	}
	
	public static void show(String Message){
		if(!LogOFF){
			Log.e(TAG,Message);
		}
	}
	
	public static void LogShow(String Tag,String Message){
		if(!LogOFF){
			Log.i(Tag,Message);
		}
	}
	
	public static void LogShow(String Message){
		if(!LogOFF){
			Log.i(TAG,Message);
		}
	}
	
	public static void printOutToConsole(Object obj){
		if (obj instanceof String) {
			// The cast picks the String overload, so this call does not recurse into this method.
			Logger.printOutToConsole((String)obj);
		}else if (obj instanceof byte[]) {
			// new String(byte[]) decodes with the platform default charset.
			Logger.printOutToConsole(new String((byte[])obj));
			
		}else{
			System.out.println(obj);
		}
	}
	
	public static void printOutToConsole(String s){
		 int divider = 100;
		 // A null string throws NullPointerException here.
		 int length = s.length();

		 if(length>divider){
		  // For 250 characters this prints 0–100, 100–200, then 200–250 through the final else
		  // branch.
		  for(int i=0;i<length; i+=divider){
		   if(i+divider <length){
		    System.out.println(s.substring(i,i+divider));
		   }
		   else
		   {
		    System.out.println(s.substring(i,length));
		   }
		  }
		 }
		 else
		 {
		  System.out.println(s);  
		 }
	}
	
	/**
	 * Same 100-character chunking as printOutToConsole, but written through Log.i under TAG.
	 */
	public static void LogOutToConsole(String s){
		 int divider = 100;
		 int length = s.length();

		 if(length>divider){
		  for(int i=0;i<length; i+=divider){
		   if(i+divider <length){
		    Log.i(TAG,s.substring(i,i+divider));
		   }
		   else
		   {
			   Log.i(TAG,s.substring(i,length));
		   }
		  }
		 }
		 else
		 {
			 Log.i(TAG,s);
		 }
	}
	
}
