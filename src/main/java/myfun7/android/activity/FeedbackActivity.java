/*
 * Collects feedback text plus optional email and mobile, checks them, and sends them as a
 * TASK_FEEDBACK task through Myfun7Service. The activity registers in the service's activity list
 * so the service can call refresh with the reply, which closes the progress dialog and either
 * keeps the screen for a retry or finishes it. init runs on each resume to start or stop the
 * service depending on network.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class FeedbackActivity extends Activity implements IMyfun7Activity {
	private EditText feedback;// 反馈内容
	private EditText email;
	private EditText mobile;
	/**
	 * Created on each accepted submit and dismissed in refresh.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.feedback);
		feedback = (EditText)findViewById(R.id.feedback);
		email = (EditText)findViewById(R.id.email);
		mobile = (EditText)findViewById(R.id.mobile);
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	
		Button button = (Button)findViewById(R.id.submit);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			String feedbackStr = feedback.getText().toString();
			String emailStr = email.getText().toString();
			String mobileStr = mobile.getText().toString();
			// Only empty feedback is rejected, with no trimming, so spaces pass; email is
			// format-checked only when filled in, mobile never.
			if (feedbackStr.equals(""))
				Toast.makeText(FeedbackActivity.this, "请输入内容",
						Toast.LENGTH_SHORT).show();
			else if (!emailStr.equals("") && !Myfun7Helper.isEmail(emailStr))
				Toast.makeText(FeedbackActivity.this,
						"邮箱格式错误", Toast.LENGTH_SHORT).show();
			else {
				// All three fields are sent even when empty.
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "feedback");
				map.put("feedback", feedbackStr);
				map.put("email", emailStr);
				map.put("mobile", mobileStr);
				// 进入Loading状态
				progressDialog = new MyProgressDialog(FeedbackActivity.this,
						true, progressDialog).setProgressDialog(null,
						"数据提交中...");
				Myfun7Service.newTask(new Task(Task.TASK_FEEDBACK, map, FeedbackActivity.this));
				// Each accepted tap queues another task and another registration, since the button
				// stays enabled.
				Myfun7Service.allActivity.add(FeedbackActivity.this);
			}
			}
		});	
	}
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(FeedbackActivity.this, Myfun7Service.class);
			this.startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				this.stopService(new Intent(
						FeedbackActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 提交完成后由Myfun7Service回调刷新
	 * 
	 * @param obj
	 *            (请求回的数据)
	 */
	public void refresh(Object... obj) {
		// RegLogic's "0" (also given for no reply or an empty one) is a failure: the screen stays
		// with the text. Any other reply counts as success; the activity unregisters, thanks the
		// user and closes.
		try {
			// Unregisters before reading the reply, so after a failure a new submit registers
			// again.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (obj[0].equals("0")) {
			Toast.makeText(this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			return;
		}
		Toast.makeText(this, "提交成功，感谢您的支持",
				Toast.LENGTH_SHORT).show();
		progressDialog.dismiss();
		finish();
	}
}
