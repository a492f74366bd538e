/*
 * Lets the user pick a building, either from nearby buildings or by typed search, and then opens
 * the registration screen that matches the app's ERP type. The nearby request starts in onCreate,
 * and the search request is sent again on most text edits. Both requests go through the task
 * service, which calls refresh with a string tag ("nearList" or "getBuild") and a list of
 * BuildErp. Two modes share one screen: list mode shows the scroll view and title bar, and search
 * mode shows the search overlay with the auto-complete field. The search button, a touch on the
 * search box, the back key and the resize handler switch between them by setting the visibility of
 * these views. Whichever path picks a building stores it in the static buildErp before the
 * registration activity starts.
 */
package erp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import erp.android.model.BuildErp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ResizeLayout;

public class SelectErpBuildActivity extends Activity implements IMyfun7Activity {
	/**
	 * Half the screen width minus 15, set in onCreate; each nearby-building label is fixed to this
	 * width so two labels fit in one row.
	 */
	private int width = 0;
	private LinearLayout buildLayout1;
	private EditText searchContent;
	private AutoCompleteTextView autoText;
	private RelativeLayout loading1;
    private RelativeLayout relativeLayout;
    private LinearLayout titleRelativeLayout;
    private ScrollView scrollView;
    private ImageView clear;
    private ProgressBar progressBar;
    private HashMap map = new HashMap();
    /**
     * Static so the registration activity started next can read the chosen building; both
     * selection paths assign it before calling startActivity.
     */
    public static BuildErp buildErp;
    /**
     * Latest search result; builds holds display strings at the same indices, which lets a
     * dropdown pick be mapped back to an entry.
     */
    private List<BuildErp> buildList = new ArrayList<BuildErp>();
    private List<BuildErp> nearList = new ArrayList<BuildErp>();
	/**
	 * Registration activity to open after a pick; stays null when the ERP type is none of the four
	 * values checked below.
	 */
	Class myClass = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_select_build);
		width = getDefaultDisplay();
		// Without a default location no nearby request is sent, so refresh never gets a nearList
		// reply.
		if(Constants.defaultLat!=0) {
			initBuild();
		}
		if(Myfun7App.getErpType().equals("SALE")) 
			this.myClass = SaleRegActivity.class;
		else if(Myfun7App.getErpType().equals("LEASE")) 
			this.myClass = LeaseRegActivity.class;
		else if(Myfun7App.getErpType().equals("BUY")) 
			this.myClass = BuyRegActivity.class;
		else if(Myfun7App.getErpType().equals("RENT")) 
			this.myClass = RentRegActivity.class;
		this.searchContent = (EditText) this.findViewById(R.id.searchContent);
		this.buildLayout1 = (LinearLayout) this.findViewById(R.id.buildLayout1);
		this.loading1 = (RelativeLayout) this.findViewById(R.id.loading1);
		Button searchBtn = (Button) this.findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override				
			public void onClick(View v) {
				// Clearing the text first fires the watcher with empty text, which only dismisses
				// the dropdown and sends no lookup.
				autoText.setText("");
			    scrollView.setVisibility(View.INVISIBLE);
			    titleRelativeLayout.setVisibility(View.INVISIBLE);
				// This switches to search mode.
				relativeLayout.setVisibility(View.VISIBLE);
				autoText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(autoText, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override				
			public void onClick(View v) {
				finish();
			}
		});
		// The root layout reports its size changes; they go through mHandler instead of changing
		// views here.
		ResizeLayout layout=(ResizeLayout)findViewById(R.id.root_layout);
        layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
                @Override
                public void OnResize(int w, int h, int oldw, int oldh) {
                	// 1: layout did not shrink, 2: layout shrank (soft keyboard shown)
                	int change = 1;
                    // Opening the keyboard shrinks the height, e.g. 800 to 500, so change is 2,
                    // which the handler ignores. Closing it (500 back to 800) gives 1, which
                    // returns the screen to list mode.
                    if(h<oldh) {
                    	change = 2;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = change;
                    mHandler.sendMessage(msg);
                }
        });
		
      autoText = (AutoCompleteTextView) this.findViewById(R.id.autoText);
      relativeLayout = (RelativeLayout)this.findViewById(R.id.relativeLayout);
      titleRelativeLayout = (LinearLayout)this.findViewById(R.id.titleRelativeLayout);
      scrollView = (ScrollView)this.findViewById(R.id.scrollView);
      clear = (ImageView) this.findViewById(R.id.clear);
      progressBar = (ProgressBar)this.findViewById(R.id.progressBar); 
      autoText.addTextChangedListener(watcher);
      autoText.setOnItemClickListener(new OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                              int position, long id) {
                  	// position counts in the shown list, which the typed text can have narrowed. The
                  	// entry shown there is found in builds, which holds buildList's entries in order.
                  	buildErp = buildList.get(Arrays.asList(builds).indexOf(autoText.getAdapter().getItem(position)));
                  	Intent intent = new Intent(SelectErpBuildActivity.this,myClass);
              		startActivity(intent);
              		// Finishing here takes this picker off the back stack once the registration
              		// screen is open.
              		finish();
              }
      });
      searchContent.setOnTouchListener(new OnTouchListener() {			
  		@Override
  		public boolean onTouch(View v, MotionEvent event) {
  			// Same switch to search mode as the search button. Returning true consumes the touch,
  			// so the search box itself does not handle it.
  			autoText.setText("");
  		    scrollView.setVisibility(View.INVISIBLE);
  		    titleRelativeLayout.setVisibility(View.INVISIBLE);
  			relativeLayout.setVisibility(View.VISIBLE);
  			autoText.requestFocus();
  			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  			imm.showSoftInput(autoText, InputMethodManager.SHOW_FORCED);
  			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
  			return true;
  		}
  	  });
      clear.setOnClickListener(new OnClickListener() {			
  		@Override
  		public void onClick(View v) {
  			// Emptying autoText makes the watcher dismiss the dropdown.
  			autoText.setText("");
  			searchContent.setText("");
  		}
  	  });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// In search mode the list is INVISIBLE, so Back returns to list mode instead of
			// closing the screen.
			if(scrollView.getVisibility()==View.INVISIBLE) {
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				searchContent.setText("");
			}else
				finish();
			}
		return false;
	}
	
	private void initBuild() {
		// A local map that shadows the field; it holds only this request's parameters.
		HashMap map = new HashMap();
		map.put("action", "nearlist");
		map.put("boundx", "0.006");
		map.put("boundy", "0.006");
		map.put("x", String.valueOf(Constants.googleLat));
		map.put("y", String.valueOf(Constants.googleLng));
		// Registering in allActivity is paired with the removal at the start of refresh.
		Myfun7Service.newTask(new Task(Task.TASK_ERP_NEAR_LIST, map, this));
		Myfun7Service.allActivity.add(this);
	}

	@Override
	public void init() {
		// Starts the service when the network check passes. Otherwise it marks the service as not
		// running, shows the network alert and stops the service, and any exception from
		// stopService is ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SelectErpBuildActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				Intent it = new Intent(SelectErpBuildActivity.this, Myfun7Service.class);
				stopService(it);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// The activity is unregistered before the reply is handled, so a failure while
			// building the views below cannot leave it in the list.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String ret = (String) obj[0];
			if(ret.equals("nearList")) {
				this.nearList = (List<BuildErp>) obj[1];
				// A null list is handled as a timeout: a toast shows the timerout string and the
				// screen closes.
				if(this.nearList==null) {
					Toast.makeText(SelectErpBuildActivity.this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}else { 
					LinearLayout buildLayout = (LinearLayout)findViewById(R.id.buildLayout);
					RelativeLayout loading = (RelativeLayout) findViewById(R.id.loading);
					// The loading placeholder is removed only once real results or the empty
					// message replace it.
					buildLayout.removeView(loading);
					LinearLayout item = null;
					if(this.nearList.size()>0) {
						for(int i=0;i<this.nearList.size();i++) {
							TextView textView = new TextView(this);
							textView.setText(this.nearList.get(i).getBUILD_NAME());
							textView.setTextSize(16);
							textView.setTextColor(Color.parseColor("#0376a5"));
							textView.setMaxWidth(width);
							textView.setMinWidth(width);
							// two buildings per row
							if(i%2==0) {
								item = new LinearLayout(this);
					    	    item.setPadding(5, 5, 0, 5);
					    	    item.setOrientation(LinearLayout.HORIZONTAL);
					    	    buildLayout.addView(item);
					    	    textView.setPadding(0, 0, 20, 0);
							}
							textView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									TextView textView = (TextView) v;
									String buildName = textView.getText().toString();
									// Matches by the label's text, so if two buildings share a
									// name the first one in nearList is chosen.
									for(int i=0;i<nearList.size();i++) {
										if(nearList.get(i).getBUILD_NAME().equals(buildName)) {
											buildErp = nearList.get(i);
											break;
										}
									}
									Intent intent = new Intent(SelectErpBuildActivity.this,myClass);
									startActivity(intent);
									finish();
								}
							});
							// item is never null here, because index 0 always creates the first
							// row.
							item.addView(textView);
						}
					}else ((TextView)findViewById(R.id.noBuild)).setVisibility(View.VISIBLE);
				}
			}else if(ret.equals("getBuild")) {
				progressBar.setVisibility(View.GONE);
				// Search results that arrive after the user has left search mode (list visible
				// again) are dropped. The progress bar is hidden either way.
				if(scrollView.getVisibility()==View.INVISIBLE) {
					this.buildList = (List<BuildErp>) obj[1];
					builds = new String[buildList.size()];
					 for(int i=0;i<buildList.size();i++) {
				    	  // Each entry is the name, two spaces, then the address in parentheses,
				    	  // e.g. name "A" with address "B" gives "A  (B)".
				    	  builds[i] = buildList.get(i).getBUILD_NAME()+"  ("+buildList.get(i).getBUILD_ADDR()+")";
				      }
					 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.auto_complete_list_item,builds);
						 autoText.setAdapter(adapter);
						 autoText.showDropDown();
						 return;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dropdown strings for buildList; starts empty, so the watcher's match loop finds nothing
	 * until the first search reply.
	 */
	private String[] builds = new String[]{};
	private TextWatcher watcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {  
            // Empty text only closes the dropdown; it never sends a request.
            if(!autoText.getText().toString().equals("")){
            	// text matches a known suggestion: no new lookup
            	for(int i=0;i<builds.length;i++){
            		// Picking a dropdown item puts "A  (B)" into the field, and this check stops
            		// that text from starting a new lookup. Typing just the name part "A" matches
            		// too, through split("  ")[0].
            		if(builds[i].equals(autoText.getText().toString())||builds[i].split("  ")[0].equals(autoText.getText().toString())){
            			autoText.dismissDropDown();
            			return;
            		}
            	}
            	HashMap map = new HashMap();
        		map.put("action", "getBuild");
        		map.put("BUILD_NAME", autoText.getText().toString());
        		// Each edit that matches no suggestion sends a new search, and the progress bar
        		// stays visible until a getBuild reply arrives.
        		Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_BUILD, map, SelectErpBuildActivity.this));
        		Myfun7Service.allActivity.add(SelectErpBuildActivity.this);
        		progressBar.setVisibility(View.VISIBLE);
            }else autoText.dismissDropDown();
        }  
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
        }  
        @Override 
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) {  
        }  
    }; 
    
    /**
     * Created as an activity field, so its messages are handled on the thread that created the
     * activity.
     */
    private InputHandler mHandler = new InputHandler();
    class InputHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch(msg.what){
                            case 1:
                                    // Only arg1 1 (layout did not shrink) switches back to list
                                    // mode; 2 leaves the views unchanged.
                                    if(msg.arg1==1) {
                                    	relativeLayout.setVisibility(View.GONE);
                                        titleRelativeLayout.setVisibility(View.VISIBLE);
                                        autoText.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            default:
                                    break;
                    }
            }
    }
    
    private int getDefaultDisplay(){
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 720 px wide display gives 720/2-15 = 345.
		return display.getWidth()/2-15;
	}
}
