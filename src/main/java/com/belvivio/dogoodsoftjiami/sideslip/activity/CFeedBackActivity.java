/*
 * Collects feedback text and hands it to any app that accepts a plain-text ACTION_SEND, with the
 * app name in the subject.
 */
package com.belvivio.dogoodsoftjiami.sideslip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.util.CMiSuoStaticParams;
import com.belvivio.util.crash.CActivityCollector;

/**
 * 软件反馈：输入反馈内容，通过系统分享(ACTION_SEND)交给邮件等应用发送
 */
public class CFeedBackActivity extends Activity {

	private EditText m_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with CActivityCollector before setup and removed again in onDestroy.
		CActivityCollector.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		m_content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendFeedBack();
					}
				});
	}

	private void sendFeedBack() {
		// Trimmed so input of only spaces counts as empty and shows the toast instead of sending.
		String content = m_content.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, CMiSuoStaticParams.APP_NAME + "软件反馈");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser is shown every time, even if the user has a default app for plain-text
		// sends.
		startActivity(Intent.createChooser(intent, "发送反馈"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CActivityCollector.getInstance().removeActivity(this);
	}
}
