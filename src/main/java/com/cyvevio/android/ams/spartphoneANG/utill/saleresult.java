/*
 * Lists the serial numbers and results stored in TB_RESULT for the product, status and volume
 * passed in the launching intent. onCreate binds a SimpleAdapter to mArr, then queries through the
 * shared Constant.sdb into the shared Constant.cursor. It copies each row into mArr, closes the
 * cursor and notifies the adapter. The back key finishes the activity.
 */
package com.cyvevio.android.ams.spartphoneANG.utill;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cyvevio.android.ams.smartphoneANG.Constant;
import com.cyvevio.android.ams.smartphoneANG.R;

import java.util.ArrayList;
import java.util.HashMap;

public class saleresult extends Activity {
	
	protected ListView mList;
	/**
	 * Each row is a map with SERIALNO and RESULT keys, which is the list the adapter displays.
	 */
	private ArrayList<HashMap<String, String>> mArr;
	private BaseAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_saleresultpopup);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mList = (ListView)findViewById(R.id.lv_saleresult);
		if (mList != null) {
			mArr = new ArrayList<HashMap<String,String>>();		
			mAdapter = new SimpleAdapter(this, mArr, R.layout.list_item_style01,
					new String[]{"SERIALNO", "RESULT"}, new int[]{android.R.id.text1, android.R.id.text2});			
			mList.setAdapter(mAdapter);
		}
		
		Intent intent = getIntent();
		String productName = "";
		String resultcode = "";
		String volume = ""; 
		
		productName = intent.getStringExtra("PRODUCTNAME");
		resultcode =  intent.getStringExtra("STATUS");
		volume =  intent.getStringExtra("VOLUME");
		
		// RESULTCODE is matched as Y or N: one fixed status string becomes Y, and any other value
		// becomes N.
		if(resultcode.equals("성공")){
			resultcode = "Y";
		}else{
			resultcode = "N";
		}
		// With no product name, only rows whose NAME is null are read, and status and volume are
		// ignored; otherwise NAME, RESULTCODE and VOLUME must all match the bound values.
		if(productName == null){
			Log.d("------------------","aaaaaaaaaaaa");
			Constant.cursor = Constant.sdb.rawQuery("SELECT SERIALNO, RESULT FROM TB_RESULT WHERE NAME is null ",null);	
		}else{
			Log.d("------------------","ssssssssssss");
			Constant.cursor = Constant.sdb.rawQuery("SELECT SERIALNO, RESULT FROM TB_RESULT WHERE NAME = ? AND RESULTCODE = ? AND VOLUME = ? ",
					new String[]{productName, resultcode, String.valueOf(volume)});	
		}
		// On an empty result the cursor already sits after the last row, so the loop is skipped
		// and the list stays empty.
		Constant.cursor.moveToFirst();
		HashMap<String, String> map; 
		while (!Constant.cursor.isAfterLast())
		{
			map = new HashMap<String, String>();
			map.put("SERIALNO", Constant.cursor.getString(0));
			map.put("RESULT", Constant.cursor.getString(1));
			mArr.add(map);
			Log.d("------------------","dddddddddddd");
			Constant.cursor.moveToNext();
		}
		Constant.cursor.close();
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void closeApp() {
		finish();
	}

	public void postCloseApp() {
		closeApp();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			postCloseApp();
		}
		// Returning false reports every key as unhandled, so default handling still runs after
		// back has asked the activity to finish.
		return false;
	}
}
