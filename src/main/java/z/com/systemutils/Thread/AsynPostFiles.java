/*
 * Uploads one file to a URL on a background thread and hands the server's reply string to an
 * UploadImageListener on the main thread. uploadtype picks the path. 0 leaves the whole job to
 * UploadUtil.uploadFile. 1, 2, 3, 4 and 11 build a multipart POST whose byte counter feeds
 * publishProgress. The three main-thread callbacks then drive a ProgressDialog for type 1, the
 * given ProgressBar for 2 and 3, and a percent TextView for 3. When keys is set, every percent is
 * also pushed to the current WebView.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

public  class AsynPostFiles extends
		AsyncTask<Integer, Integer, String> {
	private String url;
	File file;
	private UploadImageListener func;
	int  uploadtype;//0不显示上传进度 1 以进度对话框上传
    Context tcontext;
    /**
     * Fileparam names the file's form field, with "fileupload" as the default. Otherparams is a
     * query-style "name=value&name=value" string whose pairs become extra text parts.
     */
    String Fileparam,Otherparams;
	TextView howcount;//具体进度文字
	private long time;
	/**
	 * Content length of the multipart body, read once the file part is in. It is the divisor for
	 * the progress percentage.
	 */
	long totalSize;
	/**
	 * When non-null, each progress value is also sent to the page in
	 * InitMainApplication.NOWWebView, together with this string.
	 */
	String keys=null;
	/**
	 * The constructors differ only in which optional fields they fill. Type 2 needs a non-null
	 * pbaronpic. Type 3 also needs howcount, which only the seven-argument constructor sets.
	 */
	public AsynPostFiles(String url, File file,
			UploadImageListener func, int uploadtype,Context tcontext,ProgressBar pbaronpic) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype=uploadtype;
		this.tcontext=tcontext;
		this.pbaronpic=pbaronpic;
	}
	public AsynPostFiles(String url, File file,
			UploadImageListener func, int uploadtype,Context tcontext,ProgressBar pbaronpic,TextView howcount) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype=uploadtype;
		this.tcontext=tcontext;
		this.pbaronpic=pbaronpic;
		this.howcount=howcount;
	}
    public AsynPostFiles(String url, File file,
			UploadImageListener func, int uploadtype, Context tcontext,
			ProgressBar pbaronpic, String fileparam, String otherparams) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype = uploadtype;
		this.tcontext = tcontext;
		this.pbaronpic = pbaronpic;
		Fileparam = fileparam;
		Otherparams = otherparams;
	}
	public AsynPostFiles(String url, File file,
			UploadImageListener func, int uploadtype,Context tcontext,ProgressBar pbaronpic,String fileparam,String otherparams,String keys) {
		this.url = url;
		this.file = file;
		this.func = func;
		this.uploadtype=uploadtype;
		this.tcontext=tcontext;
		this.pbaronpic=pbaronpic;
		this.Fileparam=fileparam;
		this.Otherparams=otherparams;
		this.keys=keys;
		}

	ProgressDialog pd;
	ProgressBar pbaronpic;

	@Override
	protected String doInBackground(Integer... params) {
		String resultdata = "";
		// Type 0 publishes no progress; UploadUtil.uploadFile alone produces the reply.
		if (uploadtype == 0)//普通上传
		{
			// 调用工具类 uploadFile
			resultdata = UploadUtil.uploadFile(file, url);
		} 
		else if (uploadtype == 1||uploadtype==2||uploadtype==3||uploadtype==4||uploadtype==11)//带进度条上传
		{//带进度条的httpclient
			// Each task uses a fresh client, whose connection manager is shut down once the reply
			// has been read.
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			try {
				// transferred receives the running byte count. With totalSize 2000 and 500 bytes
				// sent, it publishes 25, which publishProgress delivers to onProgressUpdate on the
				// main thread.
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
					@Override
					public void transferred(long num) {
						
						publishProgress((int) ((num / (float) totalSize) * 100));
					}
				});
				String upkey="fileupload";
				if(HelpUtils.isnotNull(Fileparam))
				{
					upkey=""+Fileparam;
				}
				// Type 11 sends the file as Base64 text in a UTF-8 string part instead of a binary
				// file part.
				if(uploadtype==11)
				{
					StringBody fileparameters=new StringBody(encodeBase64File(file), Charset.forName("UTF-8"));
                    multipartContent.addPart(upkey, fileparameters);
				}else
				{
				multipartContent.addPart(upkey, new FileBody(file));
				}
				// This is measured before the text parts are added, so their bytes are not in the
				// divisor and the percentage can pass 100 near the end; type 3 clamps it.
				totalSize=multipartContent.getContentLength(); // 计算长度
				//其他文字内容
				if(HelpUtils.isnotNull(Otherparams))
				 {
					String othersparams=""+Otherparams;
                   // Example: "id=7&name=a b" gives the parts id="7" and name="a b", with both
                   // sides trimmed. Only the text between the first and second "=" becomes the
                   // value. A pair with no "=" throws, and the catch below turns that into an
                   // empty result.
                   String[] paramarray= othersparams.split("&");
                   int allcount= paramarray.length;
                   allcount=(allcount==0)?1:allcount; 
                   for (int i = 0; i < allcount; i++) {
                	StringBody comment=new StringBody((""+paramarray[i].split("=")[1]).trim(), Charset.forName("UTF-8"));
            		multipartContent.addPart((""+paramarray[i].split("=")[0]).trim(), comment);
				}}
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost,httpContext);
				// The whole response body becomes the result string that is passed to
				// onPostExecute.
				String serverResponsestr=EntityUtils.toString(response.getEntity()); 
				if (multipartContent != null)  
						multipartContent.consumeContent();  
				httpClient.getConnectionManager().shutdown();
            resultdata=serverResponsestr;
			} catch (Exception e) {
				// Any failure, network or parsing, leaves resultdata as "", which onPostExecute
				// passes on to the listener.
				e.printStackTrace();
			}
		}
		return resultdata;
	}
  //将文件转 Base 64 
	public static String encodeBase64File(File file) throws Exception {   
		  // Reads the file into one array sized by file.length() and encodes it with
		  // Base64.DEFAULT, which puts line breaks into the output.
		  FileInputStream inputFile = new FileInputStream(file);   
		  byte[] buffer = new byte[(int)file.length()];   
		  inputFile.read(buffer);   
		  inputFile.close();   
		  return Base64.encodeToString(buffer, Base64.DEFAULT);   
		}  
	@Override
	protected void onPostExecute(String result) {
		// pd exists only for type 1, because onPreExecute creates it only in that case.
		if (uploadtype == 1) {
			pd.dismiss();
		}
		if(uploadtype==2)
		{
		pbaronpic.setVisibility(View.GONE);
		}
		// The local file is deleted once the server answered; a failed upload ("") keeps it.
		if (HelpUtils.isnotNull(result))
			HelpUtils.deleteFile(file.getAbsolutePath());
		// The listener is called for every type, and gets "" when the upload failed.
		func.uploadImageSuccess(result);
	}
	
	@Override
	protected void onPreExecute() {
		if (uploadtype == 1) {
			pd = new ProgressDialog(tcontext);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("图片上传中...");
			pd.setCancelable(false);
			// The dialog window is anchored to the bottom edge, 100 px up, at 200 by 200.
			WindowManager.LayoutParams params = pd.getWindow().getAttributes();
			pd.getWindow().setGravity(Gravity.BOTTOM);
			params.y = 100;
			params.width = 200;
			params.height = 200;
			pd.getWindow().setAttributes(params);
			pd.show();
		} else if (uploadtype == 2) {
			pbaronpic.setVisibility(View.VISIBLE);
		}else if(uploadtype==3)
		{
		    }
	}

	protected void onProgressUpdate(Integer... values) {
		   int value=values[0];
			try {
				// The WebView push runs for any uploadtype when keys is set. Its exceptions are
				// caught, so the widget updates below still run.
				if(HelpUtils.isnotNull(keys))
				{
					Log.e(keys+"-------------------------------------");
					if(HelpUtils.isnotNull(InitMainApplication.NOWWebView))
					{
						// The page function gets one string argument holding "percent,keys". keys is
						// escaped as AsynPostBase64Files does, so it cannot end the literal.
						InitMainApplication.NOWWebView.loadUrl("javascript:fun_z_returnuploadOneofpicprogress('"+value+","+AsynPostBase64Files.toJsStringContent(keys)+"')");
					}
				}
				
			} catch (Exception e) {
			e.printStackTrace();
			}
						if(uploadtype==1)
			{
				pd.setProgress(value);
			}
			if(uploadtype==2)
			{
				pbaronpic.setProgress(value);
				// The secondary bar runs 5 points ahead of the primary one while the value is
				// between 0 and 100: at 40 it shows 40 and 45.
				if(value<100&&value>0)
				{
					pbaronpic.setSecondaryProgress(value+5);
				}
			}
			if(uploadtype==3)
			{
				// The clamp is needed because totalSize leaves out the text parts. For example, 97
				// shows "(97%) " and sets the secondary bar to 100, since 102 would pass the end.
				value=(value>=100)?100:value;
				howcount.setText("("+value+"%) ");
				pbaronpic.setProgress(value);
				if(value<100&&value>0)
				{
					if(value+5>=100)
					{
						pbaronpic.setSecondaryProgress(100);
					}else
					{	
						pbaronpic.setSecondaryProgress(value+5);
					}
				}
			}
	}
	

}
