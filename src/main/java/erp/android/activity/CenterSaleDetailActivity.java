/*
 * Shows the details of one listing for sale, following the same request and fill cycle as the
 * lease screen. onCreate queues a sale-detail Task keyed by the intent's house id, registers the
 * activity in Myfun7Service.allActivity and opens a progress dialog. onResume starts the service,
 * or alerts and stops it when the network is down. refresh unregisters the activity, checks the
 * "saleDetail" tag and fills the views, including the unit price, from the HouseErp. It then
 * starts two image loads and binds the buttons; a failure during the fill ends in an error toast.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.HouseErp;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 卖房详细信息
 */
public class CenterSaleDetailActivity extends Activity implements IMyfun7Activity {
    
    private String houseId;
    /**
     * Holds the Task parameters: "action" selects the sale-detail request and "HOUSE_ID" is the id
     * read from the intent in onCreate.
     */
    private HashMap condMap = new HashMap();
    
    private TextView totalPriceTxt;
    private TextView regNameTxt;
    private TextView buildNameTxt;
    private TextView areaTxt;
    private TextView roomTxt;
    private TextView unitPriceTxt;
    private TextView floorTxt;
    private TextView fitmentTxt;
    private TextView useageTxt;
    private TextView typeTxt;
    private TextView directTxt;
    private TextView trackimeTxt;
    private TextView addrTxt;
    
    private TextView photo_num;

    private TextView agent_name; 
    private TextView agent_tel; 
    private ImageView detail_agent_image; 
    private Button sendsms; 
    private Button calltel; 
    private TextView subjectTxt; 
    private Button btn3; 
    private TextView viewCoopTxt; 
    private TextView deptNameTxt; 
    
    /**
     * Shown from onCreate until refresh has filled every view. The end of a successful fill, or a
     * failure while filling, dismisses it.
     */
    private ProgressDialog progressDialog;// 启动服务的对话框
    
