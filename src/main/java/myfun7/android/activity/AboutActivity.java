/*
 * Shows the app version on an about page, using the version cached in Constants if present and the
 * package manager otherwise; the back image finishes the activity.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import myfun7.android.R;
import myfun7.android.util.Constants;

/**
 * 关于
 * 	显示软件版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.about);

		// 首页启动时已把版本号存入 Constants.versionName，未存时从包信息取
		String versionName = Constants.versionName;
		if (versionName == null || versionName.equals("")) {
			try {
				// Any failure is logged and leaves versionName as it was; the null check below
				// then turns it into "" so the label shows only the prefix.
				versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (versionName == null) {
			versionName = "";
		}
		TextView version = (TextView) findViewById(R.id.version);
		version.setText("版本：" + versionName);

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
