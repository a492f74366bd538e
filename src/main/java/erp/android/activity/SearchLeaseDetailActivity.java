/*
 * Shows the details of one lease listing. onCreate reads the listing id and a read flag from the
 * launching Intent, queues a detail request on Myfun7Service and adds the activity to allActivity;
 * results come back through refresh, tagged by obj[0]. The "leaseDetail" result fills the views
 * and wires the reveal button, whose click queues a contact request. The "getMobile" result then
 * merges the number into the stored house and swaps the reveal button for SMS and call buttons.
 * onResume starts or stops the service depending on whether a network is available.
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

public class SearchLeaseDetailActivity extends Activity implements
		IMyfun7Activity {

	private String houseId;
	/**
	 * Read flag from the Intent extra "READ"; only the value "0" makes the reveal click apply the
	 * viewing-quota checks first.
	 */
	private String read;
	private TextView subjectTxt, totalPriceTxt, regNameTxt, buildNameTxt,
			areaTxt, roomTxt, floorTxt, fitmentTxt, useageTxt, typeTxt,

			directTxt, updateTimeTxt, addrTxt, ownerTxt, phoneTxt,guanchaTxt;
	private TextView photo_num;
	private ImageView photo;
	private ImageView showInfo, ownerMsg, ownerCall;
	private HouseErp house;
	private ProgressDialog progressDialog;
	/**
	 * Request parameters for the detail request; the reveal click replaces it with a new map
	 * instead of editing this one.
	 */
	private HashMap condMap=new HashMap();
	private ImageView telSource;
	private AsyncImageLoader asyncImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_search_lease_detail);
		asyncImageLoader = new AsyncImageLoader(this);
		totalPriceTxt = (TextView) this.findViewById(R.id.totalPriceTxt);
		regNameTxt = (TextView) this.findViewById(R.id.regNameTxt);
		buildNameTxt = (TextView) this.findViewById(R.id.buildNameTxt);
		areaTxt = (TextView) this.findViewById(R.id.areaTxt);
		
		roomTxt = (TextView) this.findViewById(R.id.roomTxt);

		
		floorTxt = (TextView) this.findViewById(R.id.floorTxt);
		fitmentTxt = (TextView) this.findViewById(R.id.fitmentTxt);
		useageTxt = (TextView) this.findViewById(R.id.useageTxt);
		typeTxt = (TextView) this.findViewById(R.id.typeTxt);

		
		directTxt = (TextView) this.findViewById(R.id.directTxt);
		updateTimeTxt = (TextView) this.findViewById(R.id.updateTimeTxt);
		addrTxt = (TextView) this.findViewById(R.id.addrTxt);
		ownerTxt = (TextView) this.findViewById(R.id.ownerTxt);
		phoneTxt = (TextView) this.findViewById(R.id.phoneTxt);
		showInfo = (ImageView) this.findViewById(R.id.showInfo);
		ownerMsg = (ImageView) this.findViewById(R.id.ownerMsg);
		ownerCall = (ImageView) this.findViewById(R.id.ownerCall);
		subjectTxt = (TextView) this.findViewById(R.id.subjectTxt);
		telSource=(ImageView) this.findViewById(R.id.telSource);
		photo_num = (TextView) this.findViewById(R.id.photo_num);
		photo = (ImageView) this.findViewById(R.id.photo);
		guanchaTxt=(TextView) this.findViewById(R.id.guanchaTxt);
		Intent it = this.getIntent();
		houseId = it.getStringExtra("HOUSE_ID");
		read = it.getStringExtra("READ");
		// The detail request carries the "searchLeaseDetail" action and the listing id; refresh
		// handles its result under the "leaseDetail" tag.
		condMap.put("action", "searchLeaseDetail");
		condMap.put("HOUSE_ID", houseId);
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_DETAIL, condMap,
				SearchLeaseDetailActivity.this));
		// refresh removes the activity from allActivity again, so each later request in this class
		// re-adds it.
		Myfun7Service.allActivity.add(SearchLeaseDetailActivity.this);
		// The dialog is shown after the task is queued and stays up until refresh dismisses it; at
		// this point the reference passed in is still null.
		progressDialog = new MyProgressDialog(SearchLeaseDetailActivity.this,
				true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		ImageView select_back = (ImageView) this
				.findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void onDestroy() {
		try {

			// Removes every entry whose class name contains this class's name, so all open
			// instances of this screen are dropped, not only this one.
			for (Activity at : Myfun7Service.allActivity) {

				if (at.getClass().getName().indexOf(getClass().getName()) != -1) {

					Myfun7Service.allActivity.remove(at);

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		// Called after the try block, so the framework teardown still runs when removing from the
		// list throws.
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network is re-checked on every resume, not only at creation.
		init();
	}

	@Override
	public void init() {
		// With a network the service is started; without one, isrun is cleared, an alert is shown
		// and the service is stopped, and any failure to stop it is ignored.
		if (NetUtil.checkNet(this)) {

			Intent it = new Intent(SearchLeaseDetailActivity.this, Myfun7Service.class);

			startService(it);

		} else {

			Myfun7Service.isrun = false;

			Myfun7Service.AlertNetError(this);

			try {

				stopService(new Intent(SearchLeaseDetailActivity.this, Myfun7Service.class));

			} catch (Exception e) {

			}
		}

	}

	@Override
	public void refresh(Object... obj) {
		try {

			// Unregisters before handling the result; removing an activity that is not in the list
			// has no effect.
			Myfun7Service.allActivity.remove(this);

		} catch (Exception e) {

			e.printStackTrace();

		}
		try {

			progressDialog.dismiss();
			// obj[0] selects the branch and obj[1] carries a HouseErp; any other tag only
			// dismisses the dialog, and any exception is printed rather than thrown.
			if (obj[0].toString().equals("leaseDetail")) {

				house = (HouseErp) obj[1];

				// A null house gets the timeout string as a toast and closes the screen.
				if (house == null) {

					Toast.makeText(this,
							getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					finish();

				} else {

					subjectTxt.setText(house.getSUBJECT());
					// Price and unit are joined with no separator, and the other fields follow the
					// same pattern: ROOM 2, HALL 1, WEI 1 gives "2室1厅1卫", and FLOOR 5 of FLOORS 18
					// gives "5/18".
					totalPriceTxt.setText(house.getTOTAL_PRICE()
							+ house.getPRICE_UNIT());
					regNameTxt.setText(house.getREGION_NAME());
					buildNameTxt.setText(house.getBUILD_NAME());
					areaTxt.setText(house.getAREA()+ "平米");

					roomTxt.setText(house.getROOM() + "室"
							+ house.getHALL() + "厅" + house.getWEI() + "卫");

					floorTxt.setText(house.getFLOOR() + "/"
							+ house.getFLOORS());
					fitmentTxt.setText(house.getFITMENT());

					useageTxt.setText(house.getUSEAGE());
					typeTxt.setText(house.getTYPE());

					directTxt.setText(house.getDIRECT());
					updateTimeTxt.setText(house.getUPDATE_TIME());
					addrTxt.setText(house.getSECTORS_NAME());
					ownerTxt.setText(house.getUSER_NAME());
					guanchaTxt.setText(house.getGUANCHA());
					// With an empty photo address only the "no pictures" text is set and the photo
					// gets no click listener; otherwise the count comes from getMAP and the image
					// loads asynchronously.
					if (!house.getPHOTO_ADDR().equals("")) {

						photo_num.setText("共" + house.getMAP() + "张图片");

						asyncImageLoader.loadDrawable("http://pic1.listing-photos.example/"
								+ house.getPHOTO_ADDR(), photo,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bitmap,
											String imageUrl) {
										photo.setImageBitmap(bitmap);
									}
								});

						photo.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent();

								intent.setClass(
										SearchLeaseDetailActivity.this,
										PhotoActivity.class);
								intent.putExtra("type", "person");

								intent.putExtra("HOUSE_ID", house.getHOUSE_ID());

								// PhotoActivity receives the listing id and the type as the string
								// "2".
								intent.putExtra("TYPE", 2 + "");
								startActivity(intent);

							}
						});

					} else {

						photo_num.setText("暂无图片");

					}

					showInfo.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// When read is "0" and GUANCHA parses to 0 or less, the user gets one
							// of three toasts and no number is requested. It is the group-buy
							// toast if tuan is "1", or the trial toast if not; both need superUser
							// other than "1" and mac at most 0. Otherwise it is the daily-limit
							// toast. Example: GUANCHA "0" with superUser "1" gives the daily-limit
							// toast.
							if(read.equals("0")){
		                		if(Integer.parseInt(house.getGUANCHA())<=0){
		                			if((!Constants.superUser.equals("1"))&&Constants.mac<=0){
		                				if(Constants.tuan.equals("1")){
        			                		Toast.makeText(SearchLeaseDetailActivity.this, "抱歉！您是团购用户，如需使用请进入“充值中心”开通VIP服务", Toast.LENGTH_SHORT).show();
        			                		return;
        			                	}else{
        			                	Toast.makeText(SearchLeaseDetailActivity.this, "抱歉！您是体验用户，只能查看3条信息，如需使用请进入“充值中心”开通VIP服务", Toast.LENGTH_SHORT).show();
	                		   			return;
        			                	}
        				            }
        			                Toast.makeText(SearchLeaseDetailActivity.this, "抱歉，您今天的查看信息条数已满。", Toast.LENGTH_SHORT).show();
	                		   		return;
		                		}else{
		                			
		    			    		// A positive GUANCHA queues the "convertDetect" task with code
		    			    		// 69 and then falls through to the number request below.
		    			    		HashMap hMap=new HashMap();
		    			    		hMap.put("action", "convertDetect");
		    			    		hMap.put("CONVERT_COUNT", house.getCONVERT_COUNT());
		    			    		hMap.put("SOSO_ID", house.getHOUSE_ID());
		    			    		hMap.put("SOSO_TYPE", "1");
		    			    		Myfun7Service.newTask(new Task(69,hMap, SearchLeaseDetailActivity.this));
		    				        Myfun7Service.allActivity.add(SearchLeaseDetailActivity.this);
		                		}
		                		
		    				}
		                
							
							// Reached when read is not "0", or after task 69 is queued; it sends
							// the contact request with code 103 and re-registers the activity,
							// since refresh unregistered it.
							condMap = new HashMap();
							condMap.put("action", "searchLeaseMobile");
							condMap.put("HOUSE_ID", houseId);
							Myfun7Service.newTask(new Task(
									103, condMap,
									SearchLeaseDetailActivity.this));
					        Myfun7Service.allActivity.add(SearchLeaseDetailActivity.this);
							progressDialog = new MyProgressDialog(
									SearchLeaseDetailActivity.this, true,
									progressDialog).setProgressDialog("请稍等...",
									"获取数据中...");
							
						}
					});

					ownerMsg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								// CELL_PHONE is filled only by the "getMobile" branch, which is
								// also where this button is made visible; a failure to start the
								// SMS app is caught and printed.
								Intent it = new Intent(Intent.ACTION_SENDTO,
										Uri.parse("smsto:"
												+ house.getCELL_PHONE()));

								startActivity(it);

							} catch (Exception e) {

								e.printStackTrace();

							}

						}
					});

					ownerCall.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {

								// ACTION_DIAL opens the dialer with the number filled in and does
								// not place the call.
								Intent it = new Intent(Intent.ACTION_DIAL, Uri
										.parse("tel:" + house.getCELL_PHONE()));
                              
								startActivity(it);

							} catch (Exception e) {

								e.printStackTrace();

							}

						}
					});

				}

			} else if (obj[0].toString().equals("getMobile")) {

				// Only CELL_PHONE and TEL_SOURCE are copied into the house stored by the
				// "leaseDetail" branch; if that house is still null, the outer catch prints the
				// exception.
				HouseErp house1 = (HouseErp) obj[1];

				this.house.setCELL_PHONE(house1.getCELL_PHONE());
				this.house.setTEL_SOURCE(house1.getTEL_SOURCE());
				phoneTxt.setText(this.house.getCELL_PHONE());
				// An empty number hides the text view and shows the telSource image in its place.
				if(this.house.getCELL_PHONE().equals("")){
					phoneTxt.setVisibility(View.GONE);
				    telSource.setVisibility(View.VISIBLE);
				}
				showInfo.setVisibility(View.GONE);
				ownerMsg.setVisibility(View.VISIBLE);
				ownerCall.setVisibility(View.VISIBLE);
				//取电话来源
				if(this.house.getCELL_PHONE().equals("")){
					String tel=this.house.getTEL_SOURCE();
					if(!tel.equals("")){
						// A source with no "http" anywhere is treated as a path and prefixed with
						// the fixed host; a full URL is used as given.
						if(tel.indexOf("http")==-1){
							tel="http://pic.listing-photos.example/"+tel;
						}
						asyncImageLoader.loadDrawable(tel, telSource,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bitmap,
											String imageUrl) {
										telSource.setImageBitmap(bitmap);
									}
								});
					
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
