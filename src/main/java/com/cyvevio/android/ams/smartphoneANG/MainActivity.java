/*
 * Runs a single-activity sales app that swaps whole layouts with setContentView: a main notice
 * screen, terminal registration, sale registration, sale query and sale result. After every swap
 * the bottom buttons are found again and wired to the shared mOnClickListener. Work is done on
 * IF_DK_2xx daemon threads, which are given mHandler and a HashMap of request fields. Result
 * messages come back through mHandler on the UI thread, which fills in views of whatever layout is
 * current. State is shared through static Constant fields, the "AMS" SharedPreferences and the
 * TB_RESULT SQLite table. Most screens stay locked until Constant.szApprovalKey is non-empty.
 */
package com.cyvevio.android.ams.smartphoneANG;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cyvevio.android.ams.smartphone.thread.IF_DK_202;
import com.cyvevio.android.ams.smartphone.thread.IF_DK_203;
import com.cyvevio.android.ams.smartphone.thread.IF_DK_205;
import com.cyvevio.android.ams.smartphone.thread.IF_DK_208;
import com.cyvevio.android.ams.smartphone.thread.IF_DK_209;
import com.cyvevio.android.ams.smartphone.thread.IF_DK_210;
import com.cyvevio.android.ams.spartphoneANG.utill.DialogTool;
import com.cyvevio.android.ams.spartphoneANG.utill.Person_String;
import com.cyvevio.android.ams.spartphoneANG.utill.PlayMarket;
import com.cyvevio.android.ams.spartphoneANG.utill.saleresult;
import com.cyvevio.android.util.sqlite.OpenHelper;
import com.cyvevio.util.Resolution;
import com.kotto.angelica.type1;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * One activity hosts every screen. Each screen's views exist only while its layout is the content
 * view, so every findViewById below resolves against the layout that was set most recently.
 */
@SuppressLint("CutPasteId")
public class MainActivity extends Activity {
	
	private ViewFlipper m_viewFlipper;
	private int m_nPreTouchPosX = 0;
	
	LinearLayout main;
	LinearLayout queryresult;
	LinearLayout registsale;
	LinearLayout registterm;
	
	Resources resources  = null;
	/**
	 * Backing list for the sale-result ListView. It is replaced on each successful sale
	 * registration, and mItemClickListener indexes into it by row position. It must therefore be
	 * the same list object that was handed to that adapter.
	 */
	ArrayList<HashMap<String, String>> mArrResult = new ArrayList<HashMap<String,String>>();
	/**
	 * Created in onCreate. Handler messages can only run after onCreate returns, so the delayed
	 * notice request sent from onCreate finds this dialog already set.
	 */
	ProgressDialog dialogSpinner;
	ProgressDialog dialogProgress;
	
	float fScale =0;
	
	SharedPreferences settings;
	
	/**
	 * Chooses the branch of the btn_registterm click: 0 sends the phone number for checking, and
	 * any other value compares the typed SMS code. It is reset to 0 each time the registration
	 * screen is built.
	 */
	int iregistTermButton = 0;
	
	Logger log = Logger.getLogger(MainActivity.class);
	
