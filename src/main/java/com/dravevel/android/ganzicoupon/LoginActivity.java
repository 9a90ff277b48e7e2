/*
 * Login screen that reads the typed account and password, hashes a newly typed password with MD5
 * and submits both through RequestData.commitLogin. On success it remembers the account and the
 * hashed password in SpFile and opens CaptureActivity1. When launched from the splash screen it
 * first runs PhoneUtils.InitApplication; otherwise it prefills both fields from the remembered
 * values. The register link opens RegisterActivity, and back must be pressed twice within two
 * seconds to close the screen.
 */
package com.dravevel.android.ganzicoupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.common.RequestData;
import com.dtr.zxing.activity.CaptureActivity1;

import z.com.basic.Log;
import z.com.basic.MD5Encrypt;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.ZAnimation;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.ShowDialog;

public class LoginActivity extends BaseActivity {

    private EditText etName;
    private EditText etPassword;
    private String strName;//获取输入的账号
    private String strPassword;//获取输入的密码
    private TextView tvRegister;
    private boolean isFromSplash = true;//判断是否从闪屏页面跳转过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // A missing extra counts as true, so any launch without it is treated as coming from the
        // splash screen.
        isFromSplash = getIntent().getBooleanExtra("isFromSplash", true);
        if (isFromSplash) {
            PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo, 0xff66c665, 0);
        }
        initView();
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.et_login_name);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        // Prefill runs only on non-splash launches, and the stored password is already the MD5
        // form, which the comparison in onClick depends on.
        if (!isFromSplash) {
            etName.setText(SpFile.getString("userName"));
            etPassword.setText(SpFile.getString("userPassword"));
        }

    }

    /**
     * Only btn_login is handled: without network a dialog is shown and nothing is sent.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (InitMainApplication.gethaveNet()) {
                    strName = etName.getText().toString().trim();//获取输入的账号
                    strPassword = etPassword.getText().toString().trim();//获取输入的密码
                    if (HelpUtils.isnotNull(strPassword) && HelpUtils.isnotNull(strName)) {//判断账号和密码是否为空
                        // A prefilled password equals the stored hash and is sent unchanged;
                        // anything else is typed plain text and is hashed before sending.
                        if (!strPassword.equals(SpFile.getString("userPassword"))) {//记住的密码已是MD5，原样发送
                            strPassword = MD5Encrypt.MD5LowerEncode(strPassword);//对密码进行MD5加密
                        }
                        RequestData.commitLogin(this, strName, strPassword, new RequestData.RequestInterface() {
                            @Override
                            public void returnFailer(int type) {
                            }

                            @Override
                            public void returnData(String strData) {
                                Log.e(strData);
                                SpFile.putBoolean("isFirst", false);
                                // strPassword now holds the value that was actually sent, so the
                                // next prefilled login matches the comparison above.
                                SpFile.putString("userName", LoginActivity.this.strName);
                                SpFile.putString("userPassword", LoginActivity.this.strPassword);//只记住MD5，不存明文
                                PhoneUtils.hrefActivity(LoginActivity.this, new CaptureActivity1(), 0);
                                // Finishing closes the login screen, so back from the scanner does
                                // not return here.
                                finish();
                            }
                        });
                    } else {
                        // The name is checked first, so if both fields are empty only the name
                        // field shakes.
                        ZAnimation.setShakeAnima(!HelpUtils.isnotNull(strName) ? etName : etPassword);
                    }
                } else {
                    ShowDialog.showDialog(this, "网络异常，请检查您的网络！");
                }
                break;
        }
    }


    long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key event closes a showing loading indicator before it is handled.
        HelpLoadingUtils.closeLoading();
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {//捕捉返回键
            // Example: a first back at 10000 ms shows the toast and stores 10000; a second at
            // 11500 ms (gap 1500, not over 2000) finishes, while one at 12500 ms (gap 2500) shows
            // the toast again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ShowToast.showText("再按一次退出!");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
