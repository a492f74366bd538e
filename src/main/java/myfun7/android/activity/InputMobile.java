/*
 * Collects a mobile number, checks it with Myfun7Helper.isMobile, and on success opens
 * RegListActivity for a result with the number in the "mobile" extra. Two layouts act as alternate
 * panels: launching the list shows layout1 and hides layout2, and a returned result can swap them
 * back.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import myfun7.android.R;
import myfun7.android.util.Myfun7Helper;

/**
 * 手机号码录入实体
 */
public class InputMobile extends Activity {  
	
	private EditText mobile; 
	private Button searchBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_mobile);
        mobile = (EditText) findViewById(R.id.mobile);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        ImageView backBtn = (ImageView)findViewById(R.id.select_back);
        backBtn.setOnClickListener(new  View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
        // Invalid input only shows a toast and stays on this screen; the panel swap happens only
        // after the list is launched.
        searchBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String m = mobile.getText().toString();
				if(!Myfun7Helper.isMobile(m)){
					Toast.makeText(InputMobile.this, "请输入正确的手机号码",Toast.LENGTH_SHORT).show();  
				}else{				
					Intent intent = new Intent(InputMobile.this, RegListActivity.class);
					intent.putExtra("mobile", m);
					startActivityForResult(intent, 1);
					layout1.setVisibility(LinearLayout.VISIBLE);
					layout2.setVisibility(LinearLayout.GONE);
				}
			}
		});
     
    }
	
	/**
	 * Alternate panels, toggled in the search handler and again in onActivityResult.
	 */
	private LinearLayout layout1,layout2;
	
	/**
	 * Branches on resultCode, not requestCode: only a result code of 1 whose "s" extra is "0"
	 * hides layout1 and shows layout2; any other outcome keeps the panels as set on launch.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 1:
            if(data.getStringExtra("s").equals("0")){
            	layout1.setVisibility(LinearLayout.GONE);
            	layout2.setVisibility(LinearLayout.VISIBLE);
            }
            break;
        }
    }
}
