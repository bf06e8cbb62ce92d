/*
 * Shared base for the app's Robolectric tests. Before each test it starts an OisServer on a free
 * local port and points Constant.strUrl at it, and after each test it stops the server. Helpers
 * start MainActivity, pump the main looper, fill and click views, and read back the SMS texts the
 * server recorded. requestRegistration and register chain these helpers into the registration
 * flow, and receiveSms feeds an SMS back in as a system broadcast, so a test can reach the state
 * it needs in a few calls.
 */
package com.cyvevio.android.ams.smartphoneANG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ois.OisServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity 를 Robolectric 에서 띄우고 OIS 서버 stand-in 에 연결하는 테스트 공통부 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	/**
	 * In the tests, PHONE registers without any consent dialogs, while PHONE_NO_CONSENT is shown
	 * them first.
	 */
	static final String PHONE = "01012345678";
	static final String PHONE_NO_CONSENT = "01098765432";

	protected OisServer ois;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back for the URL.
		ois = new OisServer(0);
		Constant.strUrl = "http://127.0.0.1:" + ois.getPort() + "/OIS/";
		// Constant's fields are static and outlive a test, so clearing them keeps one test's
		// approval key, consent flag or code from leaking into the next.
		Constant.szApprovalKey = "";
		Constant.szPerson_Info = "";
		Constant.szSMS = "";
		Constant.szAndroid_ID = "";
	}

	@After
	public void stopServer() {
		ois.stop();
	}

	protected static MainActivity start() {
		// setup() takes the activity through create, start and resume, and idle then runs what
		// those steps posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		// Runs the main-looper tasks due within 200 ms of simulated time, so posted handlers run
		// synchronously.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** 앱의 쓰레드가 끝나 조건이 맞을 때까지 메인 루퍼를 돌린다 */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 15 s deadline is real time, because the app's network calls run on their own
		// threads.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The short sleep gives those threads real time to progress between looper passes.
			Thread.sleep(20);
		}
	}

	protected static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Splits an 11-digit number 3/4/4 over the three fields, so 01012345678 becomes 010, 1234 and
	 * 5678; a number under 7 digits throws.
	 */
	protected static void typePhone(MainActivity activity, String phone) {
		((EditText) activity.findViewById(R.id.edt_Tel1)).setText(phone.substring(0, 3));
		((EditText) activity.findViewById(R.id.edt_Tel2)).setText(phone.substring(3, 7));
		((EditText) activity.findViewById(R.id.edt_Tel3)).setText(phone.substring(7));
	}

	/** 서버가 보낸 마지막 인증번호 SMS 의 내용 */
	protected String lastSms(String phone) {
		// Each sentSms entry is {number, text}. Scanning from the end returns the newest message
		// to that number, or null if there is none.
		for (int i = ois.sentSms.size() - 1; i >= 0; i--) {
			if (ois.sentSms.get(i)[0].equals(phone)) {
				return ois.sentSms.get(i)[1];
			}
		}
		return null;
	}

	/** 사용등록(전화번호, 등록 버튼)을 하고 서버의 인증번호를 받을 때까지 기다린다 */
	protected MainActivity requestRegistration(String phone) throws InterruptedException {
		MainActivity activity = start();
		typePhone(activity, phone);
		click(activity, R.id.btn_registterm);
		// szSMS was cleared before the test, so the bracketed match only holds once Constant.szSMS
		// carries the same code the server sent.
		waitFor(() -> lastSms(phone) != null && lastSms(phone).contains("[" + Constant.szSMS + "]"));
		return activity;
	}

	/** 사용등록과 SMS 인증까지 마친 단말기 */
	protected MainActivity register(String phone) throws InterruptedException {
		MainActivity activity = requestRegistration(phone);
		// Sends the code back from the server's sender number, which is what completes
		// registration.
		receiveSms(OisServer.SMS_SENDER, lastSms(phone));
		assertEquals("등록완료", text(activity, R.id.txt_Result));
		return activity;
	}

	/** GSM SMS-DELIVER PDU(UCS-2) 로 SMS_RECEIVED 방송 */
	protected static void receiveSms(String from, String body) {
		// Bytes follow the GSM SMS-DELIVER order: SMSC length 0, first octet, sender digit count,
		// address type 0x81, swapped semi-octet digits, protocol id, data coding 0x08 for UCS-2, a
		// seven-byte timestamp, user-data length in octets, then the UTF-16BE text.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte with the low nibble first, and an F filler is added for
		// odd counts. For example, 021234567 becomes 021234567F and is written as 0x20, 0x21,
		// 0x43, 0x65, 0xF7.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x01, 0x21, 0x43, 0x65, 0x00 });
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		// The length is a single byte, so the body is limited to 255 octets.
		pdu.write(ud.length);
		pdu.writeBytes(ud);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		// The second pass runs any work the receiver posted during the first.
		idle();
		idle();
	}

	protected static boolean shows(MainActivity activity, int id) {
		View view = activity.findViewById(id);
		// Returns false instead of failing on null, because each bottom-bar screen inflates its
		// own layout and views from other screens are absent.
		return view != null && view.getVisibility() == View.VISIBLE;
	}
}