	//쓰레드 메시지 처리를 위한 핸들러
	private Handler mHandler = new Handler(){
	
		public void handleMessage(Message msg)
		{
			HashMap<String, String> mData;
			// Each case assumes the layout holding the views it touches is the one currently
			// shown.
			switch(msg.what)
			{
			//토스트 표시
			case Constant.MSG_SHOW_TOAST:				
				// The duration passed in arg1 by showToastByOtherThread is not read; every toast
				// uses LENGTH_SHORT.
				Toast.makeText(MainActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();				
				break;
			//어플 종료
			case Constant.MSG_QUIT:
				closeApp();
				break;
			//공지사항 요청
			case Constant.MSG_NOTICE_REQUEST:
					// A notice is only requested once an approval key exists. The key is sent
					// under "TA" to the notice thread.
					if(!Constant.szApprovalKey.equals("")) {
						HashMap<String, String> hashMap  = new HashMap<String, String>();
						hashMap.put("TA", Constant.szApprovalKey);
						dialogSpinner.setMessage("공지사항을 수신중입니다.");
						dialogSpinner.setIndeterminate(true);
						dialogSpinner.setCancelable(false);
						dialogSpinner.show();
						Thread thread = new IF_DK_208(mHandler,hashMap);
						// As a daemon, the thread does not keep the process alive if the app exits
						// while a request is still running.
						thread.setDaemon(true);
						thread.start();
					}
				break;
			//공지사항 수신 성공
			case Constant.MSG_NOTICE_SUCCESS:
				dialogSpinner.hide();
				
				mData = (HashMap<String, String>)msg.obj;
				
					TextView txtR =   (TextView)findViewById(R.id.textView1);
					// The notice text arrives under key "NO" and goes into textView1 of the main
					// layout.
					txtR.setText(mData.get("NO"));
					
				
				break;
			//공지사항 수신 실패
			case Constant.MSG_NOTICE_FAIL:				
				dialogSpinner.hide();
				// txtR was declared in the previous case. Java switch cases share one scope, so
				// the variable is visible here but has to be assigned again.
				txtR =   (TextView)findViewById(R.id.textView1);
				txtR.setText("공지사항 수신 실패.");
			
				break;
			//인증번호 SMS 수신
			case Constant.MSG_SMS_RECEIVE:
				EditText edtSMS = (EditText)findViewById(R.id.edt_SMS);
				String szCode = (String)msg.obj;
				// Keeps only the text between the last '[' and the last ']'; for example "code
				// [4821] sent" gives "4821". The text must contain both brackets with '[' first,
				// or substring throws.
				szCode = szCode.substring(szCode.lastIndexOf("[")+1,szCode.lastIndexOf("]"));
				edtSMS.setText(szCode);
				
				// Saves the registration using the same keys as the manual code branch of
				// btn_registterm. APPROVALKEY and PHONENUMBER come from the Constant fields set
				// when MSG_REGISTTERM_SUCCESS was handled. On the next start, onCreate reads
				// APPROVALKEY to pick the main screen.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("APPROVALKEY", Constant.szApprovalKey);
				editor.putString("PHONENUMBER", Constant.szAndroid_ID);
				EditText ed;
				ed = (EditText)findViewById(R.id.edt_Tel1);
				editor.putString("TEL1", ed.getText().toString());
				
				ed = (EditText)findViewById(R.id.edt_Tel2);
				editor.putString("TEL2", ed.getText().toString());
				
				ed = (EditText)findViewById(R.id.edt_Tel3);
				editor.putString("TEL3", ed.getText().toString());
				TextView txt = (TextView)findViewById(R.id.txt_RSName);
				editor.putString("RSNAME", txt.getText().toString());
				txt = (TextView)findViewById(R.id.txt_Keyman);
				editor.putString("KEYMAN", txt.getText().toString());
				txt = (TextView)findViewById(R.id.txt_Address);
				editor.putString("ADDRESS", txt.getText().toString());
				txt = (TextView)findViewById(R.id.txt_Result);
				txt.setText("등록완료");
				
				Button btnRegistTerm = (Button)findViewById(R.id.btn_registterm);
				btnRegistTerm.setVisibility(View.INVISIBLE);
				
				// commit writes synchronously, so the registration is on disk before the next
				// message is handled.
				editor.commit();
				break;
			//사용 등록 응답 (인증번호 대기)
			case Constant.MSG_REGISTTERM_SUCCESS:
				dialogSpinner.hide();
				
				mData = (HashMap<String, String>)msg.obj;
				// The approval key and the expected SMS code are kept in memory only. They reach
				// preferences once the code is matched or received.
				Constant.szApprovalKey = mData.get("TA");
				Constant.szSMS = mData.get("SM");
				
				EditText edtTel1 = (EditText)findViewById(R.id.edt_Tel1);
				EditText edtTel2 = (EditText)findViewById(R.id.edt_Tel2);
				EditText edtTel3 = (EditText)findViewById(R.id.edt_Tel3);
				
				txt = (TextView)findViewById(R.id.txt_Result);
				txt.setText("인증번호수신 대기중....");
				
				txt = (TextView)findViewById(R.id.txt_RSName);
				// Business name, key person and address arrive under "RM", "KM" and "AD" and are
				// shown for the user to confirm.
				txt.setText(mData.get("RM"));
				
				txt = (TextView)findViewById(R.id.txt_Keyman);
				txt.setText(mData.get("KM"));
				
				txt = (TextView)findViewById(R.id.txt_Address);
				txt.setText(mData.get("AD"));
				
				btnRegistTerm = (Button)findViewById(R.id.btn_registterm);
				btnRegistTerm.setVisibility(View.INVISIBLE);
				
				// The three phone fields are joined with no separator, e.g. "1", "22" and "333"
				// give "122333". The joined number is later saved as PHONENUMBER.
				Constant.szAndroid_ID = edtTel1.getText().toString() + edtTel2.getText().toString() + edtTel3.getText().toString();
				break;
			//사용 등록 실패
			case Constant.MSG_REGISTTERM_FAIL:
				dialogSpinner.hide();
				
				mData = (HashMap<String, String>)msg.obj;
				
				TextView txtResult =   (TextView)findViewById(R.id.txt_Result);
				// The server message comes under "TM".
				txtResult.setText("등록 실패 : " + mData.get("TM"));
				
				txtResult =   (TextView)findViewById(R.id.txt_RSName);
				txtResult.setText("");
				
				txtResult =   (TextView)findViewById(R.id.txt_Keyman);
				txtResult.setText("");
				
				txtResult =   (TextView)findViewById(R.id.txt_Address);
				txtResult.setText("");
				
				// Clears the saved registration but leaves TEL1 to TEL3, so the registration
				// screen still shows the last number typed. Constant.szApprovalKey in memory is
				// not touched here.
				editor = settings.edit();
				editor.putString("APPROVALKEY", "");
				editor.putString("PHONENUMBER", "");
				editor.putString("RSNAME", "");
				editor.putString("KEYMAN", "");
				editor.putString("ADDRESS", "");
				editor.commit();
				break;
			//판매 등록 실패
			case Constant.MSG_REGISTSALE_FAIL:
				dialogSpinner.hide();
				
				//콘텐츠 레이아웃을 구성하고 있는 LayoutInflater객체 받아오기				
				LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				// On failure the result layout is still shown, with an empty list, so the user
				// keeps the bottom navigation.
				LinearLayout progressView = (LinearLayout)inflater.inflate(R.layout.activity_registsaleresult, null);

				// setContentView replaces the whole view tree. Buttons from the previous layout
				// are gone, which is why each bottom button is looked up and wired again below.
				setContentView(progressView);

				mData = (HashMap<String, String>)msg.obj;
				
				// Posts another MSG_SHOW_TOAST to this same handler. The toast appears after this
				// message has finished being handled.
				showToastByOtherThread(mData.get("TM").toString(), 100);
				
				Button button = (Button)findViewById(R.id.btn_bottom_registsale);
				button.setOnClickListener(mOnClickListener);
				button.setEnabled(true);
	
				button = (Button)findViewById(R.id.btn_bottom_queryresult);
				button.setOnClickListener(mOnClickListener);
				button.setEnabled(true);
	
				button = (Button)findViewById(R.id.btn_bottom_registterm);
				button.setOnClickListener(mOnClickListener);
				button.setEnabled(true);
	
				button = (Button)findViewById(R.id.btn_bottom_main);
				button.setOnClickListener(mOnClickListener);
				button.setEnabled(true);
	
				button = (Button)findViewById(R.id.btn_bottom_exit);
				button.setOnClickListener(mOnClickListener);
				button.setEnabled(true);
				
				break;

			//판매 등록 결과
			case Constant.MSG_REGISTSALE_SUCCESS:
				dialogSpinner.hide();
				
				//콘텐츠 레이아웃을 구성하고 있는 LayoutInflater객체 받아오기
				inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				progressView = (LinearLayout)inflater.inflate(R.layout.activity_registsaleresult, null);

				setContentView(progressView);
				
				
				HashMap<String, String> mData1 = (HashMap<String, String>)msg.obj;				
				
				
				
				Button btnResult;
				
															
				btnResult = (Button)findViewById(R.id.btn_bottom_registsale);
				btnResult.setOnClickListener(mOnClickListener);
				btnResult.setEnabled(true);
	
				btnResult = (Button)findViewById(R.id.btn_bottom_queryresult);
				btnResult.setOnClickListener(mOnClickListener);
				btnResult.setEnabled(true);
	
				btnResult = (Button)findViewById(R.id.btn_bottom_registterm);
				btnResult.setOnClickListener(mOnClickListener);
				btnResult.setEnabled(true);
	
				btnResult = (Button)findViewById(R.id.btn_bottom_main);
				btnResult.setOnClickListener(mOnClickListener);
				btnResult.setEnabled(true);
	
				btnResult = (Button)findViewById(R.id.btn_bottom_exit);
				btnResult.setOnClickListener(mOnClickListener);
				btnResult.setEnabled(true);
				
				btnResult = (Button)findViewById(R.id.btn_main);
				btnResult.setOnClickListener(mOnClickListener);
				btnResult.setEnabled(true);
				
				
				ListView lvResult = (ListView)findViewById(R.id.lv_saleresult);
				// Row clicks open the detail screen for the clicked grouped row.
				lvResult.setOnItemClickListener(mItemClickListener);
				
				if(lvResult != null) {
					// A fresh list is made on each result. It is also assigned to the field, so
					// mItemClickListener reads the same rows the adapter shows.
					mArrResult = new ArrayList<HashMap<String,String>>();

					BaseAdapter adapter = new SimpleAdapter(
							MainActivity.this, 
							mArrResult, 
							R.layout.m_list_layout_processing_result, 
							new String[] {"name", "volume", "count", "status"}, 
							new int[] {R.id.m_resultlist_Name, R.id.m_resultlist_Vol, R.id.m_resultlist_Cnt, R.id.m_resultlist_Result});

					
					lvResult.setAdapter(adapter);
					int iSuccessCount = 0;
					int iFailCount = 0;
					
					// Creates or opens the database through the OpenHelper built in onCreate.
					Constant.sdb = Constant.openHelper.getWritableDatabase();
					
					ContentValues cv = new ContentValues();
					// Deleting every row first leaves TB_RESULT holding only this sale's items, so
					// the GROUP BY below counts nothing from earlier sales.
					Constant.sdb.delete("TB_RESULT", null, null);
					
					// "BQ" must parse as an integer. Suffixes run from 1 to BQ inclusive.
					for(int i=1;i<=Integer.parseInt(mData1.get("BQ"));i++){
						
						String szResult = "Y";
						// Any flag other than "Y" counts as a failure. Each RSi key must be
						// present, since equals is called on its value.
						if(!mData1.get("RS" + String.valueOf(i)).equals("Y")) {
							szResult = "N";
							iFailCount++;
						}
						else{
							iSuccessCount++;
						}

						cv = new ContentValues();
						cv.put("NAME", mData1.get("PM" + String.valueOf(i)));
						log.debug(mData1.get("PM" + String.valueOf(i)));
						// The serial must be at least 16 characters. Only the first 16 are kept,
						// in dashed groups of four, e.g. "1111222233334444" becomes
						// "1111-2222-3333-4444".
						cv.put("SERIALNO",  mData1.get("SN" + String.valueOf(i)).substring(0, 4) + "-" + 
								mData1.get("SN" + String.valueOf(i)).substring(4, 8) + "-" + 
								mData1.get("SN" + String.valueOf(i)).substring(8, 12) + "-" + 
								mData1.get("SN" + String.valueOf(i)).substring(12, 16));
						log.debug(mData1.get("SN" + String.valueOf(i)));
						cv.put("VOLUME", mData1.get("VO" + String.valueOf(i)));
						// Each item counts once, so SUM(CNT) in the query gives the number of
						// items per group.
						cv.put("CNT", 1);
						cv.put("RESULTCODE", szResult);
						cv.put("RESULT", mData1.get("RC" + String.valueOf(i)));
						Constant.sdb.insert("TB_RESULT", null, cv);
					}
					
					// Worked example: two items of product A, volume 700, with "Y" and one with
					// "N" give the rows (A,700,2,Y) and (A,700,1,N). The success and fail counts
					// are then 2 and 1.
					Constant.cursor = Constant.sdb.rawQuery("SELECT NAME, VOLUME, SUM(CNT), RESULTCODE FROM TB_RESULT GROUP BY NAME, VOLUME, RESULTCODE ", null);
					

					// The loop reads the current row before testing moveToNext. It therefore needs
					// at least one inserted row, that is BQ of 1 or more.
					Constant.cursor.moveToFirst();
					
					while(true){
						//mArrResult에 추가시킬 HashMap 객체 선언
					    HashMap<String, String> map = new HashMap<String, String>();

					    //HashMap 객체에 화면에 뿌릴 정보 삽입
					    map.put("name", Constant.cursor.getString(0));
					    map.put("volume", Constant.cursor.getString(1));
					    map.put("count", String.valueOf(Constant.cursor.getInt(2)));
					    // RESULTCODE "Y" is shown as the success label and anything else as the
					    // failure label.
					    if(Constant.cursor.getString(3).equals("Y")){
						    map.put("status", "성공");
					    }else{
						    map.put("status", "실패");
					    }
					    //mArrResult에 데이터 추가
					    if(mArrResult.indexOf(map) < 0){
						    mArrResult.add(map);
		
							log.debug("------------------------");
					    }else{
							log.debug("+++++++++++++++++++++++++");
					    }
					    
					    if(!Constant.cursor.moveToNext()){
					    	break;
					    }
					}
					Constant.cursor.close();					
					// The adapter was built on the empty list, so it must be told once the rows
					// have been added.
					adapter.notifyDataSetChanged();
					
					TextView tv = (TextView)findViewById(R.id.tv_Success);
					tv.setText(String.valueOf(iSuccessCount));
					tv = (TextView)findViewById(R.id.tv_Fail);
					tv.setText(String.valueOf(iFailCount));
					tv = (TextView)findViewById(R.id.tv_Date);
					String szBaseDate = mData1.get("RD");
					// RD is read as year, month and day digits, from the first 4, next 2 and next
					// 2 characters, joined with '/'. It needs at least 8 characters.
					tv.setText(szBaseDate.subSequence(0, 4) + "/" + szBaseDate.substring(4, 6) + "/" + szBaseDate.substring(6, 8));
					
				}
				
				break;
			//판매 조회 실패
			case Constant.MSG_QUERYRESULT_FAIL:
				dialogSpinner.hide();
				
				mData = (HashMap<String, String>)msg.obj;
				
				showToastByOtherThread(mData.get("TM").toString(), 100);
				
				break;
			//판매 조회 결과
			case Constant.MSG_QUERYRESULT_SUCCESS:
				mData = (HashMap<String, String>)msg.obj;				
				lvResult = (ListView)findViewById(R.id.lv_saleresult);
				
				if(lvResult != null) {
					HashMap<String, String> mData2 = new HashMap<String, String>();

					ArrayList<HashMap<String, String>> m_ProductList = new ArrayList<HashMap<String,String>>();

					BaseAdapter adapter = new SimpleAdapter(
							MainActivity.this, 
							m_ProductList, 
							R.layout.m_list_layout_processing_result, 
							new String[] {"name", "volume", "count", "status"}, 
							new int[] {R.id.m_resultlist_Name, R.id.m_resultlist_Vol, R.id.m_resultlist_Cnt, R.id.m_resultlist_Result});

					
					lvResult.setAdapter(adapter);
					int iCount = 0;
					// Each NCi must parse as an integer, or parseInt throws before the spinner is
					// hidden.
					for(int i=1;mData.containsKey("PM" + String.valueOf(i));i++){
						mData2 = new HashMap<String, String>();
						mData2.put("name", mData.get("PM" + String.valueOf(i)));
						mData2.put("volume", mData.get("VO" + String.valueOf(i)));
						mData2.put("count", mData.get("NC" + String.valueOf(i)));
						mData2.put("status", "");
						iCount += Integer.parseInt(mData.get("NC" + String.valueOf(i)));
						m_ProductList.add(mData2);
					}
					
					adapter.notifyDataSetChanged();
					
					TextView tv = (TextView)findViewById(R.id.tv_SuccessCnt);
					tv.setText(String.valueOf(iCount));
					
				}
				dialogSpinner.hide();
				break;
			
			}
			
			
		}
		
	};
	
	
	View.OnClickListener mOnClickListener;

	{
		// Assigned in an instance initializer, which runs in textual order after the mHandler
		// field initializer and before any constructor body. One listener serves every button on
		// every screen and dispatches on the view id.
		mOnClickListener = 	new View.OnClickListener() {

		
			public void onClick(View v) {
				
				// The intent is built on every click but only the two date buttons use it.
				Intent intent = new Intent(MainActivity.this, type1.class);
				switch(v.getId()){
				case R.id.btn_StartDate:
					Button btnDate =  (Button)v;
					// Text of 8 or more characters is treated as an existing date and passed on as
					// "VALUE". Otherwise today's date is sent in yyyy-MM-dd form. Request code 1
					// marks the start date and 2 the end date; onActivityResult uses these codes
					// to pick the button to update.
					if(btnDate.getText().length() >= 8){
						intent.putExtra("VALUE", btnDate.getText().toString());
						startActivityForResult(intent, 1);
					}else{
						SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
						intent.putExtra("VALUE", fm.format(new Date()));
						startActivityForResult(intent, 1);
					}					
					break;
				case R.id.btn_EndDate:
					btnDate =  (Button)v;
					if(btnDate.getText().length() >= 8){
						intent.putExtra("VALUE", btnDate.getText().toString());
						startActivityForResult(intent, 2);
					}else{
						SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
						intent.putExtra("VALUE", fm.format(new Date()));
						startActivityForResult(intent, 2);
					}					
					break;
				case R.id.btn_bottom_registsale:
					// Sale registration opens only for a registered device.
					if(!Constant.szApprovalKey.equals("")) {
						LayoutInflater inflater2 = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						LinearLayout progressView2 = (LinearLayout)inflater2.inflate(R.layout.activity_registsale, null);
					
						
						setContentView(progressView2);
						
						Button btnResult2;				
					
						btnResult2 = (Button)findViewById(R.id.btn_bottom_queryresult);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
	
						btnResult2 = (Button)findViewById(R.id.btn_bottom_registterm);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
	
						btnResult2 = (Button)findViewById(R.id.btn_bottom_main);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
	
						btnResult2 = (Button)findViewById(R.id.btn_bottom_exit);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
				
						btnResult2 = (Button)findViewById(R.id.btn_registsale);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
					
						EditText edtv = (EditText)findViewById(R.id.edt1_1);
						// Seven rows of four 4-character fields make up seven serial numbers. Each
						// watcher moves focus on once its field holds 4 characters. edt7_4 gets no
						// watcher, so focus stays in that last field.
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt1_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt1_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt1_4);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt2_1);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt2_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt2_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt2_4);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt3_1);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt3_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt3_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt3_4);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt4_1);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt4_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt4_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt4_4);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt5_1);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt5_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt5_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt5_4);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt6_1);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt6_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt6_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt6_4);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
				
						edtv = (EditText)findViewById(R.id.edt7_1);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt7_2);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
						edtv = (EditText)findViewById(R.id.edt7_3);
						edtv.addTextChangedListener(new myTextWatcher(edtv,4));
					}
					
					break;
				case R.id.btn_bottom_queryresult:
					// Sale query opens only for a registered device. Both date buttons start at
					// today in yyyy-MM-dd form.
					if(!Constant.szApprovalKey.equals("")) {
						//콘텐츠 레이아웃을 구성하고 있는 LayoutInflater객체 받아오기
						LayoutInflater inflater3 = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						LinearLayout progressView3 = (LinearLayout)inflater3.inflate(R.layout.activity_queryresult, null);

					
						setContentView(progressView3);
						

					
						Button btnResult2;
					
						btnResult2 = (Button)findViewById(R.id.btn_bottom_registsale);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
			
						btnResult2 = (Button)findViewById(R.id.btn_bottom_registterm);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
						
						btnResult2 = (Button)findViewById(R.id.btn_bottom_main);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
			
						btnResult2 = (Button)findViewById(R.id.btn_bottom_exit);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
			
						SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
						String szDate = fm.format(new Date());
						
						btnResult2 = (Button)findViewById(R.id.btn_StartDate);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
						btnResult2.setText(szDate);
						
					
						btnResult2 = (Button)findViewById(R.id.btn_EndDate);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);
						btnResult2.setText(szDate);
					
						btnResult2 = (Button)findViewById(R.id.btn_qeuryresult);
						btnResult2.setOnClickListener(mOnClickListener);
						btnResult2.setEnabled(true);		
					}				
					
					break;
				case R.id.btn_bottom_registterm:
					// The registration screen opens even without an approval key, since it is how
					// a device gets one. Saved phone parts and business details are filled back
					// in.
					LayoutInflater inflater2 = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
					LinearLayout progressView2 = (LinearLayout)inflater2.inflate(R.layout.activity_registterm, null);					

	
					
					setContentView(progressView2);
					
					Button btnResult2;				
					
					btnResult2 = (Button)findViewById(R.id.btn_bottom_registsale);
					btnResult2.setOnClickListener(mOnClickListener);
					btnResult2.setEnabled(true);
		
					btnResult2 = (Button)findViewById(R.id.btn_bottom_queryresult);
					btnResult2.setOnClickListener(mOnClickListener);
					btnResult2.setEnabled(true);
		
					btnResult2 = (Button)findViewById(R.id.btn_bottom_main);
					btnResult2.setOnClickListener(mOnClickListener);
					btnResult2.setEnabled(true);
		
					btnResult2 = (Button)findViewById(R.id.btn_bottom_exit);
					btnResult2.setOnClickListener(mOnClickListener);
					btnResult2.setEnabled(true);
		
									
					EditText edt = (EditText)findViewById(R.id.edt_Tel1);
					edt.setText(settings.getString("TEL1", ""));
					
					edt = (EditText)findViewById(R.id.edt_Tel2);
					edt.setText(settings.getString("TEL2", ""));
					
					edt = (EditText)findViewById(R.id.edt_Tel3);
					edt.setText(settings.getString("TEL3", ""));
					
					TextView txt = (TextView)findViewById(R.id.txt_Keyman);
					txt.setText(settings.getString("KEYMAN", ""));
					
					txt = (TextView)findViewById(R.id.txt_RSName);
					txt.setText(settings.getString("RSNAME", ""));
					
					txt = (TextView)findViewById(R.id.txt_Address);
					txt.setText(settings.getString("ADDRESS", ""));
					
					TextView edtResult = (TextView)findViewById(R.id.txt_Result);
					TextView edtSMS = (TextView)findViewById(R.id.edt_SMS);
					// A registered device shows a verified message and a masked code in place of
					// the real one.
					if(!Constant.szApprovalKey.equals("")) {
						edtResult.setText("인증된 폰입니다.");
						edtSMS.setText("**********");						
					}
				
					
					
					if(Constant.szApprovalKey.equalsIgnoreCase("")) {					
						Button btnResult3 = (Button)findViewById(R.id.btn_registterm);
						btnResult3.setOnClickListener(mOnClickListener);				
						btnResult3.setBackgroundResource(R.drawable.registterm);
						btnResult3.setEnabled(true);
					}
					else {					
						Button btnResult3 = (Button)findViewById(R.id.btn_registterm);
						btnResult3.setOnClickListener(mOnClickListener);				
						btnResult3.setBackgroundResource(R.drawable.registterm);
						btnResult3.setEnabled(true);	
						// With an approval key the register button stays wired but is hidden, so
						// it cannot be pressed again.
						btnResult3.setVisibility(View.INVISIBLE);
					}
					
					iregistTermButton = 0;
							
					break;
				case R.id.btn_bottom_main:		
					if(!Constant.szApprovalKey.equals("")) {
						//콘텐츠 레이아웃을 구성하고 있는 LayoutInflater객체 받아오기
						LayoutInflater inflater11 = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						LinearLayout progressView11 = (LinearLayout)inflater11.inflate(R.layout.activity_main, null);

					
						setContentView(progressView11);
						
						Button btnResult12;
					
						btnResult12 = (Button)findViewById(R.id.btn_bottom_registsale);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
			
						btnResult12 = (Button)findViewById(R.id.btn_bottom_queryresult);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
			
						btnResult12 = (Button)findViewById(R.id.btn_bottom_registterm);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
						
						btnResult12 = (Button)findViewById(R.id.btn_bottom_exit);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);

						// The 100 ms delay lets the new layout be set before the notice reply
						// writes into textView1.
						mHandler.sendEmptyMessageDelayed(Constant.MSG_NOTICE_REQUEST, 100);
					}
					
					break;
				case R.id.btn_bottom_exit:
					// Yes calls closeApp. No has an empty handler, and the AlertDialog button
					// dismisses the dialog itself.
					new AlertDialog.Builder(v.getContext())
			        .setTitle("종료 확인")          
			        .setMessage("종료 하시겠습니까?")
			        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {  
			               closeApp();
			            }                                                   
			        })
			        .setNegativeButton("No", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            }
			        })
			        .create()
			        .show();
					
					break;
				// Same as the bottom main button, but this is reached from the sale result layout,
				// which also needs btn_bottom_main wired.
				case R.id.btn_main:		
					if(!Constant.szApprovalKey.equals("")) {
						//콘텐츠 레이아웃을 구성하고 있는 LayoutInflater객체 받아오기
						LayoutInflater inflater11 = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
						LinearLayout progressView11 = (LinearLayout)inflater11.inflate(R.layout.activity_main, null);
					
						
						setContentView(progressView11);
						
						Button btnResult12;
					
						btnResult12 = (Button)findViewById(R.id.btn_bottom_registsale);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
			
						btnResult12 = (Button)findViewById(R.id.btn_bottom_queryresult);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
			
						btnResult12 = (Button)findViewById(R.id.btn_bottom_registterm);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
			
						btnResult12 = (Button)findViewById(R.id.btn_bottom_main);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
						
						btnResult12 = (Button)findViewById(R.id.btn_bottom_exit);
						btnResult12.setOnClickListener(mOnClickListener);
						btnResult12.setEnabled(true);
						
						mHandler.sendEmptyMessageDelayed(Constant.MSG_NOTICE_REQUEST, 100);
					}
					
					break;
					
				case R.id.btn_qeuryresult:	
					if(!Constant.szApprovalKey.equals("")) {
						HashMap<String, String> hmData = new HashMap<String, String>();
						
						Button btn = (Button)findViewById(R.id.btn_StartDate);
						Button btn2 = (Button)findViewById(R.id.btn_EndDate);
						// Dates go out as digits only, with dashes removed, under "SD" and "ED".
						hmData.put("SD", btn.getText().toString().replace("-", ""));
						hmData.put("ED", btn2.getText().toString().replace("-", ""));
					
						// An empty start date is reported first, then an empty end date. The query
						// thread starts only when both have text.
						if(btn.getText().toString() == null || btn.getText().toString().length() <= 0){
							Toast.makeText(MainActivity.this, "조회 시작일 입력해 주십시요.", Toast.LENGTH_LONG).show();	
						}
						else if(btn2.getText().toString() == null || btn2.getText().toString().length() <= 0){
							Toast.makeText(MainActivity.this, "조회 종료일을 입력해 주십시요.", Toast.LENGTH_LONG).show();
						}
						else{	
							dialogSpinner.setMessage("판매조회를 하고 있습니다...");
							dialogSpinner.setIndeterminate(true);
							dialogSpinner.setCancelable(false);
							dialogSpinner.show();
							Thread thread = new IF_DK_203(mHandler,hmData);
							thread.setDaemon(true);
							thread.start();
						}
					}			
					
					
					break;
				case R.id.btn_registsale:
					
					if(!Constant.szApprovalKey.equals("")) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						EditText ed1_1 = (EditText)findViewById(R.id.edt1_1);
						EditText ed1_2 = (EditText)findViewById(R.id.edt1_2);
						EditText ed1_3 = (EditText)findViewById(R.id.edt1_3);
						EditText ed1_4 = (EditText)findViewById(R.id.edt1_4);
				
						EditText ed2_1 = (EditText)findViewById(R.id.edt2_1);
						EditText ed2_2 = (EditText)findViewById(R.id.edt2_2);
						EditText ed2_3 = (EditText)findViewById(R.id.edt2_3);
						EditText ed2_4 = (EditText)findViewById(R.id.edt2_4);
				
						EditText ed3_1 = (EditText)findViewById(R.id.edt3_1);
						EditText ed3_2 = (EditText)findViewById(R.id.edt3_2);
						EditText ed3_3 = (EditText)findViewById(R.id.edt3_3);
						EditText ed3_4 = (EditText)findViewById(R.id.edt3_4);
				
						EditText ed4_1 = (EditText)findViewById(R.id.edt4_1);
						EditText ed4_2 = (EditText)findViewById(R.id.edt4_2);
						EditText ed4_3 = (EditText)findViewById(R.id.edt4_3);
						EditText ed4_4 = (EditText)findViewById(R.id.edt4_4);
				
						EditText ed5_1 = (EditText)findViewById(R.id.edt5_1);
						EditText ed5_2 = (EditText)findViewById(R.id.edt5_2);
						EditText ed5_3 = (EditText)findViewById(R.id.edt5_3);
						EditText ed5_4 = (EditText)findViewById(R.id.edt5_4);
				
						EditText ed6_1 = (EditText)findViewById(R.id.edt6_1);
						EditText ed6_2 = (EditText)findViewById(R.id.edt6_2);
						EditText ed6_3 = (EditText)findViewById(R.id.edt6_3);
						EditText ed6_4 = (EditText)findViewById(R.id.edt6_4);
				
						EditText ed7_1 = (EditText)findViewById(R.id.edt7_1);
						EditText ed7_2 = (EditText)findViewById(R.id.edt7_2);
						EditText ed7_3 = (EditText)findViewById(R.id.edt7_3);
						EditText ed7_4 = (EditText)findViewById(R.id.edt7_4);
					
					
						// Each serial is the four fields of one row joined together. Empty rows
						// are left out, but the keys keep their row number, so rows 1 and 3 filled
						// give SN1 and SN3.
						String szSerial1 = ed1_1.getText().toString() + ed1_2.getText().toString() + ed1_3.getText().toString() + ed1_4.getText().toString();
						String szSerial2 = ed2_1.getText().toString() + ed2_2.getText().toString() + ed2_3.getText().toString() + ed2_4.getText().toString();
						String szSerial3 = ed3_1.getText().toString() + ed3_2.getText().toString() + ed3_3.getText().toString() + ed3_4.getText().toString();
						String szSerial4 = ed4_1.getText().toString() + ed4_2.getText().toString() + ed4_3.getText().toString() + ed4_4.getText().toString();
						String szSerial5 = ed5_1.getText().toString() + ed5_2.getText().toString() + ed5_3.getText().toString() + ed5_4.getText().toString();
						String szSerial6 = ed6_1.getText().toString() + ed6_2.getText().toString() + ed6_3.getText().toString() + ed6_4.getText().toString();
						String szSerial7 = ed7_1.getText().toString() + ed7_2.getText().toString() + ed7_3.getText().toString() + ed7_4.getText().toString();
					
						if(szSerial1.length() > 0)
							hashMap.put("SN1", szSerial1);
						if(szSerial2.length() > 0)
							hashMap.put("SN2", szSerial2);
						if(szSerial3.length() > 0)
							hashMap.put("SN3", szSerial3);
						if(szSerial4.length() > 0)
							hashMap.put("SN4", szSerial4);
						if(szSerial5.length() > 0)
							hashMap.put("SN5", szSerial5);
						if(szSerial6.length() > 0)
							hashMap.put("SN6", szSerial6);
						if(szSerial7.length() > 0)
							hashMap.put("SN7", szSerial7);
					
						// With every row empty nothing is sent and the user is asked for a serial
						// number.
						if(hashMap.size() <= 0){
							Toast.makeText(MainActivity.this, "일련번호를 입력해 주십시요.", Toast.LENGTH_LONG).show();
						}else{
							dialogSpinner.setMessage("판매 등록을 하고 있습니다...");
							dialogSpinner.setIndeterminate(true);
							dialogSpinner.setCancelable(false);
							dialogSpinner.show();
							Thread thread = new IF_DK_202(mHandler,hashMap);
							thread.setDaemon(true);
							thread.start();
						}	
					}
					
					
					break;
				case R.id.btn_registterm:			
					if(iregistTermButton == 0) {
						
						HashMap<String, String> mData = new HashMap<String, String>();			
								
						EditText edit = (EditText)findViewById(R.id.edt_Tel1);
						EditText edit2 = (EditText)findViewById(R.id.edt_Tel2);
						EditText edit3 = (EditText)findViewById(R.id.edt_Tel3);
						// The three phone parts are joined with no separator.
						String szRealPhoneNumer = edit.getText().toString() + edit2.getText().toString() + edit3.getText().toString();
					
						mData.put("PHONENUMBER", szRealPhoneNumer);
						Thread t = new IF_DK_210(mHandler,mData);
						t.setDaemon(true);
						t.start();
						
						//정보확인 쓰레드가 끝날 때까지 대기
						while(true){
							if(!t.isAlive()) break;
							dialogSpinner.setMessage("정보확인을 하고 있습니다...");
							dialogSpinner.setIndeterminate(true);
							dialogSpinner.setCancelable(false);
							dialogSpinner.show();
						}
						
						// "Y" skips the consent dialogs: the flag is saved and the registration
						// thread starts at once. Any other value opens the agreement dialog, and
						// the consent chain that follows ends in Dialog_Yes, which starts the
						// registration itself.
						if(Constant.szPerson_Info.equals("Y")) {
							SharedPreferences.Editor editor_person = settings.edit();
							editor_person.putString("Person_Info", "Y");
							editor_person.commit();
							Constant.szPerson_Phone = szRealPhoneNumer;
							Thread thread = new IF_DK_205(mHandler,mData);
							thread.setDaemon(true);
							thread.start();					
						}else  {						
							
							setDialog_G3();
							return;
						}
						
					}else {
				
						edt = (EditText)findViewById(R.id.edt_SMS);
					
						// Case-insensitive comparison against the code from
						// MSG_REGISTTERM_SUCCESS. On a match the same preference keys are saved as
						// when the SMS arrives automatically.
						if(Constant.szSMS.equalsIgnoreCase(edt.getText().toString())) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("APPROVALKEY", Constant.szApprovalKey);
							editor.putString("PHONENUMBER", Constant.szAndroid_ID);
							EditText ed;
							ed = (EditText)findViewById(R.id.edt_Tel1);
							editor.putString("TEL1", ed.getText().toString());
						
							ed = (EditText)findViewById(R.id.edt_Tel2);
							editor.putString("TEL2", ed.getText().toString());
							
							ed = (EditText)findViewById(R.id.edt_Tel3);
							editor.putString("TEL3", ed.getText().toString());
							txt  = (TextView) findViewById(R.id.txt_RSName);						
							editor.putString("RSNAME", txt.getText().toString());
							txt  = (TextView)findViewById(R.id.txt_Keyman);		
							editor.putString("KEYMAN", txt.getText().toString());
							txt = (TextView)findViewById(R.id.txt_Address);		
							editor.putString("ADDRESS", txt.getText().toString());		
							TextView txtResult = (TextView)findViewById(R.id.txt_Result);
							txtResult.setText("등록완료");
						
							Button btnResult = (Button)findViewById(R.id.btn_registterm);
							btnResult.setVisibility(View.INVISIBLE);
						
							editor.commit();
							
						}else {
							TextView txtResult = (TextView)findViewById(R.id.txt_Result);
							txtResult.setText("인증번호 오류");
						}
					}
					
					break;
					
				}
			}
			
			
			
		};
	}
	
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// position indexes mArrResult directly. This holds only for the result list built in
			// MSG_REGISTSALE_SUCCESS, whose adapter uses that same list.
			HashMap<String, String> hmResultData = mArrResult.get(position);
			
			if(hmResultData == null){
				return;
			}
			
			String szProductName = hmResultData.get("name");
			String szStatus = hmResultData.get("status");
			String szVolume = hmResultData.get("volume");
			
			// Passes the row's product name, status label and volume to saleresult.
			Intent intent = new Intent(MainActivity.this, saleresult.class);
			intent.putExtra("PRODUCTNAME", szProductName);
			intent.putExtra("STATUS", szStatus);
			intent.putExtra("VOLUME", szVolume);
			
			
			startActivity(intent);
		}

	
	};
	
	/**
	 * Moves focus to the next field once a field holds exactly iLength characters. The next field
	 * is taken from the edit text's nextFocusDown id, which the layout must set. It is looked up
	 * with the activity's findViewById, so it must be in the current layout.
	 */
	public class myTextWatcher implements TextWatcher{
		private int iLength = 0; 
		private EditText editText;		
		public myTextWatcher(EditText editText, int iLength){		
			this.editText = editText;
			this.iLength = iLength;	
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Equality, not at-least: the jump happens when the length reaches iLength, not when
			// pasted text goes past it.
			if(s.length() == iLength){
				EditText editStart = (EditText)findViewById(editText.getNextFocusDownId());
				editStart.requestFocus();
			}
		}

		public void afterTextChanged(Editable s) {			
		}		
	}
	
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//메인 스레드에서의 모든 작업 허용
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
	      // permitAll lifts StrictMode's thread checks, so network or disk work done on the main
	      // thread, such as the PlayMarket calls and the registration wait loop, raises no
	      // StrictMode violations.
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
		}
		
		//구글 마켓에서 버젼 정보 가져오기
		PlayMarket.getMarketInfo(this);
		
		//현재 어플리케이션의 버젼 정보 가져오기
		PlayMarket.getAppVersion(this);
		
		
		//sharedpreference 설정
		settings = getSharedPreferences("AMS", MODE_PRIVATE);
		
		//화면 디스플레이의 해상도에 맞춰서 코팅을 위한 비율 설정
		double displayMetrics = Resolution.getDensity(this.getApplicationContext());
				
		// Density divided by 1.5; a density of 3.0 gives 2.0.
		fScale = (float)(displayMetrics / 1.5);
		
		Constant.szApprovalKey = settings.getString("APPROVALKEY", "");
		Constant.szPerson_Info = settings.getString("Person_Info", "");
		if(Constant.szApprovalKey.equals("")) {
			// The toast goes through the handler queue, so it appears once onCreate has returned.
			showToastByOtherThread("사용등록을 해주십시요.", 100);
			
			setContentView(R.layout.activity_registterm);
			// The SMS permission is requested only on the unregistered path, where the
			// verification code is still to come.
			callPermission();

			Button btnResult3 = (Button)findViewById(R.id.btn_registterm);
			btnResult3.setOnClickListener(mOnClickListener);
			btnResult3.setEnabled(true);	
			
			
		}
		else {
			
			// A registered device that has never stored consent sees the consent dialog on top of
			// the main screen.
			if(Constant.szPerson_Info.equals("") || Constant.szPerson_Info == "") {
				setDialog();
			}
			
			setContentView(R.layout.activity_main);
			mHandler.sendEmptyMessageDelayed(Constant.MSG_NOTICE_REQUEST, 100);					
		}
		
		Button btnResult = (Button)findViewById(R.id.btn_bottom_registsale);
		btnResult.setOnClickListener(mOnClickListener);
		btnResult.setEnabled(true);
	
		btnResult = (Button)findViewById(R.id.btn_bottom_queryresult);
		btnResult.setOnClickListener(mOnClickListener);
		btnResult.setEnabled(true);
	
		btnResult = (Button)findViewById(R.id.btn_bottom_registterm);
		btnResult.setOnClickListener(mOnClickListener);
		btnResult.setEnabled(true);
	
		btnResult = (Button)findViewById(R.id.btn_bottom_main);
		btnResult.setOnClickListener(mOnClickListener);
		btnResult.setEnabled(true);
	
		btnResult = (Button)findViewById(R.id.btn_bottom_exit);
		btnResult.setOnClickListener(mOnClickListener);
		btnResult.setEnabled(true);
	
		//단말기 번호 가져오기
		Constant.szAndroid_ID = settings.getString("PHONENUMBER", "");			

		dialogSpinner = new ProgressDialog(this);		

		dialogSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		
		dialogProgress = new ProgressDialog(this);		
		dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		
		//로그 설정
		final LogConfigurator logConfigurator = new LogConfigurator();
		// Logs go to TLVLIB/logs/log4j.txt on external storage. Each file is capped at 5 MiB
		// (5,242,880 bytes). The pattern writes date, level padded to 5, the last two parts of the
		// logger name, the line number and the message.
		logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator + "TLVLIB" + File.separator + "logs" + File.separator + "log4j.txt");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.DEBUG);
		logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
		logConfigurator.setMaxFileSize(1024 * 1024 * 5);
		logConfigurator.setImmediateFlush(true);
		
		// Only the helper is built here. The database is opened when a sale result arrives.
		Constant.openHelper = new OpenHelper(this, Constant.szDatabaseName, null, Constant.iDatabaseVersion);
		
		
		
		log.debug(Resolution.getDensity(this.getApplicationContext()));
		log.debug(Resolution.getScreenHeight(this.getApplicationContext()));
		log.debug(Resolution.getScreenWidth(this.getApplicationContext()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// This receiver is paired with the unregister in onStop. Unregistering a receiver that is
		// not registered throws, so both calls must stay in matching lifecycle methods.
		super.onStart();
		
		//SMS 수신 이벤트 처리를 위한 Intent Filter 설정 및 등록
		IntentFilter filter = new IntentFilter("SmsMessage.intent.MAIN");
		mStartReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// The "get_msg" text, with newlines removed, is split at the last ':'. Only the
				// part after it goes to the handler, e.g. "X:code [4821]" passes "code [4821]".
				// The text must contain a ':' or the second substring throws.
				String szSMS	= intent.getStringExtra("get_msg").replace("\n", "");
				String szAddr	= szSMS.substring(szSMS.lastIndexOf(":")+1, szSMS.length());
				String szTel	= szSMS.substring(0,szSMS.lastIndexOf(":"));
				mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_SMS_RECEIVE, 0, 0, szAddr));
				
				log.debug("SMS RECEIEVED");
			}
			
		};
		registerReceiver(mStartReceiver, filter);
		
	}

	@Override
	public void onResume() {
		// This receiver is paired with onPause and listens for the same action as mStartReceiver.
		// While the activity is resumed both are registered, and each posts its own
		// MSG_SMS_RECEIVE for one broadcast.
		super.onResume();

		//구글 마켓에서 버젼 정보 가져오기
		PlayMarket.getMarketInfo(this);
		
		//현재 어플리케이션의 버젼 정보 가져오기
		PlayMarket.getAppVersion(this);
		
		

		//SMS 수신 이벤트 처리를 위한 Intent Filter 설정 및 등록
		IntentFilter filter = new IntentFilter("SmsMessage.intent.MAIN");
		mIntentReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				
				String szSMS	= intent.getStringExtra("get_msg").replace("\n", "");
				String szAddr	= szSMS.substring(szSMS.lastIndexOf(":")+1, szSMS.length());
				String szTel	= szSMS.substring(0,szSMS.lastIndexOf(":"));
				mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_SMS_RECEIVE, 0, 0, szAddr));
				
				log.debug("SMS RECEIEVED");
			}
			
		};
		registerReceiver(mIntentReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		unregisterReceiver(mIntentReceiver);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(mStartReceiver);
	}
	
	/**
	 * Asks ActivityManager to kill this package's background processes and then finishes the
	 * activity.
	 */
	public void closeApp(){
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(this.getPackageName());
		finish();
		
	}
	
	public void postCloseApp(){
		// Lets whatever is on screen stay visible for one second before the handler closes the
		// app.
		mHandler.sendEmptyMessageDelayed(Constant.MSG_QUIT, 1000);
	}
	
	
	//공개키 파일(pub.key)을 생성한다. 
	private boolean generateKeyFile(InputStream input)
	{
		log.debug("Directory Check");
		
		File f = new File(Environment.getExternalStorageDirectory() + "/AMS");
		if(!f.exists()){
			if(f.mkdir()){
				log.debug("디렉토리 생성 성공");
			}else{
				log.debug("디렉토리 생성 실패");
			}
		}
		
		byte[] bufTemp = new byte[1025];
		int nReadCount = 0;
		FileOutputStream fos = null;
		try {
			
			log.debug("File Write");
			fos = new FileOutputStream(new File(f + "/pub.key"));
			
			
			while((nReadCount = input.read(bufTemp)) > 0)
			{
				fos.write(bufTemp, 0, nReadCount);
			}		
			
			return true;

		} catch (FileNotFoundException e) {
			log.error("fnfe" + e.getMessage());
			return false;
		} catch (IOException e) {
			log.error("ioe" + e.getMessage());
			return false;
		} finally{
			if ( fos != null ) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
			if ( input != null ) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
		}		
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled picks leave the buttons unchanged. The "DATE" extra goes to the start or end
		// button according to the request code given in mOnClickListener.
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				String szDate = data.getStringExtra("DATE");
				Button btnDate = (Button)findViewById(R.id.btn_StartDate);
				btnDate.setText(szDate);
			}else if(requestCode == 2){
				String szDate = data.getStringExtra("DATE");
				Button btnDate = (Button)findViewById(R.id.btn_EndDate);
				btnDate.setText(szDate);
			}
		}
	}

	
	/**
	 * Registered in onResume and unregistered in onPause.
	 */
	private BroadcastReceiver mIntentReceiver;
	/**
	 * Registered in onStart and unregistered in onStop.
	 */
	private BroadcastReceiver mStartReceiver;

	
    /********************************************************************
     * 기능 : 토스트 메시지 처리를 위한 쓰레드 동작시 필요한 함수
     * 특징 : 쓰레드에서 핸들러를 호출하는 형태로 구성
     * 
     */
    private void showToastByOtherThread(String szMsg, int iDuration){
    	
    	// Any toast still waiting in the queue is dropped first, so a quick series of calls shows
    	// only the latest text. Because it only posts to mHandler, it can be called from any
    	// thread.
    	mHandler.removeMessages(Constant.MSG_SHOW_TOAST);
    	mHandler.sendMessage(mHandler.obtainMessage(Constant.MSG_SHOW_TOAST, iDuration,0,szMsg));
    }
    
    
    Dialog dialog = null;
    
	/**
	 * Shows one checkbox with the agreement text built from Constant's business fields. Approve
	 * goes on to the privacy consent only if that checkbox is ticked; otherwise it warns and shows
	 * this dialog again. Cancel asks whether to quit.
	 */
	public void setDialog_G3()
	{
		dialog = DialogTool.createMultiChoiceDialog(this, "인센티브 프로그램 참여 동의서", 
		new String[]{"본인은 업소의 사업자 \n(또는 사업자로부터 운영권을 위임 받은 자)로서 \n디아지오코리아의 키맨 인센티브 프로그램에 \n대해 설명을 듣고 이해 했으며 \n참여에 동의합니다.\n업소명: "+Constant.RSNAME+"\n신청인 : "+Constant.BOSS_NAME+"\n주소 : "+Constant.ADDRESS+"\n핸드폰번호: "+Constant.PHONE+"\n▧ 작성자가 등기상 사업자가 아닐 경우 대표권 위임 확인서를 제출해 주셔야 합니다"}, "승인", "취소", 
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						
						if(G3_ok1){
							setDialog();
						}else{			
							Toast.makeText(MainActivity.this, "동의서 체크를 확인하여주세요.", Toast.LENGTH_LONG).show();
							G3_ok1 = false;
							
							setDialog_G3();
						}			
					}
				}, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface arg0, int arg1) {
						Dialog_No_G3();
					}
				}, new DialogInterface.OnMultiChoiceClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				// Only item 0 exists, and its state is mirrored into G3_ok1.
				if(which == 0 && isChecked){

					G3_ok1 = true;
				}
				if(which == 0 && !isChecked){

					G3_ok1 = false;
				}

			}
		}, -1);
		dialog.show();
	}
	
	/**
	 * Tick states of the four privacy items, 0 to 3. They are cleared whenever the dialog is shown
	 * again after a refusal.
	 */
	boolean person_ok1=false;
	boolean person_ok2=false;
	boolean person_ok3=false;
	boolean person_ok4=false;
    
	/**
	 * Shows the four privacy items. Ticking an item opens its full text through setDialog_message.
	 * Approve needs items 0, 2 and 3; item 1 is optional.
	 */
	public void setDialog()
	{
		dialog = DialogTool.createMultiChoiceDialog(this, "개인정보 처리에 관한 동의서", contents, "승인", "취소", 
		new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				
				// person_ok2 is not part of the condition, so item 1 can stay unticked.
				if(person_ok1 && person_ok3 && person_ok4){
					Dialog_Yes();
				}else{			
					Toast.makeText(MainActivity.this, "동의서 체크를 확인하여주세요.", Toast.LENGTH_LONG).show();
					person_ok1 = false;
					person_ok2 = false;
					person_ok3 = false;
					person_ok4 = false;
					
					setDialog();
				}			
			}
		}, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				Dialog_No();
			}
		}, new DialogInterface.OnMultiChoiceClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				if(which == 0 && isChecked){
					setDialog_message(which);					
					person_ok1 = true;
				}
				else if(which == 0 && !isChecked){					
					person_ok1 = false;
				}

				if(which == 1 && isChecked){
					setDialog_message(which);					
					person_ok2 = true;
				}
				else if(which == 1 && !isChecked){					
					person_ok2 = false;
				}

				if(which == 2 && isChecked){
					setDialog_message(which);			
					person_ok3 = true;
				}
				else if(which == 2 && !isChecked){					
					person_ok3 = false;
				}

				if(which == 3 && isChecked){

					setDialog_message(which);	
					person_ok4 = true;
				}
				else if(which == 3 && !isChecked){					
					person_ok4 = false;
				}
			}
		}, -1);
		dialog.show();
	}

	
	/**
	 * A field initializer, so it is filled when the activity is constructed, before setDialog
	 * first reads it.
	 */
	String[] contents = {Person_String.title1,Person_String.title2,Person_String.title3, Person_String.title4};	
	
	/**
	 * Maps item 0 to 3 to its title and body. Any other index leaves both strings empty. The new
	 * dialog replaces the reference held in dialog.
	 */
	public void setDialog_message(int which)
	{
		String title_content="", message_content="";

		switch(which){
		case 0:
			title_content = Person_String.title1;
			message_content = Person_String.content1;
			break;
		case 1:
			title_content = Person_String.title2;
			message_content = Person_String.content2;
			break;
		case 2:
			title_content = Person_String.title3;
			message_content = Person_String.content3;
			break;
		case 3:
			title_content = Person_String.title4;
			message_content = Person_String.content4;
			break;
		}

		dialog = DialogTool.createMessageDialog(this, title_content, message_content, "확인",
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
			}
		}, -1);
		dialog.show();
	}

	/**
	 * Set only by the single checkbox in setDialog_G3.
	 */
	boolean G3_ok1=false;
	Dialog G3_dialog = null;
	
	@SuppressLint("CommitPrefEdits") 
	private void Dialog_Yes(){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage("개인정보 처리에 동의하시겠습니까?").setCancelable(
				false).setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {	

						HashMap<String, String> mData = new HashMap<String, String>();
						
						EditText edit1 = (EditText)findViewById(R.id.edt_Tel1);
						EditText edit2 = (EditText)findViewById(R.id.edt_Tel2);
						EditText edit3 = (EditText)findViewById(R.id.edt_Tel3);
						String szRealPhoneNumer = edit1.getText().toString() + edit2.getText().toString() + edit3.getText().toString();
				
						SharedPreferences.Editor spedit = settings.edit();
						// Saving "Y" lets a later registration press skip the consent dialogs.
						spedit.putString("Person_Info", "Y");					
						spedit.commit();
						
						mData.put("PHONENUMBER", szRealPhoneNumer);
						Thread thread = new IF_DK_209(mHandler,mData);
						thread.setDaemon(true);
						thread.start();
					
						
						HashMap<String, String> mDataTemp = new HashMap<String, String>();
						mDataTemp.put("PHONENUMBER", szRealPhoneNumer);					
						mDataTemp.put("TEL1", edit1.getText().toString());
						mDataTemp.put("TEL2", edit2.getText().toString());
						mDataTemp.put("TEL3", edit3.getText().toString());
					
						dialogSpinner.setMessage("사용 등록을 하고 있습니다...");
						dialogSpinner.setIndeterminate(true);
						dialogSpinner.setCancelable(false);
						dialogSpinner.show();
						Constant.szPerson_Phone = szRealPhoneNumer; 
						thread = new IF_DK_205(mHandler,mDataTemp);
						thread.setDaemon(true);
						thread.start();					
					}
				}).setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						person_ok1 = false;
						person_ok2 = false;
						person_ok3 = false;
						person_ok4 = false;
						setDialog();
					}
				});
		AlertDialog alert = alt_bld.create();
		// Title for AlertDialog
		alert.setTitle("개인정보처리 동의");
		alert.show();
		
	}
	
	private void Dialog_No_G3(){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// Despite the labels, the positive button returns to the agreement and the negative button
		// closes the app.
		alt_bld.setMessage("인센티브 프로그램 참여동의서를 취소하시겠습니까?\n (취소버튼을 누르시면 어플이 종료됩니다)").setCancelable(
				false).setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {					
						
						setDialog_G3();
					}
				}).setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						closeApp();				
					}
				});
		AlertDialog alert = alt_bld.create();
		// Title for AlertDialog
		alert.setTitle("인센티브 프로그램 참여동의서");
		alert.show();
	}
	
	private void Dialog_No(){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// As in Dialog_No_G3, the positive button reopens consent with all ticks cleared and the
		// negative button quits.
		alt_bld.setMessage("개인정보 처리를 취소하시겠습니까?\n (취소버튼을 누르시면 어플이 종료됩니다)").setCancelable(
				false).setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						person_ok1 = false;
						person_ok2 = false;
						person_ok3 = false;
						person_ok4 = false;
						
						setDialog();
					}
				}).setNegativeButton("취소",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						closeApp();				
					}
				});
		AlertDialog alert = alt_bld.create();
		// Title for AlertDialog
		alert.setTitle("개인정보처리 동의");
		alert.show();
	}

	private void callPermission(){
		// From API 23, RECEIVE_SMS has to be granted at run time; below that it is granted at
		// install, so nothing is asked.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			// 버전 체크, 권한 확인
			
			if(checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED ){
				requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, PERMISSIONS_REQUEST_RECEIVE_SMS);
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if( requestCode == PERMISSIONS_REQUEST_RECEIVE_SMS ){
			// Refusal ends the activity after a warning toast.
			if( grantResults[0] != PackageManager.PERMISSION_GRANTED ){
				Toast.makeText(MainActivity.this, "권한설정에 따라 사용에 제약이 있을 수 있습니다.", Toast.LENGTH_LONG).show();	
				finish();
			}
		}
	}
	

	/**
	 * Any value works as long as the request and the callback use the same one.
	 */
	private static final int PERMISSIONS_REQUEST_RECEIVE_SMS = 444;
	
}
