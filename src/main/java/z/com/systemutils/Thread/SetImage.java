/*
 * Loads images from URLs into ImageViews and notification RemoteViews, either through Glide or
 * through a local cache file that an AsynTaskpic download fills. getpathByurl maps a URL to a
 * cache file path. The set2 variants that take a cache time first look for that file and decode it
 * with setPathandurltotmpstatic. On a miss they show the app's default bitmap and start an
 * AsynTaskpic, whose completion callback finishes the job. downFiletoLocal fetches a URL over HTTP
 * and writes it to disk through downLoadImageOrfile, and the static fields hold the view most
 * recently passed to the download paths.
 */
package z.com.systemutils.Thread;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import z.com.basic.GlideRoundTransform;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

public class SetImage {

    /**
     * Set by every setRemote call; its completion callback uses its own call's view and id.
     */
    public static RemoteViews contentViewthis = null;
    /**
     * Id of the image inside contentViewthis; setRemote gives it the default bitmap before its
     * download starts.
     */
    public static int imageid = 0;
    /**
     * Last ImageView passed to a cache-miss set2 call; each such call overwrites it.
     */
    public static ImageView biv = null;

    /**
     * 将网络文件下载保存到本地（需开启 cachefileboolean）
     */
    public static void downFiletoLocal(final String path, final String director) {
        try {
            // getHttpInputStream returns null on any failure instead of throwing, so the null
            // check below decides whether anything is written.
            InputStream is = getHttpInputStream(path);
            // Writing happens only when the cachefileboolean setting equals exactly "true".
            if (InitMainApplication.getValbyKey("cachefileboolean").equals("true")) {
                if (is != null) {
                    File file = HelpUtils.createFile(director);
                    downLoadImageOrfile(file, is);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cachetime is ignored here; the trimmed URL goes to Glide with one drawable as both
     * placeholder and error image.
     */
    public static void set2(final ImageView iv, final String picurl, long cachetime) {
        final String s = picurl.trim();
        Glide.with(InitMainApplication.RUNNINGContext).load(s).
                placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).
                into(iv);
    }



    /**
     * Unlike set2, the URL is passed untrimmed and the caller's drawable serves as both
     * placeholder and error image.
     */
    public static void set2withDefault(final ImageView iv, final String picurl, long cachetime,int defaultpic) {
        Glide.with(InitMainApplication.RUNNINGContext).load(picurl).
                placeholder(defaultpic).error(defaultpic).
                into(iv);
    }

    /**
     * 带圆角圆形的图片
     */
    public static void set2(final ImageView iv, final String picurl, long cachetime, int round) {
        // The load is skipped when no running context is set; the cast means a context that is not
        // an Activity throws ClassCastException.
        if(InitMainApplication.RUNNINGContext != null){
            Glide.with((Activity)InitMainApplication.RUNNINGContext).load(picurl).
                    transform(new GlideRoundTransform(InitMainApplication.RUNNINGContext, round)).
                    placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).
                    into(iv);
        }

    }

    /**
     * 回调图片下载成功的接口
     */
    public static void set2(final ImageView iv, final String picurl, long cachetime, final int round,final CompleteFuncData cfunction) {
        final String s = picurl.trim();
        final String path = getpathByurl(s);
        // A cachetime that is a multiple of 33 allows a cache hit, and the quotient becomes the
        // position key. For example, 66 with an existing image file gives position 2, while 40
        // always downloads.
        if (cachetime % 33 == 0 && HelpUtils.isFileExist(path) && ishaveFile(s)) {
            // On a cache hit cfunction is never called; only the download path reports success.
            setPathandurltotmpstatic(path, iv, round, Integer.parseInt("" + cachetime / 33));
        } else {
            biv = iv;
            // The default bitmap stays on the view until the download path replaces it.
            biv.setImageBitmap(InitMainApplication.getDefaultbitmap());
            // A URL without an image extension keeps the default bitmap and never reaches
            // cfunction.
            if (ishaveFile(s)) {
                new AsynTaskpic(s, iv, round, new CompleteFunc() {
                    @Override
                    public void requestError(String error) {

                    }

                    @Override
                    public void requestComplete(String json) {
                        if (cfunction != null) {
                            // The callback receives the local cache path computed above, not the
                            // string the task reports.
                            cfunction.success(path);
                        }
                    }

                    @Override
                    public void prerequest() {

                    }

                    @Override
                    public void everyupdate(int pre) {

                    }

                }, cachetime).execute();
            }
        }
    }

    /**
     * Uses getContext() rather than RUNNINGContext, so it does not depend on a running Activity.
     */
    public static void set2withDefault(final ImageView iv, final String picurl, long cachetime,int round ,int defaultpic) {
        Glide.with(InitMainApplication.getContext()).load(picurl).
                transform(new GlideRoundTransform(InitMainApplication.getContext(), round)).
                placeholder(defaultpic) .error(defaultpic).
                into(iv);
    }

    public static void set2(final ImageView iv, final ProgressBar bar, final String picurl, final long cachetime) {
        final String s = picurl.trim();
        final String path = getpathByurl(s);
        // Same cache rule as the callback variant. The -100 round value tells
        // setPathandurltotmpstatic to skip rounding.
        if (cachetime % 33 == 0 && HelpUtils.isFileExist(path) && ishaveFile(s)) {
            bar.setVisibility(View.GONE);
            setPathandurltotmpstatic(path, iv, -100, Integer.parseInt("" + cachetime / 33));

        } else {
            biv = iv;
            biv.setImageBitmap(InitMainApplication.getDefaultbitmap());
            if (ishaveFile(s)) {
                // The task gets no image view here; this callback sets the bitmap itself.
                new AsynTaskpic(s, null, bar, new CompleteFunc() {
                    @Override
                    public void requestError(String error) {
                    }

                    @Override
                    public void requestComplete(String json) {
                        final String myJpgPath = json;
                        // "default" from the task means there is no bitmap to show; the bar is
                        // hidden in either case.
                        if (!myJpgPath.equals("default")) {
                            // The bitmap comes from AsynTaskpic's static getter, not from this
                            // callback's argument.
                            Bitmap bm = AsynTaskpic.getNetmap();
                            if (bm != null) {
                                iv.setImageBitmap(bm);
                            }
                        }
                        bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void prerequest() {
                        if (bar != null) {
                            bar.setVisibility(View.VISIBLE);
                            bar.setProgress(0);
                            bar.setSecondaryProgress(0);
                        }
                    }

                    @Override
                    public void everyupdate(int per) {
                        if (bar != null) {
                            bar.setProgress(per);
                            if (per < 100 && per > 0) {
                                // Secondary progress runs five ahead only while strictly between 0
                                // and 100. For example, 40 gives 45, and 100 leaves it unchanged.
                                bar.setSecondaryProgress(per + 5);
                            }
                        }
                    }

                }, cachetime).execute();
            }
        }
    }

    public static void setRemote(RemoteViews contentView, int ivid, final String picurl, long cachetime, final NotificationManager notificationManager, final int notification_id, final Notification notification) {
        final String s = picurl.trim();
        // Both statics are overwritten on each call; the default bitmap goes to the passed view
        // through them.
        contentViewthis = contentView;
        imageid = ivid;
        contentViewthis.setImageViewBitmap(imageid, InitMainApplication.getDefaultbitmap());
        if (ishaveFile(s)) {
            new AsynTaskpic(s, null, new CompleteFunc() {
                @Override
                public void requestError(String error) {
                }

                @Override
                public void requestComplete(String json) {
                    final String myJpgPath = json;
                    if (!myJpgPath.equals("default")) {
                        Bitmap bm = AsynTaskpic.getNetmap();
                        if (bm != null) {
                            contentView.setImageViewBitmap(ivid, bm);
                        }
                    }
                    // Re-posting the notification is what makes the changed RemoteViews visible;
                    // it happens even when no bitmap was set.
                    notificationManager.notify(notification_id, notification); //刷新 notification
                }

                @Override
                public void prerequest() {
                }

                @Override
                public void everyupdate(int pre) {
                }

            }, cachetime).execute();
        }
    }


    /**
     * Builds <SD path>/<projectnamee>/<cachefilepath>/<name> and creates both directories as a
     * side effect. The "default" and "pictmp" names are used only if reading the properties
     * throws. A missing key yields a null that string concatenation turns into the text "null".
     */
    public static String getpathByurl(final String url) {
        String localPath = SysUtils.getSDPath();
        String proname = "default";
        String fileorpicname = "pictmp";
        try {
            proname = (String) InitMainApplication.getProperties().get("projectnamee");
            fileorpicname = (String) InitMainApplication.getProperties().get("cachefilepath");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String dir0 = localPath + File.separator + proname;
        HelpUtils.isFilemak(dir0);
        String dir = localPath + File.separator + proname + File.separator + fileorpicname;
        HelpUtils.isFilemak(dir);
        // The extension is taken from the last dot. For example, "a/b.jpg" keeps ".jpg". A URL
        // with no dot (or an empty one) gets no extension.
        final String thefilename = HelpUtils.getSfromS(url) + (url.lastIndexOf(".") < 0 ? "" : url.substring(url.lastIndexOf(".")));
        String filePath = dir + File.separator + thefilename;
        return filePath;
    }

    public static void setPathandurltotmpstatic(final String filePath, ImageView iv, int thisround, int position) {
        if (InitMainApplication.RUNNINGContext != null) {
            if (HelpUtils.isnotNull(filePath)) {
                // Records the last cached path in the shared map before decoding.
                InitMainApplication.STATICMAP.put("Z_LAST_PIC_PATH", filePath);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                Bitmap netmap = HelpUtils.getBitmapbyFilePath(filePath);
                // -100 is the sentinel for drawing the bitmap without rounding.
                if (thisround == -100) {
                    iv.setImageBitmap(netmap);
                } else {
                    iv.setImageBitmap(HelpUtils.toRoundBitmap(netmap, thisround));
                }
                // The file name after the last "/" is stored under "<running class
                // name>_<position>". For example, position 2 from cachetime 66 ends the key with
                // "_2".
                final String thefilename = filePath.substring(filePath.lastIndexOf("/") + 1);
                InitMainApplication.STATICMAP.put(InitMainApplication.RUNNINGContext.getClass().getName() + "_" + position, thefilename);
            }
        }
    }

    /**
     * Matches by substring, not by suffix, so query strings still pass.
     */
    public static boolean ishaveFile(final String url) {
        boolean b = false;
        final String s = url.trim().toLowerCase();
        // An index above 0 is required, so "photo.jpg?s=1" is true but ".png" alone, at index 0,
        // is false.
        if (s.indexOf(".png") > 0 || s.indexOf(".jpg") > 0 || s.indexOf(".jpeg") > 0 || s.indexOf(".gif") > 0) {
            b = true;
        }
        return b;
    }


    /**
     * Copies the stream 4 KB at a time. Both streams are closed in finally, even after a failed
     * read or write, and a partly written file is deleted.
     */
    public static void downLoadImageOrfile(File file, InputStream is) {
        FileOutputStream fos = null;
        try {
            // Opening the stream truncates any existing file before the first byte is read.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int len = -1;
            int downsize = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                downsize += len;
            }
            fos.flush();
        } catch (Exception e) {
            file.delete();
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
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
     * IOException is declared, but every failure is caught inside, so callers see only a null
     * stream.
     */
    private static InputStream getHttpInputStream(final String urlPath) throws IOException {
        InputStream input = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (conn != null) {
                input = conn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }


}
