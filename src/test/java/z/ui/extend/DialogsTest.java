/*
 * Each test opens one of the framework's dialogs over a bare Activity, reaches its views through
 * ShadowDialog.getLatestDialog, clicks them, and collects what the callbacks hand back in got, in
 * call order. Before each test the activity becomes InitMainApplication.RUNNINGContext, and the
 * calls that take no activity, such as showEditDialog, showJsDialog, ShowToast.showError and
 * HelpLoadingUtils, run with it set. Countdowns and timeouts run on the main looper, so idle moves
 * its clock forward instead of waiting in real time.
 */
package z.ui.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravevel.android.ganzicoupon.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.basic.zShowDialog;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.NodataDialog;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.InitMainApplication;

/** The framework's dialogs: each kind hands back what the user chose. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity a;
	private TextView field;
	/**
	 * Every callback value in arrival order; its toString is what several tests compare, where
	 * [2,3] is one value and [3, 请选择] two.
	 */
	private final List<String> got = new ArrayList<String>();

	@Before
	public void page() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
		InitMainApplication.RUNNINGContext = a;
		field = new TextView(a);
	}

	/**
	 * Only the newest dialog is searched, so once a second dialog opens the first one's views are
	 * out of reach.
	 */
	private static View in(int id) {
		return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
	}

	private static boolean open() {
		return ShadowDialog.getLatestDialog().isShowing();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Rows as ShowDialog takes them: one {label: value} map each. */
	private static List<Map<String, String>> rows(String... labelValue) {
		// Arguments come as label, value pairs, one single-entry map per pair; an odd count throws
		// ArrayIndexOutOfBoundsException on the missing value.
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (int i = 0; i < labelValue.length; i += 2) {
			HashMap<String, String> m = new HashMap<String, String>();
			m.put(labelValue[i], labelValue[i + 1]);
			l.add(m);
		}
		return l;
	}

	/**
	 * Items are named A, B, and so on, with ids 10, 11 and upward, and selected as the flags say;
	 * types(true, false) gives A with id 10 selected and B with id 11 not.
	 */
	private static ArrayList<Type> types(boolean... selected) {
		ArrayList<Type> l = new ArrayList<Type>();
		for (int i = 0; i < selected.length; i++) {
			Type t = new Type();
			t.setTypeName((char) ('A' + i) + "");
			t.setTypeIdL(10 + i);
			t.setSelect(selected[i]);
			l.add(t);
		}
		return l;
	}

	@Test
	public void checkDialogStartsFromTheGivenValuesAndHandsBackTheChecked() {
		// Type 2 builds the check dialog, and the starting values 1,3 decide which boxes start
		// checked: 101515 does, 101516 does not.
		ShowDialog.getDialog(2, "多选", field, rows("A", "1", "B", "2", "C", "3"), "1,3", got::add);
		assertTrue(((CheckBox) in(101515)).isChecked());
		assertFalse(((CheckBox) in(101516)).isChecked());
		// Each click flips its box; on OK the callback gets the checked values as one comma-joined
		// string, 2,3, the field shows their labels B,C, and the dialog closes.
		in(101515).performClick();
		in(101516).performClick();
		in(R.id.z_tv_dialog_cb_ok).performClick();
		assertEquals("[2,3]", got.toString());
		assertEquals("B,C", field.getText().toString());
		assertFalse(open());
	}

	@Test
	public void radioDialogHandsBackThePickedValueOrAskForOne() {
		// Type 1 is the radio dialog, starting on the value 2; after another pick and OK the
		// callback gets 3 and the field shows C.
		ShowDialog.getDialog(1, "单选", field, rows("A", "1", "B", "2", "C", "3"), "2", got::add);
		assertTrue(((RadioButton) in(101316)).isChecked());
		in(101317).performClick();
		in(R.id.z_radio_btn_dialog_rb_ok).performClick();
		// A starting value of 9 matches no row, so OK with nothing picked hands back 请选择 instead
		// of a value; a null field is accepted.
		ShowDialog.showRadioDialog(a, "单选", null, rows("A", "1"), got::add, "9");
		in(R.id.z_radio_btn_dialog_rb_ok).performClick();
		assertEquals("[3, 请选择]", got.toString());
		assertEquals("C", field.getText().toString());
	}

	@Test
	public void tipDialogsReportTheButtonPressed() {
		// With a null title the tip dialog shows 温馨提示, and its sure button hands back an empty
		// string.
		ShowDialog.getDialog(null, "确定删除？", got::add);
		assertEquals("温馨提示", ((TextView) in(R.id.z_tip_tv_dialog_title)).getText().toString());
		in(R.id.z_tip_btn_dialog_sure).performClick();
		// showJsDialog's cancel button hands back 0.
		ShowDialog.showJsDialog("提示", "离开本页？", r -> {
			got.add(r);
			return r;
		});
		in(R.id.z_tip_btn_dialog_cancel).performClick();
		NodataDialog.showDialog(a, null, "服务器连接不上", got::add);
		Dialog nodata = ShadowDialog.getLatestDialog();
		// While the no-data dialog is showing, a second call shows no new dialog and adds nothing
		// to got.
		NodataDialog.showDialog(a, null, "服务器连接不上", got::add);
		assertSame(nodata, ShadowDialog.getLatestDialog());
		// Its cancel hands back false; a later call opens it again, and sure hands back success
		// and closes it.
		in(R.id.z_tip_btn_dialog_cancel_notdata).performClick();
		NodataDialog.showDialog(a, null, "服务器连接不上", got::add);
		in(R.id.z_tip_btn_dialog_sure_notdata).performClick();
		assertEquals("[, 0, false, success]", got.toString());
		assertFalse(open());
	}

	@Test
	public void noDataDialogThatCannotOpenAnswersNoAndOpensNextTime() {
		// With no activity the dialog cannot open and the callback gets false at once; the next
		// call with an activity opens normally.
		NodataDialog.showDialog(null, null, "服务器连接不上", got::add);
		NodataDialog.showDialog(a, null, "服务器连接不上", got::add);
		in(R.id.z_tip_btn_dialog_sure_notdata).performClick();
		assertEquals("[false, success]", got.toString());
	}

	@Test
	public void editDialogWantsTextAndHandsItBackTrimmed() {
		// Sure on an empty field toasts and leaves the dialog open; typed text is trimmed before
		// it is handed back, and then the dialog closes.
		ShowDialog.showEditDialog("备注", null, "请输入备注", got::add);
		in(R.id.edit_dialog_btn_sure).performClick();
		assertEquals("请先输入相应内容", ShadowToast.getTextOfLatestToast());
		assertTrue(open());
		((EditText) in(R.id.edit_dialog_et_content)).setText(" 晚到一小时 ");
		in(R.id.edit_dialog_btn_sure).performClick();
		assertEquals("[晚到一小时]", got.toString());
		assertFalse(open());
	}

	@Test
	public void bottomMessageCountsDownAndClosesAfterTenSeconds() {
		// The bottom message first shows the text alone; after 1 s it carries three spaces and the
		// seconds left, 9, and 9 s later, 10 in all, it is gone.
		ShowDialog.showDialog(a, "签到成功");
		assertEquals("签到成功", TestSupport.messageDialogText());
		idle(1);
		assertEquals("签到成功   9", TestSupport.messageDialogText());
		idle(9);
		assertEquals(null, TestSupport.messageDialogText());
	}

	@Test
	public void toastShowsTheMessageOfAnErrorCode() {
		// Error code 2 toasts the network message and 10012 the parse message, both taken from the
		// framework's string resources.
		ShowToast.showError(2);
		assertEquals(a.getString(R.string.error_of_network), ShadowToast.getTextOfLatestToast());
		ShowToast.showError(10012);
		assertEquals(a.getString(R.string.error_of_parse), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeRadioDialogMarksThePickAndClosesWhenNothingIsPicked() {
		ArrayList<Type> t = types(false, true);
		// The callback gets the list and an id string; after a click on 101315 and OK the first
		// item is selected, the second cleared, A written into the field and the id handed back
		// starts with 10 and a space.
		zShowDialog.showRadioDialog(a, "选择确认日期", field, t, (l, id) -> got.add(id));
		in(101315).performClick();
		in(R.id.z_radio_btn_dialog_rb_ok).performClick();
		assertTrue(t.get(0).isSelect());
		assertFalse(t.get(1).isSelect());
		assertEquals("A", field.getText().toString());
		assertTrue(got.get(0).startsWith("10 "));
		// With nothing selected, OK just closes the dialog; got stays at one entry, so the
		// callback was not called.
		zShowDialog.showRadioDialog(a, "选择确认日期", field, types(false, false), (l, id) -> got.add(id));
		in(R.id.z_radio_btn_dialog_rb_ok).performClick();
		assertFalse(open());
		assertEquals(1, got.size());
	}

	@Test
	public void typeCheckDialogsHandBackTheCheckedIdsAndTakeAddedItems() {
		ArrayList<Type> t = types(true, false);
		zShowDialog.showCheckDialog(a, "多选", field, t, (l, id) -> got.add(id));
		// Each box carries its item's id as its value, here 11 for B; checking it beside the
		// already selected A gives the field A,B and the callback 10,11.
		assertEquals(11, ((ValueCheckBox) in(102516)).getValue());
		in(102516).performClick();
		in(R.id.z_tv_dialog_cb_ok).performClick();
		assertEquals("A,B", field.getText().toString());
		// The add dialog appends the typed item to the caller's list with id 0, which is why the
		// list grows to three; after the click on 102515 the checked items are B and the new one,
		// so the callback gets 11,0 and the field B,新项.
		zShowDialog.showCheckAddDialog(a, "多选", field, t, (l, id) -> got.add(id));
		((EditText) in(R.id.z_et_dialog_addstr)).setText("新项");
		in(R.id.z_btn_dialog_add).performClick();
		in(102515).performClick();
		in(R.id.z_tv_dialog_cb_ok).performClick();
		assertEquals("[10,11, 11,0]", got.toString());
		assertEquals("B,新项", field.getText().toString());
		assertEquals(3, t.size());
	}

	@Test
	public void loadingDialogClosesOnRequestOrTimesOutEvenWhenShownAgain() {
		// Any countdown dialog left from an earlier test is hidden first; once closeLoading has
		// run, 30 idle seconds neither reopen the loading dialog nor finish the activity.
		ShowCountdownDialog.hideDialog();
		HelpLoadingUtils.openLoading(0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		HelpLoadingUtils.closeLoading();
		idle(30);
		assertFalse(loading.isShowing());
		assertFalse(a.isFinishing());
		// A countdown dialog given an icon shows it as the background of iv_countdown_dialog.
		ShowCountdownDialog.showDialog(a, "正在上传文件", "出错了", 30, android.R.drawable.stat_sys_download);
		ImageView iv = (ImageView) in(R.id.iv_countdown_dialog);
		assertEquals(android.R.drawable.stat_sys_download, shadowOf(iv.getBackground()).getCreatedFromResId());
		// Shown again while the first is open, the 2 s timeout still runs out: the dialog closes,
		// the activity finishes and the error text is toasted.
		ShowCountdownDialog.showDialog(a, "正在提交", "出错了", 2);
		idle(2);
		assertFalse(open());
		assertTrue(a.isFinishing());
		assertEquals("出错了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadingDialogCancelledByTheUserNeverTimesOut() {
		ShowCountdownDialog.hideDialog();
		// A cancel by the user stops the timeout: after 3 s neither the timeout callback nor the
		// error toast has appeared, also when hideDialog follows the cancel.
		ShowCountdownDialog.showDialogWithInterface(a, "正在提交", () -> got.add("超时"), 2);
		ShadowDialog.getLatestDialog().cancel();
		idle(3);
		ShowCountdownDialog.showDialog(a, "正在提交", "出错了", 2);
		ShadowDialog.getLatestDialog().cancel();
		ShowCountdownDialog.hideDialog();
		idle(3);
		assertEquals(0, got.size());
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
