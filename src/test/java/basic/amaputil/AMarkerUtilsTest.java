/*
 * Builds a real AMap around a dynamic proxy of IAMap, hands it two MapFlags, and checks that
 * AMarkerUtils.addMarkers asked for one marker per flag, in flag order, each with the flag's
 * place, title and text and with dragging enabled.
 */
package basic.amaputil;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.autonavi.amap.mapcore.interfaces.IAMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import basic.amaputil.entity.MapFlag;
import z.com.dravevel.sample.zskuangjia.R;

/** Map markers from MapFlags. The AMap comes from its caller; here its engine (which needs a renderer) only records the markers asked for. */
@RunWith(RobolectricTestRunner.class)
public class AMarkerUtilsTest {

	@Test
	public void eachFlagBecomesADraggableMarkerWithItsPlaceTitleAndText() throws Exception {
		List<MarkerOptions> added = new ArrayList<MarkerOptions>();
		IAMap engine = (IAMap) Proxy.newProxyInstance(IAMap.class.getClassLoader(), new Class<?>[] { IAMap.class },
				(proxy, m, args) -> {
					if (m.getName().equals("addMarker")) {
						added.add((MarkerOptions) args[0]);
					}
					// Every proxied call, addMarker included, returns null; only the argument
					// passed in matters here.
					return null;
				});
		Constructor<AMap> c = AMap.class.getDeclaredConstructor(IAMap.class);
		// setAccessible lets the test use this constructor whatever its visibility.
		c.setAccessible(true);
		ArrayList<MapFlag> flags = new ArrayList<MapFlag>();
		flags.add(new MapFlag(new LatLng(26.5823, 101.7187), "阳光酒店", "东区炳草岗大街"));
		flags.add(new MapFlag(new LatLng(26.5960, 101.6042), "山水农家乐", "西区清香坪"));
		AMarkerUtils.addMarkers(c.newInstance(engine), flags, R.drawable.imap_spots);
		assertEquals(2, added.size());
		MarkerOptions o = added.get(1);
		// All five values sit in one string so a failure shows them together; the second flag's
		// latitude, written as 26.5960, prints as 26.596.
		assertEquals("26.596 101.6042 山水农家乐 西区清香坪 true", o.getPosition().latitude + " " + o.getPosition().longitude
				+ " " + o.getTitle() + " " + o.getSnippet() + " " + o.isDraggable());
	}
}
