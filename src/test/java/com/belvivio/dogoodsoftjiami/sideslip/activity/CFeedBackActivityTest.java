/*
 * Checks the feedback screen: whitespace-only text is refused with a toast and starts nothing,
 * while real text starts an activity whose EXTRA_INTENT extra holds an ACTION_SEND intent carrying
 * that text.
 */
package com.belvivio.dogoodsoftjiami.sideslip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CFeedBackActivityTest {

	@Test
	public void feedbackIsHandedOnAndEmptyTextRefused() throws Exception {
		Activity feedback = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), CFeedBackActivity.class));
		// Three spaces are expected to be refused just like empty text.
		AppHost.type(feedback, R.id.feedback_content, "   ");
		feedback.findViewById(R.id.feedback_send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// Nothing may have been started by the refused send.
		assertNull(shadowOf(feedback).getNextStartedActivity());

		AppHost.type(feedback, R.id.feedback_content, "加密很快");
		feedback.findViewById(R.id.feedback_send).performClick();
		// The send intent is not started directly; it is taken out of the EXTRA_INTENT extra of
		// the intent that was started.
		Intent send = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("加密很快", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
