/*
 * Shows one rental customer's details and lets the user call or text the agent and the customer,
 * view the customer's track list and open the edit screen. onCreate queues a "rentDetail" task for
 * the CUST_ID passed in the Intent, registers the activity in Myfun7Service.allActivity and shows
 * a progress dialog. Results come back through refresh, where param[0] picks the branch:
 * "rentDetail" fills the views and attaches every click listener, while "getMobile" reveals the
 * phone and memo. Returning from the edit screen feeds the edited customer back through the same
 * "rentDetail" branch, and onResume starts or stops the service depending on the network.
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
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class RentDetailActivity extends Activity implements IMyfun7Activity {
	
	private TextView buildNameTxt;//楼盘名称
	private TextView regNameTxt;//区域
	private TextView sectionNameTxt;//板块
	private TextView useageTxt;//用途
	private TextView typeTxt;//房源类型
	private TextView totalPriceTxt;//总价
	private TextView areaTxt;//面积
	private TextView floorTxt;//楼层
	private TextView roomTxt; //房型
	private TextView statusTxt;//客户状态
	private TextView sexTxt;//客户性别
	private TextView custNameTxt;//客户姓名
	private TextView requestTxt;//客户要求
	private TextView phoneTxt;//手机号
	private TextView memoTxt;//备注
	private TextView agent_name;//经纪人名称
	private TextView deptNameTxt;//门店名称
	private TextView agent_tel;//经纪人电话
	private ImageView detail_agent_image;//经纪人照片
	
	private Button btn1;
	private Button btn2;
	private Button sendsms;//发短信
	private Button calltel;//打电话
	private ImageView showInfo;
	private ImageView custMsg;//用户短信
	private ImageView custCall;//用户电话
	
	/**
	 * Set by refresh and onActivityResult; the click listeners read this field when clicked, so
	 * they always act on the most recently loaded customer.
	 */
	private Customer customer;
	private AsyncImageLoader asyncImageLoader;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Request parameters for the tasks; the showInfo listener replaces it with a fresh map, so the
	 * "rentDetail" keys are not carried into the phone request.
	 */
	private HashMap condMap = new HashMap();
	/**
	 * Customer id taken from the "CUST_ID" extra; reused for the phone request and the track list.
	 */
	private String custId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_rent_detail);
		asyncImageLoader = new AsyncImageLoader(this);
		//初始化控件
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
		detail_agent_image = (ImageView)findViewById(R.id.detail_agent_image);
		sendsms = (Button)findViewById(R.id.sendsms);
		calltel = (Button)findViewById(R.id.calltel);
		showInfo = (ImageView)findViewById(R.id.showInfo);
		custMsg = (ImageView)findViewById(R.id.custMsg);
		custCall = (ImageView)findViewById(R.id.custCall);
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		deptNameTxt = (TextView)findViewById(R.id.deptNameTxt);
		//获取正要加载的客户ID
		custId = getIntent().getStringExtra("CUST_ID");
		condMap.put("action", "rentDetail");
		condMap.put("CUST_ID", custId);
		// The task gets this activity as its callback, which is how refresh is reached; the
		// activity is also added to allActivity, and refresh removes it again before handling the
		// result.
		Myfun7Service.newTask(new Task(Task.TASK_GET_RENT_DETAIL,condMap,this));
		Myfun7Service.allActivity.add(this);
		// The dialog is dismissed in refresh, both after the detail views are filled and at the
		// start of the "getMobile" branch.
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches startActivityForResult in the btn2 listener; data is null when
		// the edit screen closes without setting a result.
		if (requestCode == 0 && data !=null){
			try {
				customer = (Customer) data.getExtras().get("customer");
			    refresh("rentDetail",customer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		this.init();
	}

	@Override
	protected void onDestroy() {
		try {
			//从活动列表中移除本页面
			for(Activity at:Myfun7Service.allActivity){
				// Matches by class-name substring, so every registered instance of this activity
				// class is removed, not only this one.
				if(at.getClass().getName().indexOf(this.getClass().getName())!=-1){
					Myfun7Service.allActivity.remove(at);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void init() {
		// With a network the service is started; without one the service is flagged as not
		// running, the network alert is shown and the service is stopped.
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(RentDetailActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun=false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(RentDetailActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//客户详情返回
			if(((String)param[0]).equals("rentDetail")){
				customer = (Customer) param[1];
				// A null customer is treated as a timeout: the timerout message is shown and the
				// screen closes.
				if (customer==null){
					Toast.makeText(this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}else{
					buildNameTxt.setText(customer.getBUILD_NAME());
					regNameTxt.setText(customer.getREGION_NAME().trim());
					sectionNameTxt.setText(customer.getSECTION_NAME().trim());
					useageTxt.setText(customer.getUSEAGE());
					typeTxt.setText(customer.getTYPE());
					// Ranges are joined with a dash, for example PRICE_LOW 2000 and PRICE_HIGH
					// 3000 give "2000-3000元"; area, floor and room follow the same pattern.
					totalPriceTxt.setText(customer.getPRICE_LOW()+"-"+customer.getPRICE_HIGH()+"元");
					areaTxt.setText(customer.getAREA_LOW()+"-"+customer.getAREA_HIGH()+"平米");
					floorTxt.setText(customer.getFLOOR_LOW()+"-"+customer.getFLOOR_HIGH()+"层");
					roomTxt.setText(customer.getROOM()+"-"+customer.getROOM_1()+"室");
					statusTxt.setText(customer.getSTATUS());
					sexTxt.setText(customer.getCUST_SEX());
					String custName = customer.getCUST_NAME();
					// An empty name becomes a single space so substring(0, 1) has a character to
					// take; "" therefore shows as " **", while a longer name keeps only its first
					// character.
					if (custName.equals(""))custName = " ";
					custNameTxt.setText(custName.substring(0, 1)+"**");
					requestTxt.setText(customer.getREQUEST());
					agent_name.setText(customer.getUSER_NAME());
					agent_tel.setText(customer.getUSER_MOBILE());
					deptNameTxt.setText(customer.getDEPT_NAME());
					// Unless phoneTxt already shows the secret string resource, the masked name is
					// overwritten by the full name, and the phone and memo are filled in; empty
					// values show "未登记" in the highlight colour.
					if (!phoneTxt.getText().equals(this.getResources().getString(R.string.secret))){
						if (customer.getCUST_NAME().equals("")){
							custNameTxt.setText("未登记");
							custNameTxt.setTextColor(0xFFF97D03);
						}else
							custNameTxt.setText(customer.getCUST_NAME());//客户姓名
						if (customer.getCELL_PHONE().equals("")){
							phoneTxt.setText("未登记");
							phoneTxt.setTextColor(0xFFF97D03);
						}else							
							phoneTxt.setText(customer.getCELL_PHONE());//手机号
						memoTxt.setText(customer.getMEMO());
					}
					// The agent photo is fetched only when a file name is present; the callback
					// puts the loaded bitmap into the agent image view.
					if (!customer.getUSER_PHOTO_MIN().equals(""))
						asyncImageLoader.loadDrawable("http://pic.photos.example/"+customer.getUSER_PHOTO_MIN(), detail_agent_image, new ImageCallback() {
							
							@Override
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								detail_agent_image.setImageBitmap(bitmap);
							}
						});
					//短信
					sendsms.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + customer.getUSER_MOBILE()));
							startActivity(intent);
							
						}
					});
					//电话
					calltel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customer.getUSER_MOBILE()));
							startActivity(intent);
						}
					});
					//显示核心信息
					showInfo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// ALLOW_PER_VIEWPHONE "0" blocks viewing entirely; otherwise SHOW_INFO
							// "1" or "2" queues the phone request, and any other value shows the
							// no-permission message.
							if (customer.getALLOW_PER_VIEWPHONE().equals("0"))
								Toast.makeText(RentDetailActivity.this,"您公司系统设置为不允许使用手机版看电话", Toast.LENGTH_SHORT).show();
							else if("1".equals(customer.getSHOW_INFO()) || "2".equals(customer.getSHOW_INFO())){
								condMap = new HashMap();
								condMap.put("action","rentMobile");
								condMap.put("CUST_ID", custId);
								Myfun7Service.newTask(new Task(Task.TASK_GET_RENT_MOBILE,condMap,RentDetailActivity.this));
								// Registered again because refresh removes the activity on every
								// callback.
								Myfun7Service.allActivity.add(RentDetailActivity.this);
								progressDialog = new MyProgressDialog(RentDetailActivity.this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
							}else Toast.makeText(RentDetailActivity.this,"您没有权限查看他人核心信息", Toast.LENGTH_SHORT).show();
						}
					});
					//发短信
					custMsg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								// CELL_PHONE is split on spaces into label:number tokens; the
								// first token whose label contains 手机 or 小灵通 is texted using the
								// part after its first colon. For "座机:111 手机:222" the second token
								// matches and the SMS goes to 222.
								String[] phones = customer.getCELL_PHONE().split(" ");
								for (int i=0;i<phones.length;i++){
									if (phones[i].indexOf("手机")!=-1 || phones[i].indexOf("小灵通")!=-1){
										Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phones[i].split(":")[1]));
										startActivity(intent);
										return;
									}else if (i==phones.length-1)Toast.makeText(RentDetailActivity.this,"没有合适的号码发送短信", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(RentDetailActivity.this,"没有合适的号码发送短信", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
					//打电话
					custCall.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								String [] phones = customer.getCELL_PHONE().split(" ");
								// Dials the first token's number whatever its label; a token
								// without a colon, for example an empty CELL_PHONE, throws and
								// shows the no-number message.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones[0].split(":")[1]));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(RentDetailActivity.this,"没有合适的拨打电话", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
					//挂牌轨迹
					btn1.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RentDetailActivity.this,TrackListActivity.class);
							intent.putExtra("CASE_TYPE", "RENT_CUST");
							intent.putExtra("CASE_ID", custId);
							intent.putExtra("CASE_NO", customer.getCUST_NO());
							intent.putExtra("WRITEOFF", customer.getWRITEOFF());
							intent.putExtra("RELATE_NO", customer.getRELATE_NO());
							// PLATE_TYPE is looked up in Constants.DD and the result is passed as
							// a string.
							intent.putExtra("PLATE_TYPE", Constants.DD.get(customer.getPLATE_TYPE()).toString());
							startActivity(intent);
						}
					});
					//客户编辑
					btn2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Editing is allowed only when EDIT is exactly "1".
							if (!customer.getEDIT().equals("1"))
								Toast.makeText(RentDetailActivity.this,"您没有权限修改他人信息", Toast.LENGTH_SHORT).show();
							else {
								Intent intent = new Intent(RentDetailActivity.this,RentEditActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("customer",customer);
								intent.putExtras(mBundle);
								// custCall is made visible in the "getMobile" branch, so "show" is
								// "1" once the core information has been revealed on this screen.
								if (custCall.getVisibility()==View.VISIBLE) {
									intent.putExtra("show", "1");
								} else {
									intent.putExtra("show", "0");
								}
								// Request code 0 sends the edited customer back through
								// onActivityResult.
								RentDetailActivity.this.startActivityForResult(intent,0);
							}
						}
					});
					// Dismissed only after all views and listeners are set up.
					progressDialog.dismiss();
				}
			}else if(param[0].toString().equals("getMobile")){//异步返回电话
				progressDialog.dismiss();
				Customer tempCust = (Customer) param[1];
				customer.setCELL_PHONE(tempCust.getCELL_PHONE());
				customer.setMEMO(tempCust.getMEMO());
				if (customer.getCUST_NAME().equals("")){
					custNameTxt.setText("未登记");
					custNameTxt.setTextColor(0xFFF97D03);
				}else
					custNameTxt.setText(customer.getCUST_NAME());//客户姓名
				if (customer.getCELL_PHONE().equals("")){
					phoneTxt.setText("未登记");
					phoneTxt.setTextColor(0xFFF97D03);
				}else							
				phoneTxt.setText(customer.getCELL_PHONE());//手机号
				memoTxt.setText(customer.getMEMO());
				
				// After the reveal, the show-info icon is hidden and the text and call icons take
				// its place.
				showInfo.setVisibility(View.GONE);
				custMsg.setVisibility(View.VISIBLE);
				custCall.setVisibility(View.VISIBLE);
				// When SHOW_INFO is "2", viewing the core information also queues a
				// "writeShowInfoTrack" task for this customer's case.
				if("2".equals(customer.getSHOW_INFO())){
					HashMap param1 = new HashMap<String, String>();
					param1.put("action", "writeShowInfoTrack");
					param1.put("CASE_TYPE", "RENT_CUST");
					param1.put("CASE_ID", customer.getCUST_ID());
					param1.put("CASE_NO", customer.getCUST_NO());
					
					Myfun7Service.newTask(new Task(Task.TASK_WRITE_TRACK,param1,this));
					Myfun7Service.allActivity.add(this);
				}
			}
		} catch (Exception e) {
			// Any failure while handling a result, such as a null field or a missing parameter, is
			// only printed, and the screen stays as it is.
			e.printStackTrace();
		}
		
	}
}
