/*
 * Caches a list of group share messages as one JSON text file in a ZhuiZhui/cache folder under the
 * directory from FileUtils.getsdDir(), and reads it back. Saving serialises the whole list with
 * Gson and replaces the file, while loading joins the file's lines and parses them back. Both
 * methods build the same path, so a load returns data only after a save has run.
 */
package com.melvania.zz.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.bean.GroupShareMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * 文件存储工具类
 */
public class FileUthil {
	/**
	 * 保存群分享信息
	 * @param list
	 */
	public static void saveGroupMessage(List<GroupShareMessage> list){
		//判断cache 文件夹是否存在
		String cachePath = FileUtils.getsdDir() + "/ZhuiZhui/cache/";
		File cachedir = new File(cachePath);
		if (!cachedir.exists()) {
			// FileWriter cannot create missing parent folders, so the folder must exist before the
			// write below.
			cachedir.mkdirs();
		}
		Gson gson = new Gson();
		String listStr = gson.toJson(list);
		try {
			// FileWriter without an append flag truncates the file, so each save replaces the
			// previous list entirely.
			BufferedWriter writer = new BufferedWriter(new FileWriter(cachePath+"GroupShareMessage.txt"));
			writer.write(listStr);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	public static List<GroupShareMessage> getGroupMessage(){
		String filePath = FileUtils.getsdDir() + "/ZhuiZhui/cache/GroupShareMessage.txt";
		File file = new File(filePath);
		if (file.exists()) {//已经保存过了
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String content = "";
				String line ="";
				// readLine drops line breaks, which loses nothing because Gson's default toJson
				// output is a single line.
				while((line = reader.readLine()) != null){
				    content += line;
				}
				reader.close();
				if (content.length()>0) {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds GroupShareMessage objects rather than maps.
					List<GroupShareMessage> list = gson.fromJson(content,new TypeToken<List<GroupShareMessage>>(){}.getType());
					return list;
				}else{
					return null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	// Callers get null when the file is missing, empty or unreadable, and must check for it.
	return null;
	}
}