    private ImageView photo;
    /**
     * Set by refresh. The SMS, call, photo and building listeners read this field at tap time
     * instead of capturing values during the fill.
     */
    private HouseErp house;
    /**
     * Built in onCreate and used twice in refresh: once for the house photo and once for the agent
     * thumbnail, each callback setting its own ImageView.
     */
    private AsyncImageLoader asyncImageLoader;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.erp_center_sale_detail);
        
        asyncImageLoader = new AsyncImageLoader(CenterSaleDetailActivity.this);
        
        totalPriceTxt = (TextView) findViewById(R.id.totalPriceTxt);
        regNameTxt = (TextView) findViewById(R.id.regNameTxt);
        buildNameTxt = (TextView) findViewById(R.id.buildNameTxt);
        areaTxt = (TextView) findViewById(R.id.areaTxt);
        roomTxt = (TextView) findViewById(R.id.roomTxt);
        unitPriceTxt = (TextView) findViewById(R.id.unitPriceTxt);
        floorTxt = (TextView) findViewById(R.id.floorTxt);
        fitmentTxt = (TextView) findViewById(R.id.fitmentTxt);
        useageTxt = (TextView) findViewById(R.id.useageTxt);
        typeTxt = (TextView) findViewById(R.id.typeTxt);
        directTxt = (TextView) findViewById(R.id.directTxt);
        trackimeTxt = (TextView) findViewById(R.id.trackimeTxt);
        addrTxt = (TextView) findViewById(R.id.addrTxt);
        
        agent_name = (TextView) findViewById(R.id.agent_name);  
        agent_tel = (TextView) findViewById(R.id.agent_tel);  
        detail_agent_image = (ImageView) findViewById(R.id.detail_agent_image);
        sendsms = (Button) findViewById(R.id.sendsms); 
        calltel = (Button) findViewById(R.id.calltel);
        subjectTxt = (TextView) findViewById(R.id.subjectTxt);
        btn3 = (Button) findViewById(R.id.btn3);
        
        photo_num = (TextView) findViewById(R.id.photo_num);
        photo = (ImageView) findViewById(R.id.photo);
        
        viewCoopTxt = (TextView)findViewById(R.id.viewCoopTxt);//看房情况
        deptNameTxt = (TextView)findViewById(R.id.deptNameTxt);//经纪门市
        
        // A missing "HOUSE_ID" extra yields null, which is still put into condMap.
        houseId = this.getIntent().getStringExtra("HOUSE_ID");
        
        condMap.put("action", "centerSaleDetail");
        condMap.put("HOUSE_ID", houseId);
        //传递住宅出售详细的condMap和本类的实例化对象做参数，加入到任务队列里，等待执行任务
        Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_DETAIL, condMap, this));
        // Registered here and taken out again at the top of refresh.
        Myfun7Service.allActivity.add(this);
        
        // 初始化ProgressDialog,提示启动服务
        progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
        
        //返回
        ImageView select_back = (ImageView)findViewById(R.id.select_back);
        // The back arrow only finishes the activity.
        select_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        
        // This runs on the first resume after onCreate and on every later return to the
        // foreground, so the network check repeats while the task is queued just once.
        init();
    }

    @Override
    public void  init() {
        // Starting a service that is already running delivers another start command to the same
        // instance.
        if(NetUtil.checkNet(CenterSaleDetailActivity.this)){
            //开启一个启动服务的intent对象，并设置其action为Myfun7Service的类名
            Intent it = new Intent(CenterSaleDetailActivity.this, Myfun7Service.class);
            //通过intent指定的action启动该服务
            this.startService(it);
        }else{
            // Offline path: clear isrun, show the network alert, then stop the service, ignoring
            // any exception from the stop.
            Myfun7Service.isrun = false;
            Myfun7Service.AlertNetError(CenterSaleDetailActivity.this);
            try {
                this.stopService(new Intent(CenterSaleDetailActivity.this, Myfun7Service.class));
            } catch (Exception e) {           
            }
        }
    }
    
    @Override
    public void refresh(Object... obj) {
        try {
            // Unregistering comes before the fill so that a fill that throws still leaves the
            // list.
            Myfun7Service.allActivity.remove(CenterSaleDetailActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
        // obj[0] is a tag and obj[1] the HouseErp. Other tags are ignored. Any exception here,
        // such as a non-numeric picture count or a null field, is caught below and ends the fill,
        // and the dialog is dismissed with an error shown.
        if (obj[0].toString().equals("saleDetail")) {
            // A wrong payload type throws ClassCastException and ends up in the catch with the
            // failure toast.
            house = (HouseErp) obj[1];
            // A null house means the fetch returned nothing: the timeout string is shown and the
            // screen closes.
            if(house == null) {
                Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
                this.finish();
            } else {
                subjectTxt.setText(house.getSUBJECT());
                // The total price and PRICE_UNIT are joined with no separator.
                totalPriceTxt.setText(String.valueOf(house.getTOTAL_PRICE())+house.getPRICE_UNIT());
                regNameTxt.setText(house.getREGION_NAME());
                buildNameTxt.setText(house.getBUILD_NAME());
                areaTxt.setText(String.valueOf(house.getAREA())+"平米");
                // ROOM 2, HALL 1 and WEI 1 become "2室1厅1卫".
                roomTxt.setText(String.valueOf(house.getROOM())+"室"+ house.getHALL()+"厅"+house.getWEI()+"卫");
                // A UNIT_PRICE of 15000 is shown as "15000元/平米".
                unitPriceTxt.setText(String.valueOf(house.getUNIT_PRICE())+"元/平米");
                // Floor 12 in a 30-floor building reads "12/30".
                floorTxt.setText(String.valueOf(house.getFLOOR())+"/"+house.getFLOORS());
                fitmentTxt.setText(house.getFITMENT());
                useageTxt.setText(house.getUSEAGE());
                typeTxt.setText(house.getTYPE());
                directTxt.setText(house.getDIRECT());
                trackimeTxt.setText(house.getTRACK_TIME());

                agent_name.setText(house.getUSER_NAME());
                agent_tel.setText(house.getUSER_MOBILE());
                addrTxt.setText(house.getSECTORS_NAME());
                
                viewCoopTxt.setText(house.getVIEW_COOP());
                // A static field shared outside this activity, replaced on every successful fill.
                Constants.saleViewCoop = house.getVIEW_COOP();
                deptNameTxt.setText(house.getDEPT_NAME());
                
                // MAP is the picture count as text. "4" sets the count label, the tap handler and
                // the photo load, while "0" or less sets only the no-picture label. A null or
                // non-numeric value throws, leaving the earlier fields filled and the rest
                // skipped.
                if(Integer.parseInt(house.getMAP()) > 0){
                    photo_num.setText("共"+house.getMAP() + "张图片");
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CenterSaleDetailActivity.this,PhotoActivity.class);
                            intent.putExtra("type","center");
                            intent.putExtra("CASE_NO", house.getHOUSE_NO());
                            // The photo screen is opened for this house number with case type
                            // SALE_FUN.
                            intent.putExtra("CASE_TYPE", "SALE_FUN");
                            CenterSaleDetailActivity.this.startActivity(intent);
                        }
                    });
                    // The main photo URL is the fixed picture host plus PHOTO_ADDR, passed through
                    // Constants.getUrl. The thumbnail below uses the host prefix directly.
                    asyncImageLoader.loadDrawable(Constants.getUrl("http://pic.images.example/"+house.getPHOTO_ADDR()), photo, new AsyncImageLoader.ImageCallback(){
                        @Override
                        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                            photo.setImageBitmap(imageBitmap);
                        }
                    });
                }else{
                    photo_num.setText("暂无图片");
                }
                
                // The thumbnail load is skipped for an empty value. A null value throws before the
                // listeners below are bound.
                if(!house.getUSER_PHOTO_MIN().equals("")){
                    asyncImageLoader.loadDrawable("http://pic.images.example/"+house.getUSER_PHOTO_MIN(), detail_agent_image, new AsyncImageLoader.ImageCallback(){
                        @Override
                        public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                            detail_agent_image.setImageBitmap(imageBitmap);
                        }
                    });
                }
          // Opens an SMS composer addressed to the agent's mobile; the user still has to send the
          // message.
          sendsms.setOnClickListener(new View.OnClickListener() {//点击发送信息的响应
              @Override
              public void onClick(View v) {
                  //这是发送短息的响应，到时候跳转到要发送的信息编辑框中
                  Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+house.getUSER_MOBILE()));
                  CenterSaleDetailActivity.this.startActivity(intent);
                  }
              });
          calltel.setOnClickListener(new View.OnClickListener() {//点击拨打电话的响应
              @Override
              public void onClick(View v) {
            	  // ACTION_DIAL pre-fills the dialer and leaves placing the call to the user.
            	  Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+house.getUSER_MOBILE()));
            	  CenterSaleDetailActivity.this.startActivity(intent);
	              }
	          }); 
          btn3.setOnClickListener(new View.OnClickListener() {
          //点击文字跳转到小区信息
	          @Override
	          public void onClick(View v) {
                  Intent intent=new Intent(CenterSaleDetailActivity.this,BuildInfoActivity.class);//将界面跳转到小区具体信息
                  // The building screen receives both the building id and its name.
                  intent.putExtra("BUILD_ID", house.getBUILD_ID());
                  intent.putExtra("BUILD_NAME", house.getBUILD_NAME());
                  CenterSaleDetailActivity.this.startActivity(intent);
	              }});
                // The dialog closes only after the last listener is bound.
                progressDialog.dismiss();
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            // Unlike the lease screen, a failed fill also shows a short error toast.
            Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}
