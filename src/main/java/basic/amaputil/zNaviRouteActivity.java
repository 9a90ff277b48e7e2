/*
 * Builds a plain vertical text screen in code. It shows the start from HelpMaps.getLastlatlng and
 * the end from the endPoints extra. When both parse and the start is not 0,0, it also shows the
 * straight-line distance between them.
 */
package basic.amaputil;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dravevel.android.pzhcoupon.common.HelpMaps;

import java.util.Locale;

/**
 * 导航路线：从最后一次定位到 extra "endPoints"（"纬度,经度"）。不显示地图，只列出起点、终点和直线距离。
 */
public class zNaviRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels so the padding looks the same across screen densities.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        setContentView(layout);

        TextView title = addText(layout, "导航路线");
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        String lastlatlng = HelpMaps.getLastlatlng();
        String endPoints = getIntent().getStringExtra("endPoints");
        LatLng start = parse(lastlatlng);
        LatLng end = parse(endPoints);
        // A start of exactly 0,0 is treated like having no fix, and gets the prompt text instead
        // of the coordinates.
        addText(layout, "起点：" + (start == null || (start.latitude == 0 && start.longitude == 0) ? "暂无当前位置，请先定位" : lastlatlng));
        addText(layout, "终点：" + (end == null ? "终点坐标有误" : endPoints));
        if (start != null && end != null && !(start.latitude == 0 && start.longitude == 0)) {
            float[] meters = new float[1];
            // Location.distanceBetween writes the distance in metres into meters[0].
            Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, meters);
            // Under 1000 m it shows rounded metres, so 850.4 gives 850米; otherwise it shows
            // kilometres to one decimal, so 12345 gives 12.3公里.
            addText(layout, "直线距离：" + (meters[0] < 1000 ? Math.round(meters[0]) + "米"
                    : String.format(Locale.CHINA, "%.1f公里", meters[0] / 1000)));
        }
    }

    private TextView addText(LinearLayout layout, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setPadding(0, 8, 0, 8);
        layout.addView(tv);
        return tv;
    }

    /** "纬度,经度" 转坐标，格式不对时为 null */
    private LatLng parse(String latlng) {
        try {
            // A null input throws on trim, and a runtime exception from the parser covers bad
            // formats; both end as null here.
            return HelpMaps.getLatLngbyString(latlng.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
