/*
 * Shows the privacy statement title and body text from CMiSuoStaticParams in the activity_announce
 * layout.
 */
package com.belvivio.dogoodsoftjiami.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CMiSuoStaticParams;
import com.belvivio.util.crash.CActivityCollector;

/**
 * 隐私声明
 */
public class CAnnounceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with CActivityCollector before setup and removed again in onDestroy.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce);
		((TextView) findViewById(R.id.announce_title))
				.setText(CMiSuoStaticParams.MIAN_ZE_SHOW_MSG);
		((TextView) findViewById(R.id.announce_text))
				.setText(CMiSuoStaticParams.MIAN_ZE_DIALOG_MSG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
	}
}
