/*
 * Wraps each server call the app makes and shows the matching dialogs and toasts. Each request
 * method builds a form-parameter map, usually opens a countdown progress dialog, and posts in the
 * background through AsynPost or AsynPostFiles. Its callback hides the dialog and then sorts the
 * response. The plain strings "3" (server error) and "2" (network timeout) get a resource message
 * dialog; any other response is parsed as JSON or handed over raw. Login stores the leader id and
 * user type in SpFile, and getTeamNum and commitTeamInfo read them back, so login has to come
 * first. The toast helpers re-show a toast on a timer.
 */
package com.dravevel.android.ganzicoupon.common;

import android.app.Activity;
import android.widget.Toast;

import com.dravevel.android.ganzicoupon.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.UploadImageListener;
import z.ui.extend.ShowDialog;

public class RequestData {
    static Toast toast = null;

    /**
     * 上传文件
     */
    public static void upload(final Activity context, int num, File fileddata, String type, final RequestInterface iterface) {
        // Only the file itself is posted, as the form field "Filedata"; on success the raw
        // response string goes unparsed to returnData, and no failure callback is wired here.
        Map<String, Object> paramsmap = new HashMap<>();
        String upText = "正在上传文件，请稍后...";
        ShowCountdownDialog.showDialog(context, upText, "文件上传出错，请稍后再试！", 30);
        new AsynPostFiles(Constant.UPLODEFILEURL, fileddata, new UploadImageListener() {
            @Override
            public void uploadImageSuccess(String strResult) {
                ShowCountdownDialog.hideDialog();
                iterface.returnData(strResult);
            }
        }, 0, context, null, "Filedata", "").execute();
    }

