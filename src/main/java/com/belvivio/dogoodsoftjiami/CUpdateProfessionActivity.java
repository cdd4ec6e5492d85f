/*
 * Sizes this screen's images as fractions of CMainActivity.SCREEN_HEIGHT, and closes the screen
 * when the back image is clicked. It registers with CActivityCollector on create and unregisters
 * on destroy, so those calls stay paired.
 */
package com.belvivio.dogoodsoftjiami;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.imagescaletool.CImageScaleDeal;
import com.belvivio.util.crash.CActivityCollector;

public class CUpdateProfessionActivity extends Activity implements View.OnClickListener	{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CActivityCollector.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_profession);
		
		ImageView imageView = (ImageView) findViewById(R.id.profession_back);
		imageView.setOnClickListener(this);
		// Multiplying before dividing keeps the integer result: a SCREEN_HEIGHT of 1920 gives
		// 1920*50/1000 = 96, whereas 50/1000 alone truncates to 0.
		int size = (CMainActivity.SCREEN_HEIGHT * 50) / 1000;
		CImageScaleDeal imageScaleDeal = new CImageScaleDeal(this, size, size);
		imageScaleDeal.scaleImageView(imageView, R.drawable.back);
		
		size = (CMainActivity.SCREEN_HEIGHT * 16) / 100;
		imageScaleDeal = new CImageScaleDeal(this, size, size);
		imageView = (ImageView) findViewById(R.id.profession_head);
		imageScaleDeal.scaleImageView(imageView, R.drawable.profession_head);
		
		size = (CMainActivity.SCREEN_HEIGHT * 63) / 1000;
		// The two sizes differ sevenfold, giving a 1:7 shape rather than a square; at 1920 they
		// are 120 and 840.
		imageScaleDeal = new CImageScaleDeal(this, size, size * 7);
		imageView = (ImageView) findViewById(R.id.profession_update_bt);
		imageScaleDeal.scaleImageView(imageView, R.drawable.profession_update_bt);
		
		// One scaler is reused for the next three images, so all get the same square size, 249 at
		// 1920.
		size = (CMainActivity.SCREEN_HEIGHT * 13) / 100;
		imageScaleDeal = new CImageScaleDeal(this, size, size);
		imageView = (ImageView) findViewById(R.id.profession_encrypt_img);
		imageScaleDeal.scaleImageView(imageView, R.drawable.profession_encrypt);
		imageView = (ImageView) findViewById(R.id.profession_pretend_img);
		imageScaleDeal.scaleImageView(imageView, R.drawable.profession_pretend);
		imageView = (ImageView) findViewById(R.id.profession_manager_img);
		imageScaleDeal.scaleImageView(imageView, R.drawable.profession_manager);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profession_back:
		{
			finish();
		}
			break;
		
		// Any other view id does nothing.
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
	}
	

}
