/*
 * Builds modal selection dialogs from a list of Type items: single choice with radio buttons,
 * multiple choice with checkboxes, and multiple choice where the user can append new entries. Each
 * show method creates an AlertDialog, swaps in its own layout, and adds one button per item whose
 * id is a base number plus the item's index. On confirm, checked ids are mapped back to indices to
 * update each item's select flag, and the result goes to a DialogInterface callback and optionally
 * to a TextView. The dialog, its window and the appendable list live in static fields that each
 * call overwrites and the click handlers read when clicked.
 */
package z.com.basic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.ui.extend.Type;
import z.ui.extend.ValueCheckBox;

public class zShowDialog {

	/**
	 * Shared by every show method and read by the click handlers at click time, so dismiss always
	 * acts on the most recently created dialog.
	 */
	static AlertDialog dialog = null;
	private static Window window;

	static String type = "分享活动";
	private static final int DURATION = 700;
	protected long mDuration = DURATION;

	/**
	 * Held statically so the add handler and the confirm handler of showCheckAddDialog see the
	 * same list, including entries appended after the dialog opened.
	 */
	static ArrayList<Type> currentTypes;

	/**
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            对话框title
	 * @param textView
	 *            要显示对话框的控件，如TextView EditText
	 * @param types
	 *            要填充对话框的数据集合
	 * @param iterface
	 *            点击确定后的回调
	 */
	public static void showRadioDialog(final Activity context, String title, final TextView textView, final ArrayList<Type> types, final DialogInterface iterface) {
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView, so the custom layout replaces the default
		// content AlertDialog installs when it is first created.
		dialog.show();

		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_radiogroup);
		TextView tvTitle = (TextView) window.findViewById(R.id.z_radio_tv_dialog_rg_title);
		tvTitle.setText(title);
		final RadioGroup rg = (RadioGroup) window.findViewById(R.id.z_radio_rg_dialog_rg);
		addRadioButton(context, rg, types);

