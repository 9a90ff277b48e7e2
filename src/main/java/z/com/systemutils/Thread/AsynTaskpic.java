/*
 * Loads one image URL into a Bitmap on a background thread, using a file cache under
 * HelpUtils.getcacheDirect(). Each cached file's age is tracked by a CACHES row whose ckey is the
 * URL and whose ctime is the last fetch time in ms. doInBackground chooses between the cached
 * file, a new download and the "defaultpic" property. It stores the bitmap and the target
 * ImageView in InitMainApplication's tmp map under the cache file name, and returns that name.
 * onPostExecute looks both up again by that name and sets the image. CompleteFunc hears the start,
 * each download percent and the final name or path.
 */
package z.com.systemutils.Thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

public  class AsynTaskpic extends AsyncTask<Integer, Integer, String> {
	
	/**
	 * These are static, so every task shares them: the bytes read so far, and the Content-Length
	 * from the latest getHttpInputStream call. Their ratio is the percent sent to publishProgress.
	 */
	static int downsize=0;
	static int fileallsize=0;
	ImageView thisimageview = null;
	ProgressBar thisbar = null;
	/**
	 * With -100 the bitmap is set as it is; any other value is passed to HelpUtils.toRoundBitmap.
	 */
	int thisround = -100;// 默认是不设置的
	private String url;
	/**
	 * This task's listener; progress reaches it on the main thread through publishProgress.
	 */
	private CompleteFunc func;
	/**
	 * Holds the last decoded bitmap and is shared across tasks. onPostExecute sets it back to this
	 * task's bitmap before the callback.
	 */
	public static Bitmap netmap;
	private long time;// 缓存有效时长（毫秒）

	/**
	 * time is given in minutes and stored in ms, so 5 becomes 300000. A negative time reads the
	 * "cachefiletime" property as minutes instead. A missing or non-numeric property falls back to
	 * 24 hours (86400000 ms). url must be non-null because it is trimmed.
	 */
	public AsynTaskpic(String url, ImageView imageviewpri, int round,
			CompleteFunc func, long time) {
		super();
		if (imageviewpri != null) {
			this.thisimageview = imageviewpri;
		}
		this.thisround = round;
		this.url = url.trim();
		this.func = func;
		if (time == -1 || time < 0) {
			try {
				this.time = ((Integer.parseInt(((String) InitMainApplication
						.getProperties().get("cachefiletime")).trim()) * 60) * 1000);
			} catch (NumberFormatException e) {
				this.time = (1000 * 60 * 60 * 24);
				e.printStackTrace();
			} catch (Exception e) {
				this.time = (1000 * 60 * 60 * 24);
				e.printStackTrace();
			}
		} else {
			this.time = ((time * 60) * 1000);
		}
	}


	/**
	 * Same time rules as above. This one also keeps a ProgressBar in thisbar, and thisround stays
	 * -100.
	 */
	public AsynTaskpic(String url, ImageView imageviewpri, ProgressBar bar,
			CompleteFunc func, long time) {
		super();
		if (imageviewpri != null) {
			this.thisimageview = imageviewpri;
		}
		if (bar != null) {
			this.thisbar = bar;
		}
		this.url = url.trim();
		this.func = func;
		if (time == -1 || time < 0) {
			try {
				this.time = ((Integer.parseInt(((String) InitMainApplication
						.getProperties().get("cachefiletime")).trim()) * 60) * 1000);
			} catch (NumberFormatException e) {
				this.time = (1000 * 60 * 60 * 24);
				e.printStackTrace();
			} catch (Exception e) {
				this.time = (1000 * 60 * 60 * 24);
				e.printStackTrace();
			}
		} else {
			this.time = ((time * 60) * 1000);
		}
	}

