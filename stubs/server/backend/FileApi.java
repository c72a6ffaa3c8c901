package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * /file/*：上传图片和语音，存下后返回可以 GET 的地址。
 */
class FileApi extends Api {

	FileApi(Backend backend) {
		super(backend);
	}

	@Override
	void addTo(Map<String, Handler> routes) {
		routes.put("/file/upload.do", this::upload);
		routes.put("/file/uploadVoice.do", this::uploadVoice);
	}

	// 上传图片：存第一个文件段（段名是 file，或本地完整路径）
	private JsonObject upload(Req req) {
		Req.Part file = req.file();
		if (file == null) {
			return fail("没有文件");
		}
		return urls(backend.saveFile(file.data, extension(file.filename)));
	}

	// 上传语音：地址以 _<秒数>.amr 结尾，app 从地址里取时长；秒数在 time 段里，没有就取文件名里的
	private JsonObject uploadVoice(Req req) {
		Req.Part file = req.file();
		if (file == null) {
			return fail("没有文件");
		}
		String time = req.str("time");
		if (time == null) {
			time = seconds(file.filename);
		}
		return urls(backend.saveFile(file.data, "_" + time.trim() + ".amr"));
	}

	// 只有一个地址的 remoteFilePathList
	private static JsonObject urls(String url) {
		JsonArray list = new JsonArray();
		list.add(url);
		JsonObject o = ok();
		o.add("remoteFilePathList", list);
		return o;
	}

	// 文件名的扩展名（.jpg），取不到就空
	static String extension(String filename) {
		int dot = filename.lastIndexOf('.');
		String ext = dot < 0 ? "" : filename.substring(dot + 1);
		return ext.matches("[A-Za-z0-9]{1,5}") ? "." + ext.toLowerCase() : "";
	}

	// xxx_7.amr 里的 7，没有就 0
	private static String seconds(String filename) {
		int underscore = filename.lastIndexOf('_');
		int dot = filename.lastIndexOf('.');
		if (underscore >= 0 && dot > underscore + 1) {
			String s = filename.substring(underscore + 1, dot);
			if (s.matches("[0-9]+")) {
				return s;
			}
		}
		return "0";
	}
}
