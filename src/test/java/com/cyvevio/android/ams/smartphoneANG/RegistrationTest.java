/*
 * Drives the registration screen against the local OIS server. A number with consent on file gets
 * the shop details and an SMS code; an unknown number is refused and no SMS is sent; a number
 * without consent passes the incentive and privacy dialogs first. The last test checks that the
 * code from the right sender completes registration, stores the approval key and details in the
 * AMS preferences, and makes the next start open the main screen.
 */
package com.cyvevio.android.ams.smartphoneANG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cyvevio.android.ams.smartphone.thread.IF_DK_210;
import com.cyvevio.android.ams.spartphoneANG.utill.Person_String;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestSupport {

	@Test
	public void phoneWithConsentOnFileRegistersAndWaitsForCode() throws Exception {
		MainActivity activity = requestRegistration(PHONE);

		// The shop name, keyman and address come from the server, and the register button is
		// hidden while the app waits for the code.
		assertEquals("인증번호수신 대기중....", text(activity, R.id.txt_Result));
		assertEquals("강남주점", text(activity, R.id.txt_RSName));
		assertEquals("김키맨", text(activity, R.id.txt_Keyman));
		assertEquals("서울시 강남구 테헤란로 1", text(activity, R.id.txt_Address));
		// The server's SMS is 인증번호 followed by a six-digit code in brackets.
		assertTrue(lastSms(PHONE).matches("인증번호 \\[\\d{6}\\]"));
		assertFalse(shows(activity, R.id.btn_registterm));
	}

	@Test
	public void unknownPhoneIsRefused() throws Exception {
		MainActivity activity = start();
		typePhone(activity, "01000000000");
		click(activity, R.id.btn_registterm);
		waitFor(() -> text(activity, R.id.txt_Result).startsWith("등록 실패"));

		assertEquals("등록 실패 : 등록되지 않은 전화번호입니다.", text(activity, R.id.txt_Result));
		assertEquals("", text(activity, R.id.txt_RSName));
		// A refused request must not make the server send any SMS.
		assertTrue(ois.sentSms.isEmpty());
	}

	@Test
	public void consentDialogsRecordConsentThenRegister() throws Exception {
		MainActivity activity = start();
		typePhone(activity, PHONE_NO_CONSENT);
		click(activity, R.id.btn_registterm);

		// For this number, clicking register first opens the incentive agreement, whose single
		// list item holds the terms filled in with the shop's data.
		AlertDialog incentive = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("인센티브 프로그램 참여 동의서", shadowOf(incentive).getTitle());
		String terms = incentive.getListView().getAdapter().getItem(0).toString();
		assertTrue(terms.contains("업소명: 부산바") && terms.contains("신청인 : 박대표")
			&& terms.contains("주소 : 부산시 해운대구 해운대로 2") && terms.contains("핸드폰번호: 0519876543"));
		check(incentive, 0);
		approve(incentive);

		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("개인정보 처리에 관한 동의서", shadowOf(consent).getTitle());
		// Checking item 1 also opens a dialog with Person_String.content2, which the next line
		// reads as the latest dialog.
		check(consent, 1);
		assertEquals(Person_String.content2, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Only item 1 is checked at this point, so approving is refused with a toast and the
		// consent dialog comes back.
		approve(consent);
		assertEquals("동의서 체크를 확인하여주세요.", ShadowToast.getTextOfLatestToast());

		consent = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("개인정보 처리에 관한 동의서", shadowOf(consent).getTitle());
		// Together with item 1 from before, items 0 to 3 are now all checked, which lets approve
		// move on to the confirmation.
		check(consent, 0);
		check(consent, 2);
		check(consent, 3);
		approve(consent);

		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("개인정보 처리에 동의하시겠습니까?", shadowOf(confirm).getMessage());
		approve(confirm);
		// The SMS arriving marks the end of the registration request, and consent is also kept
		// locally as Person_Info Y.
		waitFor(() -> lastSms(PHONE_NO_CONSENT) != null);
		assertEquals("부산바", text(activity, R.id.txt_RSName));
		assertEquals("인증번호수신 대기중....", text(activity, R.id.txt_Result));
		assertEquals("Y", activity.getSharedPreferences("AMS", 0).getString("Person_Info", ""));

		// 서버에 동의가 기록되어 다음 조회(IF_DK_210)는 PI=Y
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("PHONENUMBER", PHONE_NO_CONSENT);
		// Each try clears szPerson_Info, runs IF_DK_210 to completion through join, and then
		// checks whether the lookup set it to Y. waitFor repeats this until it does or the time
		// runs out.
		waitFor(() -> {
			Constant.szPerson_Info = "";
			Thread thread = new IF_DK_210(new Handler(Looper.getMainLooper()), parameter);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			return Constant.szPerson_Info.equals("Y");
		});
	}

	@Test
	public void smsCodeCompletesRegistrationAndNextStartOpensMain() throws Exception {
		MainActivity activity = requestRegistration(PHONE);
		// A message with the right text from another sender leaves the code field empty.
		receiveSms("0299999999", lastSms(PHONE));
		assertEquals("", text(activity, R.id.edt_SMS));

		// From this sender, the code is copied into edt_SMS and registration completes.
		receiveSms("021234567", lastSms(PHONE));
		assertEquals(Constant.szSMS, text(activity, R.id.edt_SMS));
		assertEquals("등록완료", text(activity, R.id.txt_Result));
		// Any SMS-main broadcast must be limited to the app's own package. If no such broadcast
		// was sent, the loop checks nothing.
		for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().equals("SmsMessage.intent.MAIN")) {
				assertEquals(activity.getPackageName(), sent.getPackage());
			}
		}
		SharedPreferences settings = activity.getSharedPreferences("AMS", 0);
		assertEquals(Constant.szApprovalKey, settings.getString("APPROVALKEY", ""));
		// The server's approval key is 16 characters long and is saved along with the number, its
		// three parts and the shop details.
		assertEquals(16, Constant.szApprovalKey.length());
		assertEquals(PHONE, settings.getString("PHONENUMBER", ""));
		assertEquals("010", settings.getString("TEL1", ""));
		assertEquals("1234", settings.getString("TEL2", ""));
		assertEquals("5678", settings.getString("TEL3", ""));
		assertEquals("강남주점", settings.getString("RSNAME", ""));
		assertEquals("김키맨", settings.getString("KEYMAN", ""));
		assertEquals("서울시 강남구 테헤란로 1", settings.getString("ADDRESS", ""));

		// With a saved key, a fresh start opens the main screen, which holds textView1.
		MainActivity next = start();
		assertNotNull(next.findViewById(R.id.textView1));
	}

	private static void check(AlertDialog dialog, int item) {
		// Clicks the row with its id equal to its position, as a tap on that row would.
		dialog.getListView().performItemClick(null, item, item);
		idle();
	}

	private static void approve(AlertDialog dialog) {
		// Approves through the positive button; idle then runs the effects of the dialog's
		// listener.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
