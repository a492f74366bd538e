/*
 * Shows a full-screen page whose body text comes from a string resource, with a back image that
 * closes the activity; nothing is read from the intent or saved.
 */
package erp.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import myfun7.android.R;

/**
 * 用户注册协议
 * 	注册页"阅读协议"链接进入
 */
public class AgreeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.agree);

		// 协议正文
		TextView progress = (TextView) findViewById(R.id.progress);
		progress.setText(getString(R.string.xieyi));

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
