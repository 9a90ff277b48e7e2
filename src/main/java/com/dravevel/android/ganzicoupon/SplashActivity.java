/*
 * Splash screen that resets a shared exit flag, calls zPhoneBaseInfo.uploadErrorLog, and after 500
 * ms opens LoginActivity with isFromSplash set to true before finishing. getAreaData reads the
 * address.txt asset on a background thread into a single string.
 */
package com.dravevel.android.ganzicoupon;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import z.com.basic.Log;
import z.com.basic.zPhoneBaseInfo;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Each launch writes false under this key in the static map before the login screen opens.
        InitMainApplication.STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION", false);
        zPhoneBaseInfo.uploadErrorLog();
        // The Handler is created in onCreate, on the main thread, so the delayed task runs there
        // after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // Passing true makes LoginActivity run its one-time setup and leave its fields
                // empty.
                bundle.putBoolean("isFromSplash", true);
                PhoneUtils.hrefActivity(SplashActivity.this, new LoginActivity(), bundle, 0);
                // Finishing means back from the login screen does not return to the splash.
                finish();

            }
        }, 500);
    }

    public void getAreaData() {
        // The asset is read off the main thread so file I/O does not block the screen.
        new Thread(new Runnable() {   //开启新线程，读取省市县数据
            @Override
            public void run() {
                try {
                    //首先读取文件内容
                    InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("address.txt"));
                    BufferedReader br = new BufferedReader(inputReader);
                    String content = "";
                    while (true) {//读取文件
                        String line = br.readLine();
                        if (line == null) {
                            break;
                        }
                        // readLine strips line breaks, so the lines "a" and "b" become "ab".
                        content += line;
                    }
                    Log.e(content);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = content;
                    inputReader.close();
                    br.close();//关闭流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
