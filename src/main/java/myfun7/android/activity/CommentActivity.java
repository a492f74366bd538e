/*
 * Shows one comment's details. onCreate queues a getCommentDetail task with Myfun7Service, adds
 * itself to the service's allActivity list and opens a progress dialog. refresh takes the result
 * as a type tag and a field map, fills the views, dismisses the dialog and removes the activity
 * from the list. Each onResume starts the service when the network is up, or stops it and alerts
 * otherwise. Buttons open the add-comment screen for the building, the photo screen for the
 * comment, or close the activity.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class CommentActivity extends Activity implements IMyfun7Activity {
	private TextView photo, avg, impression, nickName, simserial, comment,
			createTime;
	private ImageView img, dianping;
	private ProgressDialog progressDialog;
	private RelativeLayout relativeLayoutImg;
	/**
	 * id comes from the Intent and is sent as the request's commentId; commentId is read back from
	 * the response and used by the photo click handlers; buildId is only forwarded to
	 * CommentAddActivity.
	 */
	private String id, buildId, commentId;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_info);
		asyncImageLoader = new AsyncImageLoader(this);
		relativeLayoutImg = (RelativeLayout) findViewById(R.id.relativeLayoutImg);
		Intent intent = getIntent();
		buildId = intent.getStringExtra("buildId");
		id = intent.getStringExtra("id");
		dianping = (ImageView) findViewById(R.id.dianping);
		nickName = (TextView) findViewById(R.id.nickName);
		simserial = (TextView) findViewById(R.id.simserial);
		impression = (TextView) findViewById(R.id.impression);
		avg = (TextView) findViewById(R.id.avg);
		comment = (TextView) findViewById(R.id.comment);
		createTime = (TextView) findViewById(R.id.createTime);
		photo = (TextView) findViewById(R.id.photo);
		img = (ImageView) findViewById(R.id.img);
		dianping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentActivity.this,
						CommentAddActivity.class);
				intent.putExtra("buildId", buildId);
				startActivity(intent);
			}
		});
		ImageView backBtn = (ImageView) findViewById(R.id.select_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Request parameters: the action name selects the server operation and commentId names the
		// comment.
		HashMap map = new HashMap();
		map.put("action", "getCommentDetail");
		map.put("commentId", id);
		Myfun7Service.newTask(new Task(Task.TASK_GET_COMMENT_DETAIL, map,
				this));
		// The activity stays in allActivity until refresh removes it.
		Myfun7Service.allActivity.add(this);
		// progressDialog is still null when passed here; the field then holds the dialog returned
		// by setProgressDialog, which refresh dismisses.
		MyProgressDialog mp = new MyProgressDialog(this, true, progressDialog);
		progressDialog = mp.setProgressDialog(null, "数据提交中，请稍等...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, not just after creation, so the service is re-checked each
		// time the screen returns.
		init();
	}

	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(CommentActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			// Without a network, isrun is cleared, an alert is shown and the service is stopped;
			// any exception from stopService is ignored.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				Intent it = new Intent(CommentActivity.this, Myfun7Service.class);
				stopService(it);
			} catch (Exception e) {
			}
		}
	}

	public void refresh(Object... obj) {
		try {
			progressDialog.dismiss();
			// obj[0] is a type tag and obj[1] the field map; only "detail" is handled, and other
			// tags just dismiss the dialog and deregister.
			String type = (String) obj[0];
			if (type.equals("detail")) {
				HashMap<String, Object> map = (HashMap<String, Object>) obj[1];
				// Stored in a field because the click listeners below read it later. A missing key
				// makes toString throw, the catch below prints it, and the remaining views stay
				// unfilled.
				commentId = map.get("COMMENT_ID").toString();
				nickName.setText(map.get("NICK_NAME").toString());
				// Concatenation rather than toString, so a null SIMSERIAL shows as "null" instead
				// of throwing.
				simserial.setText("ID：" + map.get("SIMSERIAL"));
				impression.setText(map.get("IMPRESSION").toString());
				String avgStr = map.get("BUILD_AVG").toString();
				// An empty average leaves the avg view's text unchanged.
				if (!avgStr.equals("")) {
					avg.setText("我了解到的均价：" + avgStr + "元/平米");
				}
				comment.setText(map.get("COMMENT").toString());
				createTime.setText(map.get("CREATION_TIME").toString());
				String photoNum = map.get("COMMENT_PHOTO").toString();
				// "0" photos keeps the image area unchanged; any other count shows the count,
				// wires both the label and image to the photo screen, and makes the area visible.
				if (!photoNum.equals("0")) {
					photo.setText("[" + photoNum + "图]");
					photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CommentActivity.this,
									CommentPhotoActivity.class);
							intent.putExtra("id", commentId);
							startActivity(intent);
						}
					});
					// The image URL is a fixed host plus PHOTO_ADDR; the callback puts the loaded
					// bitmap into img.
					asyncImageLoader.loadDrawable(
							"http://pic.sample-host.example/"
									+ map.get("PHOTO_ADDR").toString(), img,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									img.setImageBitmap(imageDrawable);
								}
							});
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(CommentActivity.this,
									CommentPhotoActivity.class);
							intent.putExtra("id", commentId);
							startActivity(intent);
						}
					});
					relativeLayoutImg.setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// In its own try so deregistration still runs when filling the views failed.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
