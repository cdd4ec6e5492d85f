/*
 * Checks the limits CAuthorityCheckor applies with no buyer record, with a record ending one day
 * from now, and with one that ended a second ago. Each record is written by CBuyerHelper before
 * the checker is built. assertFreeLimits bundles the free-user expectations that the first and
 * last cases share.
 */
package com.belvivio.dogoodsoftjiami.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.belvivio.util.CMiSuoStaticParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CAuthorityCheckorTest {
	private Application app;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Formats the current time plus the offset with the app's end-date pattern. For example,
	 * 86400000 ms is one day ahead and -1000 ms is one second behind.
	 */
	private static String endTime(long fromNowMillis) {
		return new SimpleDateFormat(CMiSuoStaticParams.BUYER_END_DATA_STYLE, Locale.US)
				.format(new Date(System.currentTimeMillis() + fromNowMillis));
	}

	private static void assertFreeLimits(CAuthorityCheckor checkor) {
		assertFalse(checkor.isBuyer());
		// The boundary: SIZE_FILE_5 - 1 bytes is accepted and SIZE_FILE_5 itself is refused.
		assertTrue(checkor.checkToEncryFileLength(CAuthorityCheckor.SIZE_FILE_5 - 1));
		assertFalse(checkor.checkToEncryFileLength(CAuthorityCheckor.SIZE_FILE_5));
		assertFalse(checkor.checkAllowSelectAll());
		assertFalse(checkor.checkAllowDefineFileClassify());
		assertFalse(checkor.checkEndTime());
	}

	@Test
	public void withoutBuyerRecordFreeLimitsHold() {
		assertFreeLimits(new CAuthorityCheckor(app));
	}

	@Test
	public void validBuyerRecordLiftsLimits() {
		assertTrue(new CBuyerHelper(app, "A123456789012345", CMiSuoStaticParams.BUY_LEVEL1, endTime(86400000L)).writeBuyerDataIntoFile());
		CAuthorityCheckor checkor = new CAuthorityCheckor(app);
		assertTrue(checkor.isBuyer());
		// A buyer is allowed ten times the free size limit.
		assertTrue(checkor.checkToEncryFileLength(CAuthorityCheckor.SIZE_FILE_5 * 10));
		assertTrue(checkor.checkAllowSelectAll());
		assertTrue(checkor.checkAllowDefineFileClassify());
		assertEquals("A123456789012345", checkor.getOrderID());
		assertEquals(CMiSuoStaticParams.BUY_LEVEL1, checkor.getBuyerLv());
	}

	@Test
	public void expiredBuyerRecordKeepsFreeLimits() {
		// A record that was written successfully still gives no buyer once its end time has
		// passed.
		assertTrue(new CBuyerHelper(app, "A123456789012345", CMiSuoStaticParams.BUY_LEVEL1, endTime(-1000L)).writeBuyerDataIntoFile());
		assertFreeLimits(new CAuthorityCheckor(app));
	}
}
