/*
 * Static phone-side helpers built on InitMainApplication's shared state: the activity list
 * allACTIVITY, the current page RUNNINGContext, the STATICMAP and tmp maps, and SharedPreferences.
 * They set and read theme colors, open pages, show toasts, close pages or the app, clear
 * notification counters, and pick or view pictures. Picture picking runs through a headless
 * SelectPicsFragment whose request code is the grid number; the grid's adapter, its size limit and
 * its completion callback are read from STATICMAP under keys that end in that number.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.activity.commons.Z_gridview_pics_item_adapter;
import z.activity.commons.ZpiclookGpics3DActivity;
import z.com.basic.ShowToast;
import z.com.help3utils.ZHandler;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 手机端的静态工具：应用主题色、页面跳转、提示、退出与关闭页面、通知计数、看图/选图、拨号、SharedPreferences。
 */
public class PhoneUtils {

	/**
	 * 0 means "not set", so getMainColor falls back to the properties file whenever the stored
	 * value is 0.
	 */
	private static int mainColor = 0;
	private static int mainTextColor = 0;

	/**
	 * 设置应用：通知图标、默认图、主色和标题文字色（0 为不设置）。
	 * 还没有 InitMainApplication 的列表（allACTIVITY 为 null）时先初始化它们。
	 */
	public static void InitApplication(int iconRes, int defaultPicRes, int mainColorArgb, int textColorArgb) {
		// InitMainApplication's lists are set up first, before the setters below use its state.
		if (InitMainApplication.allACTIVITY == null) {
			InitMainApplication.initfunc(getAnyContext());
		}
		InitMainApplication.setDefaultofpic(iconRes);
		Context context = getAnyContext();
		if (context != null) {
			// With no context available, the default bitmap is left unset.
			InitMainApplication.setDefaultbitmap(readBitMap(context, defaultPicRes));
		}
		mainColor = mainColorArgb;
		mainTextColor = textColorArgb;
	}

	/**
	 * 主色：InitApplication 设的值，没设时用 sets.properties 的 mainColor，都没有为 0
	 */
	public static int getMainColor() {
		if (mainColor != 0) {
			return mainColor;
		}
		// Example: no color from InitApplication and "#FF6600" in the properties gives 0xFFFF6600;
		// a missing or invalid value gives 0.
		return parseColor(InitMainApplication.getValbyKey("mainColor"), 0);
	}

	/**
	 * 深色主色：sets.properties 的 darkMainColor，没有时同主色
	 */
	public static int getDarkMianColor() {
		return parseColor(InitMainApplication.getValbyKey("darkMainColor"), getMainColor());
	}

	/**
	 * 标题文字色，0 表示未设置
	 */
	public static int getMainTextColor() {
		return mainTextColor;
	}

	private static int parseColor(String value, int defaultColor) {
		try {
			// A null, blank or malformed value throws inside the try and yields defaultColor.
			return Color.parseColor(value.trim());
		} catch (Exception e) {
			return defaultColor;
		}
	}

	private static Context getAnyContext() {
		return InitMainApplication.getContext() != null ? InitMainApplication.getContext()
				: InitMainApplication.RUNNINGContext;
	}

	/**
	 * 打开 target 的类的页面（target 只用来取类）。mode 1 不要切换动画（底部菜单切换）。
	 */
	public static void hrefActivity(Context from, Object target, int mode) {
		hrefActivity(from, target, null, mode);
	}

	public static void hrefActivity(Context from, Object target, Bundle extras, int mode) {
		// Only target's class is used; the object itself is never started or shown.
		Intent intent = new Intent(from, target.getClass());
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or startActivity
		// throws.
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
		// Mode 1 turns off the enter and exit transition, and only when from is an Activity; other
		// modes keep the default animation.
		if (mode == 1 && from instanceof Activity) {
			((Activity) from).overridePendingTransition(0, 0);
		}
	}

	/**
	 * 从当前页面（RUNNINGContext）打开 target 的类的页面并等待结果
	 */
	public static void hrefActivityResult(Activity target, int requestCode, int mode) {
		// RUNNINGContext must be an Activity here, since the cast and startActivityForResult
		// depend on it.
		Activity from = (Activity) InitMainApplication.RUNNINGContext;
		from.startActivityForResult(new Intent(from, target.getClass()), requestCode);
		if (mode == 1) {
			from.overridePendingTransition(0, 0);
		}
	}

