/*
 * Bottom popup menu inflated from select_pic_popup_window. Both photo buttons share the caller's
 * listener, which can tell them apart by view id, and cancel only dismisses.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出的选图菜单：拍照（R.id.takePhotoBtn）、从相册选择（R.id.pickPhotoBtn）交给调用者的监听，取消则关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // Full width, content height, and focusable, so the popup takes key and touch focus while
        // it is shown.
        super(LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View menuView = getContentView();
        menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.select_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 半透明背景，点菜单外面关闭
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setOutsideTouchable(true);
    }
}
