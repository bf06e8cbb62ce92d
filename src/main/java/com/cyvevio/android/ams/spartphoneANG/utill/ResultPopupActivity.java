/*
 * Shows the sale result layout as a window without a title bar. requestWindowFeature must run
 * before setContentView.
 */
package com.cyvevio.android.ams.spartphoneANG.utill;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cyvevio.android.ams.smartphoneANG.R;

public class ResultPopupActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_saleresultpopup);
	}
}
