/*
 * Shows a single-choice AlertDialog of region names, preselecting the item marked "0". A tap
 * rewrites the markers in that same list, closes the dialog, then calls back with the chosen item
 * and the list. Cancel closes it with no callback.
 */
package com.dravevel.android.ganzicoupon.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dravevel.android.ganzicoupon.Address;

import java.util.List;

/**
 * 地区单选对话框：标记为 "0" 的一项预先选中；点选一项后把它标为 "0"、其余标为 "1"，关闭并回调。
 */
public class ShowDialog {

    public static void showDialog(Activity activity, final List<Address> list, final Interface anInterface) {
        String[] names = new String[list.size()];
        // -1 leaves nothing preselected; if several items are marked "0", the last one wins.
        int checked = -1;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            if ("0".equals(list.get(i).getType())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择区域")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < list.size(); i++) {
                            // Changes the caller's objects in place: tapping index 1 of three
                            // leaves markers "1", "0", "1".
                            list.get(i).setType(i == which ? "0" : "1");
                        }
                        dialog.dismiss();
                        anInterface.getData(list.get(which), list);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface Interface {
        void getData(Address address, List<Address> list);
    }
}
