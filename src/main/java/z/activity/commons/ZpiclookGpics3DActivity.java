/*
 * Shows a full-screen gallery of the image paths that the calling screen put into
 * InitMainApplication's temporary map, along with a start position and an optional ZHandler.
 * Selecting an item updates the "n/total" title, and tapping an item shows or hides the overlay
 * layout. The close, delete and share buttons act on the current item. Delete writes the selected
 * position back into the same map before it messages the handler, so the caller must fill the map
 * before this screen starts and read that key once the message arrives.
 */
package z.activity.commons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.ZHandler;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 
 * @ClassName: ZpiclookGpics3DActivity
 * @Description: 3D图片浏览
 * 
 */
public class ZpiclookGpics3DActivity extends Activity {
	/**
	 * True while rlOverlay is gone; each item tap flips this flag and the overlay's visibility
	 * together, so the first tap shows the overlay.
	 */
	private boolean overlayHidden = true;
	private TextView tvTitle;
	private ZofGalleryView gallery;
	private ZofImageAdapter adapter;
	RelativeLayout rlOverlay = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, since window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_pics_look_grallery_layout);
		rlOverlay = (RelativeLayout) findViewById(R.id.z_look_pics_all_relativelayout2);
		initRes();
	}

	private void initRes() {
		tvTitle = (TextView) findViewById(R.id.z_piclook_tvTitle);
		gallery = (ZofGalleryView) findViewById(R.id.z_piclook_mygallery);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		List<String> files = new ArrayList<String>();
		files = (List<String>) InitMainApplication.getTmpMap("LOOK_OF_PICS_LISTSTRING");
		Object position = InitMainApplication.getTmpMap("LOOK_OF_PICS_POSITION");
		final ZHandler deleteHandler = (ZHandler) InitMainApplication.getTmpMap("LOOK_OF_PICS_DELETEHANDLER");
		adapter = new ZofImageAdapter(this, width, height, files, 1, false);
		try {
			// A FileNotFoundException is only logged, and the gallery still gets the adapter
			// below.
			adapter.createReflectedImages();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		gallery.setAdapter(adapter);
		if (position != null) {
			// The stored value must be an Integer, or this cast throws.
			gallery.setSelection((Integer) position);
		}
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Positions are zero-based, so the first of five images shows "1/5".
				tvTitle.setText((position + 1) + "/" + adapter.getCount());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (overlayHidden) {
					rlOverlay.setVisibility(View.VISIBLE);
					overlayHidden = false;
				} else {
					rlOverlay.setVisibility(View.GONE);
					overlayHidden = true;
				}
			}
		});
		Button closeButton = (Button) findViewById(R.id.z_lookpics_button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		Button deleteButton = (Button) findViewById(R.id.z_lookpics_button_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The alert shows even when no handler was passed; in that case the screen stays
				// open.
				PhoneUtils.alert("删除", 0);
				if (deleteHandler != null) {
					// 先存删除的位置，再通知打开看图的页面
					InitMainApplication.setTmpMap("LOOK_PICS_DELETE_OF_POSITION", gallery.getSelectedItemPosition());
					deleteHandler.sendEmptyMessage(0);
					finish();
				}
			}
		});

		Button shareButton = (Button) findViewById(R.id.z_lookpics_button_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtils.alert("分享", 0);
			}
		});

	}

}