	/**
	 * Same time rules, with no bar and no radius.
	 */
	public AsynTaskpic(String url, ImageView imageviewpri, CompleteFunc func, long time) {
		super();
		if (imageviewpri != null) {
			this.thisimageview = imageviewpri;
		}
		this.url = url.trim();
		this.func = func;
		if (time == -1 || time < 0) {
			try {
				this.time = ((Integer.parseInt(((String) InitMainApplication
						.getProperties().get("cachefiletime")).trim()) * 60) * 1000);
			} catch (NumberFormatException e) {
				this.time = (1000 * 60 * 60 * 24);
				e.printStackTrace();
			} catch (Exception e) {
				this.time = (1000 * 60 * 60 * 24);
				e.printStackTrace();
			}
		} else {
			this.time = ((time * 60) * 1000);
		}
	}

	@Override
	protected String doInBackground(Integer... params) {
		// Creates <SD path>/<projectnamee> with an empty .nomedia file. If the property lookup
		// throws, the folder is named "default".
		String localPath = SysUtils.getSDPath();
		String proname = "default";
		try {
			proname = (String) InitMainApplication.getProperties().get("projectnamee");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// 创建目录
		String dir0 = localPath + File.separator + proname;
		HelpUtils.isFilemak(dir0);
		File fnomedia;
		try {
			fnomedia = new File(dir0, ".nomedia");
			fnomedia.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		String dir = HelpUtils.getcacheDirect();
		HelpUtils.isFilemak(dir);
		// The cache file name is getSfromS of the URL plus everything from the URL's last dot, so
		// ".../a.png" ends in ".png".
		String thefilename = HelpUtils.getSfromS(this.url) + url.substring(url.lastIndexOf("."));
		String filePath = dir + File.separator + thefilename;
		// onPostExecute finds the view again by the returned name; that name is the key linking
		// the two threads' work.
		InitMainApplication.setTmpMap(thefilename + "_IMAGEVIEW", thisimageview);
		// 实例图片的下载地址
		String urlPath = this.url.trim();
		Map<String, Object> map = SysUtils.dbdofind(InitMainApplication.getDB(), "select * from CACHES where ckey=? ",
				new String[] { url }, new String[] { "ctime", "ckey" });
		long nowtimemulsecond = System.currentTimeMillis();
		// The cached file is used as it is when it exists and either caching is on and ctime is
		// within time (say 10 minutes old with time at 30 minutes), or there is no network.
		if ((HelpUtils.isFileExist(filePath)
				&& map.get("ctime") != null
				&& !map.get("ctime").equals("")
				&& (nowtimemulsecond - Long
						.parseLong(map.get("ctime").toString().trim())) <= this.time && InitMainApplication
				.getValbyKey("cachefileboolean").equals("true"))
				|| (!InitMainApplication.gethaveNet() && HelpUtils
						.isFileExist(filePath))) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			netmap = BitmapFactory.decodeFile(filePath, options);
		} else {
			// cache means "download again". An existing file with network is fetched again only
			// when its ctime is older than time; with no ctime it is reused. A missing file is
			// always marked for download, and its row gets a new ctime, or a new row is inserted
			// when caching is on.
			boolean cache = false;
			if (HelpUtils.isFileExist(filePath)) {
				if (!InitMainApplication.gethaveNet()) {

				} else if (map.get("ctime") != null
						&& !map.get("ctime").equals("")) {
					long oldtime = Long.parseLong(map.get("ctime").toString()
							.trim());
					if ((nowtimemulsecond - oldtime) > time) {

						cache = true;
						SysUtils.dbdosql(InitMainApplication.getDB(),
								"update CACHES set ctime=? where ckey=? ",
								new Object[] {
										(nowtimemulsecond + ""), this.url });
					}
				}
			} else {
				cache = true;
				if (map.get("ckey") != null && !map.get("ckey").equals("")) {
					SysUtils.dbdosql(InitMainApplication.getDB(),
							"update CACHES set ctime=? where ckey=? ",
							new Object[] { (nowtimemulsecond + ""), this.url });
				} else {
                    if(InitMainApplication
                            .getValbyKey("cachefileboolean").equals("true"))
                    {
					SysUtils.dbdosql(
							InitMainApplication.getDB(),
							"insert into CACHES(ckey,ctime) values (?,?)",
							new Object[] { this.url,
									(nowtimemulsecond + "") });
				}
			}}
			boolean isbysdcardornet = false;
			InputStream is = null;
			if (cache && InitMainApplication.gethaveNet()) {
				HelpUtils.p("重新下载,下载地址：" + urlPath);
				try {
					is = getHttpInputStream(urlPath);
					// With caching on, the stream is written to filePath and closed there. With
					// caching off, it stays open for readStream below.
					if(InitMainApplication
                            .getValbyKey("cachefileboolean").equals("true")){
					if (is == null) {

					} else {
						File file = HelpUtils.createFile(filePath);
						downLoadImageOrfile(file, is);
					}}
				} catch (FileNotFoundException e) {
					// A 404 or any other failure switches filePath to the "defaultpic" path, so
					// the decode below shows that image.
					try {
						filePath = (String) InitMainApplication.getProperties()
								.get("defaultpic");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					try {
						filePath = (String) InitMainApplication.getProperties()
								.get("defaultpic");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			} else {
				// 无需重新下载时，只看文件是否存在就行
				if (HelpUtils.isFileExist(filePath)) {
					Log.e("使用缓存");
				} else {
					if (!isbysdcardornet) {
						try {
							// No download happened (offline, or the file is still fresh) and there
							// is no file, so the default picture is used.
							filePath = (String) InitMainApplication.getProperties().get("defaultpic");
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}

			// A file on disk, cached or default, comes first; only a download that was not cached
			// is decoded from memory.
			if (HelpUtils.isFileExist(filePath)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				netmap = BitmapFactory.decodeFile(filePath, options);
			} else {
				if (is != null) {
					try {
						byte[] data = readStream(is);
						if (data != null) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(data,
									0, data.length);
							netmap = bitmap;
						}
					} catch (Exception e) {
						netmap = null;
						e.printStackTrace();
					}
				} else {
					netmap = null;
				}
			}
		}
		// Stored even when null, under the cache file name, before that name may be replaced
		// below.
		InitMainApplication.setTmpMap(thefilename + "_BITMAP", netmap);
		// When no bitmap was made, the caller gets the path that was tried instead of the cache
		// name.
		if (netmap == null) {
			thefilename = filePath;
		}
		return thefilename;
	}

	public static Bitmap getNetmap() {
		return netmap;
	}

	@Override
	protected void onPostExecute(String result) {
		// Z_LAST_PIC_PATH keeps the latest result for other code to read.
		InitMainApplication.STATICMAP.put("Z_LAST_PIC_PATH", result.trim());
		ImageView biv = (ImageView) InitMainApplication.getTmpMap(result + "_IMAGEVIEW");
		Bitmap bm = (Bitmap) InitMainApplication.getTmpMap(result + "_BITMAP");
		// The image is set only when this task had an ImageView and both tmp-map entries exist
		// under result.
		if (this.thisimageview != null) {
			if (biv != null) {
				if (bm == null) {
				} else {
					biv.clearAnimation();
					String myJpgPath = result;
					if (myJpgPath.startsWith("default")) {

					} else {
						// A time that is a multiple of 33 minutes encodes a list position.
						// Position 4 is passed as 132 minutes and stored as 7920000 ms, and
						// 7920000/33/60/1000 gives 4. The bitmap is set only if the view's tag
						// still equals that position.
						if (time > 0 && (time % 33) == 0
								&& biv.getTag() != null) {
							int postion = (int) (time / 33 / 60 / 1000);
							int imagetag = (Integer) biv.getTag();
							if (imagetag == postion && bm != null) {
								// replaceAll takes a regex, so "." matches every character. The
								// key is a run of 'T' as long as the activity's class name, then
								// "_4" for position 4.
								InitMainApplication.STATICMAP.put(
										InitMainApplication.RUNNINGContext
												.getClass().getName()
												.replaceAll(".", "T")
												+ "_" + postion,
										myJpgPath);
								try {
									if (thisround == -100) {
										biv.setImageBitmap(bm);
									} else {
										biv.setImageBitmap(HelpUtils
												.toRoundBitmap(bm, thisround));
									}
								} catch (Exception e) {
									// If setting the bitmap throws, it is reloaded from result
									// with HelpUtils.getBitmapbyFilePathgood, scaled to the screen
									// size, and set once more.
									try {
										bm = HelpUtils.getBitmapbyFilePathgood(
												myJpgPath.trim(),
												SysUtils.getScreenWidth(),
												SysUtils.getScreenHeight());
									} catch (FileNotFoundException e1) {
										e1.printStackTrace();
									}
									if (thisround == -100) {
										biv.setImageBitmap(bm);
									} else {
										biv.setImageBitmap(HelpUtils
												.toRoundBitmap(bm, thisround));
									}
									e.printStackTrace();
								}
							}

						} else {
							// For all other times, the bitmap is set only on views that carry no
							// tag.
							if (biv.getTag() == null) {
								if (biv.getTag() != null) {

								}

								if (bm != null) {
									try {
										if (thisround == -100) {
											biv.setImageBitmap(bm);
										} else {
											biv.setImageBitmap(HelpUtils
													.toRoundBitmap(bm,
															thisround));
										}
									} catch (Exception e) {
										try {
											bm = HelpUtils
													.getBitmapbyFilePathgood(
															myJpgPath.trim(),
															SysUtils.getScreenWidth(),
															SysUtils.getScreenHeight());
										} catch (FileNotFoundException e1) {
											e1.printStackTrace();
										}
										if (thisround == -100) {
											biv.setImageBitmap(bm);
										} else {
											biv.setImageBitmap(HelpUtils
													.toRoundBitmap(bm,
															thisround));
										}
										e.printStackTrace();
									}
								}
							}
						}

					}
				}
			}

		}
		// Always called, even when no image was shown. getNetmap() then gives this task's bitmap,
		// not one that a later task decoded in the meantime.
		if (bm != null) {
			netmap = bm;
		}
		func.requestComplete(result);
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground starts.
		func.prerequest();
	}

	protected void onProgressUpdate(Integer... values) {
		int value = values[0];
		// Receives the percents computed in readStream and downLoadImageOrfile.
		func.everyupdate(value);

	}

	/**
	 * Buffers the whole stream in 1 KB reads and publishes downsize*100/fileallsize after each
	 * one: with fileallsize 10240 and 5120 bytes read, that is 50. Both streams are closed on
	 * success.
	 */
	public byte[] readStream(InputStream inStream) throws Exception{
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		downsize=0;// 读取回来的文件大小
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
			downsize += len;
			int value = downsize * 100 / fileallsize;
			publishProgress(value);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();

	}

	/**
	 * Writes is to file and closes both streams, even when the copy fails. A partly written file
	 * is deleted, so it is not taken for a cached image.
	 */
	public void downLoadImageOrfile(File file,
			InputStream is) {
		FileOutputStream fs = null;
		try {
			int len = 0;
			fs = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 4];
			downsize=0;// 读取回来的文件大小
			while ((len = is.read(buffer)) != -1) {
				fs.write(buffer, 0, len);
				downsize+=len;
				// Same percent math as readStream. If Content-Length was 0, the division throws
				// and the catch deletes the file.
				int value=downsize*100/fileallsize;
				publishProgress(value);
			}
			fs.flush();
		} catch (Exception e) {
			file.delete();
			e.printStackTrace();
		} finally {
			try {
				if (fs != null) {
					fs.close();
				}
				if (is != null) {
					is.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stores the Content-Length in fileallsize for the progress math. A failure (a 404 is a
	 * FileNotFoundException) is thrown on, so the caller falls back to "defaultpic".
	 */
	public static InputStream getHttpInputStream(String urlPath) throws IOException {  
	    InputStream inputStream = null;  
	    URL url;  
	    HttpURLConnection conn = null;  
	    try {  
	        url = new URL(urlPath);  
	        //由于联网访问，将访问部分放在异步阻塞中  
	        conn = (HttpURLConnection) url.openConnection();  
	        if (conn != null) {  
	        	// getContentLength gives -1 when the server sends no length, and then the
	        	// published percents are negative.
	        	fileallsize=conn.getContentLength(); 
	            inputStream = conn.getInputStream();  
	            
	        }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	        throw e;
	    }  
	    return inputStream;  
	}  
}
