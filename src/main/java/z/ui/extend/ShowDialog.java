/*
 * Builds and shows this package's pickers and prompts: a multi-choice list, a single-choice list,
 * a confirm box, a text-entry box, a bottom notice that closes itself, a confirm box for script
 * callers, and a date or date-time picker. Each AlertDialog-based method stores its dialog in the
 * shared static dialog field, and its button handlers dismiss through that field when clicked. The
 * two list pickers read each list entry as a map from the shown label to the returned code. They
 * build one check box or radio button per entry with id set to a fixed base plus the index, and on
 * OK find the buttons again by that id through the shared window field. Results reach the caller
 * through CompleteFuncData.success or JsFun.success, and every button that closes an AlertDialog
 * also writes "null" under Z_CHOSE_DIAOLOG_IS_OPEN in InitMainApplication.STATICMAP.
 */
package z.ui.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z.com.basic.BitmapHelper;
import z.com.basic.DateUtil;
import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3data.ZSelectDate;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

public class ShowDialog {

    /**
     * Holds the most recently created AlertDialog; the cancel and OK handlers of every method read
     * this field at click time to dismiss.
     */
    static AlertDialog dialog = null;
    /**
     * Seconds left on the bottom notice, reset to 10 for each showing and lowered by one on each
     * run of the countdown runnable.
     */
    static int second = 10;
    /**
     * The bottom notice shown by showDialog(Activity, String), read by its countdown runnable when
     * the count ends.
     */
    static NoBGDialog nobg_dialog = null;
    /**
     * Kept with runnable so that showing a new bottom notice can remove the countdown still
     * pending from the previous one.
     */
    static Handler handler = null;
    static Runnable runnable = null;

    /**
     * Window of the latest check or radio dialog; their OK handlers look up the generated buttons
     * through it, so it must still belong to that dialog when OK is clicked.
     */
    private static Window window;

