/*
 * Posts form parameters to a URL on a background thread and serves the response from a text-file
 * cache on external storage when it can, with freshness tracked by file name in the CACHES table.
 * The constructors convert the cache lifetime to milliseconds and set the shared STATICMAP running
 * flag. doInBackground chooses between the cached file and a fresh post, updating the cache row
 * and file as it goes. onPostExecute adjusts the text, passes it to the CompleteFuncData callback,
 * then clears the running flag. An empty outcome becomes "2" when offline or "3" when online.
 */
package z.com.systemutils.Thread;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import taobe.tec.jcc.JChineseConvertor;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.zPhoneBaseInfo;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

public class AsynPost extends AsyncTask<Integer, Integer, String> {
	/**
	 * Cache lifetime in milliseconds, compared against the current time minus the stored ctime.
	 */
	private long time;
	private Map<String, String> paramsmap = new HashMap<String, String>();
	private String url;
	private CompleteFuncData func;
	
	/**
	 * Published from doInBackground when the task is cancelled before the request;
	 * onProgressUpdate ignores it.
	 */
	private static final int CANCELLED = 0X003; //被取消

	public AsynPost(String url, long time, CompleteFuncData func) {
		// 程序开始运行中
		InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "running");
		this.url = url;
		this.func = func;
		// A negative time means the cachetxttime property, in minutes, is used. A missing property
		// (null cast, then trim) or a non-numeric value falls back to 24 hours, which is
		// 86,400,000 ms. For example, a time of 30 gives 1,800,000 ms.
		if (time == -1 || time < 0) {
			try {
				this.time = Integer.parseInt(((String) InitMainApplication
						.getProperties().get("cachetxttime")).trim())
						* 60
						* 1000;
			} catch (NumberFormatException e) {
				this.time = 24 * 60 * 60 * 1000;
				e.printStackTrace();
			} catch (Exception e) {
				this.time = 24 * 60 * 60 * 1000;
				e.printStackTrace();
			}
		} else {
			this.time = time * 60 * 1000;
		}
	}

	/**
	 * 
	 * @param url
	 * @param paramsmap
	 *            参数start为0表示第一页，第一页总是重新请求数据
	 * @param time
	 *            缓存时间（分钟），小于0时使用配置文件中的cachetxttime
	 * @param func
	 */
	public AsynPost(String url, Map<String, String> paramsmap, long time,
			CompleteFuncData func) {
		// 当前请求的URL，用于调试
		InitMainApplication.STATICMAP.put("Z_LAST_REQUEST_URL", url);
		// 当前请求的参数，用于调试
		InitMainApplication.STATICMAP.put("Z_LAST_REQUEST_PARAMS", paramsmap);
		// The Z_LAST_REQUEST_* entries record the latest request for debugging; the time stored
		// here is still in minutes, as passed.
		InitMainApplication.STATICMAP.put("Z_LAST_REQUEST_CACHE", time);
		// 程序开始运行中
		InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "running");
		this.url = url;
		// The caller's map replaces the empty default, so it may be null; doInBackground checks
		// for null before reading page or start.
		this.paramsmap = paramsmap;
		this.func = func;
		if (time == -1 || time < 0) {
			try {
				this.time = Integer.parseInt(((String) InitMainApplication
						.getProperties().get("cachetxttime")).trim())
						* 60
						* 1000;
			} catch (NumberFormatException e) {
				this.time = 24 * 60 * 60 * 1000;
				e.printStackTrace();
			} catch (Exception e) {
				this.time = 24 * 60 * 60 * 1000;
				e.printStackTrace();
			}
		} else {
			this.time = time * 60 * 1000;
		}
	}

	public AsynPost(String url, String[] keys, String[] values, long time,
			CompleteFuncData func) {
		// 程序开始运行中
		InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "running");
		this.url = url;
		// Keys and values pair by index, and both are trimmed. values needs at least keys.length
		// entries, and a repeated key keeps its last value.
		for (int t = 0; t < keys.length; t++) {
			paramsmap.put(keys[t].trim(), values[t].trim());
		}
		this.func = func;
		if (time == -1 || time < 0) {
			try {
				this.time = Integer.parseInt(((String) InitMainApplication
						.getProperties().get("cachetxttime")).trim())
						* 60
						* 1000;
			} catch (NumberFormatException e) {
				this.time = 24 * 60 * 60 * 1000;
				e.printStackTrace();
			} catch (Exception e) {
				this.time = 24 * 60 * 60 * 1000;
				e.printStackTrace();
			}
		} else {
			this.time = time * 60 * 1000;
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(Integer... params) {
		// A PAGENOW of 1 marks a first page, which skips the quick cache path and always downloads
		// when online; 1000 stands for any other page. An explicit page parameter wins over start,
		// and only a start of "0" (after trimming) counts as first.
		int PAGENOW = 1000;
		if (paramsmap != null && paramsmap.get("page") != null) {
			PAGENOW = Integer.parseInt(paramsmap.get("page"));
		} else if (paramsmap != null && paramsmap.get("start") != null
				&& paramsmap.get("start").trim().equals("0")) {
			PAGENOW = 1;
		}
		String localPath = SysUtils.getSDPath();
		String proname = "default";
		String fileorpicname = "ttmp";
		try {
			proname = (String) InitMainApplication.getProperties().get("projectnamee");
			fileorpicname = (String) InitMainApplication.getProperties().get(
					"cachetxtpath");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Both directory levels are created in turn before the file path beneath them is used.
		String dir0 = localPath + File.separator + proname;
		HelpUtils.isFilemak(dir0);
		String dir = localPath + File.separator + proname + File.separator
				+ fileorpicname;
		HelpUtils.isFilemak(dir);
		// The cache file name comes from the URL plus its parameters and doubles as ckey in
		// CACHES, so the same request always maps to the same file and row.
		String thefilename = HelpUtils.getSfromS(url
				+ HelpUtils.getStringfromMap(paramsmap, false))
				+ ".txt";
		Log.e("请求数据地址：" + url
				+ HelpUtils.getStringfromMap(paramsmap, true));
		String filePath = dir + File.separator + thefilename;
		String resultdata = "";
		String message = "";
		String urlPath = url.trim();
		boolean cache = false;
		boolean fileishavedata = true;
		int fileishavedataint = 0;
		Map<String, Object> map = SysUtils.dbdofind(
				InitMainApplication.getDB(),
				"select * from CACHES where ckey=? ",
				new String[] { thefilename }, new String[] { "ctime", "ckey" });
		// 当前时间
		long nowtimemulsecond = System.currentTimeMillis();
		// By && and || precedence this has two alternatives. The first is a non-first page with an
		// existing file, a stored ctime no older than time, and caching switched on. The second is
		// no network and an existing file, whatever its age.
		if (
		PAGENOW != 1 && HelpUtils.isFileExist(filePath) &&
		// 判断是否有缓存记录
				map.get("ctime") != null && !map.get("ctime").equals("") &&
				// 缓存未过期
				nowtimemulsecond - Long.parseLong(map.get("ctime").toString().trim()) <= time &&
				// 判断是否开启缓存
				InitMainApplication.getValbyKey("cachetxtboolean").equals("true") ||
				// 没网时，检查缓存文件是否存在
				!InitMainApplication.gethaveNet() && HelpUtils.isFileExist(filePath)) {
			Log.w("快速使用缓存");
			try {
				if (!InitMainApplication.gethaveNet()) {
					// Toast 只能在主线程显示
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							ShowToast
									.showTextLong("缓存数据使用，仅能查看部分信息，若需查看更多，请先开启网络！");
						}
					});
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			File file = new File(filePath);
			// A false value here means the data came from the file, so the refresh block below is
			// skipped. An empty file sets it back to true with fileishavedataint 2, which routes
			// to the file-missing branch and forces a download.
			fileishavedata = false;
			try {
				FileInputStream inputStream = new FileInputStream(file);
				byte[] b = new byte[inputStream.available()];
				inputStream.read(b);
				// available() sizes the buffer and a single read fills it; the bytes are decoded
				// with the platform default charset.
				resultdata = new String(b).trim();
				if (resultdata.trim().equals("")) {
					fileishavedata = true;
					fileishavedataint = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (fileishavedata) {
			// 文件存在
			if (HelpUtils.isFileExist(filePath) && fileishavedataint == 0) {
				if (InitMainApplication.gethaveNet()) {
					// 原数据库有数据
					if (map.get("ctime") != null && !map.get("ctime").equals("")) {
						// 原数据库数据时间
						long oldtime = Long.parseLong(map.get("ctime")
								.toString().trim());
						if (nowtimemulsecond - oldtime > time) {
							// 若时间大于缓存设置时间
							// 修改数据库时间为当前
							SysUtils.dbdosqltransactionOne(InitMainApplication
									.getDB(),
									"update CACHES set ctime=? where ckey=? ",
									new Object[] { nowtimemulsecond + "",
											thefilename });
							message = "更新1";
							cache = true;
						} else {
							// 若时间不大于缓存设置时间
							message = "时间未过期";
						}
					} else {
						// 原数据库无数据
						message = "原数据库无数据";
						cache = true;
					}
				} else {
					// 没网
				}
			} else {
				// 文件不存在
				cache = true;
				if (map.get("ckey") != null && !map.get("ckey").equals("")) {
					// 已有数据库记录，则更新为当前时间
					SysUtils.dbdosqltransactionOne(InitMainApplication.getDB(),
							"update CACHES set ctime=? where ckey=? ",
							new Object[] { nowtimemulsecond + "", thefilename });
					message = "更新2";
				} else if (InitMainApplication.getValbyKey("cachetxtboolean")
						.equals("true")) {
					SysUtils.dbdosqltransactionOne(InitMainApplication.getDB(),
							"insert into CACHES(ckey,ctime) values (?,?)",
							new Object[] { thefilename, nowtimemulsecond + "" });
					message = "新增";
				}
			}
			// A first page downloads whenever the device is online, even if the cache is still
			// fresh.
			if ((cache && InitMainApplication.gethaveNet())
					|| (PAGENOW == 1 && InitMainApplication.gethaveNet())) {
				Log.e("重新下载数据,当前页面" + PAGENOW);
				message += "重新下载数据";
				try {
					// A cancelled task returns null here; AsyncTask then calls onCancelled instead
					// of onPostExecute, so func.success does not run.
					if (this.isCancelled()) { // 判断线程是否中断
						publishProgress(CANCELLED);
						return null;
					}
					String iresult = HelpUtils.postHttpUrlConnection(urlPath,
							paramsmap);

					resultdata = iresult;
					try {
						// The response is written to the cache file only when the lifetime is
						// positive and caching is on, and only if its UTF-8 form is more than one
						// byte long.
						if (time > 0
								&& InitMainApplication
										.getValbyKey("cachetxtboolean").equals(
												"true")) {
							// 开启缓存时，把返回数据写入缓存文件
							InputStream is = new ByteArrayInputStream(
									iresult.getBytes("utf-8"));
							if (is != null) {
								if (is.available() > 1) {
									File file = HelpUtils
											.createFile(filePath);// 创建文件
									HelpUtils.downLoadImageOrfile(file, is);// 保存文件
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (HelpUtils.isFileExist(filePath)) {
				Log.e("使用缓存数据" + filePath);
				message += "使用缓存数据";
			}
			// 没取到数据时读取缓存文件
			if (HelpUtils.isFileExist(filePath) && resultdata.equals("")) {
				File file = new File(filePath);
				try {
					FileInputStream inputStream = new FileInputStream(file);
					byte[] b = new byte[inputStream.available()];
					inputStream.read(b);
					resultdata = new String(b).trim();
				} catch (Exception e) {
					resultdata = "";
					e.printStackTrace();
				}
			}
		}
		// Callers receive "2" or "3" in place of an empty body, so they must tell these codes
		// apart from real data.
		if (resultdata.trim().equals("")) {
			if (!InitMainApplication.gethaveNet()) {
				resultdata = "2";// 无网络
			} else {
				resultdata = "3";// 有网络但未取到数据
			}
		}
		Log.w(resultdata);
		return resultdata;
	}

	@Override
	protected void onPostExecute(String result) {
		// 已经加载完当前数据
		InitMainApplication.STATICMAP.put("IS_SCROLLING_DO_DATAING", true);

		// 简体转繁体
		if (zPhoneBaseInfo.isFanti_zi()) {
			// Traditional conversion happens only when the phone setting asks for it; if
			// conversion fails, the simplified text is kept.
			try {
				JChineseConvertor jChineseConvertor = JChineseConvertor
						.getInstance();
				result = jChineseConvertor.s2t(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 修改&#40;&#41;
		result = result.replace("&#40;", "（").replace("&#41;", "）");

		// The running flag is cleared only after the callback returns, so the callback still sees
		// "running".
		func.success(result);
		// 程序结束运行
		InitMainApplication.STATICMAP.put("ISRUNNING_ASYNTASK", "");
	}

	/**
	 * Receives CANCELLED and does nothing with it.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
}
