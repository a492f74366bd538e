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
 */
public class SoftSetActivity extends Activity {
	// 三行依次对应的 SHOW_PHOTO 值
	private static final String[] VALUES = { "1", "2", "0" };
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
			final String value = VALUES[i];
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					SysParam.saveParam(SoftSetActivity.this, SysParam.SHOW_PHOTO, value);
					check(value);
				}
			};
			// 点整行或复选框都算选中该项
			rows[i].setOnClickListener(listener);
			checkBoxes[i].setOnClickListener(listener);
		}
		check(Myfun7App.getShowPhoto());

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 只勾选当前值对应的一项（三项互斥）
	 */
	private void check(String value) {
		for (int i = 0; i < 3; i++) {
			checkBoxes[i].setChecked(VALUES[i].equals(value));
		}
	}
}
