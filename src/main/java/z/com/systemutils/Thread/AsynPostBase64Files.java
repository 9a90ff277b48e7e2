/*
 * Uploads one file on a background thread and reports the server reply through
 * UploadImageListener. uploadtype picks both the transport and the UI. Type 0 sends the file
 * through UploadUtil. Types 1 to 4 read the whole file, Base64-encode it into a form field, and
 * post it with any extra "name=value&..." pairs through HelpUtils.postHttpUrlConnection. Type 1
 * shows a progress dialog at the bottom of the screen, types 2 and 3 drive a ProgressBar (3 also a
 * percent TextView), and type 4 has no UI. Progress also goes to the current WebView when keys is
 * set, and a non-empty reply deletes the local file.
 */
package z.com.systemutils.Thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.StringBody;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public class AsynPostBase64Files extends AsyncTask<Integer, Integer, String> {
	private String url;
	File file;
	private UploadImageListener func;
	ProgressDialog pd;
	ProgressBar pbaronpic;
	Context tcontext;
	long totalSize;
	int uploadtype;
	String Fileparam,Otherparams;
	TextView howcount;
	/**
	 * When set, each progress value is passed, together with these keys, to a JavaScript function
	 * in InitMainApplication.NOWWebView.
	 */
	String keys = null;

	public AsynPostBase64Files(String url, File file,
			UploadImageListener uploadimagelisten, int uploadtype,
			Context tcontext, ProgressBar pbaronpic) {
		this.url = url;
		this.file = file;
		this.func = uploadimagelisten;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
	}
	
	public AsynPostBase64Files(String url, File file,
			UploadImageListener uploadimagelisten, int uploadtype,
			Context tcontext, ProgressBar pbaronpic,TextView howcount) {
		this.url = url;
		this.file = file;
		this.func = uploadimagelisten;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.howcount = howcount;
	}
	
	public AsynPostBase64Files(String url, File file,
			UploadImageListener uploadimagelisten, int uploadtype,
			Context tcontext, ProgressBar pbaronpic,String Fileparam,String Otherparams) {
		this.url = url;
		this.file = file;
		this.func = uploadimagelisten;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.Fileparam = Fileparam;
		this.Otherparams = Otherparams;
	}
	
	public AsynPostBase64Files(String url, File file,
			UploadImageListener uploadimagelisten, int uploadtype,
			Context tcontext, ProgressBar pbaronpic,String Fileparam,String Otherparams,String keys) {
		this.url = url;
		this.file = file;
		this.func = uploadimagelisten;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		this.Fileparam = Fileparam;
		this.Otherparams = Otherparams;
		this.keys = keys;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is built here on the main thread, and onPostExecute and onProgressUpdate
		// reuse pd for type 1, so all three rely on the same uploadtype.
		if (uploadtype == 1) {
			pd = new ProgressDialog(tcontext);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("图片上传中...");
			pd.setCancelable(false);
			WindowManager.LayoutParams params = pd.getWindow()
					.getAttributes();
			pd.getWindow().setGravity(Gravity.BOTTOM);
			params.y = 100;
			params.width = 200;
			params.height = 200;
			pd.getWindow().setAttributes(params);
			pd.show();
		} else if (uploadtype == 2) {
			pbaronpic.setVisibility(View.VISIBLE);
		} else if (uploadtype == 3) {

		}
	}

	@Override
	protected String doInBackground(Integer... params) {
		String resultdata = "";
		// Any uploadtype outside 0 to 4 skips the upload and returns "".
		if (uploadtype == 0) {
			return UploadUtil.uploadFile(file, url);
		} else if (uploadtype == 1 || uploadtype == 2 || uploadtype == 3
				|| uploadtype == 4) {
			// 文件以Base64字符串随其他参数一起提交
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				String upkey = "fileupload";
				// Fileparam names the Base64 field; a blank value uses "fileupload".
				if (HelpUtils.isnotNull(Fileparam)) {
					upkey = "" + Fileparam;
				}
				Map<String, String> paramsmap = new HashMap<String, String>();

				FileInputStream inputFile = new FileInputStream(
						file);
				// The whole file is held in memory: its length is cast to int and the buffer is
				// filled by a single read.
				byte[] buffer = new byte[(int) file.length()];
				inputFile.read(buffer);
				inputFile.close();
				// Base64.DEFAULT inserts line breaks into the encoded text, and they are posted as
				// part of the value.
				String base64strs = Base64.encodeToString(buffer, Base64.DEFAULT);
				paramsmap.put(upkey, base64strs);

				totalSize = multipartContent.getContentLength();
				// 增加参数
				if (HelpUtils.isnotNull(Otherparams)) {
					String othersparams = "" + Otherparams;
					String[] paramarray = othersparams.split("&"); // 多个
					int allcount = paramarray.length;
					if (allcount == 0)
						allcount = 1;
					for (int i = 0; i < allcount; i++) {
						StringBody comment = new StringBody(
								("" + paramarray[i].split("=")[1]).trim(),
								Charset.forName("UTF-8"));
						multipartContent.addPart(("" + paramarray[i].split("=")[0]).trim(), comment);
						paramsmap.put(("" + paramarray[i].split("=")[0]).trim(), ("" + paramarray[i].split("=")[1]).trim());
					} 
				} 
				
				resultdata = HelpUtils.postHttpUrlConnection(
						url, paramsmap);
				// The form goes out in one write, not through multipartContent, so progress is
				// published once: 100 when the post is done.
				publishProgress(100);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return resultdata;
	}

	@Override
	protected void onPostExecute(String result) {
		// Types 1 and 2 undo the UI shown in onPreExecute; types 3 and 4 leave theirs as it is.
		if (uploadtype == 1)
			pd.dismiss();
		if (uploadtype == 2)
			pbaronpic.setVisibility(View.GONE);
		// 删除已上传的文件 (a failed upload, "", keeps it)
		if (HelpUtils.isnotNull(result))
			HelpUtils.deleteFile(file.getAbsolutePath());
		// The listener is called on success and failure alike; a failure arrives as "".
		func.uploadImageSuccess(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int value = values[0];
		
		// 通知当前网页上传进度
		try {
			// The JavaScript call gets one quoted argument, "value,keys", for example "40,a_1".
			// The keys pass through toJsStringContent so that quotes or other characters cannot
			// end the string.
			if (HelpUtils.isnotNull(keys))
				InitMainApplication.NOWWebView.loadUrl("javascript:" + "fun_z_returnuploadOneofpicprogress('" + value + "," + toJsStringContent(keys) + "')");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (uploadtype == 1)
			pd.setProgress(value);
		if (uploadtype == 2) {
			// For 0 < value < 100 the secondary bar runs 5 ahead, so a value of 40 shows 45.
			pbaronpic.setProgress(value);
			if (value < 100 && value > 0)
				pbaronpic.setSecondaryProgress(value + 5);
		}
		if (uploadtype == 3) {
			// Type 3 caps the value at 100 and caps the secondary bar at 100 too, so a value of 97
			// shows 97 with a secondary of 100.
			if (value>=100)
				value = 100;
			howcount.setText("("+value+"%) ");
			pbaronpic.setProgress(value);
			if (value < 100 && value > 0)
				if (value + 5 >= 100)
					pbaronpic.setSecondaryProgress(100);
				else
					pbaronpic.setSecondaryProgress(value + 5);
		}
	}

	static String toJsStringContent(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ',' || c == '_'
					|| c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
			}
		}
		return sb.toString();
	}
}
