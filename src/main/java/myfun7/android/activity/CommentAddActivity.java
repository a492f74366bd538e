/*
 * Lets a user post a comment on a building. onCreate reads the building from the intent, submit
 * validates the fields and queues an add-comment task with Myfun7Service, and the service later
 * calls refresh with the server reply. A progress dialog stays up between submit and refresh. On
 * success the activity sets result code 1 and finishes; on failure it stays open with the text
 * intact.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 写楼盘点评
 * 	由点评列表/点评详情进入，提交成功后 setResult(1)，列表据此刷新
 */
public class CommentAddActivity extends Activity implements IMyfun7Activity {
	private EditText nickName;// 昵称
	private EditText impression;// 印象
	private EditText comment;// 点评内容
	private EditText avg;// 了解到的均价
	private ProgressDialog progressDialog;
	private String buildId;
	private String buildName;
	private String myClass;// 来源页面（两个列表都按resultCode 1刷新，不必区分）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.comment_add);
		Intent intent = getIntent();
		buildId = intent.getStringExtra("buildId");
		buildName = intent.getStringExtra("buildName");
		myClass = intent.getStringExtra("myClass");

		nickName = (EditText) findViewById(R.id.nickName);
		impression = (EditText) findViewById(R.id.impression);
		comment = (EditText) findViewById(R.id.comment);
		avg = (EditText) findViewById(R.id.avg);
		TextView buildNameTxt = (TextView) findViewById(R.id.buildName);
		// A blank or missing building name hides the label rather than showing an empty row.
		if (buildName != null && !buildName.equals("")) {
			buildNameTxt.setText(buildName);
		} else {
			buildNameTxt.setVisibility(View.GONE);
		}

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 检查输入并提交点评（任务78）
	 */
	private void submit() {
		String nickNameStr = nickName.getText().toString().trim();
		String impressionStr = impression.getText().toString().trim();
		String commentStr = comment.getText().toString().trim();
		String avgStr = avg.getText().toString().trim();
		// Fields are checked in the order impression, content, average price; only the first
		// failure gets a toast and nothing is sent. The nickname is checked last because blank is
		// allowed.
		if (impressionStr.equals("")) {
			Toast.makeText(this, "请输入您对楼盘的印象", Toast.LENGTH_SHORT).show();
			return;
		}
		if (commentStr.equals("")) {
			Toast.makeText(this, "请输入点评内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// 均价可不填，填了必须是数字
		if (!avgStr.equals("")) {
			try {
				// "abc" takes the NumberFormatException branch, while "0" and "-5" fail the
				// positive check; a valid value such as "12000" is sent as the trimmed text, not
				// as the parsed number.
				if (Double.parseDouble(avgStr) <= 0) {
					Toast.makeText(this, "请输入正确的均价", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的均价", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (nickNameStr.equals("")) {
			nickNameStr = "网友";// 不填昵称按匿名网友发表
		}
		// When blank, BUILD_AVG is sent as "", and cityId is whatever city is currently selected
		// globally, which is null if none has been chosen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "addComment");
		map.put("cityId", Myfun7App.getCityId());
		map.put("buildId", buildId);
		map.put("NICK_NAME", nickNameStr);
		map.put("IMPRESSION", impressionStr);
		map.put("COMMENT", commentStr);
		map.put("BUILD_AVG", avgStr);
		map.put("simserial", Myfun7App.SIMSERIAL);
		// 进入Loading状态，返回键取消等待但保留已填内容
		progressDialog = new MyProgressDialog(this, false, progressDialog)
				.setProgressDialog(null, "数据提交中...");
		// The activity is added to allActivity just before the task is queued and removed at the
		// start of refresh, so each submit pairs one add with one remove.
		Myfun7Service.allActivity.add(this);
		Myfun7Service.newTask(new Task(Task.TASK_ADD_COMMENT, map, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Runs on every onResume. With a network it starts the service; without one it marks the
	 * service stopped, shows the network alert and stops the service, ignoring any failure to stop
	 * it.
	 */
	public void init() {
		if (NetUtil.checkNet(this)) {
			startService(new Intent(this, Myfun7Service.class));
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 提交完成后由Myfun7Service回调
	 * 
	 * @param param
	 *            param[0] 服务器返回的字符串（新点评ID或"1"为成功，网络错误时为null）
	 */
	public void refresh(Object... param) {
		try {
			// Each cleanup step has its own try, so a failed remove or dismiss cannot prevent the
			// result handling below.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String ret = (param != null && param.length > 0 && param[0] != null) ? param[0].toString().trim() : "";
		boolean succ = false;
		try {
			// Success means the reply parses as a positive long: "1" or "357" succeed, while "0",
			// "-1", "" (from a null or missing reply) and any non-numeric text fail.
			succ = Long.parseLong(ret) > 0;
		} catch (NumberFormatException e) {
		}
		if (succ) {
			Toast.makeText(this, "点评成功，感谢您的参与", Toast.LENGTH_SHORT).show();
			setResult(1);
			finish();
		} else {
			Toast.makeText(this, "点评提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
