/*
 * Shows the details of one sale listing and lets the user reveal the owner's contact details, pick
 * images from the gallery or the camera, and upload them one at a time. onCreate queues a
 * TASK_GET_SALE_DETAIL task for the HOUSE_ID extra, passing this activity to the task. Results
 * come back through refresh, where the first parameter selects the branch that fills the views and
 * wires the buttons. Picked images collect in list and are shown in gridview. The upload button
 * starts UploadFileAsync, which sends list[upLoadBit] and then starts the next instance from
 * onPostExecute until every entry has been sent. map holds the listing's image count on the server
 * and caps the total at 10.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import erp.android.model.HouseErp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyCamera;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyGridView;
import myfun7.android.view.MyProgressDialog;

/**
 * 出售委托详细信息页面
 * @ClassName: SaleDetailActivity 
 */
public class SaleDetailActivity extends Activity implements IMyfun7Activity, OnItemSelectedListener,ViewFactory{

	private TextView totalPriceTxt;                // 总价
	private TextView regNameTxt;                   // 区域
	private TextView buildNameTxt;                 // 楼盘名称
	private TextView areaTxt;                      // 面积
	private TextView roomTxt;                      // 房型
	private TextView unitPriceTxt;                 // 单价
	private TextView floorTxt;                     // 楼层
	private TextView fitmentTxt;                   // 装修
	private TextView useageTxt;                    // 用途
	private TextView typeTxt;                      // 类别
	private TextView statusTxt;                    // 状态
	private TextView createTimeTxt;                // 委托时间
	private TextView addrTxt;                      // 地址
	private TextView roofTxt;                      // 门牌信息(如: 1栋1单元101室)
	private TextView ownerTxt;                     // 业主
	private TextView phoneTxt;                     // 手机
	private TextView memoTxt;                      // 其他备注
	private TextView agent_name;                   // 录入业务员、电话
	private TextView agent_tel;                    // 录入业务员、电话
	private TextView publishTxt;                   // 房源是否发布
	private TextView deptNameTxt;
	private TextView cooperateTxt;				   // 合作类型
	private TextView photo_num;					   // 图片数量
	private TextView subjectTxt;
	
	private ImageView photo;
	private ImageView ownerMsg;					   // 发送短信
	private ImageView ownerCall;				   // 拨打电话
	private ImageView showInfo;					   // 查看隐藏信息
	private ImageView camera;					   // 拍照
	private ImageView pic;						   // 上传图片
	private ImageView detail_agent_image;		   // 录入员头像
	
	private LinearLayout layout1;
	
	private Button sendsms;						   // 发送短信
	private Button calltel;						   // 拨打电话
	private Button btn1;						   // 跟进记录
	private Button btn2;						   // 修改信息
	private Button btn3;						   // 楼盘信息
	private Button uploadPhoto;
	
	private AsyncImageLoader asyncImageLoader;
	
	private ProgressDialog progressDialog;
	private ProgressDialog mProgressDialog;
	private MyGridView gridview;
	private MyGallery gallery;
	
	/**
	 * Listing id from the launching intent. It is reused for every task and for the PhotoActivity
	 * and TrackListActivity intents.
	 */
	private String houseId;
	/**
	 * Null until refresh's saleDetail branch runs. The upload task and most button handlers read
	 * it, so they only work after the detail has loaded.
	 */
	private HouseErp house;
	/**
	 * Parameters for the current task. It is replaced with a new map when the owner's contact
	 * details are requested.
	 */
	private HashMap condMap = new HashMap();
	/**
	 * Full decoded gallery pick. It is recycled as soon as the scaled copy is stored.
	 */
	private Bitmap myBitmap;
	private byte[] mContent;
	
