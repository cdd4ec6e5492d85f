/*
 * Exercises CBuyUtil against a StandInServer started as proxy for each test, using the phone's
 * IMEI, card and phone ids read once in setUp. Orders are created with getOrderID and, where a
 * test needs it, marked paid on the server. They are then looked up with check or huiFuGouMai; a
 * null result carries its reason in getErrorInfo. Two tests leave a screen while a reply is
 * pending and poll until no dialog is showing. The last test starts ListenNetStateService, waits
 * for the static prices to change, then puts them back.
 */
package com.belvivio.dogoodsoftjiami.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.belvivio.dogoodsoftjiami.AppHost;
import com.belvivio.dogoodsoftjiami.CMainActivity;
import com.belvivio.dogoodsoftjiami.CSettingActivity;
import com.belvivio.dogoodsoftjiami.R;
import com.belvivio.dogoodsoftjiami.getprice.service.ListenNetStateService;
import com.belvivio.util.CGetPhoneUniqueID;
import com.belvivio.util.CMiSuoStaticParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;

/** Buying, adding this phone to an order and restoring a purchase, against the stand-in purchase server. */
@RunWith(RobolectricTestRunner.class)
public class CBuyUtilTest {
	private StandInServer server;
	private Application app;
	private String imei, netcar, hid;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.startAndUseAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		// Read once, so every call in a test sends the same three device values the order was
		// created with.
		CGetPhoneUniqueID ids = new CGetPhoneUniqueID();
		imei = ids.getIMEI(app);
		netcar = ids.getWICARD(app);
		hid = ids.getPhoneID(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void unpaidOrderMakesNoBuyer() {
		String orderId = CBuyUtil.getOrderID(CMiSuoStaticParams.BUY_LEVEL1, "30", imei, netcar, hid);
		// An order id is one capital letter followed by fifteen digits; the id is also the
		// assertion message, so a mismatch shows it.
		assertTrue(orderId, orderId.matches("[A-Z][0-9]{15}"));

		// Each lookup uses its own CBuyUtil, because each instance keeps its own error text.
		CBuyUtil check = new CBuyUtil();
		assertNull(check.check(orderId, imei, netcar, hid));
		assertEquals("此用户未支付", check.getErrorInfo());
		CBuyUtil unknown = new CBuyUtil();
		// An id of the right shape that was never created is reported as unknown rather than
		// unpaid.
		assertNull(unknown.check("M000000000000000", imei, netcar, hid));
		assertEquals("此订单号不存在", unknown.getErrorInfo());
		CBuyUtil restore = new CBuyUtil();
		// Restoring by device finds nothing while this device has no paid order.
		assertNull(restore.huiFuGouMai(imei, netcar, hid));
		assertEquals("未查询到此设备信息，如果您已购买，请点击添加新手机", restore.getErrorInfo());
		assertFalse(new CAuthorityCheckor(app).isBuyer());
	}

	@Test
	public void paidOrderAddsThisPhoneAndRestores() {
		String orderId = CBuyUtil.getOrderID(CMiSuoStaticParams.BUY_LEVEL3, "90", imei, netcar, hid);
		// Marks the order paid at level 3 with an end date far in the future.
		server.markPaid(orderId, CMiSuoStaticParams.BUY_LEVEL3, "2126-12-12 10:00:00");

		CBuyUtil check = new CBuyUtil();
		assertEquals("您的购买级别是:13 将于:2126-12-12 10:00:00过期", check.check(orderId, imei, netcar, hid));
		// check only reports; the buyer record is written from its getters, and only then does
		// CAuthorityCheckor see a buyer.
		assertTrue(new CBuyerHelper(app, check.getOrderID(), check.getBuyLv(), check.getEndTime()).writeBuyerDataIntoFile());
		assertTrue(new CAuthorityCheckor(app).isBuyer());

		CBuyUtil restore = new CBuyUtil();
		// With a paid order for this device, restore returns a result and fills in the same order
		// id and level.
		assertTrue(restore.huiFuGouMai(imei, netcar, hid) != null);
		assertEquals(orderId, restore.getOrderID());
		assertEquals(CMiSuoStaticParams.BUY_LEVEL3, restore.getBuyLv());
	}

	@Test
	public void orderReplyAfterLeavingSettingsShowsNoDialog() throws Exception {
		Activity setting = AppHost.launch(new Intent(app, CSettingActivity.class));
		setting.findViewById(R.id.setting_add_phone).performClick();
		// Clicking add-phone opens a dialog whose view is the order-id field.
		AlertDialog order = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(order).getView()).setText("M000000000000000");
		order.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs one main-looper task so the submitted request is under way before the screen
		// finishes.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Finished while the reply is pending; the loop then waits up to 100 rounds of 20 ms for
		// the dialog to close.
		setting.finish();
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			AppHost.runFor(20);
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void restoreReplyAfterExitingShowsNoDialog() throws Exception {
		String orderId = CBuyUtil.getOrderID(CMiSuoStaticParams.BUY_LEVEL3, "90", imei, netcar, hid);
		server.markPaid(orderId, CMiSuoStaticParams.BUY_LEVEL3, "2126-12-12 10:00:00");
		new CBuyUtil().check(orderId, imei, netcar, hid);
		Activity main = AppHost.launch(new Intent(app, CMainActivity.class).putExtra("confirm_pwd", "abc123"));
		((ListView) main.findViewById(R.id.chouti_fun_list)).performItemClick(null, 6, 6);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The reply must still write the buyer record after the screen has gone, polled for up to
		// 100 rounds.
		for (int i = 0; i < 100 && !new CAuthorityCheckor(app).isBuyer(); i++) {
			Thread.sleep(20);
			AppHost.runFor(20);
		}
		assertTrue(new CAuthorityCheckor(app).isBuyer());
		// Passes either when no dialog was ever shown or when the latest one is closed.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void netStateServiceRefreshesPrices() throws Exception {
		// The prices are static and shared across tests, so they are saved here and written back
		// at the end.
		String[] before = { CMiSuoStaticParams.LEVEL1_PRICE, CMiSuoStaticParams.LEVEL2_PRICE, CMiSuoStaticParams.LEVEL3_PRICE };
		server.setPrices("31", "51", "91");
		// Creating the service and delivering one start command is expected to fetch the prices.
		// The loop below only sleeps, with no looper run, waiting at most 100 × 30 ms = 3 s for
		// the level-3 price to change.
		Robolectric.buildService(ListenNetStateService.class).create().startCommand(0, 1);
		for (int i = 0; i < 100 && !"91".equals(CMiSuoStaticParams.LEVEL3_PRICE); i++) {
			Thread.sleep(30);
		}
		assertEquals("31", CMiSuoStaticParams.LEVEL1_PRICE);
		assertEquals("51", CMiSuoStaticParams.LEVEL2_PRICE);
		assertEquals("91", CMiSuoStaticParams.LEVEL3_PRICE);
		CMiSuoStaticParams.LEVEL1_PRICE = before[0];
		CMiSuoStaticParams.LEVEL2_PRICE = before[1];
		CMiSuoStaticParams.LEVEL3_PRICE = before[2];
	}
}
