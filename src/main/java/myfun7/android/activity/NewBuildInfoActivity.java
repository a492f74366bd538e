/*
 * Shows the detail page for one new building project, identified by the "buildId" intent extra.
 * onCreate builds the request parameters and queues a Task with Myfun7Service: a network task when
 * the "local" extra is absent, a local one otherwise. It registers the activity in
 * Myfun7Service.allActivity and shows a progress dialog. refresh, the IMyfun7Activity callback,
 * then takes a NewBuild as its first argument and fills the page: text fields, collapsible
 * sections, photo tabs, the dial button, the map preview built by getMap, the history entry and an
 * ad banner. The favourite toggle keeps hadFavorite, the FavoriteHouse record and the button
 * background in step.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager.ErrorCode;
import cn.domob.android.ads.DomobAdView;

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
import myfun7.android.model.NewBuild;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class NewBuildInfoActivity extends Activity implements IMyfun7Activity {

	/**
	 * Request parameters handed to the Task: action, cityId and buildId. They are filled once in
	 * onCreate and never changed afterwards.
	 */
	private HashMap condMap = new HashMap();
	private ProgressDialog progressDialog;
	private NewBuild newBuild;
	private ImageView map;
	/**
	 * All of these are null until refresh copies them from newBuild. The photo fields hold
	 * relative paths that are appended to the picture host, saleTel feeds both the dial button and
	 * the call log, and buildName is passed on to the comment list.
	 */
	private String posX, posY, saleTel, photo1, photo2, photo3,buildName;
	private AsyncImageLoader asyncImageLoader;// 异步图片处理器
	/**
	 * Set by getMap to target either the Google or the Baidu map activity; the map click handler
	 * adds its extras just before launching it.
	 */
	private Intent dituIntent;
	private String buildId;
	private FavoriteHouse favoriteHouse;
	/**
	 * Mirrors whether FavoriteHouse holds this buildId under buildType. It is read once in
	 * onCreate and flipped by each tap on the favourite button.
	 */
	private boolean hadFavorite = false;
	/**
	 * Category key used for every FavoriteHouse call (favourite, call log, history) and sent as
	 * the "type" extra to the map screen.
	 */
	private String buildType = "NEW_BUILD";
	private ImageButton favoriteBTN;
	/**
	 * Null means network mode. Any non-null value selects the local task, and init then skips the
	 * network check and service start.
	 */
	private String local;
	private ImageView dianping;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_build_info);
		asyncImageLoader = new AsyncImageLoader(this);
		favoriteHouse = new FavoriteHouse();
		Intent intent = getIntent();
		// Key for the request, the favourite record, the comment list and the photo screen; it is
		// null if the caller gave no extra.
		buildId = intent.getStringExtra("buildId");
		condMap.put("action", "getNewBuildInfo");
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("buildId", buildId);
		local = intent.getStringExtra("local");
		// Both branches register the activity in allActivity; refresh removes it again once the
		// data has been rendered.
		if (local == null) {
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_INFO, condMap,
					NewBuildInfoActivity.this));
			Myfun7Service.allActivity.add(NewBuildInfoActivity.this);
		} else {
			Myfun7Service.newTask(new Task(Task.TASK_LOCAL_NEW_BUILD_INFO,
					condMap, NewBuildInfoActivity.this));
			Myfun7Service.allActivity.add(NewBuildInfoActivity.this);
		}
		// The dialog stays up until refresh dismisses it as its first step.
		progressDialog = new MyProgressDialog(this, true, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");
		favoriteHouse = new FavoriteHouse();
		// Only the "favourite" background is set here; when no record exists the button keeps the
		// background from the layout.
		hadFavorite = favoriteHouse.chkFavorite(Myfun7App.getCityId(), buildId,
				buildType);
		favoriteBTN = (ImageButton) findViewById(R.id.btfavorite);
		if (hadFavorite) {
			favoriteBTN.setBackgroundResource(R.drawable.button_favorite);
		}
		favoriteBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each tap flips the state: it deletes or adds the FavoriteHouse record, updates
				// hadFavorite and the icon, and shows a toast.
				if (NewBuildInfoActivity.this.hadFavorite) {// 如果已经收藏了，取消收藏
					favoriteHouse.delFavorite(Myfun7App.getCityId(), buildId,
							buildType);
					hadFavorite = false;
					favoriteBTN
							.setBackgroundResource(R.drawable.button_unfavorite);
					Toast.makeText(NewBuildInfoActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {// 如果没有收藏
					// Stores Myfun7App.buildJson, a shared static that this class never assigns,
					// so the saved data is whatever that field holds at the moment of the tap.
					favoriteHouse.addFavorite(Myfun7App.getCityId(), buildId,
							buildType, Myfun7App.buildJson);
					hadFavorite = true;
					favoriteBTN
							.setBackgroundResource(R.drawable.button_favorite);
					Toast.makeText(NewBuildInfoActivity.this, "添加收藏成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//点评列表
		dianping =(ImageView) findViewById(R.id.dianping);
		dianping.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(NewBuildInfoActivity.this,
						CommentList1Activity.class);
				intent.putExtra("buildId", buildId);
				// buildName is only set in refresh, so a tap before the data arrives passes null.
				intent.putExtra("buildName", buildName);
				startActivity(intent);
			}
		});
		// The back image simply finishes the activity.
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				NewBuildInfoActivity.this.finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Runs on every onResume, and only in network mode. With a connection it starts Myfun7Service.
	 * Without one it clears Myfun7Service.isrun, shows the network-error alert and stops the
	 * service, ignoring any exception from stopService.
	 */
	public void init() {
		// 检查网络是否连接
		if (local == null) {
			if (NetUtil.checkNet(NewBuildInfoActivity.this)) {
				Intent it = new Intent(
						NewBuildInfoActivity.this, Myfun7Service.class);
				startService(it);
			} else {
				Myfun7Service.isrun = false;
				Myfun7Service
						.AlertNetError(NewBuildInfoActivity.this);
				try {
					// 停止Myfun7Service服务
					stopService(new Intent(
							NewBuildInfoActivity.this, Myfun7Service.class));
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * Requires newBuild to be set, which is why refresh calls it only after assigning newBuild and
	 * only when POSITION_X is non-empty. The preview is 3/5 of the screen width, with a height of
	 * 3/5 of that; a 480 px display gives w = 480*3/5 = 288 and h = 288*3/5 = 172, using integer
	 * division.
	 */
	public void getMap() {
		//取得屏幕大小
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth()*3/5;
		int h = w*3/5;
		String markers ="",url="";
		// If the class loads, the Google static map URL and map activity are used. Otherwise
		// Class.forName throws ClassNotFoundException, which the Exception catch turns into the
		// Baidu branch.
		try {//利用反射来判断Google的API  com.google.android.maps  是否存在。(谷歌地图)
			Class.forName("com.google.android.maps.MapActivity");
			markers = "&markers=color:red%7C" +newBuild.getPOSITION_X() + "," +newBuild.getPOSITION_Y();
			url = "http://ditu.google.cn/maps/api/staticmap?center=" + newBuild.getPOSITION_X() + ","
			+ newBuild.getPOSITION_Y()
			+ "&zoom=16&maptype=mobile&size="+w+"x"+h+markers+"&sensor=false";
			dituIntent = new Intent(NewBuildInfoActivity.this, HouseGoogleMapActivity.class);
		} catch (Exception e) {//百度地图
			// Here BAIDU_Y comes before BAIDU_X in both the center and the marker parameters;
			// "%20" is a URL-encoded space.
			markers = "&markers="+newBuild.getBAIDU_Y() + "," + newBuild.getBAIDU_X()+"&markerStyles=m,%20"; //" "
			url = "http://api.map.baidu.com/staticimage?center="+newBuild.getBAIDU_Y()+","+newBuild.getBAIDU_X()+"&zoom=16&width="+w+"&height="+h+markers;
			dituIntent = new Intent(NewBuildInfoActivity.this, HouseMapActivity.class);
		}
		try {
			map = (ImageView) findViewById(R.id.map);
			// The callback sets the downloaded bitmap on the same ImageView that was passed to
			// loadDrawable.
			asyncImageLoader.loadDrawable(url, map,new ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					map.setImageBitmap(imageDrawable);
				}
			});

			// The extras are read from newBuild at click time. setBuildId also records buildId in
			// the application-wide state before the map screen starts.
			map.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Myfun7App.setBuildId(buildId);
					dituIntent.putExtra("BUILD_ID", newBuild.getBUILD_ID());
					dituIntent.putExtra("BUILD_NAME", newBuild.getBUILD_NAME());
					dituIntent.putExtra("BUILD_ADDR", newBuild.getBUILD_ADDR());
					dituIntent.putExtra("PHOTO_ADDR", newBuild.getPHOTO_ADDR());
					dituIntent.putExtra("BUILD_PHOTO", newBuild.getBUILD_PHOTO());
					dituIntent.putExtra("POS_X", newBuild.getPOSITION_X());
					dituIntent.putExtra("POS_Y", newBuild.getPOSITION_Y());
					dituIntent.putExtra("BAIDU_X", newBuild.getBAIDU_X());
					dituIntent.putExtra("BAIDU_Y", newBuild.getBAIDU_Y());
					dituIntent.putExtra("type", "NEW_BUILD");
					startActivity(dituIntent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Recycles every cached bitmap that is still reachable and not yet recycled, removing its
	 * entry, then drops the loader's cache map and requests a GC. An exception in the loop is only
	 * printed, so the cache is still nulled and super.onDestroy still runs.
	 */
	protected void onDestroy() {
		
		try{
			    Iterator<Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator(); 
			    while (iter.hasNext()) { 
			        Entry<String, SoftReference<Bitmap>> entry = iter.next(); 
			        if (entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
			        	entry.getValue().get().recycle();
			        	asyncImageLoader.imageCache.remove(entry.getKey());
			        }
			    }
		   }catch(Exception e){
			   e.printStackTrace();
		   }
		   asyncImageLoader.imageCache = null;
		   System.gc();
		   super.onDestroy();
	}

	/**
	 * obj[0] must be a NewBuild. Any exception in the first try, such as a failed cast, a missing
	 * view or a null photo or position string, is printed and stops the rest of the rendering. The
	 * second try runs in every case, so the activity always leaves allActivity.
	 */
	public void refresh(Object... obj) {
		try {
			/*
			 * 开始渲染
			 */
			progressDialog.dismiss();// 关闭这个进度条，以免发生异常
			/*
			 * 基本信息
			 */
			newBuild = (NewBuild) obj[0];
			// These views are filled directly below with the matching NewBuild getters.
			TextView buildNameTxt = (TextView) findViewById(R.id.buildNameTxt);
			TextView priceTxt = (TextView) findViewById(R.id.priceTxt);
			TextView statuTxt = (TextView) findViewById(R.id.statuTxt);
			TextView useageTxt = (TextView) findViewById(R.id.useageTxt);
			TextView projectSpaceTxt = (TextView) findViewById(R.id.projectSpaceTxt);
			TextView buildDateTxt = (TextView) findViewById(R.id.buildDateTxt);
			TextView costStandardTxt = (TextView) findViewById(R.id.costStandardTxt);
			TextView propertyCompTxt = (TextView) findViewById(R.id.propertyCompTxt);
			TextView buildDevloperTxt = (TextView) findViewById(R.id.buildDevloperTxt);
			TextView buildAddrTxt = (TextView) findViewById(R.id.buildAddrTxt);

			/*
			 * 楼盘描述
			 */
			final RelativeLayout buildDescriptRelavive = (RelativeLayout) findViewById(R.id.buildDescriptRelavive);
			final LinearLayout buildDescriptLayout = (LinearLayout) findViewById(R.id.buildDescriptLayout);
			final ImageView buildDescriptImg = (ImageView) findViewById(R.id.buildDescriptImg);
			final TextView buildDescriptTxt = (TextView) findViewById(R.id.buildDescriptTxt);
			
			/*
			 * 楼盘案例
			 */
			final RelativeLayout addCaseRelavive = (RelativeLayout) findViewById(R.id.addCaseRelavive);
			final LinearLayout addCaseLayout = (LinearLayout) findViewById(R.id.addCaseLayout);
			final ImageView addCaseImg = (ImageView) findViewById(R.id.addCaseImg);
			final TextView addCaseTxt = (TextView) findViewById(R.id.addCaseTxt);

			/*
			 * 公交线路
			 */
			final RelativeLayout busLineRelavive = (RelativeLayout) findViewById(R.id.busLineRelavive);
			final LinearLayout busLineLayout = (LinearLayout) findViewById(R.id.busLineLayout);
			final ImageView busLineImg = (ImageView) findViewById(R.id.busLineImg);
			final TextView busLineTxt = (TextView) findViewById(R.id.busLineTxt);

			/*
			 * 购房热线
			 */
			final TextView saleTelTxt = (TextView) findViewById(R.id.saleTelTxt);
			
				buildName = newBuild.getBUILD_NAME();
				buildNameTxt.setText(buildName);
				priceTxt.setText(newBuild.getPRICE_TXT());
				statuTxt.setText(newBuild.getSTATU());
				useageTxt.setText(newBuild.getUSEAGE());
				projectSpaceTxt.setText(newBuild.getPROJECT_SPACE());
				buildDateTxt.setText(newBuild.getBUILD_DATE());
				costStandardTxt.setText(newBuild.getCOST_STANDARD());
				propertyCompTxt.setText(newBuild.getPROPERTY_COMP());
				buildDevloperTxt.setText(newBuild.getBUILD_DEVLOPER());
				buildAddrTxt.setText(newBuild.getBUILD_ADDR());
				buildDescriptTxt.setText(newBuild.getBUILD_DESCRIPT());
				addCaseTxt.setText(newBuild.getADD_CASE());
				busLineTxt.setText(newBuild.getBUS_LINE());
				saleTel = newBuild.getSALE_TEL();
				// The label is prefixed to the raw number; saleTel itself stays unprefixed so it
				// can be used in the tel: URI.
				saleTelTxt.setText("售楼热线：" + saleTel);

				/*
				 * 楼盘描述展开收缩事件
				 */
				buildDescriptRelavive
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// If the body is visible, the body and text are hidden and the
								// icon becomes "add"; otherwise both are shown and the icon
								// becomes "reduce".
								if (buildDescriptLayout.getVisibility() == View.VISIBLE) {
									buildDescriptLayout
											.setVisibility(View.GONE);
									buildDescriptImg
											.setImageResource(R.drawable.add_icon);
									buildDescriptTxt.setVisibility(View.GONE);
								} else {
									buildDescriptLayout
											.setVisibility(View.VISIBLE);
									buildDescriptImg
											.setImageResource(R.drawable.reduce_icon);
									buildDescriptTxt.setVisibility(View.VISIBLE);
								}
							}
						});

				// An empty listener still makes the text clickable, so taps on it are consumed by
				// the text and do nothing.
				buildDescriptTxt.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
				});
				
				/*
				 * 楼盘案例展开收缩事件
				 */
				addCaseRelavive.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (addCaseLayout.getVisibility() == View.VISIBLE) {
							addCaseLayout.setVisibility(View.GONE);
							addCaseImg.setImageResource(R.drawable.add_icon);
							addCaseTxt.setVisibility(View.GONE);
						} else {
							addCaseLayout.setVisibility(View.VISIBLE);
							addCaseImg.setImageResource(R.drawable.reduce_icon);
							addCaseTxt.setVisibility(View.VISIBLE);
						}
					}
				});

				addCaseTxt.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
				});
				
				/*
				 * 公交线路展开收缩事件
				 */
				busLineRelavive.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (busLineLayout.getVisibility() == View.VISIBLE) {
							busLineLayout.setVisibility(View.GONE);
							busLineImg.setImageResource(R.drawable.add_icon);
							busLineTxt.setVisibility(View.GONE);
						} else {
							busLineLayout.setVisibility(View.VISIBLE);
							busLineImg.setImageResource(R.drawable.reduce_icon);
							busLineTxt.setVisibility(View.VISIBLE);
						}
					}
				});

				busLineTxt.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
					}
				});
				
				/*
				* 楼盘相册
				*/
				final Button btn1 = (Button) findViewById(R.id.btn1);
				final Button btn2 = (Button) findViewById(R.id.btn2);
				final Button btn3 = (Button) findViewById(R.id.btn3);
				final ImageView img1 = (ImageView) findViewById(R.id.img1);
				final ImageView img2 = (ImageView) findViewById(R.id.img2);
				final ImageView img3 = (ImageView) findViewById(R.id.img3);
				
				photo1 = newBuild.getPHOTO_1();
				photo2 = newBuild.getPHOTO_2();
				photo3 = newBuild.getPHOTO_3();
				
				// A single Intent is shared by all three image listeners; each tap overwrites
				// PHOTO_TYPE before starting it.
				final Intent intent = new Intent(NewBuildInfoActivity.this,
						BuildPhotoActivity.class);
				intent.putExtra("BUILD_ID", buildId);
				
				// An empty path means no image is loaded and no click handler is attached, so that
				// image stays inert.
				if(!photo1.equals("")){
					asyncImageLoader.loadDrawable("http://pic.househost.example/"+photo1, img1, new ImageCallback(){
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
							img1.setImageBitmap(imageDrawable);
						}
					});
					
					img1.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							intent.putExtra("PHOTO_TYPE", "1");
							startActivity(intent);
						}
					});
				}
				
				// Only the click handler is attached here; the image itself is fetched by btn2's
				// handler.
				if(!photo2.equals("")){
					img2.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							intent.putExtra("PHOTO_TYPE", "2");
							startActivity(intent);
						}
					});
				}
				
				if(!photo3.equals("")){
					img3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							intent.putExtra("PHOTO_TYPE", "7");
							startActivity(intent);
						}
					});
				}
				
				// Each tab button gives itself the selected style and white text, resets the other
				// two to black, and shows only its own image.
				btn1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						btn1.setBackgroundResource(R.drawable.new_photo_select);
						btn1.setTextColor(Color.WHITE);
						btn2.setBackgroundResource(R.drawable.new_photo_no_select);
						btn2.setTextColor(Color.BLACK);
						btn3.setBackgroundResource(R.drawable.new_photo_no_select);
						btn3.setTextColor(Color.BLACK);
						img1.setVisibility(View.VISIBLE);
						img2.setVisibility(View.GONE);
						img3.setVisibility(View.GONE);
					}
				});
				
				btn2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						btn1.setBackgroundResource(R.drawable.new_photo_no_select);
						btn1.setTextColor(Color.BLACK);
						btn2.setBackgroundResource(R.drawable.new_photo_select);
						btn2.setTextColor(Color.WHITE);
						btn3.setBackgroundResource(R.drawable.new_photo_no_select);
						btn3.setTextColor(Color.BLACK);
						img1.setVisibility(View.GONE);
						img2.setVisibility(View.VISIBLE);
						img3.setVisibility(View.GONE);
						// The image is requested again on every tap of this tab.
						if(!photo2.equals("")){
							asyncImageLoader.loadDrawable("http://pic.househost.example/"+photo2, img2, new ImageCallback(){
								public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
									img2.setImageBitmap(imageDrawable);
								}
							});
						}
					}
				});
				
				btn3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						btn1.setBackgroundResource(R.drawable.new_photo_no_select);
						btn1.setTextColor(Color.BLACK);
						btn2.setBackgroundResource(R.drawable.new_photo_no_select);
						btn2.setTextColor(Color.BLACK);
						btn3.setBackgroundResource(R.drawable.new_photo_select);
						btn3.setTextColor(Color.WHITE);
						img1.setVisibility(View.GONE);
						img2.setVisibility(View.GONE);
						img3.setVisibility(View.VISIBLE);
						if(!photo3.equals("")){
							asyncImageLoader.loadDrawable("http://pic.househost.example/"+photo3, img3, new ImageCallback(){
								public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
									img3.setImageBitmap(imageDrawable);
								}
							});
						}
					}
				});

				Button calltel = (Button) findViewById(R.id.calltel);
				calltel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The call is logged through addCall before dialling. ACTION_DIAL only
						// opens the dialer with the number filled in; it does not place the call.
						favoriteHouse.addCall(Myfun7App.getCityId(), buildId,
								buildType, Myfun7App.buildJson, saleTel, "");
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + saleTel));
						startActivity(intent);
					}
				});

				
				// The scroll content and footer are made visible only after the fields above are
				// filled, so an earlier exception skips this step.
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
				scrollView.setVisibility(View.VISIBLE);
				
				RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
				footer.setVisibility(View.VISIBLE);
				/*
				 * 加载地图信息
				 */
				posX = newBuild.getPOSITION_X();
				posY = newBuild.getPOSITION_Y();
				// An empty POSITION_X hides both map containers and skips getMap; a non-empty X
				// with an empty Y still builds a map URL.
				if (posX.equals("")) {
					// 不显示Map的内容
					RelativeLayout mapBox = (RelativeLayout) findViewById(R.id.mapBox);
					mapBox.setVisibility(View.GONE);
					RelativeLayout relMap =(RelativeLayout) findViewById(R.id.relMap);
					relMap.setVisibility(View.GONE);
				} else {
					/*
					 * 开始渲染楼盘地图
					 */
					getMap();
				}
				
				
				/*
				 * 加入到浏览历史中
				 */
				favoriteHouse.addHistory(Myfun7App.getCityId(), buildId, buildType,
						Myfun7App.buildJson);
		        //添加广告条    
		        String adv = SysParam.getParam(this,"ADV");
		        // The banner view is always created with the "PUBLISHID1" parameter at 320x50 and
		        // added to the container; the "ADV" parameter only controls whether the container
		        // is shown.
		        RelativeLayout mAdContainer = (RelativeLayout) this.findViewById(R.id.adcontainer);
		        DomobAdView mAdview = new DomobAdView(this, SysParam.getParam(this,"PUBLISHID1"), "320x50");
		        // Every callback only writes a log line; ad events do not change the page.
		        mAdview.setAdEventListener(new DomobAdEventListener() {
		                    @Override
		                    public void onDomobAdReturned(DomobAdView adView) {
		                        Log.i("DomobSDKDemo", "onDomobAdReturned");
		                    }
		             
		                    @Override
		                    public void onDomobAdOverlayPresented(DomobAdView adView) {
		                        Log.i("DomobSDKDemo", "overlayPresented");
		                    }
		             
		                    @Override
		                    public void onDomobAdOverlayDismissed(DomobAdView adView) {
		                        Log.i("DomobSDKDemo", "Overrided be dismissed");
		                    }
							@Override
							public void onDomobAdClicked(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobAdClicked");
							}
							@Override
							public void onDomobAdFailed(DomobAdView arg0,
									ErrorCode arg1) {
								Log.i("DomobSDKDemo", "onDomobAdFailed");
							}
							@Override
							public void onDomobLeaveApplication(DomobAdView arg0) {
								Log.i("DomobSDKDemo", "onDomobLeaveApplication");
							}
		                });
		        mAdContainer.addView(mAdview);    
		        // "0" hides the container. A null adv throws here after the banner was added, and
		        // the outer catch absorbs it.
		        if(adv.equals("0")){  
		        	mAdContainer.setVisibility(View.GONE);
		        }  

			/*
			 * 渲染完毕
			 */
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in its own try so the deregistration runs even when the rendering above failed.
		try {
			/*
			 * 从Myfun7Service.allActivity中把当前activity去除出去
			 */
			Myfun7Service.allActivity.remove(NewBuildInfoActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