		ImageButton ib = (ImageButton) window.findViewById(R.id.z_radio_ib_dialog_rg_cancel);
		Button ok = (Button) window.findViewById(R.id.z_radio_btn_dialog_rb_ok);

		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked, and no view has that
				// id, so button is null in that case.
				RadioButton button = (RadioButton) window.findViewById(rg.getCheckedRadioButtonId());
				// 一项都没选（列表里可能没有预选项）时只关闭对话框
				if (button == null) {
					dialog.dismiss();
					return;
				}
				// Radio ids are 101315 plus the item index (see addRadioButton), so subtracting
				// the base gives the index; e.g. id 101317 selects types.get(2).
				Type type = types.get(rg.getCheckedRadioButtonId() - 101315);
				int size = types.size();
				// Marks only the chosen index as selected and clears the rest, so the list
				// reflects the single choice when the dialog is opened again.
				for (int i = 0; i < size; i++) {
					if (i == rg.getCheckedRadioButtonId() - 101315) {
						if (textView != null) {
							textView.setText(type.getTypeName());
						}
						types.get(i).setSelect(true);
					} else {
						types.get(i).setSelect(false);
					}
				}
				String returnStr = type.getTypeIdL() + " " + type.getTypeNum() + " " + type.getType();
				Log.e(returnStr);
				Log.e(returnStr.trim());
				// The callback receives the updated list and the three fields of the chosen Type
				// joined by spaces, trimmed.
				iterface.returnData(types, returnStr.trim());
				dialog.dismiss();
			}
		});
	}

	// add radioButton
	private static void addRadioButton(Context context, RadioGroup rg, ArrayList<Type> types) {
		// A null list leaves the group empty; the ok handler then finds no checked button and only
		// dismisses.
		if (types != null) {
			RadioButton rb;
			RadioGroup.LayoutParams params_rb;
			int size = types.size();
			for (int i = 0; i < size; i++) {
				Type type = types.get(i);
				rb = new RadioButton(context);
				rb.setText("\n    " + type.getTypeName() + "\n");
				// Preselection comes from each item's select flag, which the ok handler writes
				// back, so a reopened dialog shows the last choice.
				rb.setChecked(type.isSelect());
				rb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// The transparent button drawable hides the default radio mark, leaving the
				// compound drawable set by the helper as the only indicator.
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				BitmapHelper.setViewDrawable(context, R.drawable.z_checked_select, rb, 101);
				rb.setTextColor(context.getResources().getColor(R.drawable.z_black));
				// The id encodes the item's index; the ok handler depends on this base staying in
				// step with the value it subtracts.
				rb.setId(101315 + i);
				params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				rg.addView(rb, params_rb);
			}
		}
	}

	/**
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            对话框title
	 * @param textView
	 *            要显示对话框的控件，如TextView EditText
	 * @param types
	 *            要填充对话框的数据集合
	 * @param interfac
	 *            点击确定后的回调
	 */
	public static void showCheckDialog(final Activity context, String title, final TextView textView, final ArrayList<Type> types, final DialogInterface interfac) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();

		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_check);
		TextView tvTitle = (TextView) window.findViewById(R.id.z_tv_dialog_cb_title);
		tvTitle.setText(title);
		final LinearLayout ll = (LinearLayout) window.findViewById(R.id.z_ll_dialog_cbs);
		addCheckBox(context, ll, types);

		ImageButton ib = (ImageButton) window.findViewById(R.id.z_ib_dialog_cb_cancel);
		Button btnSure = (Button) window.findViewById(R.id.z_tv_dialog_cb_ok);

		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String selectStr = "";
				ValueCheckBox cb;
				int size = types.size();
				for (int i = 0; i < size; i++) {
					// Checkbox ids are 102515 plus the index (see addCheckBox), so this lookup
					// assumes one checkbox per item, added in list order.
					cb = (ValueCheckBox) window.findViewById(102515 + i);
					if (cb.isChecked()) {
						selectStr += (types.get(i).getTypeName() + ",");
						types.get(i).setSelect(true);
					} else {
						types.get(i).setSelect(false);
					}
				}
				if (HelpUtils.isnotNull(selectStr)) {
					// Drops the trailing comma and removes spaces and newlines from the names;
					// e.g. "A,B," becomes "A,B".
					selectStr = selectStr.substring(0, selectStr.length() - 1).replace(" ", "").replace("\n", "");
				} else {
					// The placeholder text is shown when no box is checked.
					selectStr = "请选择";
				}

				// The callback gets the comma-joined ids of the selected items, not the display
				// names.
				String typeId = getTypeId(types);
				interfac.returnData(types, typeId);
				if (textView != null) {
					textView.setText(selectStr);
				}
				dialog.dismiss();
			}
		});

		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 给dialog传参
	 * 
	 * @param context
	 *            activity
	 * @param title
	 *            要显示的标题
	 * @param textView
	 *            要显示数据的控件
	 * @param types
	 *            数据源
	 * @param interfac
	 *            点击确定时回调
	 */
	public static void showCheckAddDialog(final Activity context, String title, final TextView textView, final ArrayList<Type> types, final DialogInterface interfac) {
		// The caller's list is stored, not copied, so entries added in the dialog are appended to
		// the caller's list too.
		currentTypes = types;

		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this AlertDialog bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		window = dialog.getWindow();
		window.setContentView(R.layout.z_dialog_check);

		final LinearLayout ll_dialog_add = (LinearLayout) window.findViewById(R.id.z_ll_dialog_cb_add);
		ll_dialog_add.setVisibility(View.VISIBLE);
		final EditText etAddText = (EditText) window.findViewById(R.id.z_et_dialog_addstr);
		final Button btnAdd = (Button) window.findViewById(R.id.z_btn_dialog_add);

		TextView tvTitle = (TextView) window.findViewById(R.id.z_tv_dialog_cb_title);
		tvTitle.setText(title);
		final LinearLayout ll = (LinearLayout) window.findViewById(R.id.z_ll_dialog_cbs);
		addCheckBox(context, ll, types);

		ImageButton ib = (ImageButton) window.findViewById(R.id.z_ib_dialog_cb_cancel);
		Button btnSure = (Button) window.findViewById(R.id.z_tv_dialog_cb_ok);

		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strAdd = etAddText.getText().toString().trim();
				// Blank or whitespace-only input is ignored; an added entry starts checked and has
				// id 0.
				if (HelpUtils.isnotNull(strAdd)) {
					Type type = new Type();
					type.setSelect(true);
					type.setTypeName(strAdd);
					type.setTypeIdL(0L);
					currentTypes.add(type);
					// The single-item overload derives the new checkbox's id from the current
					// child count, keeping it aligned with the item's index in currentTypes.
					addCheckBox(context, ll, type);
				}
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String selectStr = "";
				ValueCheckBox cb;
				// The size is read at click time, so entries appended after the dialog opened are
				// included in the scan.
				int size = currentTypes.size();
				for (int i = 0; i < size; i++) {
					cb = (ValueCheckBox) window.findViewById(102515 + i);
					if (cb.isChecked()) {
						selectStr += (currentTypes.get(i).getTypeName() + ",");
						currentTypes.get(i).setSelect(true);
					} else {
						currentTypes.get(i).setSelect(false);
					}
				}
				if (HelpUtils.isnotNull(selectStr)) {
					selectStr = selectStr.substring(0, selectStr.length() - 1).replace(" ", "").replace("\n", "");
				} else {
					selectStr = "请选择";
				}

				String typeId = getTypeId(currentTypes);
				interfac.returnData(currentTypes, typeId);
				if (textView != null) {
					textView.setText(selectStr);
				}
				dialog.dismiss();
			}
		});

		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	// add checkBox
	private static void addCheckBox(Context context, LinearLayout ll, ArrayList<Type> types) {
		if (types != null) {
			ValueCheckBox cb;
			LinearLayout.LayoutParams params_rb;
			int size = types.size();
			for (int i = 0; i < size; i++) {
				Type type = types.get(i);
				cb = new ValueCheckBox(context);
				cb.setText("\n    " + type.getTypeName() + "\n");
				// The checkbox carries the item's id as its value alongside the displayed name.
				cb.setValue(type.getTypeIdL());
				cb.setChecked(type.isSelect());

				cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				cb.setButtonDrawable(android.R.color.transparent); // 必须加这一句 不然 checkedbox 颜色不能变

				BitmapHelper.setViewDrawable(context, R.drawable.z_checked_select, cb, 101); // 设置图片
				cb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				cb.setTextColor(context.getResources().getColor(R.drawable.z_black));
				// Ids follow the item's index from 102515 on, which is what the confirm handlers
				// look up.
				cb.setId(102515 + i);
				params_rb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.addView(cb, params_rb);
			}
		}
	}

	// add checkBox
	private static void addCheckBox(Context context, LinearLayout ll, Type type) {
		if (type != null) {
			ValueCheckBox cb;
			LinearLayout.LayoutParams params_rb;
			cb = new ValueCheckBox(context);
			cb.setText("\n    " + type.getTypeName() + "\n");
			cb.setValue(type.getTypeIdL());
			cb.setChecked(type.isSelect());

			cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			cb.setButtonDrawable(android.R.color.transparent); // 必须加这一句 不然 checkedbox 颜色不能变

			BitmapHelper.setViewDrawable(context, R.drawable.z_checked_select, cb, 101); // 设置图片
			cb.setBackgroundResource(R.drawable.stroke_rect_no_top);
			cb.setTextColor(context.getResources().getColor(R.drawable.z_black));
			// With the layout holding only these checkboxes, the child count equals the new item's
			// index; e.g. three existing boxes give id 102518, matching currentTypes.get(3).
			cb.setId(102515 + ll.getChildCount());
			params_rb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(cb, params_rb);
		}
	}

	/**
	 * 此方法用于获取对话框里面选中项的id
	 * 
	 * @param types
	 *            对话框的数据集合
	 * @return 返回选中的id，以逗号分隔
	 */
	public static String getTypeId(ArrayList<Type> types) {
		// Appends the id of each selected item followed by a comma, then cuts the last comma; e.g.
		// selected ids 5 and 9 give "5,9,", then "5,9". With nothing selected, substring(0, -1)
		// throws and the empty catch leaves id as the empty string.
		String id = "";
		if (types != null) {
			try {
				int size = types.size();
				for (int i = 0; i < size; i++) {
					id += (types.get(i).isSelect() ? types.get(i).getTypeIdL() + "," : "");
				}
				id = id.substring(0, id.length() - 1);
			} catch (Exception e) {
			}
		}
		return id;
	}

	/**
	 * Callback with a single confirm action and no data.
	 */
	public interface DialogInterfaceOne {
		void clickSure();
	}

	/**
	 * Callback receiving three string values.
	 */
	public interface DialogInterfaceVariable {
		void reture(String name, String value, String type);
	}

	/**
	 * Confirm callback used by all three show methods, passed the updated item list and the result
	 * string each method builds.
	 */
	public interface DialogInterface {
		void returnData(ArrayList<Type> types, String type);
	}
}
