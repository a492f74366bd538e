/*
 * Loan calculator input screen: three buttons pick a loan mode, stored in index as 1, 2 or 3, and
 * switch which amount fields and the second rate spinner are shown. Picking an entry in the year
 * spinner sets the shared static rates sylv and gjjlv and rewrites the rate label for the current
 * mode. The calculate button checks that the amounts the mode needs are filled in. It then starts
 * CalculateResult with the mode, the three amount strings and the three spinner positions. The
 * month labels and the lilvs multiplier table are static and built only once.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import myfun7.android.R;

public class Calculate extends Activity {
	
	private Spinner typeSpinner,yearSpinner,lilvSpinner;
	private Button jisuanBtn;
	private EditText money1,money2,money3;
	private RelativeLayout daikuan1Relative, daikuan2Relative,lilvRelative;
	private Button syBtn,gjjBtn,zhBtn;
	/**
	 * Starts at 2 so it matches the mode shown at first; the buttons set 1, 2 or 3, and the year
	 * listener and calculate button branch on it.
	 */
	private int index=2;
	/**
	 * Shared static labels, built in init only while null.
	 */
	public static String[] month;
	public static double[] lilvs;
	/**
	 * Static and public, so its value is shared and can be changed by the year spinner; onCreate
	 * resets it to 0.0450.
	 */
	public static double gjjlv = 0.0450;//公积金利率
	public static double sylv = 0.0655;//商业利率
	private TextView descTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculate);
		// Both rates are reset on every onCreate, since earlier spinner picks may have left the
		// statics changed.
		gjjlv = getNum4(0.0450);
		sylv = getNum4(0.0655);
		typeSpinner = (Spinner)findViewById(R.id.typeSpinner);
		yearSpinner = (Spinner)findViewById(R.id.yearSpinner);
		lilvSpinner = (Spinner)findViewById(R.id.lilvSpinner);
		jisuanBtn = (Button)findViewById(R.id.jisuanBtn);
		
		gjjBtn = (Button)findViewById(R.id.gjjBtn);
		syBtn = (Button)findViewById(R.id.syBtn);
		zhBtn = (Button)findViewById(R.id.zhBtn);
		daikuan1Relative = (RelativeLayout)findViewById(R.id.daikuan1Relative);
		daikuan2Relative = (RelativeLayout)findViewById(R.id.daikuan2Relative);
		lilvRelative = (RelativeLayout)findViewById(R.id.lilvRelative);
		descTxt = (TextView)findViewById(R.id.descTxt);
		
		
		money1 = (EditText)findViewById(R.id.money1);
		money2 = (EditText)findViewById(R.id.money2);
		money3 = (EditText)findViewById(R.id.money3);
		
		init();
		initTypeSpinner();
		initYearSpinner();
		initLilvSpinner();
		chooseType();
		jisuanBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				// Modes 1 and 2 need only money1; mode 3 needs both money2 and money3, and the
				// first empty field shows a toast and stops the launch.
				if(index==1||index==2){
					if(money1.getText().toString().equals("")){
						Toast.makeText(Calculate.this, "请输入贷款金额",Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(money2.getText().toString().equals("")){
						Toast.makeText(Calculate.this, "请输入公积金贷款金额",Toast.LENGTH_SHORT).show();
						return;
					}
					if(money3.getText().toString().equals("")){
						Toast.makeText(Calculate.this, "请输入商业贷款金额",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Intent intent = new Intent(Calculate.this,CalculateResult.class);
				intent.putExtra("index", Calculate.this.index);
				// All three amounts are sent whatever the mode, so the receiving screen must pick
				// the fields that match index.
				intent.putExtra("money1", money1.getText().toString());
				intent.putExtra("money2", money2.getText().toString());
				intent.putExtra("money3", money3.getText().toString());
				// Spinner positions, not their texts, are passed.
				intent.putExtra("type", typeSpinner.getSelectedItemPosition());
				intent.putExtra("year", yearSpinner.getSelectedItemPosition());
				intent.putExtra("lilv", lilvSpinner.getSelectedItemPosition());
				startActivity(intent);
			}
		});
		
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener(){
     		public void onClick(View arg0) {
     			finish();
     		}
     	});
	}
	
	private void initTypeSpinner(){
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.calculateType,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				TextView tv = (TextView) arg1;
				// Each selected row is right-aligned with 10 px of right padding; this relies on
				// simple_spinner_item being a TextView.
				tv.setGravity(Gravity.RIGHT);
				tv.setPadding(0, 0, 10, 0);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	private void initYearSpinner(){
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.calculateYear,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(adapter);
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				TextView tv = (TextView) arg1;
				tv.setGravity(Gravity.RIGHT);
				tv.setPadding(0, 0, 10, 0);
				// Position picks the sylv band: 0 gives 0.0600, 1–2 give 0.0615, 3–4 give 0.0640,
				// and 5 or more give 0.0655.
				if(position==0){
					sylv = getNum4(0.0600);
				}else if(position==1||position==2){
					sylv = getNum4(0.0615);
				}else if(position==3||position==4){
					sylv = getNum4(0.0640);
				}else{
					sylv = getNum4(0.0655);
				}
				// gjjlv has two bands: below position 5 it is 0.0400, otherwise 0.0450.
				if(position<5){
					gjjlv = getNum4(0.0400);
				}else{
					gjjlv = getNum4(0.0450);
				}
				// The label is rebuilt for the current mode, for example sylv 0.0655 gives 6.55
				// after getNum4(6.55…) rounds off float noise.
				if(index==1){
					descTxt.setText("公积金贷款利率"+getNum4(gjjlv*100)+"%");
				}else if(index==2){
					descTxt.setText("商业贷款利率"+getNum4(sylv*100)+"%");
				}else if(index==3){
					descTxt.setText("公积金贷款利率"+getNum4(gjjlv*100)+"%　商业贷款利率"+getNum4(sylv*100)+"%");
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// Preselects position 19, which falls in the top band of both rates once its selection
		// callback runs.
		yearSpinner.setSelection(19);
	}
	private void initLilvSpinner(){
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.calculateLilv,android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lilvSpinner.setAdapter(adapter);
		lilvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				TextView tv = (TextView) arg1;
				tv.setGravity(Gravity.RIGHT);
				tv.setPadding(0, 0, 10, 0);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	private void chooseType(){
		syBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				syBtn.setBackgroundResource(R.drawable.left_green_load);
				gjjBtn.setBackgroundResource(R.drawable.center_white_load);
				zhBtn.setBackgroundResource(R.drawable.right_white_load);
				daikuan1Relative.setVisibility(View.VISIBLE);
				daikuan2Relative.setVisibility(View.GONE);
				lilvRelative.setVisibility(View.VISIBLE);
				descTxt.setText("商业贷款利率"+getNum4(sylv*100)+"%");
				// Each mode button also resets the other two backgrounds, so exactly one of the
				// three shows the selected style.
				index = 2;
			}
		});
		gjjBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				syBtn.setBackgroundResource(R.drawable.left_white_load);
				gjjBtn.setBackgroundResource(R.drawable.center_green_load);
				zhBtn.setBackgroundResource(R.drawable.right_white_load);
				daikuan1Relative.setVisibility(View.VISIBLE);
				daikuan2Relative.setVisibility(View.GONE);
				lilvRelative.setVisibility(View.GONE);
				descTxt.setText("公积金贷款利率"+getNum4(gjjlv*100)+"%");
				index =1;
			}
		});
		zhBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				syBtn.setBackgroundResource(R.drawable.left_white_load);
				gjjBtn.setBackgroundResource(R.drawable.center_white_load);
				zhBtn.setBackgroundResource(R.drawable.right_green_load);
				daikuan1Relative.setVisibility(View.GONE);
				daikuan2Relative.setVisibility(View.VISIBLE);
				lilvRelative.setVisibility(View.VISIBLE);
				descTxt.setText("公积金贷款利率"+getNum4(gjjlv*100)+"%　商业贷款利率"+getNum4(sylv*100)+"%");
				index = 3;
			}
		});
		
	}
	
	private void init(){
		if(month==null){
			month = new String[30];
			for(int i=0;i<month.length;i++){
				// Entry i is (i+1)*12 followed by "月", so month[0] is "12月" and month[29] is
				// "360月".
				month[i] = (i+1)*12+"月";
			}
		}
		if(lilvs==null){
			lilvs = new double[9];
			// Nine multipliers: 1.0 first, then pairs spreading above and below it, from 1.10/0.90
			// out to 1.30/0.70.
			lilvs[0] = 1.0000;
			lilvs[1] = 1.1000;
			lilvs[2] = 0.9000;
			lilvs[3] = 1.1500;
			lilvs[4] = 0.8500;
			lilvs[5] = 1.2000;
			lilvs[6] = 0.8000;
			lilvs[7] = 1.3000;
			lilvs[8] = 0.7000;
		}
	}

	private double getNum4(double num){
		// US symbols keep '.' as the decimal separator so Double.parseDouble can read the result
		// whatever the device locale.
		DecimalFormat df = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.US));
		// Rounds to four decimals via text, for example 0.0655 formats as ".0655" (the # drops the
		// leading zero), which parses back to 0.0655.
		num = Double.parseDouble(df.format(num));
		return num;
	}
	
}
