/*
 * Shows the details of one privately listed house and handles the user's actions on it. onCreate
 * reads the ids and the house type from Myfun7App and queues a Task with Myfun7Service, using a
 * network task or a local one depending on the "local" extra. onResume starts the service through
 * init. refresh is the IMyfun7Activity callback: it takes a House in obj[1], fills the views,
 * wires the call, SMS, photo, map and community buttons, and records history. It then uses timing
 * and counter values in SysParam to decide whether to show the weibo share prompt or Domob
 * banners. Weibo authorization finishes in AuthDialogListener (Sina SSO) or onActivityResult (QQ
 * OAuth), which hide the prompt, reveal the ad layout, post a status and store the login time.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager.ErrorCode;
import cn.domob.android.ads.DomobAdView;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.FavoriteHouse;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.House;
import myfun7.android.qq.FriendsAPI;
import myfun7.android.qq.OAuthV2;
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.TAPI;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.MytmArray;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.sinasdk.AccessTokenKeeper;

public class PersonHouseDetailActivity extends Activity implements
		IMyfun7Activity {
	/**
	 * Copied from Myfun7App in onCreate. houseType picks the detail action and drives the
	 * type-specific branches in onCreate and refresh.
	 */
	private String provinceId = "", cityId = "", houseType = "";
	/**
	 * Filled from the House in refresh. posX/posY fall back to the city centre when the house has
	 * no position, and googleX/Y and baiduX/Y are set by getMap for the map screen.
	 */
	private String houseId = "", buildId = "", userName = "", buildName = "",
			buildAddr = "", userMobile = "", posX = "", posY = "", baiduX = "",
			baiduY = "", googleX = "", googleY = "";
	/**
	 * hadFavorite mirrors the stored favourite state and is flipped by the favourite button.
	 * isxxms records whether the description is expanded.
	 */
	private boolean hadFavorite = false, isxxms = false;
	//微博
	 private OAuthV2 oAuth ; 
	 /**
	  * Created lazily on the first tap of weiboImg, before the chooser dialog needs it to build an
	  * SsoHandler.
	  */
	 private Weibo mWeibo ;
	 /**
	  * Value of the "ADV" param. "0" turns all ad handling off, and "1" selects the Domob SDK
	  * branch in refresh.
	  */
	 private String adv="";
	 /**
	  * Kept as a field so onActivityResult can forward any non-QQ result to authorizeCallBack.
	  */
	 SsoHandler mSsoHandler ;
	/**
	 * Assigned only in refresh. Both weibo success paths post a scroll-to-bottom on it.
	 */
	private ScrollView HOUSE_DETAIL_LAYOUT;
	private FavoriteHouse favoriteHouse;
	private Button goXQ_btn;
	private ImageView map,xxmsimg,weiboImg;
	private RelativeLayout xxms,left,advLayout;
	private TextView desc,total_price_label;
	private ProgressDialog progressDialog;
	/**
	 * Built in getMap as either the Google map screen or HouseMapActivity, depending on which map
	 * library is present.
	 */
	private Intent dituIntent ;
	private ImageButton favoriteBTN;
	private House house;
	/**
	 * Set only in the branch of refresh where the view counter has reached its limit. handler
	 * hides it after an ad click.
	 */
	private RelativeLayout mAdContainer ;
	AsyncImageLoader asyncImageLoader;// 加载图片类
	/**
	 * local is the "local" intent extra, and null means the data is fetched over the network. sub,
	 * totalPriceStr and areaStr are kept for the SMS body.
	 */
	private String local,sub,totalPriceStr,areaStr,primitiveId;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		provinceId = Myfun7App.getProvinceId();
		cityId = Myfun7App.getCityId();
		houseId = Myfun7App.getHouseId();
		houseType = Myfun7App.getHouseType();
		adv = SysParam.getParam(this,"ADV");
		
		favoriteHouse = new FavoriteHouse();
		asyncImageLoader = new AsyncImageLoader(this);
		// Read before the favourite button is wired so that its initial background matches the
		// stored state.
		hadFavorite = favoriteHouse.chkFavorite(cityId, houseId, houseType);

		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("provinceId", provinceId);
		paramHashMap.put("cityId", cityId);
		paramHashMap.put("houseId", houseId);

		this.setContentView(R.layout.person_house_detail);
		
		
		
		// SOSO_SALE maps to "sososaledetail" and relabels the price row. SOSO_LEASE maps to
		// "sosoleasedetail" and JOINT_LEASE to "jointleasedetail". Any other type leaves "action"
		// unset in the map.
		if (houseType.equals("SOSO_SALE")) {
			paramHashMap.put("action", "sososaledetail");
			total_price_label = (TextView) findViewById(R.id.total_price_label);
			total_price_label.setText("价格：");
		} else if (houseType.equals("SOSO_LEASE")) {
			paramHashMap.put("action", "sosoleasedetail");
		} else if (houseType.equals("JOINT_LEASE")) {
			paramHashMap.put("action", "jointleasedetail");
		}
		local = this.getIntent().getStringExtra("local");
		// Without the extra, the network task receives the parameter map, and "action" is what
		// tells the three house types apart under the same task id. With the extra, a local task
		// with no parameters is queued instead. Both paths register this activity in allActivity,
		// and refresh removes it again.
		if(local == null){
			Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_DETAIL, paramHashMap, this));
			Myfun7Service.allActivity.add(this);
		}else{
			Myfun7Service.newTask(new Task(Task.TASK_LOCAL_JOINT_LEASE_DETAIL, null, this));
			Myfun7Service.allActivity.add(this);
		}
		// Stays on screen until refresh dismisses it.
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog(
				"请稍等...", "获取数据中...");

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PersonHouseDetailActivity.this.finish();
			}
		});
		
		favoriteBTN = (ImageButton) findViewById(R.id.btfavorite);
		// Only the favourite state changes the background; otherwise the layout's default drawable
		// stays.
		if (hadFavorite) {
			favoriteBTN.setBackgroundResource(R.drawable.button_favorite);
		} 
		
		favoriteBTN.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// Toggles the stored favourite. Adding stores Myfun7App.houseJson, the
						// shared JSON of the current house, alongside the ids.
						if (hadFavorite) {
							favoriteHouse.delFavorite(cityId, houseId,
									houseType);
							hadFavorite = false;
							favoriteBTN.setBackgroundResource(R.drawable.button_unfavorite);
							Toast.makeText(PersonHouseDetailActivity.this,
									"取消收藏成功", Toast.LENGTH_SHORT).show();
						} else {
							favoriteHouse.addFavorite(cityId, houseId,
									houseType, Myfun7App.houseJson);
							hadFavorite = true;
							favoriteBTN.setBackgroundResource(R.drawable.button_favorite);
							Toast.makeText(PersonHouseDetailActivity.this,
									"添加收藏成功", Toast.LENGTH_SHORT).show();
						}

					}
				});
		
		
		xxms = (RelativeLayout) findViewById(R.id.xxms);
		desc = (TextView) findViewById(R.id.charact);
		xxmsimg = (ImageView) findViewById(R.id.xxmsimg);
		xxms.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Switches the description between 5 and 50 lines. refresh reassigns desc to
				// R.id.desc, so once data has arrived the toggle acts on that view.
				if (isxxms) {
					desc.setMaxLines(5);
					isxxms = false;
					xxmsimg.setImageResource(R.drawable.add_icon);
				} else {
					isxxms = true;
					desc.setMaxLines(50);
					xxmsimg.setImageResource(R.drawable.reduce_icon);
				}

			}
		});

		
		weiboImg = (ImageView)findViewById(R.id.weiboImg);
		weiboImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The Weibo instance is built once from the app key and redirect URL in SysParam.
				// showDialog(1) then opens the chooser created in onCreateDialog.
				if(null==mWeibo)mWeibo = Weibo.getInstance(SysParam.getParam(PersonHouseDetailActivity.this, "SINA_APP_KEY"), SysParam.getParam(PersonHouseDetailActivity.this, "SINA_REDIRECT_URL"));
				showDialog(1);
			}
		});
		advLayout = (RelativeLayout) findViewById(R.id.advLayout);
	}
	
	
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        Dialog dialog = null;

	        switch (id) {
	            // 为登录动作创建一个对话框window
	            case 1:
	                // 新建一个Builder对象用于生成一个对话框
	                builder.setTitle(getResources().getString(R.string.wei_set));
	                builder.setSingleChoiceItems(
	                        getResources().getStringArray(R.array.weibo), -1,
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dialog,
	                                    int which) {
	                                // Item 0 of R.array.weibo starts Sina SSO. Any other index
	                                // starts the QQ OAuth web view with request code 2, which
	                                // onActivityResult checks for.
	                                if (which == 0) {
	                                	//新浪
	                					mSsoHandler = new SsoHandler(PersonHouseDetailActivity.this,
	            	        					mWeibo);
	            	        			// Depending on the SSO route, the result reaches
	            	        			// AuthDialogListener directly or arrives through
	            	        			// onActivityResult, which forwards it to mSsoHandler.
	            	        			mSsoHandler.authorize(new AuthDialogListener());
	            	        			
	                                } else {
	                                	//腾迅
	                                	oAuth = new OAuthV2(SysParam.getParam(PersonHouseDetailActivity.this, "QQ_REDIRECT_URL"));   
	                			        oAuth.setClientId(SysParam.getParam(PersonHouseDetailActivity.this, "QQ_APP_KEY"));    
	                			        oAuth.setClientSecret(SysParam.getParam(PersonHouseDetailActivity.this, "QQ_APP_SECRET")); 
	                                    // The configured OAuthV2 travels as a Serializable extra,
	                                    // and the web view returns it under the same "oauth" key.
	                                    Intent loin = new Intent(
	                                    		PersonHouseDetailActivity.this,
	                                    		OAuthV2AuthorizeWebView.class);
	                                    loin.putExtra("oauth", oAuth);
	                                    startActivityForResult(
	                                            loin, 2);
	                                }
	                                // Closes the chooser after either branch has been started.
	                                dialog.dismiss();
	                            }
	                        });
	                // 生成一个对话框
	                dialog = builder.create();
	                break;
	            default:
	                break;
	        }
	        return dialog;
	    }
	 
	 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Request code 2 is the QQ web view, and result code 2 means it returned an OAuthV2.
	    	// Every other request code is handed to the SSO handler, if one has been created.
	    	if(requestCode==2){
	    		if(resultCode==2){
		    		oAuth=(OAuthV2) data.getExtras().getSerializable("oauth");
		    		// Only status 0 counts as success. On success the prompt is hidden and, unless
		    		// ads are off, the ad layout is shown.
		    		if (oAuth.getStatus()==0) {
		    			Toast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show();
		    			weiboImg.setVisibility(View.GONE);
		    			if(!adv.equals("0")){
		        			advLayout.setVisibility(View.VISIBLE);
		        		}
		    			// Posted so the scroll runs after the layout change above has been
		    			// measured, which brings the newly shown ad area into view.
		    			HOUSE_DETAIL_LAYOUT.post(new Runnable() {

		    	            @Override
		    	            public void run() {
		    	            	HOUSE_DETAIL_LAYOUT.fullScroll(ScrollView.FOCUS_DOWN);

		    	            }
		    	        });
		    			final String weiBoWord = SysParam.getParam(this, "WEIBO_WORD");
		    			// An empty WEIBO_WORD skips posting altogether. The network calls run on a
		    			// new thread because Android does not allow network access on the main
		    			// thread, and qqOAuth is a final copy so the runnable can capture it.
		    			if(!weiBoWord.equals("")){
		    				final OAuthV2 qqOAuth = oAuth;
		    				new Thread(new Runnable() {
		    					public void run() {
		    				TAPI tapi = new TAPI("2.a");
		    				try {
		    					String defaultPic = SysParam.getParam(PersonHouseDetailActivity.this, "DEFAULT_PIC");
		    					// Without DEFAULT_PIC a text-only post is made; otherwise the
		    					// picture path is sent with the text.
		    					if(defaultPic.equals("")){
		    						tapi.add(qqOAuth, "json",weiBoWord,"127.0.0.1");
		    					}else{
		    						tapi.addPic(qqOAuth, "json",weiBoWord,"127.0.0.1",defaultPic);
		    					}
		    			    } catch (Exception e) {
		    			          e.printStackTrace();
		    			    }
		    			    // Runs whether or not the post threw, since the exception is caught
		    			    // just above.
		    			    tapi.shutdownConnection();
		    			    
		    			    FriendsAPI fapi = new FriendsAPI("2.a");
		    			    try {
		    			    	fapi.add(qqOAuth, "json","househub","");
		    			    } catch (Exception e) {
		    			          e.printStackTrace();
		    			    }
		    			    fapi.shutdownConnection();
		    					}
		    				}).start();
		    			}
		    			// Saved only after a successful status. refresh compares QQ_LOGIN_TIME
		    			// with WEIBO_TIME to decide whether the prompt appears again.
		    			SysParam.saveObject(this, "QQ_OAUTH", oAuth);
		    			SysParam.saveParam(this, "QQ_LOGIN_TIME", String.valueOf(System.currentTimeMillis()));
		        }
	    	   }
	        }else{
	        	if(mSsoHandler!=null){
	        		 mSsoHandler.authorizeCallBack( requestCode,  resultCode,  data );
	        	}
        	}
	    }

	 


	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Only network mode needs the service. With connectivity it is started on every resume;
	 * without it the running flag is cleared, an alert is shown and the service is stopped, with
	 * any failure from stopping ignored.
	 */
	public void init() {
		if (local == null) {
			if (NetUtil.checkNet(this)) {
				Intent it = new Intent(
						PersonHouseDetailActivity.this, Myfun7Service.class);
				startService(it);
			} else {
				Myfun7Service.isrun = false;
				Myfun7Service.AlertNetError(this);
				try {
					stopService(new Intent(
							PersonHouseDetailActivity.this, Myfun7Service.class));
				} catch (Exception e) {
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Recycles every cached bitmap that is still referenced and not yet recycled, then drops
		// the cache and asks for a GC. An exception during the loop is printed, and the removal
		// from allActivity still runs.
		try {
			// 回收所有bitmap图
			Iterator<Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache
					.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null
						&& !entry.getValue().get().isRecycled()) {
					entry.getValue().get().recycle();
					asyncImageLoader.imageCache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 把内存置为空
		asyncImageLoader.imageCache = null;
		// 清理垃圾
		System.gc();
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void refresh(Object... obj) {// 处理消息
		try {
			// Dismissed first so the spinner closes even if a later step throws into the catch
			// below.
			progressDialog.dismiss();
			String s = (String) obj[0];
			house = (House) obj[1];
			left = (RelativeLayout) findViewById(R.id.left);
			TextView house_title = (TextView) findViewById(R.id.house_title);
			TextView build_name = (TextView) findViewById(R.id.build_name);
			TextView reg = (TextView) findViewById(R.id.reg);
			TextView roomTxt = (TextView) findViewById(R.id.room);

			TextView build_addr = (TextView) findViewById(R.id.build_addr);
			TextView total_price = (TextView) findViewById(R.id.total_price);
			TextView area = (TextView) findViewById(R.id.area);
			TextView useage = (TextView) findViewById(R.id.useage);
			TextView floor = (TextView) findViewById(R.id.floor);
			TextView fitment = (TextView) findViewById(R.id.fitment);
			TextView direct = (TextView) findViewById(R.id.direct);
			TextView pubdate = (TextView) findViewById(R.id.pubdate);
			desc = (TextView) findViewById(R.id.desc);
			TextView agent_name = (TextView) findViewById(R.id.agent_name);
			TextView agent_tel = (TextView) findViewById(R.id.agent_tel);
			TextView build_id = (TextView) findViewById(R.id.build_id);
			TextView pub_date = (TextView) findViewById(R.id.pubdate);
			sub = house.getSUBJECT();
			this.buildName = house.getBUILD_NAME();
			this.userName = house.getUSER_NAME();
			this.userMobile = house.getUSER_MOBILE();
			this.buildId = house.getBUILD_ID();
			this.buildAddr = house.getBUILD_ADDR();
			String charact = house.getCHARACT(), directStr = house.getDIRECT();
			// An empty subject, or one shorter than 3 characters, is replaced by the building
			// name. For example, "AB" becomes the value of BUILD_NAME.
			if (sub.equals("") || sub.length() < 3) {
				sub = buildName;
			}
			house_title.setText(sub);
			build_name.setText(house.getBUILD_NAME());
			
			reg.setText(house.getREGION_NAME() + "  " + house.getSECTION_NAME());
			
			// A suffix is added only to non-empty parts. For example, room "3", hall "2" and wei
			// "" give "3室2厅".
			String room = house.getROOM();
			if(!room.equals("")) room += "室";
			String hall = house.getHALL();
			if(!hall.equals("")) hall += "厅";
			String wei = house.getWEI();
			if(!wei.equals("")) wei += "卫";
			roomTxt.setText(room+hall+wei);
			build_addr.setText(house.getBUILD_ADDR());
			// Both strings are kept in fields because the SMS body reuses them.
			totalPriceStr = house.getTOTAL_PRICE() + house.getPRICE_UNIT();
			total_price.setText(totalPriceStr);
			areaStr = house.getAREA() + "平米";
			area.setText(areaStr);
			useage.setText(house.getUSEAGE());
			floor.setText(house.getFLOOR() + "/" + house.getFLOORS());
			fitment.setText(house.getFITMENT());
			// null or empty orientation and description fall back to fixed placeholder text.
			if (directStr == null || directStr.equals(""))
				directStr = "-";
			direct.setText(directStr);
			pubdate.setText(house.getUPDATE_TIME());
			if (charact == null || charact.equals(""))
				charact = "暂无房源描述";

			desc.setText(charact);

			agent_name.setText(userName + "(个人)");
			agent_tel.setText(userMobile);

			build_id.setText(buildId);
			pub_date.setText(house.getUPDATE_TIME());

			Button calltel = (Button) findViewById(R.id.calltel);
			// The call is logged through addCall before the dialer opens. ACTION_DIAL only fills
			// in the number and does not place the call.
			calltel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					favoriteHouse.addCall(cityId, houseId, houseType,
							Myfun7App.houseJson, userMobile,"");
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + userMobile));
					startActivity(intent);
				}
			});
			Button sendsms = (Button) findViewById(R.id.sendsms);
			sendsms.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Pre-fills the message with the building name, area, price and subject.
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:" + userMobile));
					mIntent.putExtra("sms_body", "您好，我对您发布的"+buildName+"、"+areaStr+"、"+totalPriceStr+"“"+sub+"”很感兴趣，方便时请回复短信或电话");
					startActivity(mIntent);
				}
			});

			posX = house.getPOSX();
			posY = house.getPOSY();

			// Without a house position, the city centre coordinates are used and buildName is
			// cleared, so the map screen receives an empty building name.
			if (posX == null || posX.equals("")) {
				posX = Myfun7App.getCityPosX() ;
				posY = Myfun7App.getCityPosY();
				buildName = "";
			}
			
			RelativeLayout relMap = (RelativeLayout) findViewById(R.id.relMap);
			relMap.setVisibility(View.VISIBLE);
			RelativeLayout mapBox = (RelativeLayout) findViewById(R.id.mapBox);
			mapBox.setVisibility(View.VISIBLE);
			
			// A map failure is printed and the rest of the page still builds.
			try{
				getMap();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			RelativeLayout getintocommid = (RelativeLayout) findViewById(R.id.getintocommid);
			getintocommid.setVisibility(View.GONE);

			HOUSE_DETAIL_LAYOUT = (ScrollView) findViewById(R.id.HOUSE_DETAIL_LAYOUT);
			HOUSE_DETAIL_LAYOUT.setVisibility(View.VISIBLE);

			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
			footer.setVisibility(View.VISIBLE);

			
			primitiveId = house.getPRIMITIVE_ID();
			
			// Only joint leases show the tenant-sex row.
			if (houseType.equals("JOINT_LEASE")) {
				TextView sex = (TextView) findViewById(R.id.sex);
				TextView sex_lable = (TextView) findViewById(R.id.sex_lable);
				sex.setVisibility(View.VISIBLE);
				sex_lable.setVisibility(View.VISIBLE);
				sex.setText(house.getLEASE_SEX());
			}

			String photoNum = house.getPHOTO_NUM();
			// A photo count of "0" leaves the photo area hidden. Otherwise the count label is
			// shown, the sub-photo loads asynchronously, and tapping it opens HousePhotoActivity
			// for this type and id.
			if (!photoNum.equals("0")) {
				TextView photo_num = (TextView) findViewById(R.id.photo_num);
				RelativeLayout photo_num_back = (RelativeLayout) findViewById(R.id.photo_num_back);
				photo_num.setText("共" + photoNum + "张图片");
				photo_num_back.setVisibility(View.VISIBLE);

				final ImageView photoView = (ImageView) findViewById(R.id.photo);

				asyncImageLoader.loadDrawable("http://pic1.househub.example/"+house.getSUB_PHOTO(),
						photoView, new ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								photoView.setImageBitmap(imageBitmap);
							}
						});

				photoView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(PersonHouseDetailActivity.this,
								HousePhotoActivity.class);
						intent.putExtra("HOUSE_TYPE", houseType);
						intent.putExtra("HOUSE_ID", houseId);
						startActivity(intent);
					}
				});
				left.setVisibility(View.VISIBLE);
			}

			 goXQ_btn = (Button) findViewById(R.id.goXQ_btn);
			 goXQ_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Checks the buildId field, then reads the name and id back from the
					// TextViews. build_name was filled from the House before buildName could be
					// cleared, so the original name is passed on.
					if (buildId.equals("")) {
						Toast.makeText(PersonHouseDetailActivity.this,
								"对不起，暂无该小区资料", Toast.LENGTH_SHORT).show();
					} else {
						TextView build_name = (TextView) findViewById(R.id.build_name);
						String buildName = build_name.getText().toString();
						TextView build_id = (TextView) findViewById(R.id.build_id);
						String buildId = build_id.getText().toString();

						Intent intent = new Intent(PersonHouseDetailActivity.this,
								BuildInfoActivity.class);
						intent.putExtra("BUILD_ID", buildId);
						intent.putExtra("BUILD_NAME", buildName);
						startActivity(intent);
					}
				}
			});
			 
			 //保存浏览历史
			 favoriteHouse.addHistory(cityId, houseId, houseType,
					 Myfun7App.houseJson);
			 
			 
			 
			//计时
			long weiboTime = Long.parseLong(SysParam.getParam(this, "WEIBO_TIME"));
			// WEIBO_TIME is a millisecond interval, and 0 disables the prompt. The prompt shows
			// only when both the Sina and QQ logins are at least that old; with a one-day
			// interval, a QQ login one hour ago keeps it hidden. Showing it also sets ADV_VIEW to
			// ADV_COUNT, which forces the large-ad path below.
			if(weiboTime != 0){
				long webTime = System.currentTimeMillis() ;
				long sinaLoginTime = Long.parseLong(SysParam.getParam(this, "SINA_LOGIN_TIME"));
				long qqLoginTime = Long.parseLong(SysParam.getParam(this, "QQ_LOGIN_TIME"));
				if((webTime- sinaLoginTime) >= weiboTime && (webTime- qqLoginTime) >= weiboTime ){	
					weiboImg.setVisibility(View.VISIBLE);
					SysParam.saveParam(this, "ADV_VIEW", SysParam.getParam(this, "ADV_COUNT"));
				}
			}
			
			// ADV_VIEW counts detail views since the last ad click. Below ADV_COUNT it is
			// incremented and a small banner is shown; at or above it the large ad is shown. With
			// ADV_COUNT 3 and ADV_VIEW 0, views one to three save 1, 2 and 3, and the fourth view
			// shows the large ad.
			if(!adv.equals("0")){
				int advCount = Integer.parseInt(SysParam.getParam(this, "ADV_COUNT")) ;
				int advView = Integer.parseInt(SysParam.getParam(this, "ADV_VIEW")) ;
				if(adv.equals("1")){//SDK
					if(advView>=advCount){
						// The ad layout is revealed only when the weibo prompt is not visible.
						if(weiboImg.getVisibility()!=View.VISIBLE) advLayout.setVisibility(View.VISIBLE);
						mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
						DomobAdView mAdview320x50 = new DomobAdView(this, SysParam.getParam(this, "PUBLISHID1"), "320x50");
						mAdview320x50.setVisibility(View.VISIBLE);
						mAdview320x50.setAdEventListener(new DomobAdEventListener() {
							@Override
							public void onDomobAdClicked(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobAdClicked");
								// Waits ADV_TIME milliseconds off the main thread, then messages
								// handler, which touches views on the UI thread.
								new Thread(new Runnable(){    
									public void run(){   
										try {    
											Thread.sleep(Integer.parseInt(SysParam.getParam(PersonHouseDetailActivity.this, "ADV_TIME")));
										} catch (InterruptedException e) {    
											e.printStackTrace();    
										}    
										Message message = new Message();    
										handler.sendMessage(message);    
									}
									}).start();    
							}
							@Override
							public void onDomobAdFailed(DomobAdView arg0,
									ErrorCode arg1) {
								Log.i("DomobSDKDemo", "onDomobAdFailed");
							}
							@Override
							public void onDomobAdOverlayPresented(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "overlayPresented");
							}
							@Override
							public void onDomobAdOverlayDismissed(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "Overrided be dismissed");
							}
							@Override
							public void onDomobAdReturned(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobAdReturned");
							}

							@Override
							public void onDomobLeaveApplication(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobLeaveApplication");
							}
						});
						mAdContainer.addView(mAdview320x50);
						mAdContainer.setVisibility(View.VISIBLE);
						
						TextView advTxt = (TextView) findViewById(R.id.advTxt);
						// The label includes advCount, the number of views the counter allows.
						advTxt.setText("点击广告可免费查看"+ advCount +"条房主信息");
					}else{
						SysParam.saveParam(this, "ADV_VIEW", String.valueOf(advView+1));
						
						RelativeLayout mAdContainer1 = (RelativeLayout) findViewById(R.id.adcontainer1);
						DomobAdView mAdview320x501 = new DomobAdView(this, SysParam.getParam(this, "PUBLISHID1"), "320x50");
						mAdview320x501.setVisibility(View.VISIBLE);
						mAdview320x501.setAdEventListener(new DomobAdEventListener() {
							@Override
							public void onDomobAdClicked(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobAdClicked");
								// A click on the small banner resets the counter at once.
								SysParam.saveParam(PersonHouseDetailActivity.this, "ADV_VIEW", "0");
							}
							@Override
							public void onDomobAdFailed(DomobAdView arg0,
									ErrorCode arg1) {
								Log.i("DomobSDKDemo", "onDomobAdFailed");
							}
							@Override
							public void onDomobAdOverlayPresented(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "overlayPresented");
							}
							@Override
							public void onDomobAdOverlayDismissed(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "Overrided be dismissed");
							}
							@Override
							public void onDomobAdReturned(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobAdReturned");
							}
							@Override
							public void onDomobLeaveApplication(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobLeaveApplication");
							}
						});
						mAdContainer1.addView(mAdview320x501);
						mAdContainer1.setVisibility(View.VISIBLE);
						
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs after the catch, so the activity leaves allActivity even when filling the page
			// failed.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 /**
	  * Created during construction on the main thread, so handleMessage runs there. It is only
	  * messaged from the large-ad click, the one path where mAdContainer has been set.
	  */
	 Handler handler = new Handler() {    
	       
	        @Override    
	        public void handleMessage(Message msg) {    
	            super.handleMessage(msg);    
	            mAdContainer.setVisibility(View.GONE);
	            SysParam.saveParam(PersonHouseDetailActivity.this, "ADV_VIEW", "0");
	        }   
	         
	 };
	
	/**
	 * The image is 3/5 of the display width, with a height of 3/5 of that width; a 480-pixel
	 * display gives 288x172. If the Google Maps class loads, a Google static map and
	 * HouseGoogleMapActivity are used. If not, the ClassNotFoundException routes to a Baidu static
	 * image and HouseMapActivity. A marker is added only when the house has its own coordinates
	 * for that provider.
	 */
	public void getMap() {
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth() * 3 / 5;
		int h = w * 3 / 5;
		String markers = "";
		String imagePath ;
		try {	
			Class.forName ("com.google.android.maps.MapActivity");  
			
			googleX = posX;
			googleY = posY;
			if (!house.getPOSX().equals("")) {
				googleX = house.getPOSX();
				googleY = house.getPOSY();
				markers = "&markers=color:red%7C"+house.getPOSX()+","+house.getPOSY();
			}
			imagePath = "http://ditu.google.cn/maps/api/staticmap?center="+googleX+","+googleY+"&zoom=16&maptype=mobile&size="+w+"x"+h+markers+"&sensor=false";
			 dituIntent = new Intent(PersonHouseDetailActivity.this,
						HouseGoogleMapActivity.class);
		} catch (Exception e1) {
			
			baiduX = posX;
			baiduY = posY;
			if (!house.getBAIDU_X().equals("")) {
				baiduX = house.getBAIDU_X();
				baiduY = house.getBAIDU_Y();
				markers = "&markers="+house.getBAIDU_Y()+","+house.getBAIDU_X()+"&markerStyles=m,%20";
			}
			imagePath = "http://api.map.baidu.com/staticimage?center="+baiduY+","+baiduX+"&zoom=16&width="+w+"&height="+h+markers;
			dituIntent = new Intent(PersonHouseDetailActivity.this,
					HouseMapActivity.class);
		}
		
		
		try {
			
			map = (ImageView) findViewById(R.id.map);
			asyncImageLoader.loadDrawable(imagePath, map,
					new ImageCallback() {
						public void imageLoaded(Bitmap imageBitmap,
								String imageUrl) {
							map.setImageBitmap(imageBitmap);
						}
					});

			// The map is clickable only with a house position and a building id, so posX/posY here
			// hold the house's own coordinates rather than the city fallback.
			if (!house.getPOSX().equals("") && !buildId.equals("")) {
				map.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Myfun7App.setBuildId(buildId);
						dituIntent.putExtra("BUILD_NAME", buildName);
						dituIntent.putExtra("BUILD_ADDR", buildAddr);
						dituIntent.putExtra("POS_X", posX);
						dituIntent.putExtra("POS_Y", posY);
						dituIntent.putExtra("BAIDU_X", baiduX);
						dituIntent.putExtra("BAIDU_Y", baiduY);
						startActivity(dituIntent);
					}
				});
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	
		 
		  /**
		   * Serves as both the SSO auth listener and the request listener passed to StatusesAPI,
		   * so the results of the status post arrive in the String, IOException and WeiboException
		   * callbacks below.
		   */
		  class AuthDialogListener implements WeiboAuthListener,RequestListener{
			   @Override
		        public void onComplete(Bundle values) {
		            // Builds the token from the returned bundle. Nothing is stored or shown unless
		            // the session is valid.
		            String token = values.getString("access_token");
		            String expires_in = values.getString("expires_in");
		            Constants.accessToken = new   
		            Oauth2AccessToken(token, expires_in);
		            if (Constants.accessToken.isSessionValid()) {
		            	try{
		          		  Class.forName ("com.weibo.sdk.android.api.WeiboAPI"); 
		          		}catch(ClassNotFoundException e){
		          			
		          		}
		                // Persists the token, then makes the same UI changes as the QQ success
		                // path.
		                AccessTokenKeeper.keepAccessToken(PersonHouseDetailActivity.this,
		                	Constants.accessToken);
		                Toast.makeText(PersonHouseDetailActivity.this, "认证成功", Toast.LENGTH_SHORT).show();
		                weiboImg.setVisibility(View.GONE);
		                if(!adv.equals("0")){
		        			advLayout.setVisibility(View.VISIBLE);
		        		}
		 
		                HOUSE_DETAIL_LAYOUT.post(new Runnable() {

		    	            @Override
		    	            public void run() {
		    	            	HOUSE_DETAIL_LAYOUT.fullScroll(ScrollView.FOCUS_DOWN);

		    	            }
		    	        });
		                //发表微博
		                String weiBoWord = SysParam.getParam(PersonHouseDetailActivity.this, "WEIBO_WORD");
		    			// An empty WEIBO_WORD skips both the post and the follow request. The
		    			// follow request reads the token back from AccessTokenKeeper and uses
		    			// SINA_F_ID as the uid.
		    			if(!weiBoWord.equals("")){
			                StatusesAPI statusAPI = new StatusesAPI(Constants.accessToken);
			                String defaultPic = SysParam.getParam(PersonHouseDetailActivity.this, "DEFAULT_PIC");
		    					if(defaultPic.equals("")){
		    						statusAPI.update(weiBoWord, null, null, this);
		    					}else{
		    						statusAPI.uploadUrlText(weiBoWord, defaultPic, null, null, this);
		    					}
			                
			                //微博加关注
			                MytmArray.HttpQueryReturnClass("https://api.weibo.com/2/friendships/create.json", "access_token="+AccessTokenKeeper.readAccessToken(PersonHouseDetailActivity.this).getToken()+"&uid="+SysParam.getParam(PersonHouseDetailActivity.this, "SINA_F_ID"));
		    			}
		                // Read by refresh, together with QQ_LOGIN_TIME, to decide when the prompt
		                // shows again.
		                SysParam.saveParam(PersonHouseDetailActivity.this, "SINA_LOGIN_TIME", String.valueOf(System.currentTimeMillis()));
		            }
		        }
		   
			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(WeiboDialogError e) {
				// Uses the application context for the failure toast. The other failure and cancel
				// callbacks do nothing.
				Toast.makeText(PersonHouseDetailActivity.this.getApplicationContext(),
	                    "登录失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onComplete(String arg0) {
				
			}

			@Override
			public void onIOException(IOException arg0) {
				
			}

			@Override
			public void onError(WeiboException arg0) {
				
			}


		   }
		 	    
	
}
