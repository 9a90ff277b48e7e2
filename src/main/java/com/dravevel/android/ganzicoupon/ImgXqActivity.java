/*
 * Shows the image file whose path arrives in the "imgUrl" extra in a zoomable PhotoView, and
 * closes on tap.
 */
package com.dravevel.android.ganzicoupon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bm.library.PhotoView;

import z.com.systemutils.BaseActivity;

/**
 * 图片详情查看
 */
public class ImgXqActivity extends BaseActivity{
	PhotoView mImg1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_xq2);

		String imgUrl = getIntent().getStringExtra("imgUrl");
		
		mImg1 = (PhotoView) findViewById(R.id.img1);
		mImg1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImg1.enable();

		showImage(imgUrl);
	}

	private void showImage(String imaePath) {
		// decodeFile reads a local file path, not a URL; if the file cannot be decoded it returns
		// null and the view is left empty.
		Bitmap bm = BitmapFactory.decodeFile(imaePath);
		((ImageView) findViewById(R.id.img1)).setImageBitmap(bm);
	}
}