    // 显示多选弹框
    public static void showCheckDialog(Activity context, String title,
                                       TextView textView, int type, List<java.util.Map<String, String>> listdata,
                                       final CompleteFuncData function, String selected) {
        // Stores the preselected codes as a comma-separated list for addCheckBox, which reads them
        // back from the temp map instead of taking a parameter.
        InitMainApplication.setTmpMap(
                "Z_CHECKED_BOX_OFVALUES_DATAS", selected);
        // Maps each label to its code across all entries; when two entries share a label, the
        // later entry's code wins.
        final Map<String, String> themapsall = new HashMap<String, String>();
        final String[] arrays = new String[listdata.size()];
        // 实例化dialog
        dialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace a content view set earlier.
        dialog.show();
        window = dialog.getWindow();
        // 设置dialog的内容
        window.setContentView(R.layout.z_dialog_check);
        //上下两条横线
        TextView line1 = (TextView) window.findViewById(R.id.z_check_dialog_of_line1);
        TextView line2 = (TextView) window.findViewById(R.id.z_check_dialog_of_line2);
        line1.setTextColor(PhoneUtils.getMainColor());
        line2.setTextColor(PhoneUtils.getMainColor());
        // 获取TextView元素
        TextView tvTitle = (TextView) window.findViewById(R.id.z_tv_dialog_cb_title);
        tvTitle.setTextColor(PhoneUtils.getMainColor());
        tvTitle.setText(title);
        //标题颜色
        if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !(PhoneUtils.getMainTextColor() + "").equals("0")) {
            tvTitle.setTextColor(PhoneUtils.getMainTextColor());
        }
        LinearLayout ll = (LinearLayout) window
                .findViewById(R.id.z_ll_dialog_cbs);
        // With type 1 no boxes are built and OK returns an empty result; getDialog always passes
        // 2, so the list is filled on that path.
        if (type != 1) {
            int t = 0;
            //获得datalist里面数据
            for (int i = 0; i < listdata.size(); i++) {
                // Each entry must be a HashMap or the cast throws ClassCastException; all its
                // pairs go into themapsall, but only the last key iterated becomes the shown
                // label.
                HashMap<String, String> tmap = (HashMap<String, String>) listdata
                        .get(i);
                Set<String> keys = tmap.keySet();
                String key = null;
                for (String keyis : keys) {
                    key = keyis;
                    String val = tmap.get(keyis);
                    themapsall.put(key, val);
                }
                // An empty entry leaves key null, so concatenation turns the label into the text
                // "null".
                arrays[t] = key + "";
                t++;
            }
            addCheckBox(context, ll, arrays, themapsall);
        }
        ImageButton ib = (ImageButton) window
                .findViewById(R.id.z_ib_dialog_cb_cancel);
        Button btnSure = (Button) window
                .findViewById(R.id.z_tv_dialog_cb_ok);
        btnSure.setBackgroundColor(PhoneUtils.getMainColor());
        //按钮颜色
        if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && !(PhoneUtils.getMainTextColor() + "").equals("0")) {
            btnSure.setBackgroundColor(PhoneUtils.getMainTextColor());
        }
        // On OK, walks the boxes in list order and builds two comma-separated lists: the ticked
        // labels for the text view and their codes for the callback.
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String selectStr = "";
                String selectRsult = "";
                for (int i = 0; i < arrays.length; i++) {
                    // Uses the same id base addCheckBox assigned, so index i finds the box built
                    // for arrays[i].
                    CheckBox cb = (CheckBox) window
                            .findViewById(101515 + i);
                    if (cb.isChecked()) {
                        selectStr += cb.getText().toString().trim() + ",";
                        // trim() removes the newline and indent padding addCheckBox placed around
                        // the label, so the text matches the key stored in themapsall.
                        selectRsult += themapsall.get(cb.getText()
                                .toString().trim()) + ",";
                    }
                }
                // 得到选择的数值
                if (HelpUtils.isnotNull(selectStr)) {
                    Log.e(selectStr);
                    // Removes every space and newline, including spaces inside a label, then drops
                    // the trailing comma: "Red,Dark Blue," becomes "Red,DarkBlue".
                    selectStr = selectStr.replace(" ", "").replace("\n", "");
                    selectStr = selectStr.substring(0, selectStr.length() - 1);
                    Log.e(selectStr);
                } else {
                    // With nothing ticked, the text view shows the fixed placeholder text instead
                    // of an empty string.
                    selectStr = "请选择";
                }
                if (textView != null) {
                    textView.setText(selectStr);
                }
                if (function != null) {
                    // The trailing comma is cut only when a comma is found after position 0; with
                    // nothing ticked, selectRsult stays empty and is passed on unchanged.
                    if (selectRsult.indexOf(",") > 0) {
                        selectRsult = selectRsult.trim().substring(0,
                                selectRsult.trim().length() - 1);
                    }
                    // When the web flag is present in the temp map, the callback gets codes and
                    // labels joined by #, for example "1,2#Red,Blue"; otherwise it gets only the
                    // codes.
                    if (HelpUtils.isnotNull(InitMainApplication
                            .getTmpMap("Z_THISIS_ALERT_DIALOGCHECKOFBOX_FROMWEB"))) {
                        function.success(selectRsult + "#" + selectStr);
                    } else {
                        // 返回值
                        function.success(selectRsult);
                    }
                }
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
        // Cancel closes the dialog without calling the callback or changing the text view.
        ib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });

    }

    /**
     * Adds one check box per label to ll, gives the i-th box id 101515 + i, and ticks each box
     * whose code is in the stored preselection.
     */
    private static void addCheckBox(Context context, LinearLayout ll,
                                    String[] arrays, Map<String, String> maps) {
        if (arrays != null) {
            String checkvalues = "" + InitMainApplication
                    .getTmpMap("Z_CHECKED_BOX_OFVALUES_DATAS");
            // 初始化内容CheckBox
            for (int i = 0; i < arrays.length; i++) {
                CheckBox cb = new CheckBox(context);
                // The newlines and indent make each row taller; the OK handler trims them off
                // again before comparing.
                cb.setText("\n    " + arrays[i] + "\n");
                cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // Hides the platform check mark so only the drawable applied through BitmapHelper
                // shows.
                cb.setButtonDrawable(android.R.color.transparent);
                BitmapHelper.setViewDrawable(context, R.drawable.z_checked_select,
                        cb, 101);
                cb.setBackgroundResource(R.drawable.stroke_rect_no_top);
                cb.setTextColor(context.getResources().getColor(
                        R.drawable.z_black));
                cb.setId(101515 + i);
                // Without a stored preselection the boxes keep the default unchecked state.
                if (HelpUtils.isnotNull(checkvalues)) {
                    String selectkeyis = maps.get(arrays[i].trim());
                    // Padding both ends with commas lets every code match as ",code,". For stored
                    // "a,b", code a is found in ",,a,b,," at index 1 and code b at index 4, both
                    // above 0, so both boxes are ticked, while code c is not found.
                    if ((",," + checkvalues + ",,").indexOf("," + selectkeyis
                            + ",") > 0) {
                        cb.setChecked(true);
                    } else {
                        cb.setChecked(false);
                    }
                }
                LinearLayout.LayoutParams params_rb = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                ll.addView(cb, params_rb);
            }
        }
    }

    // 显示单选弹出框
    public static void showRadioDialog(Activity context, String title,
                                       final TextView textView, List<java.util.Map<String, String>> listdata,
                                       final CompleteFuncData function, String selected) {
        // Turns each entry into a Type holding the label as its name, the code as its id and a
        // preselected flag, in list order so that a list index matches a button index.
        final List<Type> types = new ArrayList<Type>();
        int t = 0;
        for (int i = 0; i < listdata.size(); i++) {
            HashMap<String, String> tmap = (HashMap<String, String>) listdata
                    .get(i);
            Set<String> keys = tmap.keySet();
            String key = null;
            String val = null;
            for (String keyis : keys) {
                key = keyis;
                val = tmap.get(keyis);
            }
            Type type = new Type();
            // With selected null, only the first entry is preselected; otherwise each entry whose
            // trimmed code equals the trimmed selected value is preselected, and a null code
            // throws here.
            if ((t == 0 && selected == null) || (selected != null && selected.trim().equals(val.trim()))) {
                type.setSelect(true);
            } else {
                type.setSelect(false);
            }
            // Concatenation turns a null code or label into the text "null".
            type.setTypeId(val + "");
            type.setTypeName(key + "");
            types.add(type);
            t++;
        }
        // 实例化dialog
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.z_dialog_radiogroup);
        TextView line1 = (TextView) window.findViewById(R.id.z_radio_dialog_of_line1);
        TextView line2 = (TextView) window.findViewById(R.id.z_radio_dialog_of_line2);
        TextView tvTitle = (TextView) window.findViewById(R.id.z_radio_tv_dialog_rg_title);
        if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor())) {
        }
        tvTitle.setText(title);
        final RadioGroup rg = (RadioGroup) window.findViewById(R.id.z_radio_rg_dialog_rg);
        // Buttons are added in the order of types, so the button at index i has id 101315 + i and
        // maps back to types.get(i).
        addRadioButton(context, rg, types);
        ImageButton ib = (ImageButton) window.findViewById(R.id.z_radio_ib_dialog_rg_cancel);
        final Button ok = (Button) window.findViewById(R.id.z_radio_btn_dialog_rb_ok);
        ib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // RadioGroup reports -1 when nothing is checked, so the > 0 test sends that case
                // to the else branch.
                RadioButton rb = (RadioButton) window.findViewById(rg.getCheckedRadioButtonId());
                if (rb != null && rg.getCheckedRadioButtonId() > 0) {
                    // Subtracting the id base that addRadioButton used gives the list index; for
                    // example, id 101317 gives index 2.
                    int index = rg.getCheckedRadioButtonId() - 101315;
                    Type type = types.get(index);
                    if (textView != null) {
                        textView.setText(type.getTypeName());
                    }
                    type.setSelect(true);
                    // When the web flag is present, the callback gets "id#name"; otherwise it gets
                    // the id alone.
                    if (HelpUtils.isnotNull(InitMainApplication
                            .getTmpMap("Z_THISIS_ALERT_DIALOGCHECKOFBOX_FROMWEB"))) {
                        function.success(type.getTypeId() + "#" + type.getTypeName());
                    } else {
                        function.success(type.getTypeId() + "");
                    }
                } else {
                    // With nothing chosen, the callback receives the placeholder text instead of a
                    // code; function must be non-null on every OK path of this dialog.
                    function.success("请选择");
                }
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
    }

    /**
     * Adds one radio button per Type to rg, checked from its select flag, with id 101315 + i so
     * the OK handler can recover the index.
     */
    private static void addRadioButton(Context context, RadioGroup rg,
                                       List<Type> types) {
        if (types != null) {
            int size = types.size();
            // 初始化内容RadioButton
            for (int i = 0; i < size; i++) {
                Type type = types.get(i);
                RadioButton rb = new RadioButton(context);
                rb.setText("\n    " + type.getTypeName() + "\n");
                // The checked state is set before the button joins the group, so the group sees it
                // as checked when it is added.
                rb.setChecked(type.isSelect());
                rb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
                BitmapHelper.setViewDrawable(context, R.drawable.z_checked_select,
                        rb, 101);
                rb.setTextColor(context.getResources().getColor(
                        R.drawable.z_black));
                rb.setId(101315 + i);
                RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                rg.addView(rb, params_rb);
            }
        }
    }

    /**
     * 动态调用的显示对话框
     *
     * @param type      1单选，2多选
     * @param title     类型名称
     * @param textView  点击所关联的 文本对象
     * @param listdata  数据列表
     * @param selected  默认选中的数据
     * @param function  点击确定按钮时的回调函数
     */
    public static void getDialog(int type, String title, TextView textView, List<java.util.Map<String, String>> listdata, String selected,
                                 final CompleteFuncData function) {
        // InitMainApplication.RUNNINGContext must be an Activity for the cast; a type other than 1
        // or 2 shows nothing and never calls the callback.
        if (type == 1) {
            showRadioDialog((Activity) InitMainApplication.RUNNINGContext, title, textView, listdata, function, selected);
        } else if (type == 2) {
            showCheckDialog((Activity) InitMainApplication.RUNNINGContext, title, textView, 2, listdata, function, selected);
        }
    }

    /**
     * 简单的展示对话框
     *
     * @param title    标题
     * @param content  提示内容
     * @param function 点击确定按钮时的回调函数
     */
    public static void getDialog(String title, String content, final CompleteFuncData function) {
        // Uses the running context, so the dialog opens over whichever screen it refers to.
        showDialog(InitMainApplication.RUNNINGContext, title, content, function);
    }

    /**
     * 提示对话框
     *
     * @param context          上下文
     * @param title            标题
     * @param description      提示内容
     * @param function         点击确定按钮时的回调函数
     */
    public static void showDialog(Context context, String title, String description, final CompleteFuncData function) {
        // 实例化dialog
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置dialog的内容
        window.setContentView(R.layout.z_dialog_tip);
        // 获取TextView 对象
        TextView tvTitle = (TextView) window.findViewById(R.id.z_tip_tv_dialog_title);
        // The default title is set first and replaced only when a non-empty title is passed.
        tvTitle.setText("温馨提示");
        if (HelpUtils.isnotNull(title)) {
            tvTitle.setText(title);
        }
        TextView tvDescription = (TextView) window.findViewById(R.id.z_tip_tv_dialog_description);
        //设置内容
        Button btnCancel = (Button) window.findViewById(R.id.z_tip_btn_dialog_cancel);
        Button btnSure = (Button) window.findViewById(R.id.z_tip_btn_dialog_sure);
        tvDescription.setText(description);
        //监听事件
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the OK button calls the callback, with an empty string, before closing;
                // function must be non-null, and cancel closes without calling it.
                function.success("");
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });

    }

    /**
     * 编辑对话框
     *
     * @param title     标题
     * @param tip       提示语
     * @param hint      文本编辑框的默认文字提示
     * @param function  点击确定按钮时的回调函数
     */
    public static void showEditDialog(String title, String tip, String hint, final CompleteFuncData function) {
        // 实例化dialog
        dialog = new AlertDialog.Builder(InitMainApplication.RUNNINGContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置dialog的内容
        window.setContentView(R.layout.z_dialog_edit);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog take focus and
        // bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // 获取TextView 对象
        TextView tvTitle = (TextView) window.findViewById(R.id.edit_dialog_tv_title);
        tvTitle.setText("操作提示");
        if (HelpUtils.isnotNull(title)) {
            tvTitle.setText(title);
        }
        TextView tvTip = (TextView) window.findViewById(R.id.edit_dialog_tv_tip);
        if (HelpUtils.isnotNull(tip)) {
            tvTip.setText(tip);
        }
        //编辑的内容
        final EditText etContent = (EditText) window.findViewById(R.id.edit_dialog_et_content);
        if (HelpUtils.isnotNull(hint)) {
            etContent.setHint(hint);
        }
        //监听事件
        Button btnCancel = (Button) window.findViewById(R.id.edit_dialog_btn_cancel);
        Button btnSure = (Button) window.findViewById(R.id.edit_dialog_btn_sure);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String strContent = etContent.getText().toString().trim();
                // Empty or blank input keeps the dialog open and shows a toast; only trimmed,
                // non-empty text reaches the callback and closes the dialog.
                if (HelpUtils.isnotNull(strContent)) {
                    // 返回值
                    if (function != null) {
                        function.success(strContent);
                    }
                    dialog.dismiss();
                    InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN", "null");
                } else {
                    ShowToast.showText("请先输入相应内容");
                }
            }
        });
    }

    /**
     * 展示底部提示框，倒计时结束后自动关闭
     *
     * @param context 当前界面
     * @param text    提示内容
     */
    public static void showDialog(final Activity context, final String text) {
        // Resets the count and cancels any pending countdown so that a previous notice's runnable
        // does not keep lowering the shared counter.
        second = 10;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);
        Window window = nobg_dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.z_dialog_toast);
        // Touching outside closes the notice early; the countdown then ends without a second
        // dismiss because of the isShowing check.
        nobg_dialog.setCanceledOnTouchOutside(true);
        nobg_dialog.show();
        final TextView tvDescription = (TextView) window.findViewById(R.id.z_tip_tv_dialog_toast_desc);
        tvDescription.setText(text);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                // Decrements before testing: the text shows the count from 9 down to 1, one per
                // second, and on the tenth run the count reaches 0, so the notice is dismissed and
                // nothing is reposted.
                second--;
                if (second > 0) {
                    handler.postDelayed(this, 1000L);
                    tvDescription.setText(text + "   " + second);
                } else {
                    // Skips the dismiss when the activity is finishing or the notice is already
                    // closed.
                    if (!context.isFinishing() && nobg_dialog.isShowing())
                        nobg_dialog.dismiss();
                }
            }
        };
        handler.postDelayed(runnable, 1000L);
    }

    /**
     * js调用时的提示对话框
     *
     * @param title        提示标题
     * @param text         提示内容
     * @param function     点击确定按钮时的回调函数
     */
    public static void showJsDialog(String title, String text,
                                    final JsFun function) {
        // 实例化dialog
        //通过 InitMainApplication.RUNNINGContext 把 context 通过引用拿过来
        dialog = new AlertDialog.Builder(InitMainApplication.RUNNINGContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置dialog的内容
        window.setContentView(R.layout.z_dialog_tip);
        // 获取TextView 对象
        TextView tvTitle = (TextView) window.findViewById(R.id.z_tip_tv_dialog_title);
        tvTitle.setText("温馨提示");
        if (HelpUtils.isnotNull(title)) {
            tvTitle.setText(title);
        }
        TextView tvDescription = (TextView) window.findViewById(R.id.z_tip_tv_dialog_description);
        Button btnCancel = (Button) window.findViewById(R.id.z_tip_btn_dialog_cancel);
        Button btnSure = (Button) window.findViewById(R.id.z_tip_btn_dialog_sure);
        tvDescription.setText(text);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel reports "0" and OK reports an empty string, so a script caller can tell
                // them apart; the String that success returns is ignored.
                function.success("0");
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
        btnSure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                function.success("");
                dialog.dismiss();
                InitMainApplication.STATICMAP.put("Z_CHOSE_DIAOLOG_IS_OPEN",
                        "null");
            }
        });
    }

    /**
     * 选择日期和时间的对话框
     *
     * @param type       类型
     *                   1：日期
     *                   5：日期时间
     * @param textView   用要显示选择的日期或者时间，也用来显示当前的日期或时间数据
     * @param activity   当前的对话框关联的上下文，为空时自动取InitMainApplication.RUNNINGContext
     * @param cfunc      回调函数，点击确定时会回调，并返回选中的日期或时间字符串
     */
    public static void getDialogDateAndtime(int type, final TextView textView, Activity activity, final CompleteFuncData cfunc) {
        Activity ac;
        // Falls back to the running context when no activity is given; that context must then be
        // an Activity.
        if (HelpUtils.isnotNull(activity)) {
            ac = activity;
        } else {
            ac = (Activity) InitMainApplication.RUNNINGContext;
        }
        //根据type初始化不同的对话框类型
        ZSelectDate selectDate = new ZSelectDate(ac, textView, false);
        //当前的文本框中没值
        if (!HelpUtils.isnotNull(textView.getText())) {
            selectDate.selectDateTime(type, Calendar.getInstance(), cfunc);
        } else {
            Calendar c = Calendar.getInstance();
            //日期
            if (type == 1) {
                //获取当前的日期
                String old = textView.getText().toString();
                // The placeholder text is skipped, and a parse failure only prints the stack
                // trace, so the picker then opens at the current time.
                if (HelpUtils.isnotNull(old) && !"请选择".equals(old)) {
                    try {
                        Date date = DateUtil.str2Date("yyyy-MM-dd", old);
                        c.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == 5) {
                //日期时间
                //获取当前的日期
                String old = textView.getText().toString();
                if (HelpUtils.isnotNull(old) && !"请选择".equals(old)) {
                    try {
                        // Appends ":00" so a value shown with hours and minutes only fits the
                        // pattern with seconds; any type other than 1 or 5 keeps the current time.
                        Date date = DateUtil.str2Date("yyyy-MM-dd HH:mm:ss", old + ":00");
                        c.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            selectDate.selectDateTime(type, c, cfunc);
        }
    }

    /**
     * js回调接口类，成功时执行成功后到回调
     */
    public interface JsFun {
        /**
         * Callback for script callers; the dialogs here call it with "0" on cancel or an empty
         * string on OK and ignore the String it returns.
         */
        public String success(String result);
    }
}
