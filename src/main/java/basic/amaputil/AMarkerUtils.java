/*
 * Helpers for the AMap map SDK that add markers in several styles, fill an info-window view from a
 * marker's title and snippet, and animate a marker dropping onto a point. Each add method builds a
 * MarkerOptions that is perspective-scaled and draggable, then hands it to amap.addMarker. The
 * marker-adding and info-window helpers are static, but jumpPoint needs an instance and must run
 * on a thread with a Looper, because it schedules its animation frames through a Handler.
 */
package basic.amaputil;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import basic.amaputil.entity.MapFlag;
import z.com.dravevel.sample.zskuangjia.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

public class AMarkerUtils {
    /**
     * Codes 0 to 3 pick blue, green, violet or red default pins, so addNormalMarker(map, p, "s",
     * "t", 3) gives a red pin; any other code leaves icon null. Any exception is caught, and the
     * method then returns null instead of a marker.
     */
    public static Marker addNormalMarker(AMap amap, LatLng latlng, String content, String title, int color) {
        Marker marker = null;
        try {
            BitmapDescriptor icon = null;
            switch (color) {
                case 0:
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                    break;
                case 1:
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                    break;
                case 2:
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET);
                    break;
                case 3:
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    break;

                default:
                    break;
            }

            marker = amap.addMarker(new MarkerOptions()
                    .position(latlng)
                    .snippet(content)
                    .title(title)
                    .icon(icon)
                    .perspective(true)
                    .draggable(true));
        } catch (Exception e) {

        }
        return marker;
    }

    /**
     * Same as addNormalMarker, but the icon comes from the given drawable resource id; it returns
     * null if creating the icon or the marker throws.
     */
    public static Marker addCustomMarker(AMap amap, LatLng latlng, String content, String title,
                                         int drawable) {
        Marker marker = null;
        try {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(drawable);
            marker = amap.addMarker(new MarkerOptions()
                    .position(latlng)
                    .snippet(content)
                    .title(title)
                    .icon(icon)
                    .perspective(true)
                    .draggable(true));
        } catch (Exception e) {

        }
        return marker;
    }

    /**
     * Adds one marker per MapFlag with a shared drawable icon and returns nothing. An exception
     * stops the loop, and markers added before it stay on the map.
     */
    public static void addMarkers(AMap amap, ArrayList<MapFlag> mapflag, int drawable) {
        try {
            for (int i = 0; i < mapflag.size(); i++) {
                // The descriptor is rebuilt on each pass, so each marker gets its own icon object
                // made from the same resource.
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(drawable);
                amap.addMarker(new MarkerOptions()
                        .position(mapflag.get(i).getLatlng())
                        .snippet(mapflag.get(i).getContent())
                        .title(mapflag.get(i).getTitle())
                        .icon(icon)
                        .perspective(true)
                        .draggable(true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an animated marker whose icon cycles through three default pin hues: blue, red and
     * yellow.
     */
    public static Marker addGifMarker(AMap amap, LatLng latlnt, String content, String title) {
        Marker gifmarker = null;
        try {
            ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
            giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            giflist.add(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));

            // Anchor 0.5,0.5 centres the icon on the point instead of using the SDK default
            // anchor; period sets how fast the icons in giflist alternate.
            MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f).position(latlnt)
                    .title(title).snippet(content).icons(giflist).perspective(true).draggable(true)
                    .period(50);

            gifmarker = amap.addMarker(markerOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifmarker;
    }

    /**
     * The view must contain badge, title and snippet children, or the casts and setters fail. The
     * title is drawn red at size 15 and the snippet green at size 20, and a null text clears its
     * field.
     */
    public static void setInfoWindow(Marker marker, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.badge);
        imageView.setImageResource(R.drawable.imap_spots);

        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);

            titleUi.setTextSize(15);

            titleUi.setText(titleText);
        } else {
            titleUi.setText("");
        }

        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, snippetText.length(), 0);

            snippetUi.setTextSize(20);

            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
    }


    /**
     * Makes the marker fall onto latlng over 1500 ms with a bounce, starting from a point drawn
     * 100 screen pixels above it.
     */
    public void jumpPoint(final AMap amap, final Marker marker, final LatLng latlng) {
        // A no-argument Handler binds to the calling thread's Looper, so every frame runs on that
        // same thread.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = amap.getProjection();
        Point startPoint = proj.toScreenLocation(latlng);
        // Moving up on screen and converting back gives a start position that stays a fixed pixel
        // height above the target at any zoom.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time is scaled to 0..1 before bouncing: at 750 ms the input is 0.5. At t
                // = 0 the marker sits at startLatLng, and at t = 1 it sits at latlng.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * latlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // Each frame reposts itself about 16 ms later, roughly 60 per second, until the
                // interpolated value reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }
}
