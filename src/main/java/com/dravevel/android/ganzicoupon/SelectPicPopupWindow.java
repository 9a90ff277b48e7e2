package com.dravevel.android.ganzicoupon;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹出的选图菜单：拍照（R.id.takePhotoBtn）、从相册选择（R.id.pickPhotoBtn）交给调用者的监听，取消则关闭。
 * 包着一个 PopupWindow 而不继承它：PopupWindow 还有 showAtLocation(IBinder, ...)，调用处传入的泛型
 * findViewById(...) 会让两个重载都匹配而编译不过。
 */
public class SelectPicPopupWindow {
    private final PopupWindow window;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.select_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        window = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 半透明背景，点菜单外面关闭
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        window.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
