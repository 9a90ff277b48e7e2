/*
 * Registers the configured version app id once the base application class has finished its own
 * startup.
 */
package com.dravevel.android.ganzicoupon.base;

import com.dravevel.android.Config;

import z.com.systemutils.InitMainApplication;

public class IApplication extends InitMainApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        setVersionappid(Config.VERSIONAPPID);
    }
}