	/**
	 * 短提示（Toast），在非主线程（如JS接口）调用时转到主线程显示
	 */
	public static void alert(String msg) {
		alert(msg, 0);
	}

	/**
	 * @param duration 0 短，1 长
	 */
	public static void alert(final String msg, final int duration) {
		// Toasts must be shown from the main thread, so calls from other threads are posted to the
		// main Looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShowToast.showText(InitMainApplication.getContext(), msg, duration);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ShowToast.showText(InitMainApplication.getContext(), msg, duration);
				}
			});
		}
	}

	/**
	 * 退出应用：通知各页面退出，关闭所有页面并结束本进程
	 */
	public static void closeApp() {
		// The exit flag is stored before the pages are finished, so code that runs as they close
		// can see it.
		InitMainApplication.STATICMAP.put("Z_EXIT_Z_THIS_APPLICATION", true);
		clearactivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 关闭所有页面
	 */
	public static void clearactivity() {
		if (InitMainApplication.allACTIVITY == null) {
			return;
		}
		// A copy is iterated so the loop stays valid even if the list changes while pages finish.
		for (Activity activity : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			activity.finish();
		}
		InitMainApplication.allACTIVITY.clear();
	}

	/**
	 * 关闭当前页面（RUNNINGContext）以外的所有页面
	 */
	public static void clearactivityBeforeThis() {
		if (InitMainApplication.allACTIVITY == null) {
			return;
		}
		for (Activity activity : new ArrayList<Activity>(InitMainApplication.allACTIVITY)) {
			// Identity comparison, so only the exact current Activity object is kept open and
			// listed.
			if (activity != InitMainApplication.RUNNINGContext) {
				activity.finish();
				InitMainApplication.allACTIVITY.remove(activity);
			}
		}
	}

	/**
	 * 页面参数（通知等放入的 "params"），没有时为 ""
	 */
	public static String getIntentParams(Intent intent) {
		if (intent == null || intent.getStringExtra("params") == null) {
			return "";
		}
		return intent.getStringExtra("params");
	}

	/**
	 * 清掉该通知id的计数（NotifyService 存在 STATICMAP 的 id、idNotify、idNotify_of_ID_count），下一条从1开始
	 */
	public static void clearSocketcount(int id) {
		// The three keys are the per-id counters named above; removing them makes the next
		// notification count from 1.
		InitMainApplication.STATICMAP.remove("" + id);
		InitMainApplication.STATICMAP.remove(id + "Notify");
		InitMainApplication.STATICMAP.remove(id + "Notify_of_ID_count");
	}

	public static void getLoading(Context context, int picico, String msg, boolean cancelable) {
		HelpLoadingUtils.openLoading(picico, 0);
	}

	public static void closeLoading() {
		HelpLoadingUtils.closeLoading();
	}

	/**
	 * 打开系统选图（可多选）。选好的图复制到图片缓存目录，加在第 gridNo 个图片表格的加图项前面（不超过
	 * GRID_VIEW_DO_OF_MAXOF_COUNTS 张），再把全部图片路径（逗号分隔）交给该表格的 GRID_VIEW_COMPLETEFUN。
	 */
	public static void openOfselectMulpicsfunc(Activity activity, GridView gridView, int gridNo) {
		SelectPicsFragment fragment = new SelectPicsFragment();
		// executePendingTransactions attaches the fragment at once, so it can start the picker in
		// the same call.
		activity.getFragmentManager().beginTransaction().add(fragment, "z_select_pics").commit();
		activity.getFragmentManager().executePendingTransactions();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		// gridNo becomes the request code, which comes back in onActivityResult to find the right
		// grid.
		fragment.startActivityForResult(intent, gridNo);
	}

	/**
	 * 接收选图结果的无界面Fragment，请求码即图片表格号
	 */
	public static class SelectPicsFragment extends Fragment {
		@Override
		public void onActivityResult(int gridNo, int resultCode, Intent data) {
			// The fragment removes itself first, so it is gone even when the pick is cancelled.
			getFragmentManager().beginTransaction().remove(this).commit();
			if (resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			List<Uri> uris = new ArrayList<Uri>();
			// Multiple picks arrive as ClipData and a single pick as getData.
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					uris.add(data.getClipData().getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			Z_gridview_pics_item_adapter adapter = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP
					.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + gridNo);
			List<HashMap<String, Object>> items = adapter.getItemAll();
			Object max = InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
			// items.size() - 1 counts real pictures, because the last item is the add tile.
			// Example: max 9 with 7 pictures (size 8) adds two, at 7 < 9 and 8 < 9, then stops at
			// 9. A null max means no limit.
			for (int i = 0; i < uris.size() && (max == null || items.size() - 1 < (Integer) max); i++) {
				// Time plus loop index keeps names distinct within one pick.
				String path = HelpUtils.getcacheDirect() + File.separator + "select_" + System.currentTimeMillis() + "_" + i + ".jpg";
				try {
					HelpUtils.downLoadImageOrfile(HelpUtils.createFile(path), getActivity().getContentResolver().openInputStream(uris.get(i)));
				} catch (Exception e) {
					e.printStackTrace();
					// A failed copy skips only this picture; the rest are still tried.
					continue;
				}
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("ItemImage", path);
				// 加图项总在最后
				items.add(items.size() - 1, item);
			}
			adapter.notifyDataSetChanged();
			// The stored count includes the add tile.
			InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", adapter.getCount());
			String result = "";
			// Every item but the last (the add tile) is joined, giving all picture paths,
			// separated by commas, for the callback.
			for (int m = 0; m < items.size() - 1; m++) {
				result += (m > 0 ? "," : "") + items.get(m).get("ItemImage");
			}
			((CompleteFuncData) InitMainApplication.STATICMAP.get("GRID_VIEW_COMPLETEFUN" + gridNo)).success(result);
		}
	}

	/**
	 * 看大图：表格的行（"ItemImage"，跳过 "add" 加图项）交给 openOfLookMulpicsNew
	 */
	public static void openOfLookMulpics(Activity activity, List<HashMap<String, Object>> items, ZHandler handler,
			boolean candelete, boolean b1, boolean b2, int type, int position) {
		List<String> pics = new ArrayList<String>();
		if (items != null) {
			for (HashMap<String, Object> item : items) {
				// Items marked "add" and items without a picture path are skipped.
				if (item.get("add") == null && HelpUtils.isnotNull(item.get("ItemImage"))) {
					pics.add("" + item.get("ItemImage"));
				}
			}
		}
		// No descriptions are passed from this entry point.
		openOfLookMulpicsNew(activity, pics, null, handler, candelete, b1, b2, type, position);
	}

	/**
	 * 看大图：图片列表、开始的位置和删除的 handler 存入 tmp 后打开 ZpiclookGpics3DActivity
	 */
	public static void openOfLookMulpicsNew(Activity activity, List<String> pics, List<String> descs, ZHandler handler,
			boolean candelete, boolean b1, boolean b2, int type, int position) {
		// The tmp values are set before startActivity, so they are in place when the viewer opens.
		InitMainApplication.setTmpMap("LOOK_OF_PICS_LISTSTRING", pics);
		InitMainApplication.setTmpMap("LOOK_OF_PICS_POSITION", position);
		// 可以删除时看图页面删除后通知 handler
		InitMainApplication.setTmpMap("LOOK_OF_PICS_DELETEHANDLER", candelete ? handler : null);
		activity.startActivity(new Intent(activity, ZpiclookGpics3DActivity.class));
	}

	public static int dip2px(Context context, float dpValue) {
		return SysUtils.dp2px(context, dpValue);
	}

	/**
	 * 直接拨打电话（没有拨号权限时打开拨号盘）
	 */
	public static void justCall(Activity activity, String phone) {
		boolean cancall = activity.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED;
		// Without CALL_PHONE permission ACTION_DIAL only fills the dialer; with it ACTION_CALL
		// places the call. Example: " 123 " becomes "tel:123".
		Intent intent = new Intent(cancall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		activity.startActivity(intent);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static void sharepreDosave(String key, String value) {
		if (InitMainApplication.SHAREPreferences != null) {
			// commit writes synchronously; nothing is saved while SHAREPreferences is null.
			InitMainApplication.SHAREPreferences.edit().putString(key, value).commit();
		}
	}

	/**
	 * 没有该值时为 null
	 */
	public static String sharepreDoget(String key) {
		if (InitMainApplication.SHAREPreferences == null) {
			return null;
		}
		return InitMainApplication.SHAREPreferences.getString(key, null);
	}
}
