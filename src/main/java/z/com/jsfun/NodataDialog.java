/*
 * Shows a single blocking dialog that warns the server cannot be reached, then reports the user's
 * choice to a callback. A "true" flag kept in InitMainApplication.STATICMAP stops a second dialog
 * from opening until a button is pressed or opening fails.
 */
package z.com.jsfun;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 *
 * 服务器连接不了的提醒
 */
public class NodataDialog {

    /**
     * The button listeners dismiss the dialog through this shared field.
     */
    static AlertDialog dialog = null;

    public static void showDialog(Context context, String title, String text, final CompleteFuncData function) {
        // The dialog opens only when the flag is missing or not "true". While one is open, further
        // calls do nothing and their callbacks never run.
        if (InitMainApplication.STATICMAP.get("Z_NODATADIAOLOG_IS_OPENED") == null || !("" + InitMainApplication.STATICMAP.get("Z_NODATADIAOLOG_IS_OPENED")).equals("true")) {
            InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED", "true");
            try {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.z_nodata_dialog_tip);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                TextView tvTitle = (TextView) window.findViewById(R.id.z_tip_tv_dialog_title_notdata);
                // "温馨提示" is the fallback, replaced when the caller passes a title that
                // HelpUtils.isnotNull accepts.
                tvTitle.setText("温馨提示");
                if (HelpUtils.isnotNull(title)) {
                    tvTitle.setText(title);
                }
                tvTitle.setTextColor(PhoneUtils.getMainColor());
                //设置标题文字颜色
                if (HelpUtils.isnotNull(PhoneUtils.getMainTextColor()) && (!("" + PhoneUtils.getMainTextColor()).equals("0"))) {
                    tvTitle.setTextColor(PhoneUtils.getMainTextColor());
                }

                TextView tvDescription = (TextView) window.findViewById(R.id.z_tip_tv_dialog_description_notdata);
                Button btnCancel = (Button) window.findViewById(R.id.z_tip_btn_dialog_cancel_notdata);
                Button btnSure = (Button) window.findViewById(R.id.z_tip_btn_dialog_sure_notdata);
                tvDescription.setText(text);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is reset before the callback runs, so the callback can open a
                        // new dialog. Cancel reports "false" and the confirm button reports
                        // "success".
                        InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED", "false");
                        function.success("false");
                        dialog.dismiss();
                    }
                });
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED", "false");
                        function.success("success");
                        dialog.dismiss();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // 提醒框没能打开：可以再次打开，并按取消回复调用方
                InitMainApplication.STATICMAP.put("Z_NODATADIAOLOG_IS_OPENED", "false");
                function.success("false");
            }
        }
    }
}
