/*
 * Covers the screens after registration: the main-screen notice, sale registration, the result
 * detail list, the sales query and the bottom bar. sell fills up to five 16-digit serials, four
 * digits per field, and waits for the result screen. rows and items turn the result ListView's map
 * items into lists that the tests compare. pickDate goes through the date picker activity and
 * hands its result back. Most tests begin with register(PHONE), and several end by changing the
 * approval key to reach the unapproved-device path.
 */
package com.cyvevio.android.ams.smartphoneANG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvevio.android.ams.spartphoneANG.utill.saleresult;
import com.kotto.angelica.type1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SalesTest extends AppTestSupport {
	/**
	 * The notice text the server sends, which the main screen shows in textView1.
	 */
	static final String NOTICE = "판매 등록은 병 라벨의 16자리 일련번호로 해주십시요.";

	@Test
	public void mainScreenShowsServerNotice() throws Exception {
		register(PHONE);
		MainActivity activity = start();
		// The notice comes from a background request, so the test waits for it rather than reading
		// it at once.
		waitFor(() -> text(activity, R.id.textView1).equals(NOTICE));

		click(activity, R.id.btn_bottom_registsale);
		// Leaving the main screen and returning to it fetches the notice again.
		click(activity, R.id.btn_bottom_main);
		waitFor(() -> text(activity, R.id.textView1).equals(NOTICE));

		// With a key other than the one registration stored, the notice request fails and the
		// screen shows 공지사항 수신 실패.
		Constant.szApprovalKey = "0000000000000000";
		click(activity, R.id.btn_bottom_registsale);
		click(activity, R.id.btn_bottom_main);
		waitFor(() -> text(activity, R.id.textView1).equals("공지사항 수신 실패."));
	}

	@Test
	public void saleRegistrationShowsGroupedResults() throws Exception {
		MainActivity activity = register(PHONE);
		click(activity, R.id.btn_bottom_registsale);
		// With no serial entered, registering only shows a toast and the sale screen stays.
		click(activity, R.id.btn_registsale);
		assertEquals("일련번호를 입력해 주십시요.", ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.findViewById(R.id.btn_registsale));

		EditText first = (EditText) activity.findViewById(R.id.edt1_1);
		first.requestFocus();
		// Four digits in a field move the focus to the next field.
		first.setText("1111");
		assertTrue(activity.findViewById(R.id.edt1_2).isFocused());
		// Five serials are sold, with the first one entered twice. The result is three successes
		// and two failures.
		sell(activity, "1111222233330001", "1111222233330002", "4444555566660001", "9999000011112222", "1111222233330001");

		// Rows are grouped by name, volume and status, each with a count. The two 윈저12 successes
		// share one row, and one failure has an empty name and volume.
		assertEquals(List.of(
			List.of("", "", "1", "실패"),
			List.of("윈저12", "500", "1", "실패"),
			List.of("윈저12", "500", "2", "성공"),
			List.of("조니워커", "700", "1", "성공")), rows(activity));
		assertEquals("3", text(activity, R.id.tv_Success));
		assertEquals("2", text(activity, R.id.tv_Fail));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(activity, R.id.tv_Date));
		// getCount looks up a group's count by name, volume and status flag (Y for success, N for
		// failure); here each count is 1.
		assertEquals(1, Constant.getCount("조니워커", "700", "Y"));
		assertEquals(1, Constant.getCount("", "", "N"));

		// Under a key the server does not accept, the next sale returns a toast instead of
		// results.
		Constant.szApprovalKey = "0000000000000000";
		click(activity, R.id.btn_bottom_registsale);
		sell(activity, "4444555566660002");
		assertEquals("승인되지 않은 단말기입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedResultRowListsItsSerials() throws Exception {
		MainActivity activity = register(PHONE);
		click(activity, R.id.btn_bottom_registsale);
		sell(activity, "1111222233330001", "1111222233330002", "9999000011112222");
		ListView list = (ListView) activity.findViewById(R.id.lv_saleresult);
		// Row 1 is the 윈저12 success group, and tapping it starts saleresult with that group's
		// serials.
		list.performItemClick(null, 1, 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(saleresult.class.getName(), intent.getComponent().getClassName());
		saleresult detail = Robolectric.buildActivity(saleresult.class, intent).setup().get();
		assertEquals(List.of(
			Map.of("SERIALNO", "1111-2222-3333-0001", "RESULT", "판매등록 완료"),
			Map.of("SERIALNO", "1111-2222-3333-0002", "RESULT", "판매등록 완료")),
			items(((ListView) detail.findViewById(R.id.lv_saleresult)).getAdapter()));
	}

	@Test
	public void salesQueryBetweenPickedDates() throws Exception {
		MainActivity activity = register(PHONE);
		click(activity, R.id.btn_bottom_registsale);
		sell(activity, "1111222233330001", "1111222233330002", "4444555566660001");
		click(activity, R.id.btn_bottom_queryresult);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Both date buttons start on today's date in yyyy-MM-dd form.
		assertEquals(today, text(activity, R.id.btn_StartDate));
		assertEquals(today, text(activity, R.id.btn_EndDate));

		pickDate(activity, R.id.btn_StartDate, today, 2000, 1, 1);
		assertEquals("2000-01-01", text(activity, R.id.btn_StartDate));
		// From 2000-01-01 to today, the query returns today's three successful sales grouped by
		// product, with an empty status column.
		click(activity, R.id.btn_qeuryresult);
		waitFor(() -> text(activity, R.id.tv_SuccessCnt).equals("3"));
		assertEquals(List.of(List.of("윈저12", "500", "2", ""), List.of("조니워커", "700", "1", "")), rows(activity));

		// The end date moves before today while the start stays at 2000-01-01, so no sale falls in
		// the range and the list is empty.
		pickDate(activity, R.id.btn_EndDate, today, 2000, 12, 31);
		click(activity, R.id.btn_qeuryresult);
		waitFor(() -> text(activity, R.id.tv_SuccessCnt).equals("0"));
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv_saleresult)).getAdapter().getCount());

		Constant.szApprovalKey = "0000000000000000";
		click(activity, R.id.btn_qeuryresult);
		// The refused query reports through a toast, which the test waits for the same way as for
		// the query result.
		waitFor(() -> "승인되지 않은 단말기입니다.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void bottomBarSwitchesScreensAndExitCloses() throws Exception {
		MainActivity activity = start();
		// Without an approval key, the bottom buttons leave the registration screen in place.
		click(activity, R.id.btn_bottom_registsale);
		click(activity, R.id.btn_bottom_queryresult);
		click(activity, R.id.btn_bottom_main);
		assertTrue(shows(activity, R.id.btn_registterm));

		// A stored key and consent flag make the next start count as registered, so each button
		// opens its own screen.
		activity.getSharedPreferences("AMS", 0).edit().putString("APPROVALKEY", "K1").putString("Person_Info", "Y").commit();
		activity = start();
		click(activity, R.id.btn_bottom_registsale);
		assertNotNull(activity.findViewById(R.id.edt7_4));
		click(activity, R.id.btn_bottom_queryresult);
		assertNotNull(activity.findViewById(R.id.btn_qeuryresult));
		click(activity, R.id.btn_bottom_registterm);
		// On a registered device, the registration tab shows 인증된 폰입니다 and hides the register
		// button.
		assertEquals("인증된 폰입니다.", text(activity, R.id.txt_Result));
		assertFalse(shows(activity, R.id.btn_registterm));
		click(activity, R.id.btn_bottom_main);
		assertNotNull(activity.findViewById(R.id.textView1));
		assertNull(activity.findViewById(R.id.txt_Result));

		click(activity, R.id.btn_bottom_exit);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("종료 하시겠습니까?", shadowOf(exit).getMessage());
		// The negative button keeps the activity open, and the positive button below finishes it.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		click(activity, R.id.btn_bottom_exit);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	/** 판매등록 화면에 일련번호를 4자리씩 넣고 등록, 결과 화면까지 기다린다 */
	private static void sell(MainActivity activity, String... serials) throws InterruptedException {
		// There is one row of four field ids per serial, so a call takes at most five serials.
		int[][] fields = {
			{ R.id.edt1_1, R.id.edt1_2, R.id.edt1_3, R.id.edt1_4 }, { R.id.edt2_1, R.id.edt2_2, R.id.edt2_3, R.id.edt2_4 },
			{ R.id.edt3_1, R.id.edt3_2, R.id.edt3_3, R.id.edt3_4 }, { R.id.edt4_1, R.id.edt4_2, R.id.edt4_3, R.id.edt4_4 },
			{ R.id.edt5_1, R.id.edt5_2, R.id.edt5_3, R.id.edt5_4 } };
		// Each 16-character serial goes in as four slices of 4 characters, so 1111222233330001
		// becomes 1111, 2222, 3333 and 0001.
		for (int i = 0; i < serials.length; i++) {
			for (int j = 0; j < 4; j++) {
				((EditText) activity.findViewById(fields[i][j])).setText(serials[i].substring(j * 4, j * 4 + 4));
			}
		}
		click(activity, R.id.btn_registsale);
		// tv_Fail exists only on the result screen, so its presence shows that the registration
		// answer has been displayed.
		waitFor(() -> activity.findViewById(R.id.tv_Fail) != null);
	}

	/**
	 * Takes the month as 1 to 12 and passes month - 1 on, because DatePicker counts months from 0.
	 */
	private static void pickDate(MainActivity activity, int button, String shown, int year, int month, int day) {
		click(activity, button);
		// The click starts the picker for a result, and its VALUE extra must be the date the
		// button showed.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(shown, intent.getStringExtra("VALUE"));
		type1 picker = Robolectric.buildActivity(type1.class, intent).setup().get();
		// The picker's layout is reached by position, with the DatePicker first and the confirm
		// button second.
		ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((DatePicker) layout.getChildAt(0)).updateDate(year, month - 1, day);
		((Button) layout.getChildAt(1)).performClick();
		// Hands the picker's result intent back to MainActivity as an activity result, so the
		// button then shows the picked date.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	private static List<List<String>> rows(MainActivity activity) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (Map<String, String> row : items(((ListView) activity.findViewById(R.id.lv_saleresult)).getAdapter())) {
			// List.of rejects null, so each result item needs all four keys.
			rows.add(List.of(row.get("name"), row.get("volume"), row.get("count"), row.get("status")));
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> items(Adapter adapter) {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// An unchecked cast, because the adapters here are expected to hold Map<String,
			// String> items.
			items.add((Map<String, String>) adapter.getItem(i));
		}
		return items;
	}
}
