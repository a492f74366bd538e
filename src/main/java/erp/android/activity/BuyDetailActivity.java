/*
 * Shows one buyer customer's details and lets the user contact the agent or customer, reveal the
 * customer's phone, open the follow-up list and edit the record. onCreate queues a
 * TASK_GET_BUY_DETAIL task on Myfun7Service with the CUST_ID intent extra and adds this activity
 * to Myfun7Service.allActivity. Results come back through refresh, whose first argument picks the
 * branch: "buyDetail" fills the views and wires the buttons, and "getMobile" merges the revealed
 * phone and memo. The fields customer, custId, condMap and progressDialog are shared by these
 * steps, so "getMobile" needs a "buyDetail" refresh to have run first.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import erp.android.model.Customer;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class BuyDetailActivity extends Activity implements IMyfun7Activity{
	private TextView buildNameTxt,regNameTxt,sectionNameTxt,useageTxt,typeTxt,totalPriceTxt,
	areaTxt,floorTxt,roomTxt,statusTxt,sexTxt,custNameTxt,requestTxt,
	phoneTxt,memoTxt,agent_name,agent_tel,deptNameTxt;
	private ImageView detail_agent_image,showInfo,custMsg,custCall;
	private Customer customer;
	private Button sendsms,calltel,btn1,btn2;
	/**
	 * A new dialog is created for each request, and each refresh branch dismisses the current one
	 * when its data arrives.
	 */
	private ProgressDialog progressDialog;//显示进度框
	private String custId;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Holds the request parameters for the detail task; the view-phone listener replaces it with a
	 * new map for its own request.
	 */
	private HashMap condMap = new HashMap();
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the no-title window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_buy_detail);
		
		asyncImageLoader = new AsyncImageLoader(this);
		buildNameTxt = (TextView)findViewById(R.id.buildNameTxt);
		regNameTxt = (TextView)findViewById(R.id.regNameTxt);
		sectionNameTxt = (TextView)findViewById(R.id.sectionNameTxt);
		useageTxt = (TextView)findViewById(R.id.useageTxt);
		typeTxt = (TextView)findViewById(R.id.typeTxt);
		totalPriceTxt = (TextView)findViewById(R.id.totalPriceTxt);
		areaTxt = (TextView)findViewById(R.id.areaTxt);
		floorTxt = (TextView)findViewById(R.id.floorTxt);
		roomTxt = (TextView)findViewById(R.id.roomTxt);
		statusTxt = (TextView)findViewById(R.id.statusTxt);
		sexTxt = (TextView)findViewById(R.id.sexTxt);
		custNameTxt = (TextView)findViewById(R.id.custNameTxt);
		requestTxt = (TextView)findViewById(R.id.requestTxt);
		phoneTxt = (TextView)findViewById(R.id.phoneTxt);
		memoTxt = (TextView)findViewById(R.id.memoTxt);
		agent_name = (TextView)findViewById(R.id.agent_name);
		agent_tel = (TextView)findViewById(R.id.agent_tel);
		detail_agent_image = (ImageView) findViewById(R.id.detail_agent_image);
		sendsms = (Button)findViewById(R.id.sendsms);
		calltel = (Button)findViewById(R.id.calltel);
		showInfo  = (ImageView)findViewById(R.id.showInfo);
		custMsg = (ImageView)findViewById(R.id.custMsg);
		custCall = (ImageView)findViewById(R.id.custCall);
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		deptNameTxt = (TextView)findViewById(R.id.deptNameTxt);
		
		// custId is reused later for the phone request and the follow-up list.
		custId = this.getIntent().getStringExtra("CUST_ID");
		condMap.put("action", "buyDetail");
		condMap.put("CUST_ID", custId);
		// The task is queued before the activity registers itself in allActivity; refresh removes
		// the entry again when a result arrives.
		Myfun7Service.newTask(new Task(Task.TASK_GET_BUY_DETAIL,condMap,this));
		Myfun7Service.allActivity.add(this);
		
		progressDialog = new MyProgressDialog(this, true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
	    ImageView select_back = (ImageView) findViewById(R.id.select_back );
	    select_back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				BuyDetailActivity.this.finish();
			}
		});
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one BuyEditActivity is started with, and data is null when that
		// screen closes without returning a result.
		if (requestCode == 0 && data != null){
			try{
				// The edited customer comes back as the "customer" extra and is shown again
				// through the same path as a fresh detail load.
				customer = (Customer)data.getExtras().get("customer");
				refresh("buyDetail",customer);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so the service is restarted or the network alert is shown
		// each time the screen becomes visible.
		init();
	}
	
	protected void onDestroy() {
		try{
			// Removes every allActivity entry whose class name contains this class's name. The
			// catch keeps any failure here from skipping super.onDestroy.
			for(Activity at : Myfun7Service.allActivity){
				if(at.getClass().getName().indexOf(getClass().getName())!=-1){
					Myfun7Service.allActivity.remove(at);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		super.onDestroy();
	}
	
	public void init() {
		if(NetUtil.checkNet(BuyDetailActivity.this)){
			Intent it = new Intent(BuyDetailActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			// With no network the service's run flag is cleared, the user is sent to network
			// settings and the service is stopped; a failure to stop it is ignored.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(BuyDetailActivity.this);//弹出框，设置网络
			try{
				stopService(new Intent(BuyDetailActivity.this, Myfun7Service.class));//停止服务
			}catch(Exception e){
				
			}
		}
	}
	
	public void refresh(Object... url) {
		try{
			// Unregisters on every result, matching the add made before each queued task.
			Myfun7Service.allActivity.remove(BuyDetailActivity.this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			if(((String)url[0]).equals("buyDetail")){
				customer = (Customer)url[1];
				// A null customer is treated as a failed request: the timeout message is shown and
				// the screen closes.
				if(customer==null){
					Toast.makeText(BuyDetailActivity.this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					BuyDetailActivity.this.finish();
				}else{
					//页面赋值
					buildNameTxt.setText(customer.getBUILD_NAME());
				    regNameTxt.setText(customer.getREGION_NAME().trim());
				    sectionNameTxt.setText(customer.getSECTION_NAME().trim());
					useageTxt.setText(customer.getUSEAGE());
					typeTxt.setText(customer.getTYPE());
					// Ranges are shown as low-high plus a unit, e.g. PRICE_LOW 100 and PRICE_HIGH
					// 150 give "100-150万".
					totalPriceTxt.setText(customer.getPRICE_LOW()+"-"+customer.getPRICE_HIGH()+"万");
					areaTxt.setText(customer.getAREA_LOW()+"-"+customer.getAREA_HIGH()+"平米");
					floorTxt.setText(customer.getFLOOR_LOW()+"-"+customer.getFLOOR_HIGH()+"层");
					roomTxt.setText(customer.getROOM()+"-"+customer.getROOM_1()+"室");
					statusTxt.setText(customer.getSTATUS());
					sexTxt.setText(customer.getCUST_SEX());
					String custName = customer.getCUST_NAME();
					// An empty name is swapped for a space so that substring(0, 1) has a character
					// to take, giving " **". A name like "张三" becomes "张**".
					if(custName.equals("")){
						custName=" ";
					}
					custNameTxt.setText(custName.substring(0, 1)+"**");
					requestTxt.setText(customer.getREQUEST());
					agent_name.setText(customer.getUSER_NAME());
					agent_tel.setText(customer.getUSER_MOBILE());
					deptNameTxt.setText(customer.getDEPT_NAME());
					// The full name, phone and memo are shown only when phoneTxt's current text
					// differs from the secret string resource; otherwise the masked name stays.
					if(!phoneTxt.getText().equals(getResources().getString(R.string.secret))){
						if(customer.getCUST_NAME().equals("")){
							custNameTxt.setText("未登记");
							custNameTxt.setTextColor(0xFFF97D03);
						}else{
							custNameTxt.setText(customer.getCUST_NAME());
						}
						if(customer.getCELL_PHONE().equals("")){
							phoneTxt.setText("未登记");
							phoneTxt.setTextColor(0xFFF97D03);
						}else{
							phoneTxt.setText(customer.getCELL_PHONE());
						}
						memoTxt.setText(customer.getMEMO());
					}
					
					// The agent photo is fetched asynchronously only when a photo path exists, and
					// the callback puts the bitmap into the image view.
					if(!customer.getUSER_PHOTO_MIN().equals("")){
						asyncImageLoader.loadDrawable("http://pic.images.example/"+customer.getUSER_PHOTO_MIN(), detail_agent_image, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								detail_agent_image.setImageBitmap(bitmap);
							}
						});
					}
					
					//给发短信和打电话按钮添加监听
					sendsms.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							// The SMS and dial buttons target the agent's mobile, not the
							// customer's.
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+customer.getUSER_MOBILE()));    
							startActivity(intent);
						}
					});
					
					calltel.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+customer.getUSER_MOBILE()));    
							startActivity(intent);
						}
					});
					
					//给查看电话添加监听
					showInfo.setOnClickListener(new OnClickListener(){
						public void onClick(View arg0) {
							// Revealing the phone requires ALLOW_PER_VIEWPHONE other than "0" and
							// SHOW_INFO of "1" or "2". The request then goes out as
							// TASK_GET_BUY_MOBILE, and its answer is handled in the "getMobile"
							// branch.
							if(customer.getALLOW_PER_VIEWPHONE().equals("0")){
								Toast.makeText(BuyDetailActivity.this, "您公司系统设置为不允许使用手机版看电话", Toast.LENGTH_SHORT).show();
							}else if(!"1".equals(customer.getSHOW_INFO()) && !"2".equals(customer.getSHOW_INFO())){
								Toast.makeText(BuyDetailActivity.this, "您没有权限查看他人核心信息", Toast.LENGTH_SHORT).show();
							}else{
								condMap = new HashMap();
								condMap.put("action", "buyMobile");
								condMap.put("CUST_ID", custId);
								Myfun7Service.newTask(new Task(Task.TASK_GET_BUY_MOBILE,condMap,BuyDetailActivity.this));
								Myfun7Service.allActivity.add(BuyDetailActivity.this);
								progressDialog = new MyProgressDialog(BuyDetailActivity.this, true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
							}
						}
					});
					
					//给发短信按钮添加监听
					custMsg.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							try{
							// CELL_PHONE is split on spaces into parts of the form label:number,
							// e.g. "手机:123 电话:456". The first part labelled 手机 or 小灵通 supplies the
							// number after its colon, and the loop breaks on that match. The toast
							// appears only when the last part is reached without one.
							String[] phones = customer.getCELL_PHONE().split(" ");
							for(int i=0;i<phones.length;i++){
								if(phones[i].indexOf("手机")!=-1 || phones[i].indexOf("小灵通")!=-1){
									Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phones[i].split(":")[1]));    
									startActivity(intent);
									break;
								}
								if(i==phones.length-1){
									Toast.makeText(BuyDetailActivity.this, "没有合适的号码发送短信", Toast.LENGTH_SHORT).show();
								}
							}
							}catch(Exception e){
								// A part with no colon makes split(":")[1] throw, and that also
								// ends in the no-number toast.
								Toast.makeText(BuyDetailActivity.this, "没有合适的号码发送短信", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
					
					//给拨打电话按钮添加监听
					custCall.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							try{
								String[] phones = customer.getCELL_PHONE().split(" ");
								// Dials the number of the first space-separated part, whatever its
								// label.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phones[0].split(":")[1]));    
								startActivity(intent);
							}catch(Exception e){
								Toast.makeText(BuyDetailActivity.this, "没有合适的拨打电话", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
					
					//给跟进列表和修改客户按钮添加监听
					btn1.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							Intent intent = new Intent(BuyDetailActivity.this, TrackListActivity.class);
							intent.putExtra("CASE_TYPE", "BUY_CUST");
							intent.putExtra("CASE_ID",custId);
							intent.putExtra("CASE_NO",customer.getCUST_NO());
							intent.putExtra("WRITEOFF", customer.getWRITEOFF());
							intent.putExtra("RELATE_NO",customer.getRELATE_NO());
							intent.putExtra("PLATE_TYPE",Constants.DD.get(customer.getPLATE_TYPE()).toString());
							startActivity(intent);
						}
					});
					
					btn2.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							// Editing requires EDIT equal to "1".
							if(!customer.getEDIT().equals("1")){
								Toast.makeText(BuyDetailActivity.this, "您没有权限修改他人信息", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent = new Intent(BuyDetailActivity.this, BuyEditActivity.class);
								Bundle mBundle = new Bundle(); 
								mBundle.putSerializable("customer", customer); 
								intent.putExtras(mBundle);
								// "show" tells the edit screen whether the phone has been
								// revealed, because custCall becomes visible only after a
								// successful "getMobile" refresh.
								if(custCall.getVisibility()==View.VISIBLE){
									intent.putExtra("show", "1");
								}else{
									intent.putExtra("show", "0");
								}
									
								// Request code 0 is matched in onActivityResult, which redisplays
								// the edited customer.
								startActivityForResult(intent,0);
							}
						}
					});
					
					// The loading dialog is dismissed only after every view and listener is set.
					progressDialog.dismiss();
				}
			}else if(url[0].toString().equals("getMobile")){
				// The reply carries only phone and memo; both are copied into the customer already
				// loaded, so the other fields stay.
				progressDialog.dismiss();
				Customer customer1 = (Customer)url[1];
				customer.setCELL_PHONE(customer1.getCELL_PHONE());
				customer.setMEMO(customer1.getMEMO());
				if(customer.getCUST_NAME().equals("")){
					custNameTxt.setText("未登记");
					custNameTxt.setTextColor(0xFFF97D03);
				}else{
					custNameTxt.setText(customer.getCUST_NAME());
				}
				if(customer.getCELL_PHONE().equals("")){
					phoneTxt.setText("未登记");
					phoneTxt.setTextColor(0xFFF97D03);
				}else{
					phoneTxt.setText(customer.getCELL_PHONE());
				}
				memoTxt.setText(customer.getMEMO());
				// Once revealed, the view-phone icon is hidden and the customer SMS and call icons
				// are shown.
				showInfo.setVisibility(View.GONE);
				custMsg.setVisibility(View.VISIBLE);
				custCall.setVisibility(View.VISIBLE);
				//插入有核心权限的查看痕迹
				if("2".equals(customer.getSHOW_INFO())){
					HashMap map = new HashMap();
					map.put("action", "writeShowInfoTrack");
					map.put("CASE_TYPE","BUY_CUST");
					map.put("CASE_ID",customer.getCUST_ID());
					map.put("CASE_NO", customer.getCUST_NO());
					Myfun7Service.newTask(new Task(Task.TASK_WRITE_TRACK,map,this));
					Myfun7Service.allActivity.add(this);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
