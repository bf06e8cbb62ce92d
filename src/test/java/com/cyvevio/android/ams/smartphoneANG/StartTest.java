/*
 * Checks what MainActivity shows on start. With no stored key it shows the registration screen and
 * a toast, and requests RECEIVE_SMS. With a stored key it shows the main screen, and adds the
 * privacy consent dialog when Person_Info is empty. The other tests check that PlayMarket reads
 * the app version and leaves the store version empty, and that ResultPopupActivity inflates its
 * result list.
 */
package com.cyvevio.android.ams.smartphoneANG;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.cyvevio.android.ams.spartphoneANG.utill.Person_String;
import com.cyvevio.android.ams.spartphoneANG.utill.PlayMarket;
import com.cyvevio.android.ams.spartphoneANG.utill.ResultPopupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestSupport {

	@Test
	public void firstStartShowsRegistrationAndAsksForSmsPermission() {
		MainActivity activity = start();

		assertTrue(shows(activity, R.id.btn_registterm));
		assertNull(activity.findViewById(R.id.textView1));
		assertEquals("사용등록을 해주십시요.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { Manifest.permission.RECEIVE_SMS },
			shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void registeredStartShowsMainScreenAndConsentWhenNotOnFile() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("AMS", 0).edit().putString("APPROVALKEY", "K1").putString("Person_Info", "Y").commit();
		MainActivity activity = start();
		assertNotNull(activity.findViewById(R.id.textView1));
		assertNull(activity.findViewById(R.id.btn_registterm));
		// Only progress dialogs may be shown, so no consent dialog appears while Person_Info is Y.
		assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));

		// Clearing Person_Info alone is enough to make the next start show the consent dialog over
		// the main screen.
		context.getSharedPreferences("AMS", 0).edit().putString("Person_Info", "").commit();
		activity = start();
		assertNotNull(activity.findViewById(R.id.textView1));
		AlertDialog consent = (AlertDialog) ShadowDialog.getShownDialogs().stream()
			.filter(d -> !(d instanceof ProgressDialog)).findFirst().get();
		assertTrue(consent.isShowing());
		assertEquals("개인정보 처리에 관한 동의서", shadowOf(consent).getTitle());
		// The first list item is Person_String.title1.
		assertEquals(Person_String.title1, consent.getListView().getAdapter().getItem(0));
	}

	@Test
	public void appVersionComesFromManifestAndStoreStaysUnreached() {
		Context context = RuntimeEnvironment.getApplication();
		PlayMarket.getMarketInfo(context);
		assertEquals("1", PlayMarket.getAppVersion(context));
		// PlayStoreVersion is still empty after getMarketInfo.
		assertEquals("", PlayMarket.PlayStoreVersion);
	}

	@Test
	public void resultPopupOpensOnItsLayout() {
		ResultPopupActivity popup = Robolectric.buildActivity(ResultPopupActivity.class).setup().get();
		assertNotNull(popup.findViewById(R.id.lv_saleresult));
	}
}
