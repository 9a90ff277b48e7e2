/*
 * Exercises SpFile's whole-object storage, its input history with the drop-down built from it, and
 * LoginActivity's shake of an empty field. Objects are written with save and read back with
 * getObjectFromSp by class, while the history is one comma-separated string kept under the key
 * passed in.
 */
package z.com.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.LoginActivity;
import com.dravevel.android.ganzicoupon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** z.com.basic: the settings file (whole objects, the input history with its drop-down list), the shake of an empty field. */
@RunWith(RobolectricTestRunner.class)
public class BasicTest {

	/**
	 * One field of each kind SpFile has to carry: a string, primitive int, boolean, long and char,
	 * and boxed Integer, Boolean and Float.
	 */
	public static class Unit {
		String uname;
		int num;
		Integer cars;
		boolean hotel;
		Boolean family;
		long since;
		Float rate;
		char grade;
	}

	@Test
	public void savedObjectComesBackFieldByField() throws Exception {
		Unit u = new Unit();
		u.uname = "张经理";
		u.num = 30;
		u.cars = 2;
		u.hotel = true;
		u.family = true;
		u.since = 1797109117339L;
		u.rate = 1.5f;
		SpFile.save(u);
		Unit r = (Unit) SpFile.getObjectFromSp(Unit.class);
		assertEquals("张经理 30 2 true true 1797109117339 1.5",
				r.uname + " " + r.num + " " + r.cars + " " + r.hotel + " " + r.family + " " + r.since + " " + r.rate);
	}

	/**
	 * Only grade is set here, so this also checks what unset boxed fields turn into.
	 */
	@Test
	public void charFieldsAndEmptyBoxesComeBackToo() throws Exception {
		Unit u = new Unit();
		u.grade = 'A';
		SpFile.save(u);
		Unit r = (Unit) SpFile.getObjectFromSp(Unit.class);
		// The unset Integer and Boolean come back as 0 and false, not null.
		assertEquals("A 0 false", r.grade + " " + r.cars + " " + r.family);
	}

	@Test
	public void historyKeepsEachEntryOnceNewestFirstAndListsThoseWithTheTypedText() {
		// Clears the key first so entries from other tests do not show up in the list.
		SpFile.putString("his_area", "");
		for (String s : new String[] { "城东区", "东区", "西区", "东区" }) {
			SpFile.saveHistory(s, "his_area");
		}
		// Trace: the first entry is saved, the second goes in front of it, the third in front of
		// both, and the repeated second is neither added again nor moved forward; each entry is
		// followed by a comma.
		assertEquals("西区,东区,城东区,", SpFile.getString("his_area"));
		AutoCompleteTextView actv = new AutoCompleteTextView(RuntimeEnvironment.getApplication());
		// The drop-down keeps the entries that contain the typed text in their stored order: two
		// of the three match, the newer first.
		SpFile.dropTextView(RuntimeEnvironment.getApplication(), actv, "his_area", "东");
		ListAdapter a = actv.getAdapter();
		assertEquals(2, a.getCount());
		assertEquals("东区", ((TextView) a.getView(0, null, null)).getText().toString());
		assertEquals("城东区", a.getItem(1));
	}

	@Test
	public void loginWithoutPasswordShakesThePasswordField() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("isFromSplash", true)).setup().get();
		((EditText) a.findViewById(R.id.et_login_name)).setText("hotel01");
		a.findViewById(R.id.btn_login).performClick();
		// Only the empty password field gets the TranslateAnimation; the filled name field gets
		// none.
		assertTrue(a.findViewById(R.id.et_login_password).getAnimation() instanceof TranslateAnimation);
		assertNull(a.findViewById(R.id.et_login_name).getAnimation());
	}
}
