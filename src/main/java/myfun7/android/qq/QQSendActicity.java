/*
 * Shows an editor filled with the intent's text, with a label counting down the characters left
 * out of 90. On submit it posts the edited text through TAPI on a background thread, using the
 * OAuth stored under "QQ_OAUTH", and sends a pictured post when topPic is set. The thread reports
 * 0 or 1 to handler, which shows a toast and closes the activity on success.
 */
package myfun7.android.qq;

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

import org.json.JSONObject;

import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.view.MyProgressDialog;

public class QQSendActicity extends Activity {
	private Button submit;
	private TextView word;
	private EditText charact;

	/**
	 * The label shows max minus the current length, so 95 characters show -5, and submit refuses
	 * any negative count.
	 */
	private int max = 90;
	private String content ="";
	private String url ="";
	private String topPic="";
	private String x= "";
	private String y ="";
	
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qq_send);
		
		Intent intent = getIntent();
		content = intent.getStringExtra("content"); 
		url = intent.getStringExtra("url"); 
		if(url == null)
			url="";
		topPic = intent.getStringExtra("topPic"); 
		if(topPic == null)
			topPic = "";
		x = intent.getStringExtra("x");
		// A missing or empty x sets both coordinates to "", so the post is sent with empty
		// coordinates.
		if(x == null || x.equals("")){
			x ="";
			y = "";
		}else
			y = intent.getStringExtra("y"); 
		
		charact = (EditText) findViewById(R.id.charact);
		submit = (Button) findViewById(R.id.submit);
		word = (TextView) findViewById(R.id.word);
		
		charact.addTextChangedListener(watcher);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label only ever holds numbers this class writes, so parsing it reads back
				// the count left.
				int temp = Integer.parseInt(word.getText().toString());
		        if(temp < 0){
		            Toast.makeText(QQSendActicity.this, "字数过多，请精简后再发布", Toast.LENGTH_SHORT).show();
		            
		        }else{
		        	content = charact.getText().toString();
		        	// On failure handler dismisses this dialog; on success the activity finishes
		        	// with the dialog still open.
		        	progressDialog = new MyProgressDialog(QQSendActicity.this,false,progressDialog).setProgressDialog("请稍等...","发布中...");
		        	new Thread(new Runnable() {
						@Override
						public void run() {
							// Each submit builds its own TAPI, and its connection is shut down
							// after the post.
							TAPI tAPI = new TAPI("2.a");
							int result = 0;
							try {
								// Coordinates longer than 9 characters keep their first 9, so
								// "121.4737011" becomes "121.47370".
								if(x.length()>9)
									x=x.substring(0,9);
								if(y.length()>9)
									y=y.substring(0,9);
								OAuth oAuth = (OAuth) SysParam.getObject(QQSendActicity.this, "QQ_OAUTH");
								String reply;
								if (topPic.equals("")){
									// The post is the edited text plus url, after the topic
									// tag. The coordinates are passed as y, then x.
									reply = tAPI.add(oAuth, "json", "#好房在线# "+content+url, "127.0.0.1", y, x,"");
								}else{
									reply = tAPI.addPic(oAuth, "json", "#好房在线# "+content+url, "127.0.0.1", y, x, topPic,"");
								}
								// A refused post (e.g. no valid OAuth) is answered with ret other than 0, not thrown.
								if(!"0".equals(new JSONObject(reply).optString("ret")))
									result = 1;
							}catch(Exception o){
								// Any exception, such as a bad JSON reply or an empty OAuth,
								// counts as a failure.
								o.printStackTrace();
								result = 1;
							}
							// Reached whether or not the post threw; what tells handler which
							// toast to show and whether to close the activity.
							tAPI.shutdownConnection();
							// handler was created with the activity on the main thread, so the
							// message brings the result back there for the toast.
							Message message = new Message();  
							message.what = result;
							handler.sendMessage(message);
						}
					}).start();
		        }
			}
		});
		
		// Setting the text also fires watcher; the next line writes the starting count either way.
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
			// Any nonzero code is a failure, and the activity stays open so the text can be sent
			// again.
			if(msg.what != 0){
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_LONG).show(); 
			finish();
		}
	};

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
}
