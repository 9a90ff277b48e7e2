/*
 * Wraps an AMap location client that starts on construction and turns each successful fix into a
 * Message for the caller's Handler. initLocation swaps in a fresh client and deActivate tears it
 * down. onLocationChanged drops failures, applies the optional range check, and then builds the
 * message.
 */
package basic.amaputil;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import z.com.basic.Log;

/**
 * 高德定位工具类：创建后即开始定位，结果通过 handler 发出。
 * 定位成功：what=963，obj 为 AMapLocation，data 里 "nowpath" 为 "省,市,城市编码"（NoscrollListview 取 [1]、[2]）；
 * 指定了范围（城市/地区名）而定位不在其中：what=-963。定位失败不发消息。
 */
public class ALocation implements AMapLocationListener {
    public static final int LOCATION_OK = 963;
    public static final int LOCATION_OUT_OF_RANGE = -963;

    private final Context context;
    /** 允许的范围：城市或地区名，空串表示不限 */
    private final String range;
    private final Handler handler;
    private AMapLocationClient client;

    public ALocation(Context context, String range, Handler handler) {
        this.context = context;
        this.range = range;
        this.handler = handler;
        initLocation(null);
    }

    /**
     * 重新定位；option 为 null 时只定位一次
     */
    public void initLocation(AMapLocationClientOption option) {
        // Stops and destroys any earlier client first, so repeated calls don't leave old clients
        // running that still report into this listener.
        deActivate();
        client = new AMapLocationClient(context);
        // A null option gives a one-shot request with a single callback; a caller-supplied
        // continuous option sends a new message for every fix.
        client.setLocationOption(option != null ? option : new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(this);
        client.startLocation();
    }

    /**
     * 停止定位
     */
    public void deActivate() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            Log.e("定位失败：" + (location == null ? "null" : location.getErrorCode() + " " + location.getErrorInfo()));
            return;
        }
        Message msg = handler.obtainMessage();
        // The range is matched as a substring of city plus address, so range 成都 with city 成都市
        // passes; a null or empty range skips the check.
        if (!TextUtils.isEmpty(range) && !(location.getCity() + location.getAddress()).contains(range)) {
            msg.what = LOCATION_OUT_OF_RANGE;
        } else {
            msg.what = LOCATION_OK;
            // Only the in-range branch carries the location and the nowpath bundle; the
            // out-of-range message has neither.
            msg.obj = location;
            Bundle data = new Bundle();
            data.putString("nowpath", location.getProvince() + "," + location.getCity() + "," + location.getCityCode());
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }
}
