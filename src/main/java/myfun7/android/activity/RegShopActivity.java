/*
 * Collects a shop rental listing from a form and validates it. It sends the listing through a
 * Myfun7Service task and reacts to the server's numeric reply in refresh. When the reply is a
 * positive listing id, it uploads the attached photos one at a time through chained
 * UploadFileAsync tasks, then closes. Up to four photos can be attached from the gallery or from
 * MyCamera; they are held in list, shown in the grid and deleted from it. list, id, upLoadBit,
 * isCheck and progressDialog are shared between the click handlers, the service callback and the
 * upload tasks.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyCamera;
import myfun7.android.view.MyGridView;
import myfun7.android.view.MyProgressDialog;

/**
 * 商铺出租
 * 
 * 
 */
public class RegShopActivity extends Activity implements IMyfun7Activity{

	private TextView regBuildName;
	private TextView regBuildAddr;
	private EditText totlePrice;
	private EditText transferFee;
	private EditText area;
	private EditText floor;
	private EditText charact;
	private EditText sectors;
	private EditText userName;
	private String buildName;
	private String buildAddr;
	/**
	 * Stays empty until refresh stores a positive server reply here; UploadFileAsync puts it in
	 * the upload URL's query so the photos attach to that listing.
	 */
	private String id = "";
	/**
	 * Holds the spinner's current label until submit, where Constants.DD turns it into the
	 * shop_type value; the default applies if no selection event has fired yet.
	 */
	private String useage = "不限";
	private Spinner useageSpinner;
	private LinearLayout mobileLinearLayout;
	private EditText userMobile;
	private EditText mobileKey;
	private Button getMobileKey;
	private Button submit;
	private LinearLayout keyLinearLayout;
	private LinearLayout keyLinearLayout1;
	/**
	 * Each new MyProgressDialog receives the previous dialog and replaces it; refresh and
	 * onPostExecute dismiss whichever dialog is current.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Pictures in display and upload order; index i in the grid is also the i-th upload. onDestroy
	 * sets it to null, which onPostExecute checks for.
	 */
	private List<MyPic> list = new ArrayList<MyPic>();
	private MyGridView gridview;
	private ImageView camera;
	private ImageView pic;
	private EditText doingNow;
	private EditText suitable;
	private LinearLayout keyLine;
	/**
	 * Raw bytes of the most recent gallery image, kept only until it is decoded.
	 */
	private byte[] mContent;

