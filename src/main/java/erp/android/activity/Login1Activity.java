/*
 * Runs the second login screen, prefilled from the launching intent, and performs the actual
 * sign-in. A tap on the login image checks the fields, fills the shared request map and starts a
 * worker thread. After a one-second wait the thread calls Login.login and posts the raw reply
 * string to the UI-thread handler. The handler reads "0" and "-1" as failures and otherwise parses
 * JSON into static Constants and Myfun7App values. It then builds the ErpMenuActivity department
 * lists and opens that menu. The isLogin flag is shared by the click, the dialog's back key, the
 * worker and the handler, and clearing it makes a pending attempt do nothing.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import erp.android.logic.Login;
import erp.android.logic.TrackLogic;
import erp.android.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.NetUtil;

import org.json.JSONObject;

public class Login1Activity extends Activity implements IMyfun7Activity {
	
	private EditText userMobileTxt;
	private EditText passwordTxt;
	private ImageView loginImg;
	private ImageView regImg;

	/**
	 * Request parameters reused across attempts: each click overwrites the same keys, and the
	 * worker thread reads the map in Login.login.
	 */
	private HashMap map = new HashMap();
	private ProgressDialog progressDialog;
	private Thread thread;

	/**
	 * Set true only when an attempt starts and cleared by the back key on the progress dialog;
	 * both the worker (after its sleep) and the handler check it, so a cancelled attempt sends or
	 * shows nothing.
	 */
	private boolean isLogin = false;
	private RelativeLayout line1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.erp_login_1);
		
		
		line1=(RelativeLayout)this.findViewById(R.id.line1);
		userMobileTxt=(EditText)this.findViewById(R.id.userMobile);
		passwordTxt=(EditText)this.findViewById(R.id.password);
		loginImg=(ImageView)this.findViewById(R.id.loginImg);
		regImg=(ImageView)this.findViewById(R.id.regImg);
		userMobileTxt.setText(this.getIntent().getStringExtra("userMobile"));
		passwordTxt.setText(this.getIntent().getStringExtra("password"));

		// LoginActivity sends "1" when its mobile field gained focus and "2" for the password
		// field; any value other than "1" focuses the password box.
		if(this.getIntent().getStringExtra("type").equals("1")){
			userMobileTxt.requestFocus();
		}else{
			passwordTxt.requestFocus();
		}
		
		Display display=this.getWindowManager().getDefaultDisplay();
		int padding=0;

		// Top padding is picked by exact screen height in pixels: 320 and 480 give 0, 800 gives
		// 20, and any other height (for example 720 or 1280) gives 40.
		if(display.getHeight()==320){
			padding=0;
		}else if(display.getHeight()==480){
			padding=0;
		}else if(display.getHeight()==800){
			padding=20;
		}else{
			padding=40;
		}

		line1.setPadding(0, padding, 0, 0);
		
		// Clears search filters and session values left by any earlier login before a new one can
		// start.
		loginInit();

		loginImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userMobile=userMobileTxt.getText().toString();
				String password=passwordTxt.getText().toString();

				// Only completely empty strings are rejected; whitespace-only input passes and is
				// sent as is.
				if(userMobile.equals("")){
					Toast.makeText(Login1Activity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				}else if(password.equals("")){
					Toast.makeText(Login1Activity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					map.put("action", "login");
					map.put("LOGIN_USERID", userMobile);
					map.put("LOGIN_PASSWORD", password);
					map.put("VERSION_NAME",Constants.versionName);
					map.put("SIMSERIAL",Myfun7App.SIMSERIAL);
					map.put("WEB_NAME","腾讯");		
					
					// If the dialog cannot be shown, the method returns before isLogin is set or
					// the thread started, so no request is made.
					try {
						progressDialog = ProgressDialog.show(Login1Activity.this, null, "正在登录，请稍候...", true);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Login1Activity.this, "登录失败", Toast.LENGTH_SHORT).show();
						return;
					}
					
                    // Must be true before startThread, because the worker checks it after its
                    // one-second sleep and skips the request otherwise.
                    isLogin=true;
                    
					startThread();
					
			            // The listener is attached after the thread starts, but the handler runs
			            // on the main looper, so no reply can be handled before this click handler
			            // returns.
			            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			                
							
							@Override
			                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Clearing isLogin here cancels the attempt: a worker still
								// sleeping skips the request, and a reply already posted is
								// ignored by the handler. Returning false leaves the key to the
								// dialog's normal handling.
								if (keyCode == KeyEvent.KEYCODE_BACK)
								{
									try {
										isLogin=false;
									} catch (Exception e) {
										e.printStackTrace();
									}
									progressDialog.dismiss();
									
								}
			                    return false;
			                }
			        });
				}
			}
		});
		
		regImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login1Activity.this, SoftCheck.class);
				startActivity(intent);
			}
		});
		
	}

    /**
     * Back finishes the activity through EXIT_DIALOG; false is returned for every key, back
     * included, so default key handling still runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	EXIT_DIALOG();
        }
        return false;
    }
	
    /**
     * Created on the UI thread with the activity, so handleMessage runs there and may touch views.
     * msg.obj is the string returned by Login.login, or "-1" when the worker caught an exception.
     */
    Handler handler = new Handler()
    {
            public void handleMessage(Message msg)
            {
                try {
					super.handleMessage(msg);
					// When the attempt was cancelled, the reply is dropped entirely; the dialog
					// was already dismissed by the back key.
					if(isLogin==true){
	                    // "0" is shown as a wrong mobile or password and "-1" as a general
	                    // failure; both fall through to the dismiss at the end.
	                    if (msg.obj.toString().equals("0"))
	                    {
	                        Toast.makeText(Login1Activity.this, "手机号或密码错误", Toast.LENGTH_SHORT).show();
	                    }
	                    else if (msg.obj.toString().equals("-1"))
	                    {
	                        Toast.makeText(Login1Activity.this, "登录失败", Toast.LENGTH_SHORT).show();
	                    }else{
	                        String ret = msg.obj.toString();
	                        JSONObject jsonObject=new JSONObject(ret);
	                        JsonHelper jsonHelper=new JsonHelper(jsonObject);

	                        String upgrade=jsonHelper.getString("upgrade");
	                        // Only "1" lets the login continue; any other value is itself shown as
	                        // the toast text, and the method stops after closing the dialog.
	                        if(!upgrade.equals("1")){
	                            Toast.makeText(Login1Activity.this, upgrade, Toast.LENGTH_SHORT).show();
	                            
	                            progressDialog.dismiss();
	                            
	                            return;
	                        }
	                        
	                        // Hides the keyboard before the menu screen replaces this one.
	                        InputMethodManager imm = (InputMethodManager) Login1Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	                		imm.hideSoftInputFromWindow(passwordTxt.getWindowToken(),0);
	                		
	                        //基本数据
	                        String cityId=jsonHelper.getString("cityId");
	                        String enter=jsonHelper.getString("enterPrise");//判断企业版、精英版
	                        String mac=jsonHelper.getString("mac");
	                        String uaId=jsonHelper.getString("uaId");//用户唯一标识
	                        String opers=jsonHelper.getString("opers");
							String isGo=jsonHelper.getString("isGo");//去电探测
							String userRight=jsonHelper.getString("userRight");//房客宝管理员标示
							String saleView=jsonHelper.getString("saleView");//团队跟进权限
							String leaseView=jsonHelper.getString("leaseView");//团队跟进权限
							String cityUserRight=jsonHelper.getString("cityUserRight");//城市管理
				            String superUser=jsonHelper.getString("superUser");//是否具有管理权限
				            String manageFlag=jsonHelper.getString("manageFlag");//标识该用户有管理权限 [0：无权限，1：有权限]		            
				            String isEnterPrise=jsonHelper.getString("isEnterPrise");//是否企业版(false:精英版,true:企业版)
				            String relUserRight=jsonHelper.getString("relUserRight");//是否有管理权限权限(0:否,1:是)					
							String allowInputPhone=jsonHelper.getString("allowInputPhone");//是否允许手工输入电话 [0：不允许,1：允许]
							String allowCityCooperate=jsonHelper.getString("allowCityCooperate");//是否显示城市协作	
							String houseShow=jsonHelper.getString("houseShow");//房源检索	
							String customerShow=jsonHelper.getString("customerShow");//求购检索	
							String centerShow=jsonHelper.getString("centerShow");//门店检索
							String sosoShow=jsonHelper.getString("sosoShow");//SOSO检索
							String tuan=jsonHelper.getString("tuan");//团队信息列表	

	                        //是否企业版
	                        if(enter.equals("true")){
	                        	Constants.ERP_URL="http://mobile.erp-service.example/MobileWeb/erp/ent_srv.jsp";
	                        }else{
                            	Constants.ERP_URL="http://mobile.erp-service.example/MobileWeb/erp/per_srv.jsp";
	                        }
	                        
	                        if(opers.equals("1")){
	                            Constants.OPERS=true;
	                        }else{
	                            Constants.OPERS=false;
	                        }
	                    	// parseBoolean accepts "true" in any case. A non-numeric mac makes
	                    	// parseInt throw, and the outer catch then skips every later step,
	                    	// navigation included.
	                    	Constants.IS_ENT=Boolean.parseBoolean(enter);
	                        Constants.mac=Integer.parseInt(mac);
	        				Constants.isGo=isGo;
	        				Constants.userRight=userRight;
	        				Constants.saleViewCoop=saleView;
	        				Constants.leaseViewCoop=leaseView;
	        				Constants.cityUserRight=cityUserRight;//城市管理
	        	            Constants.superUser=superUser;//是否具有管理权限
	        	            Constants.manageFlag=manageFlag;//标识该用户有管理权限 [0：无权限，1：有权限]		            
	        	            Constants.isEnterPrise=isEnterPrise;//是否企业版(false:精英版,true:企业版)
	        	            Constants.relUserRight=relUserRight;//是否有管理权限权限(0:否,1:是)					
	        				Constants.allowInputPhone=allowInputPhone;//是否允许手工输入电话 [0：不允许,1：允许]
	        				Constants.allowCityCooperate=allowCityCooperate;//是否显示城市协作	
	        				Constants.houseShow=houseShow;//房源检索	
	        				Constants.customerShow=customerShow;//求购检索	
	        				Constants.centerShow=centerShow;//门店检索
	        				Constants.sosoShow=sosoShow;//SOSO检索
	        				Constants.tuan=tuan;//团队信息列表
	        				
	        				Myfun7App.setUserCityId(cityId);
	        	            Myfun7App.setUaId(uaId);
	        	            
	        				String isRecoredPassword=SysParam.getParam(Login1Activity.this, "IS_RECORED_PASSWORD");
	        				
	        				// Credentials are stored only when the remember setting is exactly
	        				// "1"; LoginActivity reads these same keys to prefill its fields.
	        				if(isRecoredPassword!=null && isRecoredPassword.equals("1")){
	        					SysParam.saveParam(Login1Activity.this, "RECORED_MOBILE", userMobileTxt.getText().toString());
	        					SysParam.saveParam(Login1Activity.this, "RECORED_PASSWORD", passwordTxt.getText().toString());
	        				}
	        				
			                //获取部门列表
	        				if(enter.equals("true")){
			        	        ArrayList<Contact> list1=new TrackLogic().getDept();
			    				ErpMenuActivity.list1=(ArrayList<Contact>)list1.clone();
			                    // With mac of 0 or less, list gets only the first department whose
			                    // MY_DEPT is "1", copied as a new Contact with just its id and
			                    // name. For example, three departments where the second is marked
			                    // give a one-entry list.
			                    if(Constants.mac<=0){
			                        ErpMenuActivity.list=new ArrayList<Contact>();
			                        for(int i=0;i<list1.size();i++){
			                            if(list1.get(i).getMY_DEPT().equals("1")){
			                            	Contact contact=new Contact();
			                            	contact.setDEPT_ID(list1.get(i).getDEPT_ID());
			                            	contact.setDEPT_NAME(list1.get(i).getDEPT_NAME());
					                        
			                                ErpMenuActivity.list.add(contact);
			                                break;
			                            }
			                        }
			                    }else{
			                        // Here list is the same object getDept returned, not a copy,
			                        // so entries added below do not reach the clone in list1.
			                        ErpMenuActivity.list=list1;
			                        
			                        // The company-wide entry, with an empty id, is prepended only
			                        // when there are at least two departments.
			                        if(ErpMenuActivity.list.size()>1){
				                        //全公司
				                        Contact contact=new Contact();
				                        contact.setDEPT_ID("");
				                        contact.setDEPT_NAME("全公司");
				                        
				                        ErpMenuActivity.list.add(0, contact);
			                        }
			                    }
	        				}
	        				
	                        // For the personal edition list is still null from loginInit, so a
	                        // fresh list is made. Every login then appends the edition entry last,
	                        // so enterprise with mac above 0 and three departments ends as [全公司,
	                        // d1, d2, d3, 精英版数据].
	                        if(ErpMenuActivity.list==null){
	                        	ErpMenuActivity.list=new ArrayList<Contact>();
	                        }
	                        Contact contact=new Contact();
	                        contact.setDEPT_ID("");
	                        contact.setDEPT_NAME("精英版数据");
	    				    ErpMenuActivity.list.add(contact);
	                        
	                		// The service's static activity and task collections are emptied
	                		// before the menu opens.
	                		Myfun7Service.allActivity.clear();
	                		Myfun7Service.allTask.clear();
	                        
					    	Intent intent = new Intent(Login1Activity.this,ErpMenuActivity.class);
					    	
					    	startActivity(intent);
					    	overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
					    	
					    	// Finishing here means back from the menu does not return to the login
					    	// form.
					    	Login1Activity.this.finish();
	                    }
	                    
					    // Reached after the "0" and "-1" toasts and after navigation; the upgrade
					    // branch has already dismissed the dialog and returned.
					    progressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

            }
    };
    
    /**
     * Only finishes the activity; no dialog is shown.
     */
    public void EXIT_DIALOG() {
    	this.finish();
    }
    
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the service state follows the network state each time the
        // screen returns.
        init();
    }
    
    public void init()
    {
        // With a network, Myfun7Service is started. Without one, it is marked not running, the
        // error alert is shown, and it is stopped, with any exception from stopService ignored.
        if (NetUtil.checkNet(this))
        {
            Intent it = new Intent(Login1Activity.this, Myfun7Service.class);
            startService(it);
        }
        else
        {
        	Myfun7Service.isrun=false;
        	Myfun7Service.AlertNetError(this);
            try {
            	stopService(new Intent(Login1Activity.this, Myfun7Service.class));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void refresh(Object... obj) {

    }
    
    /**
     * Each call creates a new thread. An exception during the sleep or the login call posts "-1"
     * to the handler, and a cancelled attempt posts nothing.
     */
    public void startThread(){
            thread = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                	Thread.sleep(1000); //延迟1秒钟
					if(isLogin==true){
	                    Login login= new Login();
	                    String ret = login.login(map);
	                    Message m = new Message();
	                    m.obj = ret;
	                    handler.sendMessage(m);
					}

                } catch (Exception e)
                {
                	e.printStackTrace();
                    Message m = new Message();
                    m.obj = "-1";
                    handler.sendMessage(m);
                }
            }
        });
        thread.start();
    }
    
    /**
     * Static reset run on every onCreate. It sets the sale, lease, buy and rent filters to 0 with
     * an empty building name and clears HttpHelper.retStr. It restores the Constants defaults:
     * rights "0", show flags "1". It nulls both ErpMenuActivity lists so the handler's null check
     * starts a fresh list. ERP_URL, OPERS and tuan are not reset here.
     */
    public static void loginInit(){
        //二手房

        SaleConditionActivity.PRICE=0;
        SaleConditionActivity.ROOM=0;
        SaleConditionActivity.REG_ID=0;
        SaleConditionActivity.AREA=0;
        SaleConditionActivity.USEAGE=0;
        SaleConditionActivity.TYPE=0;
        SaleConditionActivity.BUILD_NAME="";
        
        //租房
        LeaseConditionActivity.PRICE=0;
        LeaseConditionActivity.ROOM=0;
        LeaseConditionActivity.REG_ID=0;
        LeaseConditionActivity.AREA=0;
        LeaseConditionActivity.USEAGE=0;
        LeaseConditionActivity.TYPE=0;
        LeaseConditionActivity.BUILD_NAME="";
        
        //求购
        BuyConditionActivity.PRICE=0;
        BuyConditionActivity.ROOM=0;
        BuyConditionActivity.REG_ID=0;
        BuyConditionActivity.AREA=0;
        BuyConditionActivity.USEAGE=0;
        BuyConditionActivity.TYPE=0;
        BuyConditionActivity.BUILD_NAME="";
        
        //求租
        RentConditionActivity.PRICE=0;
        RentConditionActivity.ROOM=0;
        RentConditionActivity.REG_ID=0;
        RentConditionActivity.AREA=0;
        RentConditionActivity.USEAGE=0;
        RentConditionActivity.TYPE=0;
        RentConditionActivity.BUILD_NAME="";
        
        HttpHelper.retStr = "";
        
        
        //基本数据
		Constants.IS_ENT=false;
        Constants.mac=0;
		Constants.isGo="";
		Constants.userRight="";
		Constants.saleViewCoop="0";
		Constants.leaseViewCoop="0";
        Constants.cityUserRight="0";//城市管理
        Constants.superUser="0";//是否具有管理权限
        Constants.manageFlag="1";//标识该用户有管理权限 [0：无权限，1：有权限]		            
        Constants.isEnterPrise="false";//是否企业版(false:精英版,true:企业版)
        Constants.relUserRight="0";//是否有管理权限权限(0:否,1:是)					
		Constants.allowInputPhone="1";//是否允许手工输入电话 [0：不允许,1：允许]
		Constants.allowCityCooperate="1";//是否显示城市协作	
		Constants.houseShow="1";//房源检索	
		Constants.customerShow="1";//求购检索	
		Constants.centerShow="1";//门店检索
		Constants.sosoShow="1";//SOSO检索        
        
        ErpMenuActivity.list=null;
        ErpMenuActivity.list1=null;
    }
    
}
