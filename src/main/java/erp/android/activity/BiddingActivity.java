/*
 * Runs a screen where the user holds up to six building bids in six fixed rows, each with a name,
 * price and rank field. It first fetches the user's amounts and only then the user's existing
 * bids, and lays those bids into the rows. Each request goes through Myfun7Service.newTask with an
 * action map and this activity. The activity adds itself to Myfun7Service.allActivity before each
 * request and removes itself when refresh receives a reply, whose first argument names the reply.
 * Rows holding a bid get stop and price-check actions; empty rows open a building search panel.
 * The shared index field tells a search pick or check reply which row to fill, and an "operator"
 * reply relaunches the screen so every row is rebuilt from fresh data.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.ResizeLayout;

/**
 * 
 * @ClassName: BiddingActivity
 * @Description: 竞价排名Activity
 */

public class BiddingActivity extends Activity implements IMyfun7Activity{
	/**
	 * Header fields showing the amounts below; layout0's click reads highAmountTxt's text and
	 * sends it as the new budget.
	 */
	private TextView haofangAmountTxt;
	private TextView balanceTxt;
	private TextView highAmountTxt;
	/**
	 * Rows are numbered by the first digit: editN1 holds the building name, editN2 the price,
	 * editN3 the value returned by a price check. layoutN2 triggers the check, layoutN3 submits or
	 * stops, and textN is the label the code switches between stop and submit.
	 */
	private ImageView img1,img2,img3,img4,img5,img6;
	private TextView text1,text2,text3,text4,text5,text6;
	private EditText edit11,edit21,edit31,edit41,edit51,edit61;
	private EditText edit12,edit22,edit32,edit42,edit52,edit62;
	private EditText edit13,edit23,edit33,edit43,edit53,edit63;
	private RelativeLayout layout0,layout11,layout21,layout31,layout41,layout51,layout61;
	private RelativeLayout layout12,layout22,layout32,layout42,layout52,layout62;
	private RelativeLayout layout13,layout23,layout33,layout43,layout53,layout63;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Kept as text so they can be shown directly; check() parses haofangAmount and highAmount with
	 * Double.parseDouble once a price passes the money format check.
	 */
	private String haofangAmount="0.00";
	private String balance="0.00";
	private String highAmount="0.00";
	/**
	 * storeStatus "0" blocks every submit in sub; biddingFlag "2", or any value other than "1",
	 * makes check() refuse.
	 */
	private String storeStatus="0";
	private String biddingFlag="0";
	/**
	 * Existing bids from the userBidding reply, one map per row in order; its size decides how
	 * many leading rows show as held bids.
	 */
	private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Lowest budget layout0 accepts; starts at 3 and is replaced by the server's MIN_BALANCE in
	 * the userAmount reply.
	 */
	private double MIN_BALANCE=3;

