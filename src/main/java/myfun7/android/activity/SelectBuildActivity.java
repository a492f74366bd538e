/*
 * Lets the user choose a building before opening the listing form selected by MenuActivity.REG,
 * passing the building's name and address as extras. When a default location is set, it asks
 * Myfun7Service for nearby buildings and shows them as a two-column grid of tappable names.
 * Tapping the search box switches to a search view: text typed into build_et2 is copied into the
 * AutoCompleteTextView, whose watcher sends a building query task. Service results come back
 * through refresh with a tag of "nearList" or "getBuild". The activity adds itself to
 * Myfun7Service.allActivity before each request, and refresh and onDestroy remove it. A
 * ResizeLayout callback restores the normal view when the window height stops shrinking.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ResizeLayout;

/**
 * 选择楼盘
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SelectBuildActivity extends Activity implements IMyfun7Activity{

	private EditText searchContent;
	private LinearLayout buildLayout1;
	private RelativeLayout loading1;
	private Button sureBtn;
	private TextView sendCity;
	// Column width in pixels for the nearby-building grid, set from the display in onCreate.
	private int width = 0;
	private HashMap map = new HashMap();
	// Latest autocomplete results. The search buttons look up the address of a typed name here.
	private List<Build> buildList = new ArrayList<Build>();
	// Latest nearby buildings. Their click handler looks up the address by name here.
	private List<Build> nearList = new ArrayList<Build>();
	// Form activity to open after a building is chosen, picked in onCreate from MenuActivity.REG.
	Class myClass = null;
	// Suggestion strings in the form "name  (address)". The array starts empty, so the watcher's
	// match loop does nothing until the first "getBuild" result arrives.
	private String[] builds = new String[]{};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_build);
        
        sendCity = (TextView) findViewById(R.id.sendCity);
        sendCity.setText("信息将发布到："+Myfun7App.getCityName()+"站");
        
        // Example: a 480-pixel-wide display gives 480 / 2 - 15 = 225 pixels per column, so two
        // names fit on a row.
        width = getDefaultDisplay();
        
        // The nearby request is sent only when a default latitude is known; otherwise the loading
        // view stays.
        if(Constants.defaultLat != 0){
        	initBuild();
        }
        // MenuActivity.REG must be non-null here. If it matches none of the four names, myClass
        // stays null.
        if(MenuActivity.REG.equals("RegSaleActivity")){
        	myClass = RegSaleActivity.class;
        }else if(MenuActivity.REG.equals("RegLeaseActivity")){
        	myClass = RegLeaseActivity.class;
        }else if(MenuActivity.REG.equals("RegJointLeaseActivity")){
        	myClass = RegJointLeaseActivity.class;
        }else if(MenuActivity.REG.equals("RegShopActivity")){
        	myClass = RegShopActivity.class;
        }
        
        searchContent = (EditText) findViewById(R.id.searchContent);
        buildLayout1 = (LinearLayout) findViewById(R.id.buildLayout1);
        loading1 = (RelativeLayout) findViewById(R.id.loading1);
        
        Button searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the typed text as the building name. The address extra is added only when
				// an autocomplete result has exactly that name, and the first match wins.
				if(!searchContent.getText().toString().equals("")){
					Intent intent = new Intent(SelectBuildActivity.this, myClass);
					for(int i=0; i<buildList.size(); i++){
						if(buildList.get(i).getBUILD_NAME().equals(searchContent.getText().toString())){
							intent.putExtra("buildAddr", buildList.get(i).getBUILD_ADDR());
							break;
						}
					}
					intent.putExtra("buildName", searchContent.getText().toString());
					startActivity(intent);
					finish();
					
				}else{
					Toast.makeText(SelectBuildActivity.this, "请输入楼盘名称搜索", Toast.LENGTH_SHORT).show();
				}
			}});
        
        //返回
        ImageView select_back = (ImageView)findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}});
        
        ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener(){
			  @Override      
              public void OnResize(int w, int h, int oldw, int oldh) {          
                     // Posts 2 when the height shrank, which happens when the soft keyboard opens,
                     // and 1 otherwise. The handler acts only on 1, bringing the normal view back.
                     int change = 1;
                     if(h<oldh){      
                            change = 2;      
                     }           
                     Message msg = new Message();
                     msg.what = 1;
                     msg.arg1 = change;
                     mHandler.sendMessage(msg);    
              }
        });
        
        
        autoText = (AutoCompleteTextView) findViewById(R.id.autoText);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        clear = (ImageView) findViewById(R.id.clear);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        autoText.addTextChangedListener(watcher);
		autoText.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				TextView autoTxt = (TextView) view.findViewById(R.id.autoTxt);
				// Suggestion text is "name  (address)", so splitting on the two spaces gives the
				// name and the address with its parentheses. Example: "Park  (Main St)" sends
				// "Park" and "(Main St)".
				String[] b = autoTxt.getText().toString().split("  ");
				Intent intent = new Intent(SelectBuildActivity.this, myClass);
				intent.putExtra("buildName", b[0]);
				intent.putExtra("buildAddr", b[1]);
				startActivity(intent);
				finish();
			}});
		searchContent.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Switches to the search view. It clears the old query, hides the list and
					// title, and moves focus and the keyboard to build_et2. Returning true
					// consumes the touch, so searchContent itself does not take focus.
					autoText.setText("");
					scrollView.setVisibility(View.INVISIBLE);
					titleRelativeLayout.setVisibility(View.INVISIBLE);
					relativeLayout.setVisibility(View.VISIBLE);
					build_et2.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(build_et2, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					return true;
				}
	
		});
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				autoText.setText("");
				searchContent.setText("");
			}});
		
		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same lookup as the search button, but reads the search view's field and hides
				// its keyboard before leaving.
				if(!build_et2.getText().toString().equals("")){
					Intent intent = new Intent(SelectBuildActivity.this, myClass);
					for(int i=0; i<buildList.size(); i++){
						if(buildList.get(i).getBUILD_NAME().equals(build_et2.getText().toString())){
							intent.putExtra("buildAddr", buildList.get(i).getBUILD_ADDR());
							break;
						}
					}
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(build_et2.getWindowToken(),0);
					intent.putExtra("buildName", build_et2.getText().toString());
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(SelectBuildActivity.this, "请输入楼盘名称搜索", Toast.LENGTH_SHORT).show();
				}
			}});
		
		// The field is looked up only at the end of onCreate. The touch listener and sureBtn
		// handler above read it only when they run later, by which time it is set.
		build_et2 = (EditText) findViewById(R.id.build_et2);
		build_et2.addTextChangedListener(watcher2);
    }

	private EditText build_et2;
	// Mirrors build_et2 into autoText. Setting autoText's text fires the watcher that sends the
	// building query.
	private TextWatcher watcher2 = new TextWatcher() {
		
		@Override
		public void afterTextChanged(Editable s) {
			if(build_et2.getText().equals("")){
				autoText.dismissDropDown();
			}else{
				autoText.setVisibility(View.VISIBLE);
				autoText.setText(build_et2.getText());
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
    };
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in search view returns to the normal view and carries the query over to
		// searchContent; in the normal view it closes the activity. Returning false leaves the key
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(scrollView.getVisibility() == View.INVISIBLE){
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				searchContent.setText(autoText.getText().toString());
			}else{
				finish();
			}
		}
		return false;
	}
	//百度获取楼盘
	private void initBuild(){
		
		// Asks for buildings within 0.004 of the default position on each axis. The activity is
		// added to allActivity with the task, and refresh removes it.
		HashMap map = new HashMap();
		map.put("action", "nearBaiduList");
		map.put("boundx", "0.004");
		map.put("boundy", "0.004");
		map.put("x", String.valueOf(Constants.defaultLat));
		map.put("y", String.valueOf(Constants.defaultLng));
		Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, SelectBuildActivity.this));
		Myfun7Service.allActivity.add(SelectBuildActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(autoText.getWindowToken(), 0);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		try{
			// Removes every registered activity whose class name contains this class's name, so
			// entries added by repeated requests are cleared too. Exceptions from the loop are
			// caught and printed.
			for (Activity at : Myfun7Service.allActivity) {
				if (at.getClass().getName().indexOf(this.getClass().getName()) != -1) {
					Myfun7Service.allActivity.remove(at);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		init();
	}
	
	@Override
	public void init(){
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(SelectBuildActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			//连接不可用 
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
			  Intent it = new Intent(SelectBuildActivity.this, Myfun7Service.class);
			  stopService(it);
			}catch (Exception e) {
			}
			
		}
	}
	@Override
	public void refresh(Object... obj) {
		try{
		String ret = (String)obj[0];
		if(ret.equals("nearList")){
			nearList = (List<Build>)obj[1];
			LinearLayout buildLayout = (LinearLayout)findViewById(R.id.buildLayout);
			// Drops the loading placeholder before adding the grid.
			buildLayout.removeView((RelativeLayout)findViewById(R.id.loading));
			LinearLayout linearLayout = null;
			if(nearList.size()>0){
				for(int i=0;i<nearList.size();i++){
					TextView textView = new TextView(this);
					textView.setText(nearList.get(i).getBUILD_NAME());
					textView.setTextSize(16);
					textView.setTextColor(0xFF0376A5);
					textView.setMaxWidth(width);
					textView.setMinWidth(width);
					
					// Even indexes start a new horizontal row, and that row's first name gets
					// right padding to separate the columns. Example: five buildings give rows of
					// 2, 2 and 1.
					if(i%2==0){
						linearLayout = new LinearLayout(this);
						linearLayout.setPadding(5, 5, 0, 5);
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						buildLayout.addView(linearLayout);
						textView.setPadding(0, 0, 20, 0);
					}
					
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TextView textView = (TextView)v;
							String buildName = textView.getText().toString();
							String buildAddr = "";
							// Looks up the address by the tapped name; the first match wins, and
							// an empty string is sent if none matches.
							for(int i=0; i<nearList.size(); i++){
								if(nearList.get(i).getBUILD_NAME().equals(buildName)){
									buildAddr = nearList.get(i).getBUILD_ADDR();
									break;
								}
							}
							Intent intent = new Intent(SelectBuildActivity.this, myClass);
							intent.putExtra("buildName", buildName);
							intent.putExtra("buildAddr", buildAddr);
							startActivity(intent);
							finish();
						}});
					linearLayout.addView(textView);
					
				}
			}else{
				// An empty result shows the no-building message instead of a grid.
				TextView noBuild = (TextView) findViewById(R.id.noBuild);
				noBuild.setVisibility(View.VISIBLE);
			}
		}else if(ret.equals("getBuild")){
			progressBar.setVisibility(View.GONE);
			// Results are ignored unless the search view is showing, so a late reply cannot open a
			// dropdown over the normal view.
			if(scrollView.getVisibility() != View.INVISIBLE){
				return;
			}
			buildList = (List<Build>)obj[1];
			
			builds = new String[buildList.size()];
			for(int i=0; i<buildList.size(); i++){
				// Uses two spaces before the parenthesised address; both the item click split and
				// the watcher's name check rely on that separator.
				builds[i] = buildList.get(i).getBUILD_NAME()+"  ("+buildList.get(i).getBUILD_ADDR()+")";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.auto_complete_list_item, builds);
			autoText.setAdapter(adapter);
			autoText.showDropDown();
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Removes one registration of this activity per result.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private int getDefaultDisplay() {
        Display display = getWindowManager().getDefaultDisplay();
        
        // Half the display width minus a 15-pixel margin, giving two columns of names.
        return display.getWidth()/2-15;
	}
	
	
	  
    // Runs on the thread that created the activity, so resize callbacks change views through
    // messages. Only what == 1 with arg1 == 1, which means the height did not shrink, restores the
    // normal view.
    class InputHandler extends Handler {
           
    	@Override      
        public void handleMessage(Message msg) {    
    		switch(msg.what){
            case 1:         
            	   if(msg.arg1 == 1){
            		   relativeLayout.setVisibility(View.GONE);
            		   autoText.setVisibility(View.VISIBLE);
            		   titleRelativeLayout.setVisibility(View.VISIBLE);
            		   scrollView.setVisibility(View.VISIBLE);
            	   }
            	   break;
            default:break;
            }             
           super.handleMessage(msg);     
    		
       }
    }
    private InputHandler mHandler = new InputHandler();
    
    
    private AutoCompleteTextView autoText;
    private RelativeLayout relativeLayout;
    private RelativeLayout titleRelativeLayout;
    private ScrollView scrollView;
    private ImageView clear;
    private ProgressBar progressBar;
    
    // Sends a building query for each non-empty change of autoText. It shows the progress bar
    // until the reply reaches refresh.
    private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if(!autoText.getText().toString().equals("")){
				for(int i=0; i<builds.length; i++){
					// Text that equals a current suggestion or its name part sends no request and
					// closes the dropdown. This covers the text set when a suggestion is picked.
					if(builds[i].equals(autoText.getText().toString()) || 
							builds[i].split("  ")[0].equals(autoText.getText().toString())){
						autoText.dismissDropDown();
						return;
					}
				}
				HashMap map = new HashMap();
				map.put("action", "getBuild");
				map.put("cityId", Myfun7App.getCityId());
				// The typed text is sent as buildCode together with the current city id.
				map.put("buildCode", autoText.getText().toString());
				Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD, map, SelectBuildActivity.this));
				Myfun7Service.allActivity.add(SelectBuildActivity.this);
				progressBar.setVisibility(View.VISIBLE);
			}else{
				autoText.dismissDropDown();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}};
   
}
