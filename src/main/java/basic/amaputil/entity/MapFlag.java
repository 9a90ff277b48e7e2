/*
 * Holds a map marker: a LatLng position with a title and body text, set once in the constructor
 * and then only read through getters.
 */
package basic.amaputil.entity;

import com.amap.api.maps.model.LatLng;

/**
 * 地图标记点：坐标、标题、说明。
 */
public class MapFlag {
    private LatLng latlng;
    private String title;
    private String content;

    public MapFlag(LatLng latlng, String title, String content) {
        this.latlng = latlng;
        this.title = title;
        this.content = content;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
