/*
 * Static helpers for an Android app: private, cache and external file storage, SharedPreferences
 * reads and writes, SQLite access through one shared handle, screen size and screenshots, network
 * state, unit conversion, the soft keyboard, and app settings. Most helpers reach the app through
 * InitMainApplication's static context, its property map and its running activity rather than a
 * Context argument. The database helpers expect a handle from dbcreate, which keeps it in
 * resultdb. initSettingSystem seeds three numeric settings from the "settingsystem" property when
 * they are absent, and initSettingServerPath posts to a configured server and writes the reply
 * back into the properties.
 */
package z.com.systemutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class SysUtils {

    /**
     * The one handle shared by every dbcreate caller; opening a different name replaces it, so a
     * later call for the first name opens that file again.
     */
    public static SQLiteDatabase resultdb = null;

    @SuppressLint("NewApi")
    public static String getCacheDirPath(Context context) {
        String cachePath;
        // Non-removable external storage counts as available even when not reported mounted; only
        // removable, unmounted storage falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getApplicationContext().getExternalCacheDir().getPath();
        } else {
            cachePath = context.getApplicationContext().getCacheDir().getPath();
        }
        return cachePath;
    }

    /**
     * Null or empty paths and files that do not exist are ignored, and the boolean from delete is
     * discarded.
     */
    public static void deleteFile(String _path) {
        if (!TextUtils.isEmpty(_path)) {
            File file = new File(_path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name in app-internal storage; the text is
     * encoded with the platform default charset, the same one fileread decodes with.
     */
    public static void filesave(Context context, String filename, String content)
            throws Exception {
        FileOutputStream fos = context.openFileOutput(filename,
                Context.MODE_PRIVATE);
        fos.write(content.getBytes());
        fos.close();
    }


    /**
     * Reads the whole file into memory in 1024-byte chunks before decoding, so the result is the
     * full content; openFileInput throws FileNotFoundException when the file is absent.
     */
    public static String fileread(Context context, String filename)
            throws Exception {
        FileInputStream inStream = context.openFileInput(filename);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        inStream.close();
        byte[] data = outputStream.toByteArray();
        return new String(data);
    }

    public static boolean sdcardok() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Returns "" when external storage is not mounted; otherwise it tries an app-specific external
     * directory named by the "projectnamee" property and falls back to the public external storage
     * root when that lookup throws or yields null.
     */
    @SuppressLint("NewApi")
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String sdDir = "";
        if (sdCardExist) {
            String projectnameis = "defaultpname";
            try {
                // If the property lookup returns null without throwing, getExternalFilesDir(null)
                // below gives the root of the app's external files directory instead of a named
                // subdirectory.
                projectnameis = InitMainApplication.getProperties().get("projectnamee");
            } catch (Exception e) {
                e.printStackTrace();
            }
            File sdDirrr = null;
            try {
                sdDirrr = InitMainApplication.getContext().getExternalFilesDir(projectnameis);
            } catch (Exception e) {
                sdDirrr = Environment.getExternalStorageDirectory();
            }
            if (sdDirrr == null) {
                sdDir = Environment.getExternalStorageDirectory().getPath();
            } else {
                sdDir = sdDirrr.getPath();
            }
        }
        return sdDir;
    }

    /**
     * Stores each key of the JSON object as a string: keys are trimmed, blank keys are skipped,
     * and values go through string concatenation, so {"a":1," b ":true} becomes a="1" and
     * b="true". A null or empty file name means "sharepre", and non-object input throws
     * JSONException before anything is written.
     */
    public void filesaveToSharePreferences(Context context, String innerstr,
                                           String nodostr) throws Exception {
        nodostr = (nodostr == null || nodostr.equals("")) ? "sharepre"
                : nodostr;
        SharedPreferences preferences = context.getSharedPreferences(nodostr,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        JSONObject jo = new JSONObject(innerstr);
        Iterator ito = jo.keys();
        while (ito.hasNext()) {
            String key = (String) ito.next();
            if (key != null && !key.trim().equals("")) {
                Object o = jo.get(key);
                editor.putString(key.trim(), "" + o);
            }
        }
        // commit writes synchronously, so the values are on disk when the method returns.
        editor.commit();
    }

    /**
     * Keys missing from the file come back as "", and a key listed twice yields one map entry; the
     * file name defaults to "sharepre" as in filesaveToSharePreferences.
     */
    public Map<String, String> filegetPreferences(Context context,
                                                  String[] keystr, String nodestr) {
        Map<String, String> map = new HashMap<String, String>();
        nodestr = (nodestr == null || nodestr.equals("")) ? "sharepre"
                : nodestr;
        SharedPreferences preferences = context.getSharedPreferences(nodestr,
                Context.MODE_PRIVATE);
        for (int i = 0; i < keystr.length; i++) {
            map.put(keystr[i], preferences.getString(keystr[i], ""));
        }
        return map;
    }

    public static void p(String str) {
        // Prints only when projecttype is exactly "development"; a null or other value prints
        // nothing.
        if (InitMainApplication.getValbyKey("projecttype") != null && InitMainApplication.getValbyKey("projecttype").equals("development")) {
            System.out.println(str);
        }
    }

    public static String getClassname() {
        // Frame 0 is this method and frame 1 its caller, so index 2 names the class of the method
        // that called the caller.
        StackTraceElement element = new Throwable().fillInStackTrace()
                .getStackTrace()[2];
        String className = element.getClassName();
        return className.trim();
    }

    /**
     * Builds the database directory from the files directory, e.g. /data/data/pkg/files becomes
     * /data/data/pkg/databases/, and defaults the file name to "default.db".
     */
    public static SQLiteDatabase dbcreate(Context context, String dbname, String[] creatsqls) {
        dbname = (dbname == null || dbname.equals("")) ? "default.db" : dbname;
        String dbPath = context.getFilesDir().getAbsolutePath()
                .replace("files", "databases/");
        // The open handle is kept for a second call with the same name; another name opens its own file.
        if (resultdb != null && resultdb.isOpen() && resultdb.getPath().equals(dbPath + dbname)) {
            return resultdb;
        }
        // Unlike p, this calls equals directly, so projecttype must be set. In development mode
        // the file is deleted before opening, so each fresh open starts from an empty database.
        if (InitMainApplication.getValbyKey("projecttype").equals("development")) {
            context.deleteDatabase(dbPath + dbname);
        }
        DbUtils dbu = new DbUtils(context, dbPath + dbname, creatsqls);
        // The returned handle becomes the shared resultdb that later calls with the same name
        // reuse.
        resultdb = dbu.getWritableDatabase();
        return resultdb;
    }

    public static void dbdosql(SQLiteDatabase dbopen, String sqlstr,
                               Object[] datas) {
        // A null handle makes this a no-op; the entries of datas bind to the '?' placeholders in
        // order.
        if (dbopen != null) {
            dbopen.execSQL(sqlstr, datas);
        }
    }

    public static void dbdosqltransactionOne(SQLiteDatabase dbopen,
                                             String sqlstr, Object[] datas) {
        if (dbopen != null) {
            try {
                dbopen.beginTransaction();
                dbopen.execSQL(sqlstr, datas);
                // Reached only if execSQL did not throw, so on failure endTransaction rolls back
                // and the exception still propagates.
                dbopen.setTransactionSuccessful();

            } finally {
                dbopen.endTransaction();
            }
        }
    }

    /**
     * All statements commit together or not at all: if the second of three fails, none is kept.
     * datas[i] binds sqlstr[i], so datas needs at least as many rows as sqlstr.
     */
    public static void dbdosqltransactionMore(SQLiteDatabase dbopen,
                                              String[] sqlstr, Object[][] datas) {
        if (dbopen != null) {
            dbopen.beginTransaction();
            try {
                for (int i = 0; i < sqlstr.length; i++) {
                    dbopen.execSQL(sqlstr[i], datas[i]);
                }
                dbopen.setTransactionSuccessful();
            } finally {
                dbopen.endTransaction();
            }
        }
    }

    /**
     * Reads only the first result row and returns the named columns as strings; no row or a null
     * handle gives an empty map.
     */
    public static Map<String, Object> dbdofind(SQLiteDatabase dbopen,
                                               String findsql, String[] args, String[] columnnames) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (dbopen != null) {
            Cursor cursor = dbopen.rawQuery(findsql, args);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < columnnames.length; i++) {
                    map.put(columnnames[i], cursor.getString(cursor
                            .getColumnIndex(columnnames[i])));
                }
            }
            cursor.close();
        }
        return map;
    }

    /**
     * Expects a query whose first row's first column is a number, e.g. SELECT COUNT(*); a null
     * handle returns 0.
     */
    public static long dbgetcount(SQLiteDatabase dbopen, String statisticssql) {
        long i = 0;
        if (dbopen != null) {
            Cursor cursor = dbopen.rawQuery(statisticssql, null);
            cursor.moveToFirst();
            i = cursor.getLong(0);
            cursor.close();
        }
        return i;
    }

    /**
     * Uses Display.getWidth, while getScreenWidth reads widthPixels from DisplayMetrics; both
     * describe the default display.
     */
    public static int getWindowwidth() {
        WindowManager wm = (WindowManager) InitMainApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getWindowheight() {
        WindowManager wm = (WindowManager) InitMainApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }


    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) InitMainApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) InitMainApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * InitMainApplication.RUNNINGContext must be an Activity. The decor view's drawing cache is
     * copied from the top-left corner to screen size, and the cache is destroyed only after
     * createBitmap has made its own bitmap.
     */
    public static Bitmap snapShotWithStatusBar() {
        View view = ((Activity) InitMainApplication.RUNNINGContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        int width = getScreenWidth();
        int height = getScreenHeight();
        Bitmap bp = null;
        bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        view.destroyDrawingCache();
        return bp;

    }

    public static Bitmap snapShotWithoutStatusBar() {
        View view = ((Activity) InitMainApplication.RUNNINGContext).getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bmp = view.getDrawingCache();
        Rect frame = new Rect();
        ((Activity) InitMainApplication.RUNNINGContext).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height; on a 1080x1920 screen
        // with top 63 the copy is 1080x1857 starting at y=63.
        int statusBarHeight = frame.top;
        int width = getScreenWidth();
        Bitmap bp = null;
        bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, getScreenHeight()
                - statusBarHeight);
        view.destroyDrawingCache();
        return bp;

    }

    /**
     * Checks only the type of the active network, not isConnected; no ConnectivityManager or no
     * active network gives false.
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) InitMainApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    /**
     * True only when the active network is Wi-Fi or mobile and connected; any other network type
     * leaves the result false.
     */
    public static boolean isNetConnected(Context _context) {
        boolean netstate = false;
        ConnectivityManager mConnectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info != null) {
            int netType = info.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                netstate = info.isConnected();
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                netstate = info.isConnected();
            }
        }
        return netstate;
    }

    public static void openSetting() {
        // The "/" action is overwritten by setAction below; the explicit component opens the
        // system wireless settings screen.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings");
        intent.setComponent(cm);
        intent.setAction(Intent.ACTION_VIEW);
        ((Activity) InitMainApplication.RUNNINGContext).startActivityForResult(intent, 0);
    }

    /**
     * The cast truncates toward zero: at density 2.75, 10dp gives 27.5 and returns 27.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns an unrounded float, so 27px at density 2.75 gives about 9.82.
     */
    public static float px2dp(Context context, float pxVal) {
        final float scale;
        scale = context.getResources().getDisplayMetrics().density;
        return (pxVal / scale);
    }

    public static float px2sp(Context context, float pxVal) {
        return (pxVal / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Type codes 1 to 3 each map to one preference key and store t as a decimal string; any other
     * code is ignored.
     */
    public static void systemSetsettingfun(int typeint, int t) {
        switch (typeint) {
            case 1:
                PhoneUtils.sharepreDosave("EXIT_CLEAR_CACHE_ISORNOT", "" + t);
                break;
            case 2:
                PhoneUtils.sharepreDosave("START_SYSTEM_AUTOUPDATE_DO", "" + t);
                break;
            case 3:
                PhoneUtils.sharepreDosave("GET_NETWORK_DATA_EVERYTIME", "" + t);
                break;
        }

    }

    /**
     * Resolves the label resource id from the package's own PackageInfo; returns null if the
     * package lookup throws NameNotFoundException.
     */
    public static String getAppName() {
        String pName = null;
        try {
            PackageManager pkgManager = InitMainApplication.getContext().getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(InitMainApplication.getContext().getPackageName(), 0);
            int labelRes = pkgInfo.applicationInfo.labelRes;

            pName = InitMainApplication.getContext().getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pName;
    }

    public static String getVersionName() {
        String pName = null;
        try {
            PackageManager pkgManager = InitMainApplication.getContext().getPackageManager();
            PackageInfo pkgInfo = pkgManager.getPackageInfo(InitMainApplication.getContext().getPackageName(), 0);
            pName = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pName;
    }


    public static void openKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the field, then toggles forced input on as well.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void closeKeybord(EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }


    /**
     * Returns -1 for unknown type codes; Integer.parseInt throws NumberFormatException if the
     * stored value is missing or not numeric, which is why initSettingSystem seeds the values
     * first.
     */
    public static int systemGetsettingfun(int typeint) {
        int t = -1;
        switch (typeint) {
            case 1:
                t = Integer.parseInt(PhoneUtils.sharepreDoget("EXIT_CLEAR_CACHE_ISORNOT"));
                break;
            case 2:
                t = Integer.parseInt(PhoneUtils.sharepreDoget("START_SYSTEM_AUTOUPDATE_DO"));
                break;
            case 3:
                t = Integer.parseInt(PhoneUtils.sharepreDoget("GET_NETWORK_DATA_EVERYTIME"));
                break;
        }
        return t;
    }

    public static void initSettingSystem() {
        // Seeds the settings when the first is null or the third fails HelpUtils.isnotNull.
        if (PhoneUtils.sharepreDoget("EXIT_CLEAR_CACHE_ISORNOT") == null || !HelpUtils.isnotNull(PhoneUtils.sharepreDoget("GET_NETWORK_DATA_EVERYTIME"))) {
            // The '$' is escaped because split takes a regex; "0$1$1" stores 0, 1 and 1 for types
            // 1 to 3, and any fourth part or beyond goes to types systemSetsettingfun ignores.
            String[] sets = InitMainApplication.getValbyKey("settingsystem").split("\\$");
            for (int j = 0; j < sets.length; j++) {
                systemSetsettingfun(j + 1, Integer.parseInt(sets[j]));
            }
        }

        // When setting 3 is 1, cachetxtboolean is forced to "false", but only if that property is
        // already present.
        int value3 = systemGetsettingfun(3);
        if (InitMainApplication.getProperties().get("cachetxtboolean") != null) {
            String cachetxtboolean = InitMainApplication.getProperties().get("cachetxtboolean");
            if (value3 == 1) {
                cachetxtboolean = "false";
                InitMainApplication.getProperties().put("cachetxtboolean", cachetxtboolean);
            }
        }
    }


    /**
     * Posts Method, token and AppId to the "versionserver" property plus
     * "appserives/Services.aspx"; AppId falls back to a default, and nothing is sent when
     * versionserver is unset.
     */
    public static void initSettingServerPath() {
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("Method", "AppConfigInfo");
        paramsmap.put("token", "YOUR_TOKEN");
        paramsmap.put("AppId", HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionappid")) ? InitMainApplication.getValbyKey("versionappid") : "YOUR_APP_ID");
        String vupdateurl = HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionserver")) ? InitMainApplication.getValbyKey("versionserver") + "appserives/Services.aspx" : "";
        if (HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionserver"))) {
            // The reply is handled only in the success callback below; the request runs when
            // execute is called.
            new AsynPost(vupdateurl, paramsmap, 0,
                    new CompleteFuncData() {

                        @Override
                        public void success(String result) {
                            HelpUtils.p(result);
                            // Replies "0", "2" and "3" are skipped; any other reply is parsed as
                            // JSON, and a parse failure is only printed.
                            if (result != null && !result.equals("3") && !result.equals("2") && !result.equals("0")) {
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    if (HelpUtils.isnotNull(jo.get("_Apidomain"))) {
                                        // either a plain server path or key=value pairs joined by '&'
                                        String serer_of_data = "" + jo.get("_Apidomain");
                                        // indexOf > 0 means a leading '&' still counts as a plain
                                        // path. "a=1&b=2" sets properties a="1" and b="2"; a part
                                        // without '=' or with an empty side is skipped, and
                                        // "k=v=w" stores k="v" because only the first two pieces
                                        // are used.
                                        if (serer_of_data.indexOf("&") > 0) {
                                            String[] datasarray = serer_of_data.split("&");
                                            for (int m = 0; m < datasarray.length; m++) {
                                                String[] dataone = datasarray[m].split("=");
                                                if (dataone != null && dataone.length > 1 && HelpUtils.isnotNull(dataone[0]) && HelpUtils.isnotNull(dataone[1])) {
                                                    InitMainApplication.getProperties()
                                                            .put(("" + dataone[0]).trim(), ("" + dataone[1]).trim());
                                                }
                                            }
                                        } else {
                                            // The whole value, untrimmed, replaces the
                                            // "serverpath" property.
                                            InitMainApplication.getProperties().put("serverpath", "" + jo.get("_Apidomain"));
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).execute();
        }
    }
}
