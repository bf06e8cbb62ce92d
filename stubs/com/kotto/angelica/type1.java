/*
 * Stand-in: 다른 제작사의 날짜 선택 액티비티(com.kotto.angelica.type1)를 대신하는 작은 구현.
 * extra VALUE("yyyy-MM-dd")로 날짜를 맞추고, 확인을 누르면 RESULT_OK 와 extra DATE("yyyy-MM-dd")를 돌려준다.
 */
package com.kotto.angelica;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class type1 extends Activity {

	private DatePicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picker = new DatePicker(this);
		String[] value = getIntent().getStringExtra("VALUE").split("-");
		picker.updateDate(Integer.parseInt(value[0]), Integer.parseInt(value[1]) - 1, Integer.parseInt(value[2]));

		Button ok = new Button(this);
		ok.setText("확인");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String date = String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
				setResult(RESULT_OK, new Intent().putExtra("DATE", date));
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(picker);
		layout.addView(ok);
		setContentView(layout);
	}
}