	/**
	 * Index into list of the image currently uploading. It is reset to 0 on each upload click and
	 * advanced once per finished upload.
	 */
	private int upLoadBit = 0;
	/**
	 * Images waiting for upload, at most four at a time. GridListAdapter reads this field
	 * directly, so it must stay the list the grid was built from.
	 */
	private List<MyPic> list = new ArrayList<MyPic>();
	/**
	 * Image count for this listing, parsed from house.getMAP(). It is sent as the map query
	 * parameter and increased after each successful upload.
	 */
	private int map = 0;
	/**
	 * Toast text shown when a batch ends. A single failed upload switches it to the failure text
	 * for the rest of that batch.
	 */
	private String upLoadStr = "上传成功";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.erp_sale_detail);
		
		asyncImageLoader = new AsyncImageLoader(this);
		
		totalPriceTxt = (TextView) this.findViewById(R.id.totalPriceTxt);
		regNameTxt = (TextView) this.findViewById(R.id.regNameTxt);
		buildNameTxt = (TextView) this.findViewById(R.id.buildNameTxt);
		areaTxt = (TextView) this.findViewById(R.id.areaTxt);
		roomTxt = (TextView) this.findViewById(R.id.roomTxt);
		unitPriceTxt = (TextView) this.findViewById(R.id.unitPriceTxt);
		floorTxt = (TextView) this.findViewById(R.id.floorTxt);
		fitmentTxt = (TextView) this.findViewById(R.id.fitmentTxt);
		useageTxt = (TextView) this.findViewById(R.id.useageTxt);
		typeTxt = (TextView) this.findViewById(R.id.typeTxt);
		statusTxt = (TextView) this.findViewById(R.id.statusTxt);
		createTimeTxt = (TextView) this.findViewById(R.id.createTimeTxt);
		addrTxt = (TextView) this.findViewById(R.id.addrTxt);
		roofTxt = (TextView) this.findViewById(R.id.roofTxt);
		ownerTxt = (TextView) this.findViewById(R.id.ownerTxt);
		phoneTxt = (TextView) this.findViewById(R.id.phoneTxt);
		memoTxt = (TextView) this.findViewById(R.id.memoTxt);
		agent_name = (TextView) this.findViewById(R.id.agent_name);
		agent_tel = (TextView) this.findViewById(R.id.agent_tel);
		detail_agent_image = (ImageView)this.findViewById(R.id.detail_agent_image);
		sendsms = (Button) this.findViewById(R.id.sendsms);
		calltel = (Button) this.findViewById(R.id.calltel);
		showInfo = (ImageView) this.findViewById(R.id.showInfo);
		ownerMsg = (ImageView) this.findViewById(R.id.ownerMsg);
		ownerCall = (ImageView) this.findViewById(R.id.ownerCall);
		subjectTxt = (TextView) this.findViewById(R.id.subjectTxt);
		
		photo = (ImageView) this.findViewById(R.id.photo);
		photo_num = (TextView) this.findViewById(R.id.photo_num);
		
		btn1 = (Button) this.findViewById(R.id.btn1);
		btn2 = (Button) this.findViewById(R.id.btn2);
		btn3 = (Button) this.findViewById(R.id.btn3);
		camera = (ImageView) findViewById(R.id.camera);
		pic = (ImageView) findViewById(R.id.pic);
		gridview = (MyGridView)findViewById(R.id.gridview);
		gallery = (MyGallery)findViewById(R.id.Gallery);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		
		cooperateTxt = (TextView) this.findViewById(R.id.cooperateTxt);
		publishTxt = (TextView) this.findViewById(R.id.publishTxt);
		deptNameTxt = (TextView) this.findViewById(R.id.deptNameTxt);
		
		// The same id is stored in condMap under HOUSE_ID, with action saleDetail; the saleDetail
		// branch of refresh handles that action and dismisses the dialog created below.
		houseId = this.getIntent().getStringExtra("HOUSE_ID");
		condMap.put("action", "saleDetail");
		condMap.put("HOUSE_ID",houseId);
		Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_DETAIL, condMap,this));
		// The activity stays in allActivity while a task is pending; refresh removes it again
		// first thing.
		Myfun7Service.allActivity.add(this);
		progressDialog = new MyProgressDialog(this,true,progressDialog)
		.setProgressDialog("请稍等...", "获取数据中...");
		
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera screen is opened only when external storage is mounted. Otherwise an
				// alert asks for an SD card.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					AlertDialog.Builder builder = new AlertDialog.Builder(SaleDetailActivity.this);
					builder.setTitle("提示");
					builder.setMessage("请插入sd卡");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					Intent intent = new Intent(SaleDetailActivity.this, MyCamera.class);
					// Request code 1: onActivityResult collects the captured bitmaps from
					// MyCamera.bmList.
					startActivityForResult(intent, 1);
				}
			}
		});
		pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);  
				getImage.addCategory(Intent.CATEGORY_OPENABLE);  
				getImage.setType("image/*");  
				// Request code 0: onActivityResult reads the chosen image's content URI.
				startActivityForResult(getImage, 0); 
			}
		});

		uploadPhoto = (Button)this.findViewById(R.id.uploadPhoto);
		uploadPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counters and the result text are reset so each batch starts at list[0] and
				// reports only its own outcome.
				upLoadBit = 0;
				upLoadStr = "上传成功";
				if(list == null || list.size() == 0){
					Toast.makeText(SaleDetailActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
				}else{
					// No more than 10 images per listing in total. Example: map 7 with 4 picked
					// gives 10-7-4 = -1, so the toast says 3 more may be added; with 3 picked the
					// result is 0 and the upload starts.
					if(map >= 10){
						Toast.makeText(SaleDetailActivity.this, "您的图片已上传满", Toast.LENGTH_SHORT).show();
					}else if((10-map-list.size()) < 0){
						Toast.makeText(SaleDetailActivity.this, "您最多还能上传"+(10-map)+"张图片", Toast.LENGTH_SHORT).show();
					}else{
						new UploadFileAsync().execute();
					}
				}
			}
		});
	}
	
	@Override
	/**
	 * 返回图片
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver resolver = getContentResolver();
		// Gallery pick. When the list already holds four images the pick is rejected before
		// anything is read.
		if(requestCode == 0){
			try {
				if(list.size() > 3){
					Toast.makeText(this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				Uri originalUri = data.getData(); //获得图片的uri
				// The whole stream is read into memory, then decoded downsampled through
				// getPicFromBytes.
				mContent = readStream(resolver.openInputStream(Uri.parse(originalUri.toString())));
				myBitmap = getPicFromBytes(mContent);
				//判断是否重复上传了同一张图片-------------------------------------------------------------------
				for(int i=0;i<list.size();i++){
					// Duplicates are found by comparing content URI strings. Camera images carry
					// an empty string here.
					if(list.get(i).getPicUrl().equals(originalUri.toString())){
						Toast.makeText(this, "请不要上传重复图片", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				//-------------------------------------------------------------------------------------
				Bitmap bm = Bitmap.createScaledBitmap(myBitmap, 480, 360, true);
				
				list.add(new MyPic(bm,originalUri.toString()));
				gridview.setAdapter(new GridListAdapter(this,list,gridview));
				
				//释放内存
				if(myBitmap != null && !myBitmap.isRecycled()){
					myBitmap.recycle();	
					myBitmap = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == 1){
			try {
				// Each camera bitmap is appended. Once the list holds four, the oldest is dropped
				// first, so it stays at four. Example: 3 held plus 2 captured means the first add
				// reaches 4, and the second removes index 0 before adding.
				if(MyCamera.bmList != null){
					for(int i=0;i<MyCamera.bmList.size();i++){
						if(list.size() > 3){
							list.remove(0);
						}
						list.add(new MyPic(MyCamera.bmList.get(i),""));
						gridview.setAdapter(new GridListAdapter(this,list,gridview));
					}
				}
				// Cleared so a later result cannot add the same bitmaps again. They are now owned
				// by list.
				MyCamera.bmList = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(requestCode == 2 && data != null){
			try {
				house = (HouseErp) data.getExtras().get("house");
				refresh("saleDetail",house);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The upload button is hidden again only when the grid is emptied by deletion or when a
		// batch finishes.
		if(list.size()>0){
			uploadPhoto.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 将字节数组解码为图片
	 * @param bytes
	 * @return
	 */ 
	public Bitmap getPicFromBytes(byte[] bytes) {
		// Returns null for null bytes or when decoding fails. A null result makes the later
		// createScaledBitmap throw, and onActivityResult catches that.
		if (bytes != null) {
			try{
			BitmapFactory.Options options = new Options();
			// Decodes at reduced size to save memory. Android rounds the factor down to a power of
			// two, so 10 decodes at one eighth of each dimension.
			options.inSampleSize = 10;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
	
		return data;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Android reuses the dialog it creates here on later showDialog(0) calls and does not call
		// this method again. That is why onPostExecute updates the "uploading image N" text with
		// setMessage instead.
		case 0:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在上传第"+(upLoadBit+1)+"张图片，请稍候...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Cancelling the upload dialog also closes this screen.
			mProgressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mProgressDialog.dismiss();
					finish();
				}
			});
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	/**
	 * Each instance uploads exactly one image, list[upLoadBit], as a multipart POST. onPostExecute
	 * starts the next instance, so uploads run strictly one after another.
	 */
	class UploadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(0);
		}

		@Override
		protected String doInBackground(String... aurl) {
			publishProgress("0");
			try {
				// Waits one second between consecutive uploads but not before the first one.
				if(upLoadBit > 0){
					Thread.sleep(1000);
				}
				int count;
				int bufferSize = 1024;
				byte buffer[];
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";
				String uploadUrl = "";
				String sessionId = "";
				
				// Constants.IS_ENT selects which upload endpoint is used.
				if (Constants.IS_ENT) {
					uploadUrl = "http://mobile.houseapp.example/MobileWeb/android/enterprise/fileupload.do";
				} else {
					uploadUrl = "http://mobile.houseapp.example/MobileWeb/android/fileupload.do";
				}
				
				// The query string identifies the listing and carries the current map count and
				// the part of CREATION_TIME before its first space.
				URL url = new URL(uploadUrl+"?caseId="+house.getHOUSE_ID()+"&caseNo="+house.getHOUSE_NO()+"&caseType=SALE_FUN&map="+map+"&creationTime="+house.getCREATION_TIME().split(" ")[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection = (HttpURLConnection) url.openConnection();
				
				//把cookie放到头里 随请求一起发送出去
				for(int i=0;i<HttpHelper.cookies.size();i++){
					sessionId +=(HttpHelper.cookies.get(i).getName()+"="+HttpHelper.cookies.get(i).getValue()+";");
				}
				//Use a post method.
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Charset", "UTF-8");
				connection.setRequestProperty("Cookie", sessionId);					//将cookies发送出去
				connection.setRequestProperty("Content-Type","multipart/form-data;" + "boundary=" + boundary);
				
				// Body layout: the boundary line, a part header for field file1 named image.jpg, a
				// blank line, the JPEG bytes, CRLF, then the boundary followed by -- to close the
				// body.
				DataOutputStream request = new DataOutputStream(connection.getOutputStream());
				request.writeBytes(twoHyphens + boundary + end);
				request.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"image.jpg\"" + end);
				request.writeBytes(end);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Bitmap bitmapImage = list.get(upLoadBit).getBitmap();
				// Re-encoded as JPEG at quality 80. Its byte size, lenghtOfFile, is the
				// denominator for the progress percentage.
				bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				int lenghtOfFile = baos.size();
				InputStream fStream = new ByteArrayInputStream(baos.toByteArray());

				long total = 0;
				buffer = new byte[bufferSize];
				// loop while there's data to write to output
				while((count = fStream.read(buffer)) != -1) {
					request.write(buffer, 0, count); // write read buffer to the request output stream
				}
				
				request.writeBytes(end);
				request.writeBytes(twoHyphens + boundary + twoHyphens + end);

				fStream.close();
				request.flush();

				// Read Response
				InputStream is = connection.getInputStream();
				// Progress is driven by reading the response. Each byte read adds bufferSize to
				// total. Example: a 51200-byte JPEG and 10 response bytes give total 10240, which
				// shows 20.
				while (is.read() != -1) {
					total += bufferSize;
					publishProgress(""+ (int) ((total * 100) / lenghtOfFile));
					Thread.sleep(5);
				}
					
				request.close();
				publishProgress(""+ (int) ((total * 100) / lenghtOfFile));
				return "ok";
			} catch (Exception e) {
				// Any exception marks the batch result as failed and returns null, so
				// onPostExecute does not count this image in map.
				upLoadStr = "上传失败";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
			// Values are whole-number percentage strings; the leading "0" resets the bar for each
			// image.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				// dismissDialog throws when dialog 0 is not showing. In that case the chain stops
				// and no further images are sent.
				dismissDialog(0);
			} catch (Exception e) {
				mProgressDialog.setMessage("正在上传第1张图片，请稍候...");
				e.printStackTrace();
				return;
			}
			// The index advances whether or not the upload succeeded, so a failed image is
			// skipped. map grows only on success.
			upLoadBit += 1;
			if(unused != null){
				map += 1;
			}
			// Example: with 3 images the chain runs for indexes 0, 1 and 2. After the third,
			// upLoadBit is 3, which equals the size, so the batch ends.
			if(upLoadBit != list.size()){
				mProgressDialog.setMessage("正在上传第"+(upLoadBit+1)+"张图片，请稍候...");
				new UploadFileAsync().execute();
			}else{
				// The reused dialog's text is reset so the next batch starts at image 1.
				mProgressDialog.setMessage("正在上传第1张图片，请稍候...");
				Toast.makeText(SaleDetailActivity.this, upLoadStr, Toast.LENGTH_SHORT).show();
				try {
					// All uploaded and camera bitmaps are recycled. The grid is then rebuilt on a
					// fresh empty list, so GridListAdapter never draws a recycled bitmap.
					for(int i=0;i<list.size();i++){
						if(list.get(i).getBitmap() != null && !(list.get(i).getBitmap().isRecycled())){
							list.get(i).getBitmap().recycle();
						}
					}
					list = null;
					if(MyCamera.bmList != null){
						for(int i=0;i<MyCamera.bmList.size();i++){
							if(MyCamera.bmList.get(i) != null && !MyCamera.bmList.get(i).isRecycled()){
								MyCamera.bmList.get(i).recycle();
							}
						}
					}
					MyCamera.bmList = null;
				}catch(Exception e){
					e.printStackTrace();
				}
				
				list = null;
				list = new ArrayList<MyPic>();
				gridview.setAdapter(new GridListAdapter(SaleDetailActivity.this,list,gridview));
				photo_num.setText("共"+map+"张图片");
				uploadPhoto.setVisibility(View.GONE);
				//重新获取缩略图
				if(house.getPHOTO_ADDR().equals("")){
					HashMap m = new HashMap();
					 m.put("action", "getSmallPic");
					 m.put("CASE_ID", house.getHOUSE_ID());
					 m.put("CASE_NO", house.getHOUSE_NO());
					 m.put("CREATION_TIME", house.getCREATION_TIME());
					 m.put("CASE_TYPE", "SALE_FUN");
					 Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_SMALLPIC, m, SaleDetailActivity.this));
					 Myfun7Service.allActivity.add(SaleDetailActivity.this);
					photo.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SaleDetailActivity.this, PhotoActivity.class);
							intent.putExtra("type", "house");
							intent.putExtra("CASE_ID", houseId);
							//小类型
							intent.putExtra("CASE_TYPE", "SALE_FUN");
							startActivity(intent);
						}
					});

				}
			}
		}
	}
	
	/**
	 * One pending image plus the content URI it came from. The URI is used only for the duplicate
	 * check, and camera images store an empty string.
	 */
	class MyPic{
		private Bitmap bitmap;
		private String picUrl;
		public MyPic(){};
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
	 * Items are image URLs. Each ImageView is tagged with its URL, so when the asynchronous
	 * callback runs it looks the view up by tag in gallery. If the view has been recycled for
	 * another URL, nothing matches and no image is set.
	 */
	class GalleryAdapter extends ArrayAdapter<String>{
		public GalleryAdapter(Activity activity, List<String> photoList) {
			super(activity, 0, photoList);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Activity activity = (Activity) getContext();
			ViewCache viewCache;
			
			if (view == null) {
				LayoutInflater lifInflater = activity.getLayoutInflater();
				view = lifInflater.inflate(R.layout.itemsphoto, null);
				viewCache = new ViewCache(view);
				view.setTag(viewCache);
			} else { // if we already have it
				viewCache = (ViewCache) view.getTag();
			}
			
			String imageUrl = getItem(position);
			
			ImageView imageView = viewCache.getImageView();
			imageView.setTag(imageUrl);
			asyncImageLoader.loadDrawable(imageUrl,imageView,
	                new AsyncImageLoader.ImageCallback() {
	                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
	                    	ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
	                        if (imageViewByTag != null) {
	                            imageViewByTag.setImageBitmap(bitmap);
	                        }
	                    }
	        }); 
			return view;
		}
	}
	
	class ViewCache {
		private View baseView;
		private ImageView imageView;
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		public ImageView getImageView() {
			// The child view is looked up once, on first use, and cached for later getView calls.
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.item_photo);
			}
			return imageView;
		}
	}
	
	/**
	 * getView reads bitmaps from the outer list field rather than from the adapter's own items.
	 * The two are the same object only while list is not replaced.
	 */
	class GridListAdapter extends ArrayAdapter<MyPic> {
		private GridView gridView;
		public GridListAdapter(Activity act, List<MyPic> bmList,GridView gridView) {
			super(act, 0, bmList);
			this.gridView = gridView;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Activity act = (Activity) getContext();
			GridViewCache viewCache;
			if (view == null) {
				LayoutInflater lifInflater = act.getLayoutInflater();
				view = lifInflater.inflate(R.layout.erp_gridview_item, null);
				viewCache = new GridViewCache(view);
				view.setTag(viewCache);
			} else {// if we already have it
				viewCache = (GridViewCache) view.getTag();
			}
			// Each delete button keeps the position it was bound with. The grid is rebuilt after
			// every delete so those positions are bound again.
			final Bitmap bm = list.get(position).getBitmap();
			ImageView imageView = viewCache.getImageView();
			imageView.setTag(bm);
			imageView.setImageBitmap(bm);
			Button button = viewCache.getButton();
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					try {
						MyPic mp = list.get(position);
						// Recycles the deleted image's bitmap before removing its entry. When
						// nothing is left, the upload button is hidden.
						if(!mp.bitmap.isRecycled()){
							mp.bitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.remove(position);
					gridview.setAdapter(new GridListAdapter(SaleDetailActivity.this,list,gridview));
					if(list.size() == 0){
						uploadPhoto.setVisibility(View.GONE);
					}
				}
			});
			return view;
		}
	}
	
	// 获取每条记录中的组件，减少 findViewById()、inflate() 次数。
	class GridViewCache {
		private View baseView; // 记录行布局信息
		private ImageView imageView;
		private Button button;
		public GridViewCache(View baseView) {
			this.baseView = baseView;
		}
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.upload_image);
			}
			return imageView;
		}
		public Button getButton(){
			if (button == null) {
				button = (Button) baseView.findViewById(R.id.del_button);
			}
			return button;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> v, View arg1, int arg2, long arg3) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> v) {
	}
	@Override
	public View makeView() {
		return null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs init on every resume, so the service is started again whenever the network is
		// available.
		init();
	}
	@Override
	protected void onDestroy() {
		// Each cleanup step has its own try block, so a failure in one still lets the remaining
		// steps run. The first step recycles the loader's cached bitmaps.
		try{
			Iterator iter = asyncImageLoader.imageCache.entrySet().iterator(); 
			while (iter.hasNext()) { 
			    Map.Entry<String,SoftReference<Bitmap>> entry = (Map.Entry<String,SoftReference<Bitmap>>) iter.next(); 
			    if(entry.getValue().get()!=null&&(!entry.getValue().get().isRecycled())){
			    	entry.getValue().get().recycle();
				    asyncImageLoader.imageCache.remove(entry.getKey());
			    }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			// Recycles the pending images and any camera bitmaps left in MyCamera.bmList.
			for(int i=0;i<list.size();i++){
				if(list.get(i).getBitmap() != null && !(list.get(i).getBitmap().isRecycled())){
					list.get(i).getBitmap().recycle();
				}
			}
			list = null;
			if(MyCamera.bmList != null){
				for(int i=0;i<MyCamera.bmList.size();i++){
					if(MyCamera.bmList.get(i) != null && !MyCamera.bmList.get(i).isRecycled()){
						MyCamera.bmList.get(i).recycle();
					}
				}
			}
			MyCamera.bmList = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		System.gc();
		
		try {
			// Removes every registered activity whose class name contains this class's name,
			// including other instances of this screen.
			Iterator it = Myfun7Service.allActivity.iterator();
			while(it.hasNext()){ 
				Activity act = (Activity) it.next();
				if(act.getClass().getName().indexOf(this.getClass().getName()) != -1){
					Myfun7Service.allActivity.remove(act);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	public void init() {
		// Starts Myfun7Service when NetUtil.checkNet passes. Otherwise it clears isrun, shows the
		// network alert and stops the service, ignoring any failure to stop.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SaleDetailActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				Intent intent = new Intent(SaleDetailActivity.this, Myfun7Service.class);
				stopService(intent);
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void refresh(Object... param) {
		try {
			// A result has arrived, so this activity is taken out of the pending set before the
			// branch is chosen.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		try {
			//取得小图片
			if(param[0].toString().equals("getSmallPic")){
				// The getSmallPic result is an image path that is appended to the picture host and
				// loaded into photo.
				asyncImageLoader.loadDrawable(Constants.getUrl("http://pic.houseapp.example/"+param[1]), photo,
		                new AsyncImageLoader.ImageCallback() {
		                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
		                    	photo.setImageBitmap(bitmap);
		                    }
		                });
			}else if(param[0].toString().equals("getMobile")){
				progressDialog.dismiss();
				// The getMobile result supplies the contact fields, which are copied into house.
				// house must already be set by the saleDetail branch.
				HouseErp h = (HouseErp)param[1];
				house.setCELL_PHONE(h.getCELL_PHONE());
				house.setOWNER(h.getOWNER());
				house.setMEMO(h.getMEMO());
				house.setROOF(h.getROOF());
				house.setHOUSE_UNIT(h.getHOUSE_UNIT());
				house.setUNIT_FLOOR(h.getUNIT_FLOOR());
				house.setHOUSE_NUM(h.getHOUSE_NUM());
				// Builds the door number from its non-empty parts. Example: ROOF "3", HOUSE_UNIT
				// "", UNIT_FLOOR "5", HOUSE_NUM "502" gives 3栋5楼502号. If every part is empty, the
				// field shows 未登记 in a highlight color.
				String str = "";
				if(!house.getROOF().equals("")){
					str += house.getROOF() + "栋";
				}
				if(!house.getHOUSE_UNIT().equals("")){
					str += house.getHOUSE_UNIT() + "单元";
				}
				if(!house.getUNIT_FLOOR().equals("")){
					str += house.getUNIT_FLOOR() + "楼";
				}
				if(!house.getHOUSE_NUM().equals("")){
					str += house.getHOUSE_NUM() + "号";
				}
				if(str.equals("")){
					roofTxt.setText("未登记");
					roofTxt.setTextColor(0xFFF97D03);
				}else{
					roofTxt.setText(str);
				}
				if(house.getOWNER().equals("")){
					ownerTxt.setText("未登记");
					ownerTxt.setTextColor(0xFFF97D03);
				}else{
					ownerTxt.setText(house.getOWNER());
				}
				if(house.getCELL_PHONE().equals("")){
					phoneTxt.setText("未登记");
					phoneTxt.setTextColor(0xFFF97D03);
				}else{
					phoneTxt.setText(house.getCELL_PHONE());
				}
				memoTxt.setText(house.getMEMO());
				// The reveal icon is replaced by the SMS and call icons. btn2 later reads
				// ownerCall's visibility to tell the edit screen whether contact details were
				// shown.
				showInfo.setVisibility(View.GONE);
				ownerMsg.setVisibility(View.VISIBLE);
				ownerCall.setVisibility(View.VISIBLE);
//				 表明可以访问
				if ("2".equals(house.getSHOW_INFO())) {
					// 记录查看次数
					HashMap map = new HashMap();
					map.put("action", "writeShowInfoTrack");
					map.put("CASE_TYPE", "SALE_FUN");
					map.put("CASE_ID", house.getHOUSE_ID());
					map.put("CASE_NO", house.getHOUSE_NO());
					Myfun7Service.newTask(new Task(Task.TASK_WRITE_TRACK, map,this));
					Myfun7Service.allActivity.add(this);
				}
			}else if(param[0].toString().equals("saleDetail")){
				house = (HouseErp)param[1];
				// A null result is treated as a timeout: a toast is shown and the screen closes.
				if(house == null){
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					this.finish();
				}else{
					// parseInt throws when MAP is not numeric. The outer catch then leaves the
					// remaining views unset and the loading dialog still open.
					map = Integer.parseInt(house.getMAP());
					subjectTxt.setText(house.getSUBJECT());
					totalPriceTxt.setText(house.getTOTAL_PRICE()+house.getPRICE_UNIT());
					regNameTxt.setText(house.getREGION_NAME());
					buildNameTxt.setText(house.getBUILD_NAME());
					areaTxt.setText(house.getAREA()+"平米");
					roomTxt.setText(house.getROOM()+"室"+house.getHALL()+"厅"+house.getWEI()+"卫");
					unitPriceTxt.setText(house.getUNIT_PRICE()+"元/平米");
					floorTxt.setText(house.getFLOOR()+"/"+house.getFLOORS());
					fitmentTxt.setText(house.getFITMENT());
					useageTxt.setText(house.getUSEAGE());
					typeTxt.setText(house.getTYPE());
					statusTxt.setText(house.getSTATUS());
					createTimeTxt.setText(house.getCREATION_TIME());
					addrTxt.setText(house.getSECTORS_NAME());
					agent_name.setText(house.getUSER_NAME());
					agent_tel.setText(house.getUSER_MOBILE());
					cooperateTxt.setText(house.getCOOPERATE());
					publishTxt.setText(house.getPUBLISH());
					deptNameTxt.setText(house.getDEPT_NAME());
					
					// While roofTxt still shows the R.string.secret text, the contact fields are
					// left untouched. They are filled here only once they have been revealed, for
					// example after returning from the edit screen.
					if(!(roofTxt.getText().equals(getResources().getString(R.string.secret)))){
						String str = "";
						if(!house.getROOF().equals("")){
							str += house.getROOF() + "栋";
						}
						if(!house.getHOUSE_UNIT().equals("")){
							str += house.getHOUSE_UNIT() + "单元";
						}
						if(!house.getUNIT_FLOOR().equals("")){
							str += house.getUNIT_FLOOR() + "楼";
						}
						if(!house.getHOUSE_NUM().equals("")){
							str += house.getHOUSE_NUM() + "号";
						}
						if(str.equals("")){
							roofTxt.setText("未登记");
							roofTxt.setTextColor(0xFFF97D03);
						}else{
							roofTxt.setText(str);
						}
						if(house.getOWNER().equals("")){
							ownerTxt.setText("未登记");
							ownerTxt.setTextColor(0xFFF97D03);
						}else{
							ownerTxt.setText(house.getOWNER());
						}
						if(house.getCELL_PHONE().equals("")){
							phoneTxt.setText("未登记");
							phoneTxt.setTextColor(0xFFF97D03);
						}else{
							phoneTxt.setText(house.getCELL_PHONE());
						}
						memoTxt.setText(house.getMEMO());
					}
					
					// The cover image and the PhotoActivity link are set only when the listing has
					// images.
					if(map>0){
						photo_num.setText("共"+map+"张图片");
						photo.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(SaleDetailActivity.this, PhotoActivity.class);
								intent.putExtra("type", "house");
								intent.putExtra("CASE_ID", houseId);
								//小类型
								intent.putExtra("CASE_TYPE", "SALE_FUN");
								startActivity(intent);
							}
						});
						asyncImageLoader.loadDrawable(Constants.getUrl("http://pic.houseapp.example/"+house.getPHOTO_ADDR()), photo,
				                new AsyncImageLoader.ImageCallback() {
				                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
				                    	photo.setImageBitmap(bitmap);
				                    }
				                }); 
					}else{
						photo_num.setText("暂无图片");
					}
					
					// The agent's avatar is requested only when USER_PHOTO_MIN is not empty.
					if(!house.getUSER_PHOTO_MIN().equals("")){
						asyncImageLoader.loadDrawable("http://pic.houseapp.example/"+house.getUSER_PHOTO_MIN(), detail_agent_image,
				                new AsyncImageLoader.ImageCallback() {
				                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
										detail_agent_image.setImageBitmap(bitmap);
				                    }
				                });
					}
					
					// layout1 is shown only when UPLOAD is "1".
					if(house.getUPLOAD().equals("1")){
						layout1.setVisibility(View.VISIBLE);
					}
					
					// SMS and call buttons reach the listing's agent through USER_MOBILE, not the
					// owner.
					sendsms.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+house.getUSER_MOBILE()));
							startActivity(intent);
						}
					});
					calltel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"
									+ house.getUSER_MOBILE()));
							startActivity(intent);
						}
					});
					
					showInfo.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// ALLOW_PER_VIEWPHONE "0" blocks the reveal. SHOW_INFO "1" or "2"
							// fetches the contact details through TASK_GET_SALE_MOBILE, which the
							// getMobile branch handles. Any other value shows a no-permission
							// toast.
							if(house.getALLOW_PER_VIEWPHONE().equals("0")){
								Toast.makeText(SaleDetailActivity.this, "您公司系统设置为不允许使用手机版看电话",Toast.LENGTH_SHORT).show();
							}else if("1".equals(house.getSHOW_INFO())||"2".equals(house.getSHOW_INFO())){
								condMap = new HashMap();
								condMap.put("action", "saleMobile");
								condMap.put("HOUSE_ID",houseId);
								Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_MOBILE, condMap,SaleDetailActivity.this));
								Myfun7Service.allActivity.add(SaleDetailActivity.this);
								progressDialog = new MyProgressDialog(SaleDetailActivity.this,true,progressDialog)
								.setProgressDialog("请稍等...", "获取数据中...");
							}else{
								Toast.makeText(SaleDetailActivity.this, "您没有权限查看他人核心信息",Toast.LENGTH_SHORT).show();
							}
						}
					});
					
					ownerMsg.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try {
								// CELL_PHONE holds space-separated entries such as 手机:N. The first
								// entry whose label contains 手机 or 小灵通 receives the SMS, using the
								// text after its colon. The toast appears only when the last entry
								// is reached without a match.
								String[] phones = house.getCELL_PHONE().split(" ");
								for(int i=0;i<phones.length;i++){
									if(phones[i].indexOf("手机") != -1 || phones[i].indexOf("小灵通")!= -1){
										Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+phones[i].split(":")[1]));
										startActivity(intent);
										break;
									}else if(i == phones.length-1){
										Toast.makeText(SaleDetailActivity.this, "没有合适的号码发送短信", Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
								Toast.makeText(SaleDetailActivity.this, "没有合适的号码发送短信", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
					ownerCall.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try {
								// Dials the number from the first entry, whatever its label. An
								// entry without a colon throws, and the toast is shown instead.
								String[] phones = house.getCELL_PHONE().split(" ");
								Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phones[0].split(":")[1]));
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(SaleDetailActivity.this, "没有合适的拨打电话", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					});
					
					btn1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(SaleDetailActivity.this, TrackListActivity.class);
							intent.putExtra("CASE_TYPE", "SALE_FUN");
							intent.putExtra("CASE_ID", houseId);
							intent.putExtra("CASE_NO", house.getHOUSE_NO());
							intent.putExtra("WRITEOFF", house.getWRITEOFF());
							intent.putExtra("RELATE_NO", house.getRELATE_NO());
							// PLATE_TYPE is translated through Constants.DD before it is passed to
							// the follow-up list.
							intent.putExtra("PLATE_TYPE",Constants.DD.get(house.getPLATE_TYPE()).toString());
							startActivity(intent);
						}
					});
					btn2.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Editing requires EDIT "1". The edit screen gets the serialized house
							// and a show flag, and its result comes back under request code 2.
							if(!house.getEDIT().equals("1")){
								Toast.makeText(SaleDetailActivity.this, "您没有权限修改他人信息", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent = new Intent(SaleDetailActivity.this,SaleEditActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable("house", house);
								intent.putExtras(mBundle);
								if(ownerCall.getVisibility() == View.VISIBLE){
									intent.putExtra("show", "1");
								}else{
									intent.putExtra("show", "0");
								}
								startActivityForResult(intent, 2);
							}
						}
					});
					btn3.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(SaleDetailActivity.this, BuildInfoActivity.class);
							intent.putExtra("BUILD_ID", house.getBUILD_ID());
							intent.putExtra("BUILD_NAME",house.getBUILD_NAME());
							startActivity(intent);
						}
					});
					// The loading dialog is dismissed only on this success path.
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
