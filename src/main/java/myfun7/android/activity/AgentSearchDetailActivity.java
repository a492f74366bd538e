/*
 * Shows one agent's details, all taken from string extras of the launching Intent. The name,
 * mobile, company, store and service-area values are written into labelled and bare text views.
 * When a photo path is given, the same image is loaded asynchronously into both the small and the
 * large image views. The back button finishes the activity. The call and SMS buttons pass the
 * captured mobile number to the system dialer and messaging app, so nothing is dialled or sent
 * directly.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import myfun7.android.R;
import myfun7.android.util.AsyncImageLoader;

/**
 * 经纪人详细信息页面
 * 
 * @ClassName: AgentSearchDetailActivity 
 */
public class AgentSearchDetailActivity extends Activity {
	
	private AsyncImageLoader asyncImageLoader;			// 异步加载器
	private ImageView userPhoto;						// 经纪人头像
	private ImageView detail_agent_image;				// 经纪人大头像
	private TextView user_name;							// 经纪人名字标题
	private TextView agent_name;						// 经纪人名字text
	private TextView user_mobile;						// 经纪人电话标题
	private TextView agent_tel;							// 经纪人电话text
	private TextView comp_name;							// 经纪人公司
	private TextView dept_name;							// 经纪人门店
	private TextView service_zone;						// 经纪人服务区域
	
	/**
	 * Read once from the Intent in onCreate; the call and SMS listeners read userMobile later, so
	 * they use the number captured at creation.
	 */
	private String userName;							// 经纪人名字
	private String photo;								// 经纪人头像地址
	private String userMobile;							// 经纪人电话
	private String compName;							// 经纪人公司
	private String deptName;							// 经纪人门店
	private String serviceZone;							// 经纪人服务区域
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title状态栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must follow requestWindowFeature, because Android rejects window feature
		// requests once content has been set.
		setContentView(R.layout.agent_search_detail);
		
		// getStringExtra returns null when the launching Intent lacks that key.
		Intent intent = getIntent();
		userName = intent.getStringExtra("USER_NAME");
		photo =  intent.getStringExtra("USER_PHOTO");
		userMobile = intent.getStringExtra("USER_MOBILE");
		compName =  intent.getStringExtra("COMP_NAME");
		deptName =  intent.getStringExtra("DEPT_NAME");
		serviceZone =  intent.getStringExtra("SERVICE_ZONE");
		
		user_name = (TextView) findViewById(R.id.user_name);
		agent_name = (TextView) findViewById(R.id.agent_name);
		user_mobile = (TextView) findViewById(R.id.user_mobile);
		agent_tel = (TextView) findViewById(R.id.agent_tel);
		comp_name = (TextView) findViewById(R.id.comp_name);
		dept_name = (TextView) findViewById(R.id.dept_name);
		service_zone = (TextView) findViewById(R.id.service_zone);
		userPhoto = (ImageView) findViewById(R.id.userPhoto);
		detail_agent_image = (ImageView) findViewById(R.id.detail_agent_image);
		
		//设置信息
		user_name.setText("姓名：" + userName);
		// Title views get a Chinese label prefix, while agent_name and agent_tel show the bare
		// values.
		agent_name.setText(userName);
		user_mobile.setText("手机：" + userMobile);
		agent_tel.setText(userMobile);
		// Concatenating with "" turns a null extra into the text "null" instead of passing null to
		// setText.
		comp_name.setText("" + compName);
		dept_name.setText("" + deptName);
		service_zone.setText("服务：" + serviceZone);
		// 获取经纪人头像
		if (!photo.equals("")) {
			// The loader is created only when a photo path exists; the image URL is the fixed host
			// prefix followed by that path.
			asyncImageLoader = new AsyncImageLoader(this);
			final String photoAddr = "http://pic.houseapp.example/"; 
			// The same URL is loaded twice, once per view, and each callback sets the bitmap only
			// on its own view.
			asyncImageLoader.loadDrawable("" + photoAddr + photo, userPhoto,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							userPhoto.setImageBitmap(imageDrawable);
						}
					});
			asyncImageLoader.loadDrawable("" + photoAddr + photo, detail_agent_image,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							detail_agent_image.setImageBitmap(imageDrawable);
						}
					});
		}
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//返回按钮
				finish();
			}
		});
		Button calltel = (Button) findViewById(R.id.calltel);
		calltel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//拨号
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + userMobile));
				// ACTION_DIAL opens the dialer with the tel: number filled in; the user still has
				// to press call.
				startActivity(intent);
			}
		});
		Button sendsms = (Button) findViewById(R.id.sendsms);
		sendsms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//发送短信
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri
						.parse("smsto:" + userMobile));
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the agent's
				// number.
				AgentSearchDetailActivity.this.startActivity(mIntent);
			}
		});
	}

}
