/*
 * Holds app-wide static state: the server base URL, SQLite settings and a shared database handle,
 * shop details, and Handler message ids. IF_DK_211 fills RSNAME, ADDRESS and PHONE when a
 * registration response succeeds. getCount and IncreaseCnt read and bump CNT in TB_RESULT through
 * the shared sdb, so sdb must be opened before either is called.
 */
package com.cyvevio.android.ams.smartphoneANG;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvevio.android.util.sqlite.OpenHelper;

/**
 * 유틸 클래스
 */
public class Constant {

	/**
	 * Request threads append a JSP name to this base, for example strUrl + "IF_DK_211.jsp", so it
	 * must end with a slash.
	 */
	public static String strUrl = "https://www.ois-server.example/OIS/";
	
	// sqlite database 에 사용하는 변수
	public static String szDatabaseName = "AMS.db";
	public static int iDatabaseVersion = 3;
	public static Cursor cursor = null;
	public static OpenHelper openHelper = null;
	public static SQLiteDatabase sdb = null;
	
	public static String szApprovalKey = "";
	public static String ADDRESS = "";
	public static String BOSS_NAME = "";
	public static String PHONE = "";
	public static String RSNAME = "";
	
	/**
	 * TB_RESULT 테이블에서 갯수 가져오는 함수
	 * @param sName
	 * @param sVolume
	 * @param sResultCode
	 * @return
	 */
	public static int getCount(String sName, String sVolume, String sResultCode) {
		int iCnt = 0;
		// String.valueOf turns a null argument into the text "null", so a null parameter is bound
		// as that text rather than failing. Each call replaces the shared cursor field.
		cursor = sdb.rawQuery("SELECT CNT FROM TB_RESULT WHERE name = ? AND Volume = ? AND ResultCode = ?",
			new String[] { String.valueOf(sName), String.valueOf(sVolume), String.valueOf(sResultCode) });
		cursor.moveToFirst();
		// With no match the count stays 0; with several matches only the first row's CNT is
		// returned.
		if (!cursor.isAfterLast()) {
			iCnt = cursor.getInt(0);
		}
		cursor.close();
		return iCnt;
	}
	
	/**
	 * TB_RESULT 테이블의 해당 행의 카운트 증가
	 * @param sName
	 * @param sVolume
	 * @param sResultCode
	 */
	public static void IncreaseCnt(String sName, String sVolume, String sResultCode) {
		// Rows are never inserted here, so with no matching row nothing changes.
		sdb.execSQL("UPDATE TB_RESULT SET CNT = CNT + 1 WHERE name = ? AND Volume = ? AND ResultCode = ?",
			new Object[] { String.valueOf(sName), String.valueOf(sVolume), String.valueOf(sResultCode) });
	}

	// Handler Message ID
	public static final int MSG_QUIT = 9999;
	public static final int MSG_SHOW_TOAST = 10;
	/**
	 * IF_DK_211 sends 101 when the response TC is "000", and 102 for any other TC or any
	 * exception, with the response map as obj.
	 */
	public static final int MSG_REGISTTERM_SUCCESS = 101;
	public static final int MSG_REGISTTERM_FAIL = 102;
	public static final int MSG_REGISTSALE_SUCCESS = 111;
	public static final int MSG_REGISTSALE_FAIL = 112;
	public static final int MSG_QUERYRESULT_SUCCESS = 121;
	public static final int MSG_QUERYRESULT_FAIL = 122;
	public static final int MSG_NOTICE_REQUEST = 130;
	public static final int MSG_NOTICE_SUCCESS = 131;
	public static final int MSG_NOTICE_FAIL = 132;
	public static final int MSG_SMS_RECEIVE = 140;
	public static final int MSG_REGISTPERSONINFO = 141;
	public static final int MSG_DATE_SELECT = 1001;
	public static String szSMS = "";
	public static String szPerson_Info = "";
	public static String szPerson_Phone = "";
	public static String szAndroid_ID = "";
	
}
