/*
 * Three rows toggle settings kept in SysParam: the first two share the single SHOW_PHOTO value and
 * the third flips IS_RECORED_PASSWORD. Each toggle saves the new value and then show redraws all
 * three checkboxes from storage. The boxes therefore always reflect the saved state, never just
 * the click.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;

/**
 * 软件设置
 * 	列表图片显示方式（SysParam SHOW_PHOTO）："1"总是显示，"2"仅Wi-Fi下显示，"0"不显示
 * 	记住经纪人登录密码（SysParam IS_RECORED_PASSWORD）："1"记住
 */
public class SoftSetActivity extends Activity {
	private CheckBox[] checkBoxes = new CheckBox[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.set_soft);

		LinearLayout[] rows = new LinearLayout[3];
		rows[0] = (LinearLayout) findViewById(R.id.linearLayout1);
		rows[1] = (LinearLayout) findViewById(R.id.linearLayout2);
		rows[2] = (LinearLayout) findViewById(R.id.linearLayout3);
		checkBoxes[0] = (CheckBox) findViewById(R.id.checkBox1);
		checkBoxes[1] = (CheckBox) findViewById(R.id.checkBox2);
		checkBoxes[2] = (CheckBox) findViewById(R.id.checkBox3);

		for (int i = 0; i < 3; i++) {
			final int row = i;
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					toggle(row);
				}
			};
			// 点整行或复选框都算切换该项
			rows[i].setOnClickListener(listener);
			// A click on the checkbox first flips the box itself, then runs the same listener as
			// its row, and show overwrites that flip with the stored state.
			checkBoxes[i].setOnClickListener(listener);
		}
		show();

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 第一行：显示/不显示图片；第二行：仅Wi-Fi下显示；第三行：记住密码
	 */
	private void toggle(int row) {
		String photo = Myfun7App.getShowPhoto();
		if (row == 0) {
			// Row 0 switches "0" to "1" and any other value, including "2", to "0". Row 1 switches
			// "2" to "1" and anything else to "2", so from "0" it turns images back on in
			// Wi-Fi-only mode.
			SysParam.saveParam(this, SysParam.SHOW_PHOTO, "0".equals(photo) ? "1" : "0");
		} else if (row == 1) {
			SysParam.saveParam(this, SysParam.SHOW_PHOTO, "2".equals(photo) ? "1" : "2");
		} else {
			// A missing password flag counts as not remembered, so the first tap stores "1".
			boolean recored = "1".equals(SysParam.getParam(this, SysParam.IS_RECORED_PASSWORD));
			SysParam.saveParam(this, SysParam.IS_RECORED_PASSWORD, recored ? "0" : "1");
		}
		show();
	}

	private void show() {
		String photo = Myfun7App.getShowPhoto();
		checkBoxes[0].setChecked(!"0".equals(photo));
		checkBoxes[1].setChecked("2".equals(photo));
		checkBoxes[2].setChecked("1".equals(SysParam.getParam(this, SysParam.IS_RECORED_PASSWORD)));
	}
}
