/*
 * Shows the same 90-character countdown editor as the Tencent sender, but posts through the Weibo
 * SDK's StatusesAPI with the token read from AccessTokenKeeper. A submit sends a text update, or a
 * picture-URL upload when topPic is set. The SDK answers through AuthDialogListener, which turns
 * each outcome into a message code for handler. handler then shows a toast and closes the activity
 * on success, or keeps it open on failure.
 */
package myfun7.android.sinasdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import myfun7.android.R;
import myfun7.android.view.MyProgressDialog;

public class SinaSendActicity extends Activity {
	private Button submit;
	private TextView word;
	private EditText charact;

	private int max = 90;
	private String content ="";
	private String url ="";
	private String topPic="";
	private String x=null;
	private String y=null;
	
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sina_send);
		
		Intent intent = getIntent();
		content = intent.getStringExtra("content"); 
		url = intent.getStringExtra("url"); 
		if(url == null)
			url="";
		topPic = intent.getStringExtra("topPic"); 
		if(topPic == null)
			topPic = "";
		x = intent.getStringExtra("x");
		// Here missing coordinates become null, not "", and null is what is handed to the SDK
		// calls.
		if(x == null || x.equals("")){
			x =null;
			y = null;
		}else
			y = intent.getStringExtra("y"); 
		
		charact = (EditText) findViewById(R.id.charact);
		submit = (Button) findViewById(R.id.submit);
		word = (TextView) findViewById(R.id.word);
		
		charact.addTextChangedListener(watcher);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label only ever holds numbers this class writes, so parsing it gives the
				// characters left, and a negative count blocks the post.
				int temp = Integer.parseInt(word.getText().toString());
		        if(temp < 0){
		            Toast.makeText(SinaSendActicity.this, "字数过多，请精简后再发布", Toast.LENGTH_SHORT).show();
		            
		        }else{
					content = charact.getText().toString();
					// The dialog stays up until handler runs; it is dismissed only on failure.
					progressDialog = new MyProgressDialog(SinaSendActicity.this,false,progressDialog).setProgressDialog("请稍等...","发布中...");
					// The token is read again on each submit, so the saved token at that moment is
					// the one used.
					StatusesAPI api = new StatusesAPI(myfun7.sinasdk.AccessTokenKeeper.readAccessToken(SinaSendActicity.this));
					// An empty topPic sends text only; otherwise topPic goes to uploadUrlText with
					// the same text and coordinates.
					if(topPic.equals("")){  
						// The posted text is the topic tag, the edited content, then url with no
						// separator.
						api.update("#好房在线# "+content+url, x, y, new AuthDialogListener());
					}else{  
						api.uploadUrlText("#好房在线# "+content+url, topPic, x, y, new AuthDialogListener());
					}    
		        }
			}
		});
		
		charact.setText(content);
		word.setText(String.valueOf(max-content.length()));
        ImageView select_back = (ImageView) findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
        });
	}

	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			// Only code 1 is a failure; any other code, the default 0 included, counts as success.
			if(msg.what == 1){
				// The null check covers a message that arrives before any submit has made a
				// dialog.
				if(progressDialog != null)
					progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_LONG).show();
				return;
			}
			// Success finishes the activity without dismissing the dialog.
			Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_LONG).show(); 
			finish();
		}
	};

	/**
	 * Every outcome except onCancel sends a message. Errors send what 1, which shows a failure
	 * toast and keeps the activity open.
	 */
	class AuthDialogListener implements WeiboAuthListener, RequestListener {

		@Override
		public void onComplete(Bundle values) {
			Message message = new Message();  
			// A new Message has what 0, so both completion callbacks report success.
			handler.sendMessage(message);
		}
		@Override
		public void onCancel() {
        }
		@Override
		public void onError(WeiboDialogError e) {
			Message message = new Message();  
			// The dialog, Weibo, request and IO error callbacks all send code 1.
			message.what = 1;
			handler.sendMessage(message);
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			Message message = new Message();  
			message.what = 1;
			handler.sendMessage(message);
		}
		@Override
		public void onComplete(String arg0) {
			Message message = new Message();  
			handler.sendMessage(message);
		}
		@Override
		public void onError(WeiboException arg0) {
			Message message = new Message();  
			message.what = 1;
			handler.sendMessage(message);
		}
		@Override
		public void onIOException(IOException arg0) {
			Message message = new Message();  
			message.what = 1;
			handler.sendMessage(message);
		}
	}
	private TextWatcher watcher = new TextWatcher() {
		@Override
        public void afterTextChanged(Editable s) {
			// The count is taken from the whole field, not from the changed part.
			word.setText(String.valueOf(max-charact.getText().toString().length()));
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
	};

	/**
	 * Intent extra keys for an access token and its expiry time.
	 */
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";
}
