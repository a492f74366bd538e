/*
 * Opens the first login screen, which never signs in itself. It prefills the saved mobile and
 * password when remembering is on. As soon as either field gains focus, it opens Login1Activity
 * with the current text and a type ("1" for mobile, "2" for password) that picks the field to
 * focus there, then finishes. Its login button only warns about empty fields. Each resume starts
 * or stops Myfun7Service according to network availability.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.util.NetUtil;

public class LoginActivity extends Activity implements IMyfun7Activity {
	
	private EditText userMobileTxt;
	private EditText passwordTxt;
	private ImageView loginImg;
	private ImageView regImg;

	private HashMap map = new HashMap();
	private ProgressDialog progressDialog;
	private Thread thread;

	private boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.erp_login);
		
		
		userMobileTxt=(EditText)this.findViewById(R.id.userMobile);
		passwordTxt=(EditText)this.findViewById(R.id.password);
		loginImg=(ImageView)this.findViewById(R.id.loginImg);
		regImg=(ImageView)this.findViewById(R.id.regImg);

		// The constant is the receiver, so a missing setting (null) simply leaves the fields
		// empty.
		if("1".equals(SysParam.getParam(this, SysParam.IS_RECORED_PASSWORD))){
			userMobileTxt.setText(SysParam.getParam(this, SysParam.RECORED_MOBILE));
			passwordTxt.setText(SysParam.getParam(this, SysParam.RECORED_PASSWORD));
		}

		// With both fields filled, this click does nothing; the request is only sent from
		// Login1Activity.
		loginImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userMobile=userMobileTxt.getText().toString();
				String password=passwordTxt.getText().toString();

				if(userMobile.equals("")){
					Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else if(password.equals("")){
					Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		userMobileTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus hands over to Login1Activity; losing focus is ignored.
				if (!hasFocus) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, Login1Activity.class);
				intent.putExtra("userMobile", userMobileTxt.getText().toString());
				intent.putExtra("password", passwordTxt.getText().toString());
				intent.putExtra("type", "1");
				startActivity(intent);
				
				// Finishing here keeps this screen off the back stack, so back from Login1Activity
				// does not return to it.
				LoginActivity.this.finish();
			}
		});
		
		
		passwordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, Login1Activity.class);
				intent.putExtra("userMobile", userMobileTxt.getText().toString());
				intent.putExtra("password", passwordTxt.getText().toString());
				// "2" makes Login1Activity focus its password field, matching the field tapped
				// here.
				intent.putExtra("type", "2");
				startActivity(intent);
				
				LoginActivity.this.finish();
			}
		});
		
		regImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, SoftCheck.class);
				startActivity(intent);
			}
		});
		
	}
	
    
    protected void onResume()
    {
        super.onResume();
        init();
    }
    
    /**
     * Same network check as in Login1Activity: start Myfun7Service when online, otherwise mark it
     * stopped, alert and stop it, ignoring any exception.
     */
    public void init()
    {
        if (NetUtil.checkNet(this))
        {
            Intent it = new Intent(LoginActivity.this, Myfun7Service.class);
            startService(it);
        }
        else
        {
        	Myfun7Service.isrun=false;
        	Myfun7Service.AlertNetError(this);
            try {
            	stopService(new Intent(LoginActivity.this, Myfun7Service.class));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void refresh(Object... obj) {

    }
    
}
