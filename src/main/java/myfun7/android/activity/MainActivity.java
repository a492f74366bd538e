/*
 * Lets the user pick a city from the local city database, by a preset list, a text search, a
 * province chosen in ProvinceActivity, or the city found from the device location. Picking a row
 * either hands the city back to the caller (agent mode) or stores it in Myfun7App and SysParam,
 * closes the page held in publicActivity, and opens MenuActivity. When no located city name is
 * saved yet, onCreate starts the map SDK and asks for one location fix; MySearchListener then
 * reverse-geocodes it, saves the city name and arms the location bar. setListAdapter binds every
 * row source to the same list keys.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import java.util.ArrayList;
import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.util.Constants;
import myfun7.android.util.DatabaseHelper;

/** 城市选择 */
public class MainActivity extends Activity {
	private ListView cityListView = null;
	private TextView titleTxt = null;
	private Button searchBtn = null;
	private EditText searchTxt = null;
	/**
	 * Taken from the "agent" intent extra; only the exact value "agent" makes a pick return the
	 * city instead of saving it.
	 */
	private String agent;// 经纪人选择城市入口标志
	/**
	 * Static so another page can register itself here; a normal city pick finishes that page and
	 * sets changeCityFlag.
	 */
	public static Activity publicActivity; // 切换城市时需要关闭的页面
	private LinearLayout linear2;// 定位栏
	/**
	 * Only assigned when a location lookup is started; stays null when a located city name was
	 * already saved.
	 */
	Myfun7App app = null;
	LocationListener mLocationListener = null;
	TextView locationCity;// 定位城市名
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title
		setContentView(R.layout.activity_main);