    /**
     * 提交登录信息
     */
    public static void commitLogin(final Activity activity, String account, String pwd, final RequestInterface iterface) {
        // On success four SpFile keys are written and later requests depend on them: leaderId is
        // sent as lid, and userType picks the qdate value. The caller only receives the literal
        // "success"; failure paths never reach the interface.
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("account", account);
        paramsmap.put("pwd", pwd);
        ShowCountdownDialog.showDialog(activity, "正在提交登录信息，请稍后...", "登录出错，请稍后再试！", 0);
        new AsynPost(Constant.LOGINURL, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                ShowCountdownDialog.hideDialog();
                // "3" and "2" are checked before parsing because they are bare strings, not JSON
                // objects, and would make the JSONObject constructor throw instead of showing a
                // specific message.
                if ("3".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_login_error));
                } else if ("2".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // getBoolean throws when "success" is missing, and a missing data key
                        // throws from getJSONObject; either way control drops to the catch below.
                        // For example, {"success":false,"message":"..."} shows that message in a
                        // dialog.
                        if (obj != null && obj.getBoolean("success")) {
                            JSONObject dataobj = obj.getJSONObject("data");
                            SpFile.putString("leaderId", dataobj.getString("id"));
                            SpFile.putString("leaderName", dataobj.getString("uname"));
                            SpFile.putString("teamDestination", dataobj.getString("name"));
                            SpFile.putString("userType", dataobj.getString("okey"));//用户类型为团队或者单位
                            iterface.returnData("success");
                        } else {
                            ShowDialog.showDialog(activity, obj.getString("message"));
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed: the progress dialog is already hidden,
                        // and neither a dialog nor any callback follows, so the caller is never
                        // told.
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * 获取团队信息
     */
    public static void getTeamNum(final Activity activity, String teamNum, final RequestInterface iterface) {
        // lid is the leaderId saved by commitLogin. A successful reply passes only its "data"
        // field, read as a string, to returnData, so the caller parses it further.
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("team", teamNum);
        paramsmap.put("lid", SpFile.getString("leaderId"));
        ShowCountdownDialog.showDialog(activity, "正在获取团队信息，请稍后...", "团队信息获取出错，请稍后再试！", 0);
        new AsynPost(Constant.GETTEAMINFO, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_getTeamInfo_error));
                } else if ("2".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj != null && obj.getBoolean("success")) {
                            iterface.returnData(obj.getString("data"));
                        } else {
                            ShowDialog.showDialog(activity, obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * 提交团队信息
     */
    public static void commitTeamInfo(final Activity activity, double lat, double lng, String teamNum, String strRealNum, String strCarNum, String strSpecial, String strHotelTime, String strToday, final RequestInterface iterface) {
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("team", teamNum);
        paramsmap.put("lid", SpFile.getString("leaderId"));
        // The visit date sent as qdate depends on the stored user type. For example, userType
        // "hotel" sends strHotelTime, while any other type sends strToday.
        if (SpFile.getString("userType").equals("hotel")) {//当用户是酒店时传 酒店登记时间
            paramsmap.put("qdate", strHotelTime);
        } else {//其他两个类型传团队来访日期时间
            paramsmap.put("qdate", strToday);
        }
        // Appending "" turns each double into its Double.toString text, so 116.4 is sent as
        // "116.4".
        paramsmap.put("lng", lng + "");
        paramsmap.put("lat", lat + "");
        paramsmap.put("sjrs", strRealNum);
        paramsmap.put("sjcl", strCarNum);
        paramsmap.put("bz", strSpecial);
        ShowCountdownDialog.showDialog(activity, "正在提交团队信息，请稍后...", "团队信息提交出错，请稍后再试！", 0);
        new AsynPost(Constant.CONFIRMURL, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_commitTeamInfo_error));
                } else if ("2".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The server message is shown in both outcomes, and the result is reported
                        // through returnData as "success" or "false"; returnFailer is never called
                        // here, so the caller must compare the string.
                        if (obj != null && obj.getBoolean("success")) {
                            ShowDialog.showDialog(activity, obj.getString("message"));
                            iterface.returnData("success");
                        } else {
                            ShowDialog.showDialog(activity, obj.getString("message"));
                            iterface.returnData("false");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * 提交注册信息
     */
    public static void commitRegister(final Activity activity, String registerName, String acodePath, String dutyName, String dutyPhone, String registerPwd, String registerEmail, String registerAcode, String licenseScope, String registerUserName, String registerAddress, String registerPhone, String registerType, String areacode, String longitude, String latitude) {
        // Every registration field goes out as a string form parameter, coordinates included. No
        // RequestInterface is taken, so the outcome shows up only as dialogs, a toast, or the
        // activity finishing.
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("acodePath", acodePath);//营业执照
        paramsmap.put("dutyName", dutyName);//负责人
        paramsmap.put("dutyPhone", dutyPhone);//负责人手机
        paramsmap.put("name", registerName);//名称
        paramsmap.put("pwd", registerPwd);//密码
        paramsmap.put("email", registerEmail);//邮箱
        paramsmap.put("acode", registerAcode);//统一社会信用号
        paramsmap.put("licenseScope", licenseScope);//经营范围
        paramsmap.put("peopName", registerUserName);//负责人
        paramsmap.put("address", registerAddress);//地址
        paramsmap.put("phone", registerPhone);//联系方式
        paramsmap.put("longitude", longitude);//经度
        paramsmap.put("latitude", latitude);//纬度
        paramsmap.put("type", registerType);//传入的类型（团队、酒店、景区）
        paramsmap.put("areacode", areacode);//区域id
        new AsynPost(Constant.REGISTERURL, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_getTeamInfo_error));
                } else if ("2".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        ShowToast.showText(obj.getString("message"));
                        // The server message appears only as a toast. The activity finishes only
                        // when registration succeeded, so a rejected one keeps the entered data.
                        if (obj.getBoolean("success")) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * 根据用户输入单位信息获取重复
     */
    public static void getName(final Activity activity, String name, final RequestInterface iterface) {
        // Unlike the JSON-parsing methods, this hands the raw response to returnData. It reports
        // "3" and "2" through returnFailer with the same number, so the caller can react to
        // failure as well; for example, a reply of "3" shows the error dialog and then calls
        // returnFailer(3).
        ShowCountdownDialog.showDialog(activity, "正在提交注册信息，请稍后...", "信息提交出错，请稍后再试！", 0);
        Map<String, String> paramsmap = new HashMap<>();
        paramsmap.put("name", name);
        new AsynPost(Constant.GETNAME, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_getTeamInfo_error));
                    iterface.returnFailer(3);
                } else if ("2".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                    iterface.returnFailer(2);
                } else {
                    iterface.returnData(result);
                }
            }
        }).execute();
    }

    /**
     * 获取区域
     */
    public static void getArea(final Activity activity, final RequestInterface iterface) {
        ShowCountdownDialog.showDialog(activity, "正在获取注册信息，请稍后...", "信息提交出错，请稍后再试！", 0);
        // The map is empty, so the request carries no parameters. The response is treated exactly
        // as in getName: raw text to returnData, "3" or "2" to returnFailer.
        Map<String, String> paramsmap = new HashMap<>();
        new AsynPost(Constant.GETAREA, paramsmap, 0, new CompleteFuncData() {
            @Override
            public void success(String result) {
                Log.e(result);
                ShowCountdownDialog.hideDialog();
                if ("3".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_getTeamInfo_error));
                    iterface.returnFailer(3);
                } else if ("2".equals(result)) {
                    ShowDialog.showDialog(activity, activity.getResources().getString(R.string.tip_for_no_network));
                    iterface.returnFailer(2);
                } else {
                    iterface.returnData(result);
                }
            }
        }).execute();
    }

    /**
     * Callback shared by the request methods. The string given to returnData depends on the
     * method: a literal "success" or "false" marker, the "data" field, or the raw response body.
     */
    public interface RequestInterface {
        void returnData(String type);

        /**
         * @param type 2、网络超时  3、服务器出错
         */
        void returnFailer(int type);
    }

    /**
     * This method and execToast form a timed loop that keeps a toast visible longer. Each step
     * shows the toast, then schedules the next step 1500 ms later with cnt reduced by one, and
     * stops once cnt goes negative. For example, cnt 2 shows the toast at 0, 1.5 and 3 seconds,
     * and the fourth step, with cnt -1, does nothing.
     */
    public static void showLongToast(Toast toast, int cnt) {
        if (cnt >= 0) {
            toast.show();
            execToast(toast, cnt);
        }
    }

    public static void showLongToast(String msg, int cnt) {
        // The toast is built on the application context, so it does not need an activity. A
        // negative cnt builds the toast but never shows it.
        Toast toast = Toast.makeText(InitMainApplication.getContext(), msg, Toast.LENGTH_SHORT);
        if (cnt >= 0) {
            toast.show();
            execToast(toast, cnt);
        }
    }

    public static void execToast(final Toast toast, final int cnt) {
        // A new Timer is created for every step, and each runs one task. The repeat comes from the
        // task calling showLongToast again, not from a periodic schedule.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showLongToast(toast, cnt - 1);
            }
        }, 1500);
    }
}