	/**
	 * Index into list of the next picture to upload; only onPostExecute advances it after a
	 * successful upload.
	 */
	private int upLoadBit = 0;
	/**
	 * Set to "1" by the mobile watcher when the entered number equals Myfun7App.LOCAL_MOBILE,
	 * which skips the verification-code check on submit; otherwise "0". It is sent to the server
	 * as isCheck.
	 */
	private String isCheck = "0";
	private LinkedHashMap<String,String> dbmap = new LinkedHashMap<String,String>();
	private String regName = "全城";
	private String regId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_shop);
		
		TextView wordBold = (TextView)findViewById(R.id.wordBold);
		TextPaint tp = wordBold.getPaint(); 
		tp.setFakeBoldText(true);
		
		Intent intent = getIntent();
		
		regBuildName = (TextView) findViewById(R.id.buildName);
		regBuildAddr = (TextView) findViewById(R.id.buildAddr);
		buildName = intent.getStringExtra("buildName");
		buildAddr = intent.getStringExtra("buildAddr");

		regBuildName.setText(buildName);
		regBuildAddr.setText(buildAddr);

		initUseage();
		
		// Must run before the listener below is attached, because initMobile is what binds
		// getMobileKey and every form EditText that checkInfo reads.
		initMobile();
		
		getMobileKey.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				// Requesting a code needs the whole form filled in, not only the mobile number.
				if(checkInfo()){
					if (!Myfun7Helper.isMobile(userMobile.getText().toString())) {
						userMobile.requestFocus();
						Toast.makeText(RegShopActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
					}else{
						progressDialog = new MyProgressDialog(RegShopActivity.this,false,progressDialog).setProgressDialog(null, "正在获取验证码...");
						
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("mobile", userMobile.getText().toString());
						// The reply comes back through refresh, for example "-3" when a code may
						// be sent. The activity is registered in allActivity so the service can
						// reach it, and refresh always removes it again.
						Myfun7Service.newTask(new Task(Task.TASK_GET_MOBILE_KEY,map,RegShopActivity.this));
						Myfun7Service.allActivity.add(RegShopActivity.this);
					}
				}
			}
		});
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				finish();
			}
		});

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) {
				if(checkInfo()){
					
					HashMap<String,String> map = new HashMap<String,String>();
					
					// The code and the number format are checked only when verification is
					// required; a local number (isCheck "1") goes straight to the picture-count
					// check.
					if(isCheck.equals("0")){
						if(mobileKey.getText().toString().equals("")){
							mobileKey.requestFocus();
							Toast.makeText(RegShopActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
							return;
						}else if(!Myfun7Helper.isMobile(userMobile.getText().toString())){
							userMobile.requestFocus();
							Toast.makeText(RegShopActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(list.size()>4){
						Toast.makeText(RegShopActivity.this, "最多上传4张图片", Toast.LENGTH_SHORT).show();
					}else{
						// Turns the spinner label into the stored code through the Constants.DD
						// lookup before it is placed in the request map.
						String useageStr = Constants.DD.get(useage).toString();
						
						map.put("isCheck", isCheck);
						map.put("city_id", Myfun7App.getCityId());
						map.put("province_id", Myfun7App.getProvinceId());
						map.put("build_name", buildName);
						map.put("shop_type", useageStr);
						map.put("area", area.getText().toString());
						map.put("total_price", totlePrice.getText().toString());
						map.put("transfer_fee", transferFee.getText().toString());
						map.put("sectors", sectors.getText().toString());
						map.put("charact", charact.getText().toString());
						map.put("owner", userName.getText().toString());
						map.put("floor", floor.getText().toString());
						map.put("mobile_phone", userMobile.getText().toString());
						map.put("mobile_key", mobileKey.getText().toString());
						map.put("doing_now", doingNow.getText().toString());
						map.put("suitable", suitable.getText().toString());
						map.put("action", "regshop");
						
						// The server's reply string is handled in refresh. A positive reply starts
						// the photo uploads; the dialog shown below stays up until then.
						Myfun7Service.newTask(new Task(Task.TASK_REG,map,RegShopActivity.this));
						Myfun7Service.allActivity.add(RegShopActivity.this);
						
						progressDialog = new MyProgressDialog(RegShopActivity.this,true,progressDialog).setProgressDialog(null, "数据提交中，请稍等...");
					}
				}
				
			}
		});
		
	}
	
	private void initUseage() {
		useageSpinner = (Spinner) findViewById(R.id.useage);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.condShopUseage,
						android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		useageSpinner.setAdapter(adapter);
		// Records the chosen label and centers the selected item's text, with 10px right padding,
		// inside the spinner.
		useageSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				useage = useageSpinner.getSelectedItem().toString();
				
				TextView tv = (TextView) view;
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 10, 0);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first empty one, focusing it and showing
	 * its toast. Only an exact empty string fails, so text made of spaces passes.
	 */
	private boolean checkInfo() {
		if(totlePrice.getText().toString().equals("")){
			totlePrice.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写租金", Toast.LENGTH_SHORT).show();
			return false;
		}else if(transferFee.getText().toString().equals("")){
			transferFee.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写转让费", Toast.LENGTH_SHORT).show();
			return false;
		}else if(area.getText().toString().equals("")){
			area.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写面积", Toast.LENGTH_SHORT).show();
			return false;
		}else if(floor.getText().toString().equals("")){
			floor.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写楼层", Toast.LENGTH_SHORT).show();
			return false;
		}else if(sectors.getText().toString().equals("")){
			sectors.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写门牌号", Toast.LENGTH_SHORT).show();
			return false;
		}else if(charact.getText().toString().equals("")){
			charact.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写描述", Toast.LENGTH_SHORT).show();
			return false;
		}else if(userName.getText().toString().equals("")){
			userName.requestFocus();
			Toast.makeText(RegShopActivity.this, "请填写联系人", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void initMobile() {
		mobileLinearLayout = (LinearLayout) findViewById(R.id.mobileLinearLayout);
		keyLinearLayout = (LinearLayout) findViewById(R.id.keyLinearLayout);
		keyLinearLayout1 = (LinearLayout) findViewById(R.id.keyLinearLayout1);
		keyLine = (LinearLayout) findViewById(R.id.keyLine);

		userMobile = (EditText) findViewById(R.id.userMobile);
		mobileKey = (EditText) findViewById(R.id.mobileKey);
		getMobileKey = (Button) findViewById(R.id.getMobileKey);

		floor = (EditText) findViewById(R.id.floor);
		area = (EditText) findViewById(R.id.area);
		totlePrice = (EditText) findViewById(R.id.totlePrice);
		charact = (EditText) findViewById(R.id.charact);
		userName = (EditText) findViewById(R.id.userName);
		transferFee = (EditText) findViewById(R.id.transferFee);
		sectors = (EditText) findViewById(R.id.sectors);
		gridview = (MyGridView) findViewById(R.id.gridview);
		doingNow = (EditText) findViewById(R.id.doingNow);
		suitable = (EditText) findViewById(R.id.suitable);

		camera = (ImageView) findViewById(R.id.camera);
		// The camera path is offered only when external storage is mounted; otherwise an alert is
		// shown. Request code 1 routes the result to the camera branch of onActivityResult.
		camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(RegShopActivity.this);   
			    	builder.setTitle("提示");   
					builder.setMessage("请插入sd卡");   
					builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();  
			    }else{
					Intent intent = new Intent(RegShopActivity.this,MyCamera.class);
					startActivityForResult(intent, 1);
			    }
			}
		});
		
		pic = (ImageView) findViewById(R.id.pic);
		pic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				// Request code 0 sends the chosen image to the gallery branch of onActivityResult.
				startActivityForResult(getImage, 0);
			}
		});
		
		userMobile.addTextChangedListener(watcher);
	}
	/**
	 * Toggles between the code-entry row and the alternative row and sets isCheck on every edit.
	 * Empty text changes nothing, so clearing the field keeps the previous state.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if(!userMobile.getText().toString().equals("")){
				if(userMobile.getText().toString().equals(Myfun7App.LOCAL_MOBILE)){
					keyLinearLayout.setVisibility(View.GONE);
					keyLinearLayout1.setVisibility(View.VISIBLE);
					isCheck = "1";
				}else{
					keyLinearLayout.setVisibility(View.VISIBLE);
					keyLinearLayout1.setVisibility(View.GONE);
					isCheck = "0";
				}
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    ContentResolver resolver = getContentResolver();
        // The gallery branch accepts a picture only while list holds three or fewer items, which
        // allows a fourth but not a fifth.
        if (requestCode == 0) {
            try {
            	if(list.size()<=3){
            		Uri originalUri = data.getData();
            		
            		// The image is read fully into memory before decoding. A failure here, or a
            		// null data intent, lands in the catch and only prints the trace.
            		mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
            		Bitmap myBitmap = getPicFromBytes(mContent);
            		// Duplicates are found by comparing content URI strings. Camera pictures carry
            		// an empty URI, so they are never compared this way.
            		for (int i = 0; i < list.size(); i++) {
            			if(list.get(i).getPicUrl().equals(originalUri.toString())){
            				Toast.makeText(RegShopActivity.this, "请不要上传重复图片", Toast.LENGTH_SHORT).show();
            				return;
            			}
					}
            		// Every gallery picture is stretched to exactly 480x360, whatever its aspect
            		// ratio.
            		Bitmap myBitmap1 = Bitmap.createScaledBitmap(myBitmap, 480, 360, true);

            		list.add(new MyPic(myBitmap1,originalUri.toString()));
            		gridview.setAdapter(new GridListAdapter(RegShopActivity.this,list,gridview));
            		// Only the scaled copy is kept in list, so the decoded source bitmap is
            		// recycled to free its pixels.
            		if(myBitmap!=null && !myBitmap.isRecycled()){
						myBitmap.recycle();
					}
            	}else{
            		Toast.makeText(RegShopActivity.this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == 1){
        	try{
        		// MyCamera passes its pictures through the static bmList. Each one is appended;
        		// once list already holds four, the oldest entry is dropped first, so the count
        		// stays at four.
        		if(MyCamera.bmList!=null){
					for (int i = 0; i < MyCamera.bmList.size(); i++) {
						if(list.size()>3){
							list.remove(0);
						}
						list.add(new MyPic(MyCamera.bmList.get(i),""));
						gridview.setAdapter(new GridListAdapter(RegShopActivity.this,list,gridview));
					}
				}
        		// Cleared after use so the same shots are not added again on a later result.
        		MyCamera.bmList = null;
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
	 * returns all bytes read.
	 */
	public byte[] readStream(InputStream inStream) throws Exception{
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while((len = inStream.read(buffer)) != -1){
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

	/**
	 * Returns null when bytes is null or decoding throws; otherwise it returns a bitmap decoded
	 * with subsampling.
	 */
	public Bitmap getPicFromBytes(byte[] bytes) {
        Bitmap bitmap = null;
        if(bytes != null){
            try {
            	BitmapFactory.Options options=new BitmapFactory.Options(); 
            	// Asks the decoder to subsample so that a full-size photo is not decoded at full
            	// resolution before it is scaled.
            	options.inSampleSize = 10; 
    	        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
        	}catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
	
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the service is restarted, or the network alert shown, each time
		// the screen returns to the front.
		init();
	}

	/**
	 * 初始化服务
	 */
	public void init() {
		// With a network, the service is started so queued tasks can run; without one, the service
		// is marked not running, an alert is shown and the service is stopped, ignoring any error
		// from stopping.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(RegShopActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				Intent intent = new Intent(RegShopActivity.this, Myfun7Service.class);
				stopService(intent);
			} catch (Exception e) {
				;
			}
		}
	}
	
	/**
	 * Back opens a confirmation dialog instead of closing the screen; only the first key-down
	 * counts, not auto-repeats.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			EXIT_DIALOG();
		}
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Recycles every bitmap in list and any bitmaps MyCamera still holds. list is then set to
		// null, which tells a pending upload callback to stop.
		try {
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getBitmap()!=null && !list.get(i).getBitmap().isRecycled()){
					list.get(i).getBitmap().recycle();
				}
			}
			list = null;
			if(MyCamera.bmList!=null){
				for (int i = 0; i < MyCamera.bmList.size(); i++) {
					if(MyCamera.bmList.get(i)!=null && !MyCamera.bmList.get(i).isRecycled()){
						MyCamera.bmList.get(i).recycle();
					}
				}
			}
			MyCamera.bmList = null;
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出的方法，弹出确认对话框
	 */
	public void EXIT_DIALOG() {
		// Confirming calls finish; cancelling only closes the dialog and the form stays as it was.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定放弃发布吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * obj[0] is the server's reply as a string. A positive value is the new listing id, and
	 * negative values are status codes. A non-numeric value makes parseInt throw, which is caught.
	 * Example: "-3" means a code may be sent, so a TASK_SEND_MOBILE_KEY task is queued.
	 */
	public void refresh(Object... obj) {
		try{
			String ret = (String)obj[0];
			if(Integer.parseInt(ret)>0){
				id = ret;
				if(list.size()>0){
					// With photos attached, the dialog stays open and the upload chain starts at
					// index upLoadBit; UploadFileAsync finishes the screen at the end.
					new UploadFileAsync().execute();
				}else{
					progressDialog.dismiss();
					Toast.makeText(RegShopActivity.this, "信息已发布成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}else if(ret.equals("-2")){
				progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "系统检测到您的电话号码在经纪人列表中不能在此发布个人房源", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-3")){
				progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
				
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("type", "house");
				map.put("mobile", userMobile.getText().toString());
				Myfun7Service.newTask(new Task(Task.TASK_SEND_MOBILE_KEY,map,RegShopActivity.this));
				Myfun7Service.allActivity.add(RegShopActivity.this);
			}else if(ret.equals("-4")){
				progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "每天最多发送3次验证码", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-5")){
				progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "验证码错误，请从新填写", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-6")){
			}else{
				progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			// Runs whatever the reply was, undoing the allActivity registration made when the task
			// was queued.
			Myfun7Service.allActivity.remove(RegShopActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows one cell per picture with a delete button. After each change a new adapter is built
	 * over the same list instead of notifying the old one.
	 */
	class GridListAdapter extends ArrayAdapter<MyPic>{
		private GridView gridView;
		public GridListAdapter(Activity act,List<MyPic> bmList,GridView grid){
			super(act,0,bmList);
			this.gridView = grid;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();
			View rowView = convertView;
			GridViewCache viewCache = null;
			// Fresh cells are inflated and given a GridViewCache tag; recycled cells reuse their
			// cached views.
			if (rowView == null){
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.erp_gridview_item, null);
				viewCache = new GridViewCache(rowView);
				rowView.setTag(viewCache);
			}else {
				viewCache = (GridViewCache) rowView.getTag();
			}

			final Bitmap bm = list.get(position).getBitmap();
			ImageView imageView = viewCache.getImageView();
			imageView.setTag(bm);
			imageView.setImageBitmap(bm);
			
			Button button = viewCache.getButton();
			// Delete recycles the picture's bitmap, removes it at this cell's position and
			// rebuilds the adapter so the positions that follow shift down.
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try{
						MyPic myPic = list.get(position);
						
						if(!myPic.bitmap.isRecycled()){
							myPic.bitmap.recycle();
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					list.remove(position);
					gridview.setAdapter(new GridListAdapter(RegShopActivity.this,
					list,gridview));
				}
			});
			return rowView;
		}
	}
	
	/**
	 * Looks up each cell's image and delete button once, on first request, and keeps them for
	 * later reuse of the cell.
	 */
	class GridViewCache {
		private View baseView;
		private ImageView imageView;
		private Button button;

		public GridViewCache(View baseView) {
			this.baseView = baseView;
		}
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.upload_image);
			}
			return (imageView);
		}
		public Button getButton(){
			if(button == null){
				button = (Button) baseView.findViewById(R.id.del_button);
			}
			return (button);
		}
	}
	
	/**
	 * picUrl holds the gallery content URI used for the duplicate check, or an empty string for
	 * camera pictures.
	 */
	class MyPic {
		private Bitmap bitmap;
		private String picUrl;
		
		public MyPic(){}
		public MyPic(Bitmap bitmap,String picUrl){
			this.bitmap = bitmap;
			this.picUrl = picUrl;
		}
		
		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		
		
	}
	
	/**
	 * Uploads the single picture at index upLoadBit. onPostExecute starts the next task, so the
	 * uploads run strictly one after another.
	 */
	class UploadFileAsync extends AsyncTask<String, String, String> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected String doInBackground(String... params) {
	    	// Every upload after the first waits one second before sending.
	    	if(upLoadBit > 0){
	    		try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					 e.printStackTrace();
				}
	    	}
	    	try{
	            String end = "\r\n";
	            String twoHyphens = "--";
	            String boundary =  "*****";
	           
	            // The query identifies the listing by id together with the current province and
	            // city ids.
	            URL url = new URL("http://mobile.shop.example/MobileWeb/android/person/fileupload.do?id="+id+"&provinceId="+Myfun7App.getProvinceId()+"&cityId="+Myfun7App.getCityId()+"&caseType=5&action=1");
	            String sessionId = "";
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            HttpURLConnection con = (HttpURLConnection) url.openConnection();

	            // Sends every cookie held by HttpHelper as one Cookie header of "name=value;"
	            // pairs.
	            for (int i = 0; i < HttpHelper.cookies.size(); i++) {
	            	sessionId += HttpHelper.cookies.get(i).getName() + "=" + HttpHelper.cookies.get(i).getValue()+";";
				}
	            con.setDoInput(true);
	            con.setDoOutput(true);
	            con.setUseCaches(false);
	            con.setRequestMethod("POST");
	            con.setRequestProperty("Connection", "Keep-Alive");
	            con.setRequestProperty("Charset", "UTF-8");
	            con.setRequestProperty("Cookie", sessionId);
	            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

	            // Writes one multipart part named file1, with filename image.jpg: an opening
	            // boundary line, the disposition header, a blank line and then the JPEG bytes.
	            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
	            ds.writeBytes(twoHyphens + boundary + end);
	            ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"image.jpg\"" + end);
	            ds.writeBytes(end);   
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            Bitmap bitmapImage = list.get(upLoadBit).getBitmap();
	            // The bitmap is re-encoded as JPEG at quality 80 for the upload body.
	            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
	            InputStream fStream = new ByteArrayInputStream(baos.toByteArray());
	            
	            int bufferSize = 1024*1;
	            long total = 0;
	            byte[] buffer = new byte[bufferSize];
	            
	            while (true){
	                int length = fStream.read(buffer);
	                if (length == -1)
	                    break;
	                ds.write(buffer, 0, length);
	            }
	            ds.writeBytes(end);
	            // The closing delimiter is the boundary with two trailing hyphens, which ends the
	            // multipart body.
	            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
	            fStream.close();

	            ds.flush();

	            // 读取服务器响应直到结束
	            InputStream is = con.getInputStream();
	            while(true){
	            	int length = is.read();
	            	if (length == -1)
	                    break;
	            	total = total + bufferSize;
	            }
	            ds.close();
	            return "1";
	    	}catch (Exception e){
	    		e.printStackTrace();
	    	}
	        return null;
	    }
	    @Override
	    protected void onProgressUpdate(String... progress) {
	        Log.d("ANDRO_ASYNC",progress[0]);
	    }     
	    @Override
	    protected void onPostExecute(String result) {
	    	// A null list means onDestroy already ran, so nothing is shown and no further upload
	    	// starts.
	    	if(list == null){
	    		return;
	    	}
	    	// A failed upload stops the chain; the listing itself was already accepted, so the
	    	// screen still closes.
	    	if(result == null){
	    		progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "信息已发布，图片上传失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
	    	}
	    	// Example with three pictures: after index 0 upLoadBit becomes 1 and the next task
	    	// starts; after index 2 it becomes 3, which equals list.size(), so the success message
	    	// is shown and the screen finishes.
	    	upLoadBit = upLoadBit + 1;
	    	if(upLoadBit != list.size()){
	    		new UploadFileAsync().execute();
	    	}else{
	    		progressDialog.dismiss();
				Toast.makeText(RegShopActivity.this, "信息已发布成功", Toast.LENGTH_SHORT).show();
				finish();
	    	}
	    }
	}
	
}