		linear2 = (LinearLayout) findViewById(R.id.linear2);
		// 经纪人选择所在城市入口
		agent = this.getIntent().getStringExtra("agent");
		// In agent mode the location bar is hidden, so the city can only come from the list.
		if (agent != null && agent.equals("agent")) {
			((TextView) findViewById(R.id.chooseCity)).setText("选择经纪人所在城市");
			ImageView select_back = (ImageView) findViewById(R.id.select_back);
			select_back.setVisibility(View.VISIBLE);
			linear2.setVisibility(View.GONE);
			select_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		// 检测是否从菜单切换城市，若是，显示左上角返回箭头
		String from = Myfun7App.getStringAttr("FROM_ACTIVITY");
		// When opened from the menu, the back arrow lets the user keep the current city; any other
		// entry marks this as the first city choice.
		if (from != null && "MenuActivity".equals(from)) {
			ImageView select_back = (ImageView) findViewById(R.id.select_back);
			select_back.setVisibility(View.VISIBLE);
			select_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			Constants.changeCityFlag = true; // 首次选择城市
		}

		// 定位城市
		locationCity = (TextView) findViewById(R.id.locationCity);
		// A saved located name skips the map SDK entirely; the label shows the name with every "市"
		// character removed.
		if (!"".equals(SysParam.getParam(MainActivity.this, "LOCAL_CITY_NAME"))) {
			locationCity.setText(SysParam.getParam(MainActivity.this, "LOCAL_CITY_NAME").replace("市", ""));
			linear2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The stored name is read again at click time and passed whole, with "市",
					// because setCityByName matches city_name exactly.
					setCityByName(SysParam.getParam(MainActivity.this, "LOCAL_CITY_NAME"));
				}
			});
		} else {
			app = (Myfun7App) getApplication();
			// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());

			app.mMKSearch = new MKSearch();
			app.mMKSearch.init(app.mBMapMan, new MySearchListener());
			
			// 注册定位事件
			mLocationListener = new LocationListener() {
				// Only the first non-null fix is used, since the listener removes itself right
				// after starting the reverse geocode.
				public void onLocationChanged(Location location) {
					if (location != null) {
						Constants.defaultLat = location.getLatitude();
						Constants.defaultLng = location.getLongitude();
						// Example: latitude 39.9065 gives googleLat 39.9000. A list pick later
						// adds 0.0060 to posX and 0.0065 to posY.
						Constants.googleLat = (location.getLatitude() - 0.0065);
						Constants.googleLng = (location.getLongitude() - 0.0060);
						// 反地理编码查询当前坐标所属城市
						int latti = (int) (Constants.defaultLng * 1E6);
						int longi = (int) (Constants.defaultLat * 1E6);
						app.mMKSearch.reverseGeocode(new GeoPoint(longi, latti));
						// 定位完成后注销定位监听
						app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
					}
				}
			};
			
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			// 启动地图管理器
			app.mBMapMan.start();
		}

		titleTxt = (TextView) findViewById(R.id.hot_city);
		searchTxt = (EditText) findViewById(R.id.searchTxt);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String searchCity = searchTxt.getText().toString();
				// Empty input only shows a hint; the list and title stay as they were.
				if (searchCity.equals("")) {
					Toast.makeText(MainActivity.this, "请输入城市名、拼音或电话区号",
							Toast.LENGTH_SHORT).show();
				} else {
					// Search results replace the list until the next search or province pick.
					ArrayList<HashMap<String, Object>> listItem = setCityByCityName(searchCity);
					setListAdapter(listItem);
					titleTxt.setText("搜索城市");
				}
			}
		});

		Button selectProinceBtn = (Button) findViewById(R.id.selectProinceBtn);
		selectProinceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this,
						ProvinceActivity.class);
				// Request code 0; onActivityResult looks only at the result code.
				startActivityForResult(intent, 0);

			}
		});

		// 将该Activity加入应用的Activity列表
		Myfun7App.getInstance().addActivity(this);

		cityListView = (ListView) findViewById(R.id.select_city_lv_main);
		// The list starts with the preset rows held in Myfun7App.cityListItem.
		setListAdapter(Myfun7App.cityListItem);

		/** 监听listitem事件 */
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int p,
					long id) {
				// Row values are read back from the views filled by setListAdapter, so each bound
				// key must keep its view id; CITY_ID was stored as an int and comes back as text.
				TextView cityId = (TextView) view.findViewById(R.id.cityId);
				TextView cityName = (TextView) view.findViewById(R.id.cityName);
				String cId = cityId.getText().toString();
				String cName = cityName.getText().toString();

				// A non-empty agent value other than "agent" makes a click do nothing.
				if (agent != null && !agent.equals("")) {
					if (agent.equals("agent")) {
						Intent intent = new Intent(MainActivity.this,
								AgentSearchActivity.class);
						intent.putExtra("cityId", cId);
						intent.putExtra("cityName", cName);
						// Result code 1 carries cityId and cityName back to the caller.
						setResult(1, intent);
						finish();
					}
				} else {
					TextView tProvinceId = (TextView) view.findViewById(R.id.provinceId);
					TextView tPosX = (TextView) view.findViewById(R.id.posX);
					TextView tPosY = (TextView) view.findViewById(R.id.posY);
					TextView cDomain = (TextView) view.findViewById(R.id.cityDomain);
					TextView aCityName = (TextView) view.findViewById(R.id.aCityName);
					String provinceId = tProvinceId.getText().toString();
					String posX = tPosX.getText().toString();
					String posY = tPosY.getText().toString();
					// Empty position text is kept as is; otherwise both values are shifted, e.g.
					// posX 116.400 becomes about 116.406 and posY 39.900 about 39.9065.
					if (!"".equals(posX)) {
						posX = String.valueOf(Double.parseDouble(posX) + 0.0060);
						posY = String.valueOf(Double.parseDouble(posY) + 0.0065);
					}
					String cityDomain = cDomain.getText().toString();
					String cACityName = aCityName.getText().toString();

					Myfun7App.setProvinceId(provinceId);
					Myfun7App.setCityId(cId);
					Myfun7App.setCityName(cName);
					Myfun7App.setCityPosX(posX);
					Myfun7App.setCityPosY(posY);
					Myfun7App.setACityName(cACityName);

					// The registered page is finished before MenuActivity opens, and the city
					// change is flagged.
					if (MainActivity.publicActivity != null) {
						MainActivity.publicActivity.finish();
						Constants.changeCityFlag = true;// 切换城市
					}

					// Same keys as setCityByName writes, so both pick paths leave the same saved
					// state.
					SysParam.saveParam(MainActivity.this, "PROVINCE_ID", provinceId);
					SysParam.saveParam(MainActivity.this, "CITY_ID", cId);
					SysParam.saveParam(MainActivity.this, "CITY_NAME", cName);
					SysParam.saveParam(MainActivity.this, "CITY_POSX", posX);
					SysParam.saveParam(MainActivity.this, "CITY_POSY", posY);
					SysParam.saveParam(MainActivity.this, "WEB_DOMAIN", cityDomain);
					SysParam.saveParam(MainActivity.this, "A_CITY_NAME", cACityName);
					
					Intent intent = new Intent(MainActivity.this, MenuActivity.class);
					startActivity(intent);
					finish();
				}
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; any other code leaves the list unchanged. data must carry
		// a provinceId extra.
		switch (resultCode) {
		case 1:
			String provinceId = data.getExtras().getString("provinceId");
			ArrayList<HashMap<String, Object>> listItem = setCityByProvince(provinceId);
			setListAdapter(listItem);
			titleTxt.setText("搜索城市");
			break;
		}
	}

	/**
	 * Picks the located city by exact city_name and saves it like a list click, without the agent
	 * or publicActivity steps. If no row matches, nothing is saved, yet MenuActivity still opens
	 * and this page finishes.
	 */
	private void setCityByName(String name) {
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.rawQuery("select PROVINCE_ID,CITY_ID,C_CITY_NAME,WEB_DOMAIN,POSITION_X,POSITION_Y,CITY_NAME" +
				" from fun_city where city_name=?", new String[] {name});
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String provinceId = cursor.getString(0);
				String cId = cursor.getString(1);
				String cName = cursor.getString(2);
				String cityDomain = cursor.getString(3);
				String posX = cursor.getString(4);
				String posY = cursor.getString(5);
				// Same coordinate shift as a list click, e.g. posX 116.400 becomes about 116.406.
				if (!posX.equals("")) {
					posX = String.valueOf(Double.parseDouble(posX) + 0.0060);
					posY = String.valueOf(Double.parseDouble(posY) + 0.0065);
				}
				String aCityName = cursor.getString(6);

				Myfun7App.setProvinceId(provinceId);
				Myfun7App.setCityId(cId);
				Myfun7App.setCityName(cName);
				Myfun7App.setCityPosX(posX);
				Myfun7App.setCityPosY(posY);
				Myfun7App.setACityName(aCityName);

				SysParam.saveParam(MainActivity.this, "PROVINCE_ID", provinceId);
				SysParam.saveParam(MainActivity.this, "CITY_ID", cId);
				SysParam.saveParam(MainActivity.this, "CITY_NAME", cName);
				SysParam.saveParam(MainActivity.this, "CITY_POSX", posX);
				SysParam.saveParam(MainActivity.this, "CITY_POSY", posY);
				SysParam.saveParam(MainActivity.this, "WEB_DOMAIN", cityDomain);
				SysParam.saveParam(MainActivity.this, "A_CITY_NAME", aCityName);
			}
			cursor.close();
		}
		// The database is closed here whether or not a cursor came back.
		db.close();
		Intent intent = new Intent(MainActivity.this, MenuActivity.class);
		startActivity(intent);
		finish();
	}

	// 根据省份Id得到城市
	private ArrayList<HashMap<String, Object>> setCityByProvince(String provinceId) {
		// Rows come in SEQ_NO order, each map using the keys setListAdapter binds, with CITY_ID as
		// an int and a fixed arrow icon; no match gives an empty list.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		// provinceId is placed unquoted into the SQL text, so it must be a numeric id for the
		// query to parse.
		Cursor cursor = db.rawQuery("select PROVINCE_ID,CITY_ID,C_CITY_NAME,"+
				"WEB_DOMAIN,POSITION_X,POSITION_Y,CITY_NAME from fun_city where PROVINCE_ID="+provinceId+
				" order by SEQ_NO", null);
				
		if(cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("PROVINCE_ID", cursor.getString(0));
				map.put("CITY_ID", cursor.getInt(1));
				map.put("CITY_NAME", cursor.getString(2));
				map.put("WEB_DOMAIN", cursor.getString(3));
				map.put("POSITION_X", cursor.getString(4));
				map.put("POSITION_Y", cursor.getString(5));
				map.put("A_CITY_NAME", cursor.getString(6));
				map.put("ItemImage", R.drawable.list_item_city_arrow);// 设置列表选项图标样式
				listItem.add(map);
			}
			cursor.close();
		}
		db.close();
		return listItem;
	}

	// 根据城市名称、电话区号或拼音得到城市
	private ArrayList<HashMap<String, Object>> setCityByCityName(String cityName) {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		// One pattern serves the name, telephone code and pinyin columns, e.g. "010" becomes
		// "%010%"; rows sort by WEB_FLAG then SEQ_NO, at most 20.
		String pattern = "%" + cityName + "%";
		Cursor cursor = db.rawQuery("select PROVINCE_ID,CITY_ID,C_CITY_NAME,"+
				"WEB_DOMAIN,POSITION_X,POSITION_Y,CITY_NAME from fun_city where c_city_name like ?"+
				" or tel_code like ? or C_PY_CODE like ?"+
				" order by WEB_FLAG, SEQ_NO limit 0,20", new String[] {pattern, pattern, pattern});
		
		if(cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("PROVINCE_ID", cursor.getString(0));
				map.put("CITY_ID", cursor.getInt(1));
				map.put("CITY_NAME", cursor.getString(2));
				map.put("WEB_DOMAIN", cursor.getString(3));
				map.put("POSITION_X", cursor.getString(4));
				map.put("POSITION_Y", cursor.getString(5));
				map.put("A_CITY_NAME", cursor.getString(6));
				map.put("ItemImage", R.drawable.list_item_city_arrow);// 设置列表选项图标样式
				listItem.add(map);
			}
			cursor.close();
		}
		db.close();
		return listItem;
	}

	// 设置城市列表内容
	private void setListAdapter(ArrayList<HashMap<String, Object>> listItem) {
		// Keys and view ids pair by position, e.g. PROVINCE_ID to provinceId and ItemImage to the
		// arrow icon; both arrays must keep the same length and order.
		SimpleAdapter listItemAdapter = new SimpleAdapter(MainActivity.this, 
				listItem, R.layout.city_item, new String[] {"PROVINCE_ID", "CITY_ID",
				"WEB_DOMAIN", "CITY_NAME", "POSITION_X", "POSITION_Y", "A_CITY_NAME", "ItemImage"},
				new int[] {R.id.provinceId,R.id.cityId, R.id.cityDomain, R.id.cityName,
				R.id.posX, R.id.posY, R.id.aCityName, R.id.icon_arrow_right});

				// A new adapter on each call replaces the whole list.
				cityListView.setAdapter(listItemAdapter);
				listItemAdapter.notifyDataSetChanged();
	}

	// 监听手机的返回键，未选择城市时弹出退出对话框
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not auto-repeats: with no city chosen yet it asks
		// before exiting, otherwise it finishes. false is returned in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按了返回键
			if (Myfun7App.getCityId() == null) {
				EXIT_DIALOG();
			} else {
				finish(); // 退出
			}
		}
		return false;
	}

	// 弹出退出对话框
	public void EXIT_DIALOG() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage("确定退出好房在线应用吗?");
		builder.setTitle("退出应用");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 退出应用
				Myfun7Service.exitApp(MainActivity.this);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 实现MKSearchListener接口,百度地图信息回调
	class MySearchListener implements MKSearchListener {
		public void onGetPoiDetailSearchResult(int type, int error) {}

		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {}

		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {}

		public void onGetSuggestionResult(MKSuggestionResult res, int error) {}

		public void onGetRGCShareUrlResult(String str, int error) {}

		public void onGetPoiResult(MKPoiResult res, int type, int error) {}

		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {}

		public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

		// 根据定位到的经纬度反向查询定位到的城市名称
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// A null result leaves the label and bar as they were; a result without a city shows
			// whatever name was stored before.
			if (res != null) {
				if (res.addressComponents.city != null) {
					SysParam.saveParam(MainActivity.this, "LOCAL_CITY_NAME",res.addressComponents.city);
				}
				locationCity.setText(SysParam.getParam(MainActivity.this, "LOCAL_CITY_NAME").replace("市", ""));
				// The bar becomes clickable only once a name has been stored.
				linear2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						setCityByName(SysParam.getParam(MainActivity.this, "LOCAL_CITY_NAME"));
					}
				});
			}
		}
	}
}