	private RelativeLayout relativeLayout,titleRelativeLayout;;
	private AutoCompleteTextView autoText;
	/**
	 * Search results from the getBuild reply; builds below holds the matching display strings at
	 * the same indexes.
	 */
	private List<Build> buildList;
	private InputMethodManager imm;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	private ScrollView scrollView;
	private ImageView clear;
	/**
	 * Row number 1 to 6. searchBuild passes its 1-based i as is, while chujia adds one to its
	 * 0-based i, so both land on the same numbering.
	 */
	private int index=1;
	/**
	 * An empty BUILD_IDn means no building is chosen for that row, and sub and chujia then refuse
	 * to act. Both capture the value when bound, which is why they are rebound after each pick.
	 */
	private String BUILD_ID1="",BUILD_ID2="",BUILD_ID3="",BUILD_ID4="",BUILD_ID5="",BUILD_ID6="";
	/**
	 * Empty until the first getBuild reply, so the watcher's match loop runs zero times before
	 * then.
	 */
	private String[] builds = new String[0];
	/**
	 * Sends a getBuild query for each change of the search text unless the text already equals a
	 * shown entry.
	 */
	private TextWatcher watcher = new TextWatcher(){  
		@Override  
		public void afterTextChanged(Editable s) {
			if(!autoText.getText().toString().equals("")){
				for(int i=0;i<builds.length;i++){
					// Matches either the whole "name  (address)" entry or just the part before the
					// two spaces. An AutoCompleteTextView puts the picked item's text into the
					// field, which fires this watcher again; this match closes the drop-down
					// instead of sending a new query.
					if(builds[i].equals(autoText.getText().toString())||builds[i].split("  ")[0].equals(autoText.getText().toString())){
						autoText.dismissDropDown();
						return;
					}
				}
				// The typed text goes out as buildCode for the user's city; the reply lands in
				// refresh under "getBuild".
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("action", "getBuild");
				map.put("cityId", Myfun7App.getUserCityId());
				map.put("buildCode", autoText.getText().toString());
				Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD,map,BiddingActivity.this));
				// Paired with the removal at the start of refresh, as done before every request in
				// this class.
				Myfun7Service.allActivity.add(BiddingActivity.this);
				// Stays visible until the getBuild reply hides it.
				progressBar.setVisibility(View.VISIBLE);
			}else{
				// Reached when the search panel is opened, since searchBuild empties the text.
				autoText.dismissDropDown();
			}
		}  

		@Override  
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {  
		}  

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}  
	};  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_bidding);

		// layout0 is looked up here, ahead of initView, because initView attaches its click
		// listener.
		asyncImageLoader= new AsyncImageLoader(this);
		haofangAmountTxt = (TextView) findViewById(R.id.haofangAmountTxt);
		balanceTxt = (TextView) findViewById(R.id.balanceTxt);
		highAmountTxt = (TextView) findViewById(R.id.highAmountTxt);
		layout0 = (RelativeLayout) findViewById(R.id.layout0);
		imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Starts the load chain: the userAmount reply sends the userBidding request, and that
		// reply builds the rows.
		Myfun7Service.newTask(new Task(Task.TASK_GET_USER_AMOUNT, null,this));
		Myfun7Service.allActivity.add(this);
		// Dismissed when the userBidding reply has been laid out.
		progressDialog=new MyProgressDialog(BiddingActivity.this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		initView();
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BiddingActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so the service is started or stopped again each time the
		// screen returns.
		init();
	}

	@Override
	public void init() {
		// With no network it marks the service as not running, shows the network alert and stops
		// the service; any exception from stopService is ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(BiddingActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			myfun7.android.logic.Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(BiddingActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... obj) {
		try {
			// Each reply first unregisters the activity; branches that send a follow-up request
			// register it again.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String ret = (String)obj[0];
			if(ret.equals("userAmount")){
				HashMap<String, String> m = (HashMap<String, String>)obj[1];
				// A null amount map means the request timed out: the user sees the timeout text
				// and the screen closes.
				if(m==null){
					Toast.makeText(this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					haofangAmount=m.get("HAOFANG_AMOUNT");
					balance=m.get("BALANCE");
					highAmount=m.get("HIGH_AMOUNT");
					storeStatus=m.get("STORE_STATUS");
					biddingFlag=m.get("BIDDING_FLAG");
					// If MIN_BALANCE is missing or not a number, parseDouble throws into the outer
					// catch before the bidding request is sent.
					MIN_BALANCE=Double.parseDouble(m.get("MIN_BALANCE"));
					// Bids are requested only after the amounts are stored, because check()
					// compares prices against them.
					Myfun7Service.newTask(new Task(Task.TASK_GET_USER_BIDDING, null,this));
					haofangAmountTxt.setText(haofangAmount);
					balanceTxt.setText(balance);
					highAmountTxt.setText(highAmount);
					Myfun7Service.allActivity.add(this);
				}
			}else if(ret.equals("userBidding")){
				// Replaces the whole list; initBidding then binds every row from it.
				list= (ArrayList<Map<String, String>>)obj[1];
				initBidding();
				progressDialog.dismiss();
			}else if(ret.equals("operator")){
				// After any create, delete or budget change the screen restarts itself, so all
				// rows and listeners are rebuilt from server data.
				Intent intent = new Intent(BiddingActivity.this, BiddingActivity.class);
				startActivity(intent);
				finish();
			}else if(ret.equals("searchPaiWei")){
				// A "false" payload means the checked price equals the current bid amount, so only
				// a toast is shown.
				if(obj[1].toString().equals("false")){
					Toast.makeText(BiddingActivity.this, "您目前的竞价金额正是此价", Toast.LENGTH_SHORT).show();
				}else{
					// index is the slot last chosen by a touch on a name field or its price check, 1 to 6. The
					// returned value goes into that slot's third field, and its button becomes a
					// submit bound to the slot's current BUILD_ID.
					switch(index){
					case 1:
						edit13.setText(obj[1].toString());
						text1.setText("提交");
						sub(layout13,BUILD_ID1,edit11,edit12);
						break;
					case 2:
						edit23.setText(obj[1].toString());
						text2.setText("提交");
						sub(layout23,BUILD_ID2,edit21,edit22);
						break;
					case 3:
						edit33.setText(obj[1].toString());
						text3.setText("提交");
						sub(layout33,BUILD_ID3,edit31,edit32);
						break;
					case 4:
						edit43.setText(obj[1].toString());
						text4.setText("提交");
						sub(layout43,BUILD_ID4,edit41,edit42);
						break;
					case 5:
						edit53.setText(obj[1].toString());
						text5.setText("提交");
						sub(layout53,BUILD_ID5,edit51,edit52);
						break;
					case 6:
						edit63.setText(obj[1].toString());
						text6.setText("提交");
						sub(layout63,BUILD_ID6,edit61,edit62);
						break;
					}
				}
				progressDialog.dismiss();
			}else if(ret.equals("getBuild")){
				// Hides the spinner that the watcher showed when it sent the query.
				progressBar.setVisibility(View.GONE);
				buildList = (List<Build>)obj[1];
				// A new array on each reply, so the watcher's match loop and the item click's
				// index lookup always use the latest results.
				builds=new String[buildList.size()];
				// builds[i] is filled in buildList order, so the item click handler finds the
				// picked entry's index in buildList through builds. Keep both lists in the same
				// order.
				for(int i=0;i<buildList.size();i++){
					builds[i]=buildList.get(i).getBUILD_NAME()+"  ("+buildList.get(i).getBUILD_ADDR()+")";
				}
				// Each reply sets a fresh adapter and opens the drop-down at once.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.auto_complete_list_item, builds);
				autoText.setAdapter(adapter);
				autoText.showDropDown(); 
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first failing message in a fixed order, or an empty string when all pass:
	 * real-name right "1", biddingFlag not "2", money format, price not above haofangAmount, price
	 * not above highAmount, and biddingFlag "1". For example, price "5.00" with haofangAmount
	 * "3.00" returns the message about the amount being above the balance. The ternary only parses
	 * the price after its format check passes.
	 */
	private String check(EditText editText){
		return !Constants.relUserRight.equals("1")?"您未通过实名认证，不能参与竞价":"2".equals(biddingFlag)?"您今天消费已超出预算，不能竞价小区专家":!Myfun7Helper.checkMoney(editText.getText().toString())?"每次输入最小单位为0.01好房币":Double.parseDouble(editText.getText().toString())>Double.parseDouble(haofangAmount)?"您的竞价金额大于好房币余额，不能竞价该金额":Double.parseDouble(editText.getText().toString())>Double.parseDouble(highAmount)?"您的竞价金额大于预算，请修改预算后再竞价":!"1".equals(biddingFlag)?"您不能参与竞价":"";
	}

	/**
	 * Binds the submit action to a row's third layout, with BUILD_ID fixed at bind time. It checks
	 * store status, then a chosen building, then check() on the price, toasting the first failure.
	 */
	private void sub(final RelativeLayout layout,final String BUILD_ID,final EditText editText1,final EditText editText2){
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(storeStatus.equals("0")){
					Toast.makeText(BiddingActivity.this, "您的网店已关闭不能参与小区专家竞价", Toast.LENGTH_SHORT).show();
				}else if(BUILD_ID.equals("")){
					Toast.makeText(BiddingActivity.this, "请选择楼盘", Toast.LENGTH_SHORT).show();
				}else if(!check(editText2).equals("")){
					Toast.makeText(BiddingActivity.this, check(editText2), Toast.LENGTH_SHORT).show();
				}else{
					// Made unclickable before the createBid request so a second tap cannot send it
					// twice; the "operator" reply then rebuilds the screen.
					layout.setClickable(false);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("action", "createBid");
					map.put("BUILD_ID", BUILD_ID);
					map.put("BUILD_NAME", editText1.getText().toString());
					map.put("PRICE", editText2.getText().toString());
					Myfun7Service.newTask(new Task(Task.TASK_OPERATOR_BIDDING, map,BiddingActivity.this));
					Myfun7Service.allActivity.add(BiddingActivity.this);
				}
			}
		});

	}

	/**
	 * Fills row i (0-based in list) with a held bid: the name, locked against edits, the
	 * CLICK_PRICE and the SEQ. The third layout then sends deleteBid with that bid's BID_ID.
	 */
	private void stop(final RelativeLayout layout,EditText editText1,EditText editText2,EditText editText3,TextView textView1,final int i){
		editText1.setText(list.get(i).get("BUILD_NAME"));
		editText1.setEnabled(false);
		editText2.setText(list.get(i).get("CLICK_PRICE"));
		editText3.setText(list.get(i).get("SEQ"));
		textView1.setText("停止");
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Made unclickable before the deleteBid request so a second tap cannot send it
				// again.
				layout.setClickable(false);
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("action", "deleteBid");
				map.put("BID_ID", list.get(i).get("BID_ID"));
				map.put("BUILD_NAME", list.get(i).get("BUILD_NAME"));
				Myfun7Service.newTask(new Task(Task.TASK_OPERATOR_BIDDING, map,BiddingActivity.this));
				Myfun7Service.allActivity.add(BiddingActivity.this);
			}
		});
	}

	/**
	 * Binds the price check to a row's second layout; i is 0-based and BUILD_ID is fixed at bind
	 * time. It needs a chosen building and a price that passes check().
	 */
	private void chujia(final RelativeLayout layout,final String BUILD_ID,final EditText editText1,final EditText editText2,final EditText editText3,final int i){
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(BUILD_ID.equals("")){
					Toast.makeText(BiddingActivity.this, "请选择楼盘", Toast.LENGTH_SHORT).show();
				}else if(!check(editText2).equals("")){
					Toast.makeText(BiddingActivity.this, check(editText2), Toast.LENGTH_SHORT).show();
				}else{
					HashMap<String, String> map=new HashMap<String, String>();
					// Stored so the searchPaiWei reply writes into this row, e.g. i = 2 gives
					// index 3 and fills edit33.
					index=i+1;
					map.put("action", "searchPaiwei");
					map.put("BUILD_NAME", editText1.getText().toString());
					map.put("PRICE", editText2.getText().toString());
					// BID_ID is sent only when the row holds an existing bid; for an empty row,
					// such as i = 4 with two bids, it is left out.
					if(list.size()>i){
						map.put("BID_ID", list.get(i).get("BID_ID"));
					}
					editText2.setTextColor(0xFFF97D03);
					editText3.setTextColor(0xFFF97D03);
					Myfun7Service.newTask(new Task(Task.TASK_SEARCH_PAIWEI, map,BiddingActivity.this));
					Myfun7Service.allActivity.add(BiddingActivity.this);
					// Replaces the shared dialog field; the searchPaiWei reply dismisses it.
					progressDialog=new MyProgressDialog(BiddingActivity.this, false, progressDialog).setProgressDialog("请稍等...", "提交数据中...");
				}
			}
		});

	}

	/**
	 * Shows the thumbnail for bid i in list, or a placeholder when its BUILD_PHOTO is "0". A tap
	 * opens BuildInfoActivity with the passed buildId and buildName.
	 */
	private void loadImg(final ImageView imageView,final String buildId,final String buildName,int i){
		if(!list.get(i).get("BUILD_PHOTO").equals("0")){
			asyncImageLoader.loadDrawable("http://pic.app.example/thumb/" + Myfun7App.getUserCityId() + "/building/" + list.get(i).get("BUILD_ID") + ".jpg", imageView, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					imageView.setImageBitmap(imageDrawable);
				}
			});
		}else{
			asyncImageLoader.loadDrawable("http://static.app.example/mobile/nopic.png", imageView, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					imageView.setImageBitmap(imageDrawable);
				}
			});
		}
		imageView.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BiddingActivity.this, BuildInfoActivity.class);
				intent.putExtra("BUILD_ID", buildId);
				intent.putExtra("BUILD_NAME",buildName);
				startActivity(intent);
			}
		});
	}

	/**
	 * Binds a touch on a row's name field to open the building search for row i, counted from 1.
	 */
	private void searchBuild(EditText editText1,EditText editText2,final int i){
		editText1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				index=i;
				// Emptying the search text runs the watcher's else branch, which closes any open
				// drop-down.
				autoText.setText("");
				// Any row whose button reads submit holds an unsent pick, so its name and price
				// are cleared and the price goes back to black before a new search.
				if(text1.getText().equals("提交")){
					edit11.setText("");
					edit12.setText("");
					edit12.setTextColor(0xFF000000);
				}
				if(text2.getText().equals("提交")){
					edit21.setText("");
					edit22.setText("");
					edit22.setTextColor(0xFF000000);
				}
				if(text3.getText().equals("提交")){
					edit31.setText("");
					edit32.setText("");
					edit32.setTextColor(0xFF000000);
				}
				if(text4.getText().equals("提交")){
					edit41.setText("");
					edit42.setText("");
					edit42.setTextColor(0xFF000000);
				}
				if(text5.getText().equals("提交")){
					edit51.setText("");
					edit52.setText("");
					edit52.setTextColor(0xFF000000);
				}
				if(text6.getText().equals("提交")){
					edit61.setText("");
					edit62.setText("");
					edit62.setTextColor(0xFF000000);
				}
				// Swaps the row list and title for the search panel until a pick, the back key or
				// the resize handler restores them.
				scrollView.setVisibility(View.INVISIBLE);
				titleRelativeLayout.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				autoText.requestFocus();
				imm.showSoftInput(autoText, 2);
				imm.toggleSoftInput(2, 1);
				// Returns true to consume the touch, so the name field does not take focus or open
				// its own keyboard.
				return true;
			}
		});
	}

	/**
	 * Row n (1 to 6) shows held bid n-1 when list has at least n entries, otherwise it becomes an
	 * empty row for a new bid. For example, two bids give held rows 1 and 2 and empty rows 3 to 6.
	 */
	private void initBidding(){
		if(list.size()<1){
			searchBuild(edit11, edit12, 1);
			// BUILD_ID1 is still empty here, so a tap on submit before picking a building only
			// shows the choose-building toast; a pick rebinds it.
			sub(layout13,BUILD_ID1,edit11,edit12);
			edit13.setTextColor(0xFFF97D03);
			edit11.setTextColor(0xFFF97D03);
		}else{
			// stop runs first because it fills the name field that loadImg reads, and BUILD_ID1 is
			// set before chujia because chujia captures it when bound.
			stop(layout13, edit11, edit12, edit13, text1,0);
			BUILD_ID1=list.get(0).get("BUILD_ID");
			chujia(layout12, BUILD_ID1, edit11, edit12, edit13,0);
			loadImg(img1, BUILD_ID1, edit11.getText().toString(), 0);
			edit11.setTextColor(0xFFF97D03);
			edit12.setTextColor(0xFFF97D03);
			edit13.setTextColor(0xFFF97D03);
		}

		if(list.size()<2){
			searchBuild(edit21, edit22, 2);
			sub(layout23,BUILD_ID2,edit21,edit22);
			edit23.setTextColor(0xFFF97D03);
			edit21.setTextColor(0xFFF97D03);
		}else{
			stop(layout23, edit21, edit22, edit23, text2,1);
			BUILD_ID2=list.get(1).get("BUILD_ID");
			chujia(layout22, BUILD_ID2, edit21, edit22, edit23,1);
			loadImg(img2, BUILD_ID2, edit21.getText().toString(), 1);
			edit21.setTextColor(0xFFF97D03);
			edit22.setTextColor(0xFFF97D03);
			edit23.setTextColor(0xFFF97D03);
		}

		if(list.size()<3){
			searchBuild(edit31, edit32, 3);
			sub(layout33,BUILD_ID3,edit31,edit32);
			edit33.setTextColor(0xFFF97D03);
			edit31.setTextColor(0xFFF97D03);
		}else{
			stop(layout33, edit31, edit32, edit33, text3,2);
			BUILD_ID3=list.get(2).get("BUILD_ID");
			chujia(layout32, BUILD_ID3, edit31, edit32, edit33,2);
			loadImg(img3, BUILD_ID3, edit31.getText().toString(), 2);
			edit31.setTextColor(0xFFF97D03);
			edit32.setTextColor(0xFFF97D03);
			edit33.setTextColor(0xFFF97D03);
		}

		if(list.size()<4){
			searchBuild(edit41, edit42, 4);
			sub(layout43,BUILD_ID4,edit41,edit42);
			edit43.setTextColor(0xFFF97D03);
			edit41.setTextColor(0xFFF97D03);
		}else{
			stop(layout43, edit41, edit42, edit43, text4,3);
			BUILD_ID4=list.get(3).get("BUILD_ID");
			chujia(layout42, BUILD_ID4, edit41, edit42, edit43,3);
			loadImg(img4, BUILD_ID4, edit41.getText().toString(), 3);
			edit41.setTextColor(0xFFF97D03);
			edit42.setTextColor(0xFFF97D03);
			edit43.setTextColor(0xFFF97D03);
		}

		if(list.size()<5){
			searchBuild(edit51, edit52, 5);
			sub(layout53,BUILD_ID5,edit51,edit52);
			edit53.setTextColor(0xFFF97D03);
			edit51.setTextColor(0xFFF97D03);
		}else{
			stop(layout53, edit51, edit52, edit53, text5,4);
			BUILD_ID5=list.get(4).get("BUILD_ID");
			chujia(layout52, BUILD_ID5, edit51, edit52, edit53,4);
			loadImg(img5, BUILD_ID5, edit51.getText().toString(), 4);
			edit51.setTextColor(0xFFF97D03);
			edit52.setTextColor(0xFFF97D03);
			edit53.setTextColor(0xFFF97D03);
		}

		if(list.size()<6){
			searchBuild(edit61, edit62, 6);
			sub(layout63,BUILD_ID6,edit61,edit62);
			edit63.setTextColor(0xFFF97D03);
			edit61.setTextColor(0xFFF97D03);
		}else{
			stop(layout63, edit61, edit62, edit63, text6,5);
			BUILD_ID6=list.get(5).get("BUILD_ID");
			chujia(layout62, BUILD_ID6, edit61, edit62, edit63,5);
			loadImg(img6, BUILD_ID6, edit61.getText().toString(), 5);
			edit61.setTextColor(0xFFF97D03);
			edit62.setTextColor(0xFFF97D03);
			edit63.setTextColor(0xFFF97D03);
		}
	}
	
	private void initView(){
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);

		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);

		edit11 = (EditText) findViewById(R.id.edit11);
		edit21 = (EditText) findViewById(R.id.edit21);
		edit31 = (EditText) findViewById(R.id.edit31);
		edit41 = (EditText) findViewById(R.id.edit41);
		edit51 = (EditText) findViewById(R.id.edit51);
		edit61 = (EditText) findViewById(R.id.edit61);

		edit12 = (EditText) findViewById(R.id.edit12);
		edit22 = (EditText) findViewById(R.id.edit22);
		edit32 = (EditText) findViewById(R.id.edit32);
		edit42 = (EditText) findViewById(R.id.edit42);
		edit52 = (EditText) findViewById(R.id.edit52);
		edit62 = (EditText) findViewById(R.id.edit62);

		edit13 = (EditText) findViewById(R.id.edit13);
		edit23 = (EditText) findViewById(R.id.edit23);
		edit33 = (EditText) findViewById(R.id.edit33);
		edit43 = (EditText) findViewById(R.id.edit43);
		edit53 = (EditText) findViewById(R.id.edit53);
		edit63 = (EditText) findViewById(R.id.edit63);

		layout11 = (RelativeLayout) findViewById(R.id.layout11);
		layout21 = (RelativeLayout) findViewById(R.id.layout21);
		layout31 = (RelativeLayout) findViewById(R.id.layout31);
		layout41 = (RelativeLayout) findViewById(R.id.layout41);
		layout51 = (RelativeLayout) findViewById(R.id.layout51);
		layout61 = (RelativeLayout) findViewById(R.id.layout61);

		layout12 = (RelativeLayout) findViewById(R.id.layout12);
		layout22 = (RelativeLayout) findViewById(R.id.layout22);
		layout32 = (RelativeLayout) findViewById(R.id.layout32);
		layout42 = (RelativeLayout) findViewById(R.id.layout42);
		layout52 = (RelativeLayout) findViewById(R.id.layout52);
		layout62 = (RelativeLayout) findViewById(R.id.layout62);

		layout13 = (RelativeLayout) findViewById(R.id.layout13);
		layout23 = (RelativeLayout) findViewById(R.id.layout23);
		layout33 = (RelativeLayout) findViewById(R.id.layout33);
		layout43 = (RelativeLayout) findViewById(R.id.layout43);
		layout53 = (RelativeLayout) findViewById(R.id.layout53);
		layout63 = (RelativeLayout) findViewById(R.id.layout63);

		// Budget update: the text must pass the money format check and be at least MIN_BALANCE. No
		// held bid's CLICK_PRICE may exceed it; a budget of 10 with a bid at 12 is refused. Only
		// then is updateHighAmount sent.
		layout0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Myfun7Helper.checkMoney(highAmountTxt.getText().toString())){
					Toast.makeText(BiddingActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
				}else if(Double.parseDouble(highAmountTxt.getText().toString())<MIN_BALANCE){
					Toast.makeText(BiddingActivity.this, "预算不小于"+MIN_BALANCE+"元", Toast.LENGTH_SHORT).show();
				}else{
					for(int i=0;i<list.size();i++){
						if(Double.parseDouble(list.get(i).get("CLICK_PRICE"))>Double.parseDouble(highAmountTxt.getText().toString())){
							Toast.makeText(BiddingActivity.this, "您有竞价价格高于您要修改的预算金额，请修改竞价价格后再修改预算", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Blocks further taps while the update is pending; the "operator" reply
					// restarts the screen.
					layout0.setClickable(false);
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("action", "updateHighAmount");
					map.put("highAmount", highAmountTxt.getText().toString());
					Myfun7Service.newTask(new Task(Task.TASK_OPERATOR_BIDDING, map,BiddingActivity.this));
					Myfun7Service.allActivity.add(BiddingActivity.this);
				}
			}
		});
		autoText=(AutoCompleteTextView)findViewById(R.id.autoText);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		autoText.addTextChangedListener(watcher); 
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		scrollView=(ScrollView)findViewById(R.id.scrollView);
		clear=(ImageView)findViewById(R.id.clear);
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				autoText.setText("");
			}
		});
		// Reports each resize to mHandler; the handler closes the search panel when the height
		// grows or stays the same.
		ResizeLayout root_layout=(ResizeLayout)findViewById(R.id.root_layout);
		root_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 1: layout grew or kept its height, 2: layout shrank
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				Message msg = new Message();
				msg.what=1;
				msg.arg1=change;
				mHandler.sendMessage(msg);
			}
		});
		// Applies a picked search result to the row in index, after mapping the tapped position
		// back into buildList.
		autoText.setOnItemClickListener( new OnItemClickListener(){
			@Override  
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				// arg2 counts in the shown list, which the typed text can have narrowed.
				arg2 = Arrays.asList(builds).indexOf(autoText.getAdapter().getItem(arg2));
				// A building already held in list, matched by name, is refused so the same
				// building cannot be bid on twice.
				for(int i=0;i<list.size();i++){
					if(list.get(i).get("BUILD_NAME").equals(buildList.get(arg2).getBUILD_NAME())){
						Toast.makeText(BiddingActivity.this, "您已参与该小区竞拍，请勿重复操作", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				switch(index){
				case 1:
					// Sets the row's id and name, then rebinds check and submit, because the
					// earlier listeners captured the old id.
					BUILD_ID1=buildList.get(arg2).getBUILD_ID();
					edit11.setText(buildList.get(arg2).getBUILD_NAME());
					edit11.clearFocus();
					chujia(layout12, BUILD_ID1, edit11, edit12, edit13,0);
					sub(layout13,BUILD_ID1,edit11,edit12);
					break;
				case 2:
					BUILD_ID2=buildList.get(arg2).getBUILD_ID();
					edit21.setText(buildList.get(arg2).getBUILD_NAME());
					edit21.clearFocus();
					chujia(layout22, BUILD_ID2, edit21, edit22, edit23,1);
					sub(layout23,BUILD_ID2,edit21,edit22);
					break;
				case 3:
					BUILD_ID3=buildList.get(arg2).getBUILD_ID();
					edit31.setText(buildList.get(arg2).getBUILD_NAME());
					edit31.clearFocus();
					chujia(layout32, BUILD_ID3, edit31, edit32, edit33,2);
					sub(layout33,BUILD_ID3,edit31,edit32);
					break;
				case 4:
					BUILD_ID4=buildList.get(arg2).getBUILD_ID();
					edit41.setText(buildList.get(arg2).getBUILD_NAME());
					edit41.clearFocus();
					chujia(layout42, BUILD_ID4, edit41, edit42, edit43,3);
					sub(layout43,BUILD_ID4,edit41,edit42);
					break;
				case 5:
					BUILD_ID5=buildList.get(arg2).getBUILD_ID();
					edit51.setText(buildList.get(arg2).getBUILD_NAME());
					edit51.clearFocus();
					chujia(layout52, BUILD_ID5, edit51, edit52, edit53,4);
					sub(layout53,BUILD_ID5,edit51,edit52);
					break;
				case 6:
					BUILD_ID6=buildList.get(arg2).getBUILD_ID();
					edit61.setText(buildList.get(arg2).getBUILD_NAME());
					edit61.clearFocus();
					chujia(layout62, BUILD_ID6, edit61, edit62, edit63,5);
					sub(layout63,BUILD_ID6,edit61,edit62);
					break;
				}
				// An empty adapter keeps stale results out of the next search before the panel
				// closes.
				autoText.setAdapter(new ArrayAdapter<String>(BiddingActivity.this, R.layout.auto_complete_list_item, new String[0]));
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				// Hides the keyboard that searchBuild opened.
				imm.hideSoftInputFromWindow(autoText.getWindowToken(), 0);  
			}  
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK  
				&& event.getRepeatCount() == 0) {
			if(scrollView.getVisibility()==View.INVISIBLE){
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				titleRelativeLayout.requestFocus();
			}else{
				try {
					for(Activity at : myfun7.android.logic.Myfun7Service.allActivity){
						if(at.getClass().getName().indexOf(this.getClass().getName())!=-1){
							myfun7.android.logic.Myfun7Service.allActivity.remove(at);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		} 
		return false;
	}

	/**
	 * Handles the resize messages: what 1 with arg1 1 closes the search panel, while arg1 2
	 * changes nothing.
	 */
	class InputHandler extends Handler {  
		@Override  
		public void handleMessage(Message msg) {  
			switch(msg.what){
			case 1:
				if (msg.arg1 == 1) {
					relativeLayout.setVisibility(View.GONE);
					titleRelativeLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);  
		}  
	}
	/**
	 * Created with the activity, so it exists before the first resize callback sends to it.
	 */
	private InputHandler mHandler = new InputHandler();



	/**
	 * Recycles every cached bitmap still held by its soft reference and not yet recycled, removes
	 * it from the cache, then drops the cache and asks for garbage collection; exceptions are
	 * printed and destruction continues.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onDestroy() {
		try {
			Iterator iter = asyncImageLoader.imageCache.entrySet().iterator();
			while (iter.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				if(((SoftReference<Bitmap>)entry.getValue()).get()!=null&&!((SoftReference<Bitmap>)entry.getValue()).get().isRecycled()){
					((SoftReference<Bitmap>)entry.getValue()).get().recycle();
					asyncImageLoader.imageCache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		System.gc();
		super.onDestroy();
	}
}
