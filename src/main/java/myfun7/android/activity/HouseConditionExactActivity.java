/*
 * Screen for choosing house search filters (region, section, usage, price, area, rooms, sex for
 * joint lease, and a building name), which keeps every choice in static fields so they last
 * between visits and returns result code 1 on submit. Each filter has a pending temp index,
 * changed by dialogs and seek bars, and a committed index plus label that only result() fills from
 * it; each init method resets the pending index from the committed one, so a reopened screen shows
 * the last submitted choice. Region and section lists come from the static-data SQLite database
 * and are cached in dbmap and dbmap1, and picking a region clears the section cache. Building
 * names are searched by handing a Task to Myfun7Service and filling the autocomplete list when
 * refresh() is called back. The form and a search panel are swapped by visibility changes from
 * touches, the back key and layout resizes, and initList() puts every static filter back to its
 * default.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ResizeLayout;

/**
 * Implements IMyfun7Activity; refresh() receives the building search result as its second argument
 * after a search task started by the text watcher.
 */
public class HouseConditionExactActivity extends Activity implements IMyfun7Activity {
	private Button submitBtn;
	private ImageView searchIv;
	private ProgressBar progressBar;
	private SeekBar priceSeekBar;
	private SeekBar areaSeekBar;
	private SeekBar roomSeekBar;
	private TextView areaCond;
	private TextView priceCond;
	private TextView roomCond;
	private RelativeLayout spinner_reg;
	private TextView reg_tv;
	/**
	 * Committed region (regIndex) and the pending one shown in the dialog (tempRegIndex); section,
	 * usage, sex, price, area and room use the same pair, and only result() copies temp into
	 * committed.
	 */
	public static int regIndex = 0;
	public static int tempRegIndex = 0;
	/**
	 * Region name to REG_ID in SEQ_NO order, built once by selectReg(); it also maps "不限" to an
	 * empty string and "其他" to "other".
	 */
	public static LinkedHashMap<String, String> dbmap;
	/**
	 * Dialog labels: "不限" first, then the keys of dbmap, then "其他" when the city has regions that
	 * dbmap does not list.
	 */
	public static String[] regNames;
	public static String regName;

	public static String[] sectionNames;
	public static int sectionIndex = 0;
	public static int tempSectionIndex = 0;
	private RelativeLayout spinner_section;
	private TextView section_tv;
	public static String sectionName;
	/**
	 * Section name to id for the region shown in reg_tv; null means selectSection() must rebuild
	 * it, which is what every region pick forces.
	 */
	public static LinkedHashMap<String, String> dbmap1;

	private RelativeLayout spinner_useage;
	public static String[] useageNames;
	public static int useageIndex = 0;
	public static int tempUseageIndex = 0;
	private TextView useage_tv;
	public static String useageName;

	private RelativeLayout spinner_sex;
	public static String[] sexs;
	public static int sexIndex = 0;
	public static int tempSexIndex = 0;
	private TextView sex_tv;
	public static String sex;
	public static int priceIndex = 0;
	public static int areaIndex = 0;
	public static int roomIndex = 0;
	public static int tempPriceIndex = 0;
	public static int tempAreaIndex = 0;
	public static int tempRoomIndex = 0;
	public static String priceStr;
	public static String areaStr;
	public static String roomStr;

	/**
	 * Index-to-label tables with Integer keys, filled once and kept; autoboxing lets int progress
	 * values and stored indices be used directly as keys.
	 */
	public static HashMap salePriceMap;
	public static HashMap leasePriceMap;
	public static HashMap areaMap;
	public static HashMap roomMap;
	private EditText build_et;
	private AutoCompleteTextView build_et1;
	private ScrollView scrollView;
	private ImageView clear;
	private RelativeLayout relativeLayout;
	private List<Build> buildList;
	/**
	 * Labels from the last building search, each "name  (address)"; the watcher compares typed
	 * text against them to decide whether to search again.
	 */
	private String[] builds = new String[] {};

	/**
	 * Receives resize messages from the root ResizeLayout and restores the form when the layout
	 * did not shrink.
	 */
	private InputHandler mHandler = new InputHandler();
	private Button sureBtn;
	private EditText build_et2;
	private RelativeLayout titleRelativeLayout;

	/**
	 * Building name kept across visits: shown in both name fields on create and set from build_et1
	 * in result().
	 */
	public static String buildName;

	/**
	 * Read once in onCreate: SALE and SOSO_SALE pick sale prices, JOINT_LEASE adds the sex filter
	 * and SHOP hides rooms and uses the shop usage list.
	 */
	private String houseType;

	private TextWatcher watcher2 = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// Carries what is typed in the search box build_et2 over to the autocomplete field
			// build_et1, whose own watcher decides whether to query.
			if (build_et2.getText().equals("")) {
				build_et1.dismissDropDown();
			} else {
				build_et1.setVisibility(View.VISIBLE);
				build_et1.setText(build_et2.getText());
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

			// Empty text closes the dropdown; otherwise the text is matched against the current
			// suggestions so that choosing one does not start another search.
			if (!build_et1.getText().toString().equals("")) {

				boolean flag = false;

				for (int i = 0; i < builds.length; i++) {
					// A label "X  (Y)" matches when the text is the whole label or just "X", the
					// part before the two-space separator.
					if (builds[i].equals(build_et1.getText().toString())
							|| builds[i].split("  ")[0].equals(build_et1.getText().toString())) {
						flag = true;
						break;
					}
				}

				if (flag) {
					build_et1.dismissDropDown();
				} else {
					// No match: queue a TASK_GET_BUILD task for this city with the typed text as
					// buildCode, register this activity in allActivity and show the spinner;
					// refresh() later hides it, fills the list and unregisters.
					HashMap map = new HashMap();
					map.put("action", "getBuild");

					map.put("cityId", Myfun7App.getCityId());
					map.put("buildCode", build_et1.getText().toString());
					Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD, map,
							HouseConditionExactActivity.this));
					Myfun7Service.allActivity.add(HouseConditionExactActivity.this);

					progressBar.setVisibility(View.VISIBLE);
				}
			} else {
				build_et1.dismissDropDown();
			}

		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.house_condition_exact);

		houseType = Myfun7App.getHouseType();

		// result() repeats this house type test, so it commits from the same map the price seek
		// bar showed.
		if (houseType.equals("SALE") || houseType.equals("SOSO_SALE")) {
			initSalePrice();
		} else {
			initLeasePrice();
		}

		if (houseType.equals("JOINT_LEASE")) {
			initSex();
		}

		// initRoom must run before the SHOP check below, which hides roomSeekBar, and initReg
		// before initSection, whose click reads reg_tv.
		initArea();
		initRoom();

		initReg();
		initSection();

		// The submit button and the search icon both commit everything through result().
		submitBtn = (Button) this.findViewById(R.id.submitCond);
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				result();
			}
		});

		searchIv = (ImageView) this.findViewById(R.id.search_iv);
		searchIv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				result();
			}
		});

		ImageView backView = (ImageView) this.findViewById(R.id.select_back);
		backView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// A height drop is taken as the keyboard appearing and anything else as it closing; the
		// message lets InputHandler make the view changes.
		ResizeLayout layout = (ResizeLayout) this.findViewById(R.id.root_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			public void OnResize(int w, int h, int oldw, int oldh) {
				// 1: layout kept or grew its height, 2: layout shrank (keyboard shown)
				int change = 1;
				if (h < oldh) {
					change = 2;
				}

				// what 1 is the only case InputHandler handles; arg1 carries the 1 or 2 chosen
				// above.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}

		});

		// Both name fields start from the static buildName, so a return visit shows the last
		// submitted building.
		build_et = (EditText) this.findViewById(R.id.build_et);
		build_et1 = (AutoCompleteTextView) this.findViewById(R.id.build_et1);
		build_et.setText(buildName);
		build_et1.setText(buildName);

		relativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout);
		titleRelativeLayout = (RelativeLayout) this.findViewById(R.id.titleRelativeLayout);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		clear = (ImageView) this.findViewById(R.id.clear);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		// Shops get no room filter and the shop usage array; useageNames is cached statically, so
		// whichever usage init runs first after initList keeps its array.
		if (houseType.equals("SHOP")) {

			RelativeLayout roomLayout = (RelativeLayout) this.findViewById(R.id.roomLayout);
			roomLayout.setVisibility(View.GONE);
			roomSeekBar.setVisibility(View.GONE);
			initShopUseage();

		} else {
			initUseage();
		}

		build_et1.addTextChangedListener(watcher);

		// Picking a suggestion keeps only the name before the two-space separator, resets region
		// and section, pending and committed, to index 0 and "不限", empties the adapter so the old
		// list cannot drop down again, hides the keyboard and swaps the search panel back for the
		// form.
		build_et1.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView t = (TextView) arg1.findViewById(R.id.autoTxt);
				String buildName = t.getText().toString().split("  ")[0];
				build_et.setText(buildName);
				build_et1.setText(buildName);

				tempRegIndex = regIndex = 0;
				tempSectionIndex = sectionIndex = 0;

				regName = "不限";
				sectionName = "不限";
				reg_tv.setText(regName);
				section_tv.setText(sectionName);

				build_et1.setAdapter(new ArrayAdapter<String>(HouseConditionExactActivity.this,
						R.layout.auto_complete_list_item, new String[] {}));
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);

				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				build_et1.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.GONE);
			}

		});

		// Touching the name field opens the search panel instead of editing in place: clears
		// build_et2, hides the form and title, shows the panel and forces the keyboard up;
		// returning true consumes the touch so build_et does not take focus.
		build_et.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				build_et2.setText("");

				scrollView.setVisibility(View.INVISIBLE);
				titleRelativeLayout.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				build_et2.setVisibility(View.VISIBLE);

				build_et2.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(build_et2, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

				return true;
			}

		});

		// Clears both the form's name field and the search box.
		clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				build_et.setText("");
				build_et2.setText("");
			}
		});

		sureBtn = (Button) this.findViewById(R.id.sureBtn);
		// Accepts typed text without picking a suggestion: copies it into the form field and
		// closes the panel; region and section stay as they were, unlike a suggestion pick.
		sureBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				build_et.setText(build_et2.getText());
				build_et.setVisibility(View.VISIBLE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				build_et1.setVisibility(View.GONE);
				build_et1.dismissDropDown();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);
			}
		});

		// Looked up last, but the listeners above only use build_et2 when they fire, after
		// onCreate has returned.
		build_et2 = (EditText) this.findViewById(R.id.build_et2);
		build_et2.addTextChangedListener(watcher2);
	}

	/**
	 * Back with no repeat closes the search panel when it is open, which scrollView being
	 * INVISIBLE shows (only the name-field touch sets that); otherwise it finishes the screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (scrollView.getVisibility() == View.INVISIBLE) {
				build_et1.dismissDropDown();
				relativeLayout.setVisibility(View.GONE);
				build_et1.setVisibility(View.GONE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
			} else {
				finish();
			}

		}

		return false;
	}

	/**
	 * Commits every pending choice by copying each temp index into its committed field and looking
	 * up the matching label; sex is committed only for JOINT_LEASE, the only type where sexs was
	 * loaded.
	 */
	private void result() {
		regIndex = tempRegIndex;
		regName = regNames[regIndex];

		// sectionNames is null after a region pick until the section dialog is opened; the region
		// dialog has already set sectionIndex to 0 and sectionName to "不限" for that case.
		if (sectionNames != null) {
			sectionIndex = tempSectionIndex;
			sectionName = sectionNames[sectionIndex];
		}

		useageIndex = tempUseageIndex;
		useageName = useageNames[useageIndex];

		if (houseType.equals("JOINT_LEASE")) {
			sexIndex = tempSexIndex;
			sex = sexs[sexIndex];
		}
		priceIndex = tempPriceIndex;
		if (houseType.equals("SALE") || houseType.equals("SOSO_SALE")) {
			priceStr = salePriceMap.get(priceIndex).toString();
		} else {
			priceStr = leasePriceMap.get(priceIndex).toString();
		}
		areaIndex = tempAreaIndex;
		areaStr = areaMap.get(areaIndex).toString();
		roomIndex = tempRoomIndex;
		roomStr = roomMap.get(roomIndex).toString();

		// The building name comes from build_et1, which is filled from the search box, and is
		// stored statically; the result intent carries no extras, as the choices live in the
		// static fields.
		build_et.setText(build_et1.getText().toString());
		buildName = build_et.getText().toString();
		Intent intent = new Intent(HouseConditionExactActivity.this, HouseListActivity.class);
		HouseConditionExactActivity.this.setResult(1, intent);
		finish();
	}

	/**
	 * Builds the ten-entry sale table once, then sets the bar and label from the committed index
	 * and string; each drag stores the progress as the pending index and shows its label, so
	 * progress 3 shows key 3 until result() commits it.
	 */
	private void initSalePrice() {
		if (salePriceMap == null) {
			salePriceMap = new HashMap();
			salePriceMap.put(0, "不限");
			salePriceMap.put(1, "30万以下");
			salePriceMap.put(2, "30-50万");
			salePriceMap.put(3, "50-70万");
			salePriceMap.put(4, "70-90万");
			salePriceMap.put(5, "90-120万");
			salePriceMap.put(6, "120-150万");
			salePriceMap.put(7, "150-200万");
			salePriceMap.put(8, "200-400万");
			salePriceMap.put(9, "400万以上");
		}

		// Pending starts at the committed value, so submitting without touching the bar keeps the
		// old price.
		tempPriceIndex = priceIndex;

		priceSeekBar = (SeekBar) this.findViewById(R.id.priceSeekBar);
		priceSeekBar.setProgress(priceIndex);

		priceCond = (TextView) this.findViewById(R.id.priceCond);
		priceCond.setText(priceStr);

		priceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar arg0) {

			}

			public void onStartTrackingTouch(SeekBar arg0) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				tempPriceIndex = progress;
				priceCond.setText(salePriceMap.get(progress).toString());
			}

		});
	}

	/**
	 * Same flow as initSalePrice over the lease table; both share the price index fields, so a
	 * change of house type reuses the same index over the other table.
	 */
	private void initLeasePrice() {
		if (leasePriceMap == null) {
			leasePriceMap = new HashMap();
			leasePriceMap.put(0, "不限");
			leasePriceMap.put(1, "500元以下");
			leasePriceMap.put(2, "500-800元");
			leasePriceMap.put(3, "800-1200元");
			leasePriceMap.put(4, "1200-1800元");
			leasePriceMap.put(5, "1800-2600元");
			leasePriceMap.put(6, "2600-3200元");
			leasePriceMap.put(7, "3200-4200元");
			leasePriceMap.put(8, "4200-8000元");
			leasePriceMap.put(9, "8000元以上");
		}

		tempPriceIndex = priceIndex;

		priceSeekBar = (SeekBar) this.findViewById(R.id.priceSeekBar);
		priceSeekBar.setProgress(priceIndex);

		priceCond = (TextView) this.findViewById(R.id.priceCond);
		priceCond.setText(priceStr);

		priceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar arg0) {

			}

			public void onStartTrackingTouch(SeekBar arg0) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				tempPriceIndex = progress;
				priceCond.setText(leasePriceMap.get(progress).toString());
			}

		});
	}

	/**
	 * Same flow as the price init over the area table, keys 0 to 9.
	 */
	private void initArea() {
		if (areaMap == null) {
			areaMap = new HashMap();
			areaMap.put(0, "不限");
			areaMap.put(1, "60平米以下");
			areaMap.put(2, "60-90平米");
			areaMap.put(3, "90-120平米");
			areaMap.put(4, "120-150平米");
			areaMap.put(5, "150-180平米");
			areaMap.put(6, "180-240平米");
			areaMap.put(7, "240-320平米");
			areaMap.put(8, "320-600平米");
			areaMap.put(9, "600平米以上");
		}

		tempAreaIndex = areaIndex;

		areaSeekBar = (SeekBar) this.findViewById(R.id.areaSeekBar);
		areaSeekBar.setProgress(areaIndex);

		areaCond = (TextView) this.findViewById(R.id.areaCond);
		areaCond.setText(areaStr);

		areaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar arg0) {

			}

			public void onStartTrackingTouch(SeekBar arg0) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				tempAreaIndex = progress;
				areaCond.setText(areaMap.get(progress).toString());
			}

		});
	}

	/**
	 * Same flow over the room table, keys 0 to 8; when SHOP hides the bar, result() still commits
	 * roomIndex.
	 */
	private void initRoom() {
		if (roomMap == null) {
			roomMap = new HashMap();
			roomMap.put(0, "不限");
			roomMap.put(1, "1室");
			roomMap.put(2, "2室");
			roomMap.put(3, "3室");
			roomMap.put(4, "4室");
			roomMap.put(5, "5室");
			roomMap.put(6, "6室");
			roomMap.put(7, "7室");
			roomMap.put(8, "8室及以上");
		}

		tempRoomIndex = roomIndex;

		roomSeekBar = (SeekBar) this.findViewById(R.id.roomSeekBar);
		roomSeekBar.setProgress(roomIndex);

		roomCond = (TextView) this.findViewById(R.id.roomCond);
		roomCond.setText(roomStr);

		roomSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar arg0) {

			}

			public void onStartTrackingTouch(SeekBar arg0) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				tempRoomIndex = progress;
				roomCond.setText(roomMap.get(progress).toString());
			}
		});
	}

	/**
	 * Shows the committed section and, on click, opens a dialog of sections for the region
	 * currently shown in reg_tv.
	 */
	private void initSection() {

		tempSectionIndex = sectionIndex;

		spinner_section = (RelativeLayout) this.findViewById(R.id.spinner_section);
		section_tv = (TextView) this.findViewById(R.id.section_tv);
		section_tv.setText(sectionName);
		spinner_section.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Builder builder = new AlertDialog.Builder(HouseConditionExactActivity.this);
				// With no region chosen there is no section list, so a toast asks for a region
				// first.
				if (reg_tv.getText().equals("不限")) {

					Toast.makeText(HouseConditionExactActivity.this, "请选择区域后再选择版块", Toast.LENGTH_SHORT).show();

				} else {

					// selectSection() must run first because it fills sectionNames; a pick changes
					// only the pending index and the label.
					selectSection();

					builder.setTitle(getResources().getString(R.string.spinner_section));
					builder.setSingleChoiceItems(sectionNames, tempSectionIndex, new AlertDialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							tempSectionIndex = which;
							section_tv.setText(sectionNames[tempSectionIndex]);
							dialog.dismiss();
						}

					});

					AlertDialog al = builder.create();

					al.show();
				}

			}

		});

	}

	/**
	 * Fills dbmap1 and sectionNames once per region: nothing is done while dbmap1 is non-null, and
	 * a region pick sets it to null so the next call reloads.
	 */
	public void selectSection() {
		if (dbmap1 == null) {
			dbmap1 = new LinkedHashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
			// For "其他", lists up to 30 distinct non-important sections of the whole city with no
			// REG_ID filter; these get negative ids in row order, -1, -2, -3 and so on.
			if (reg_tv.getText().equals("其他")) {

				Cursor cursor = db.rawQuery(
						"SELECT DISTINCT SECTION_NAME FROM FUN_SECTION WHERE CITY_ID=? AND IMPORTANT=0 ORDER BY SECTION_ID LIMIT 0,30 ",
						new String[] { Myfun7App.getCityId() });

				int sectionNameIndex = cursor.getColumnIndex("SECTION_NAME");

				int index = -1;
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					dbmap1.put(cursor.getString(sectionNameIndex), String.valueOf(index));
					index--;
					cursor.moveToNext();
				}

				cursor.close();
				db.close();

				// The array is sized before "不限" is added to the map, so the label appears once at
				// index 0 while the map still maps it to an empty id; 4 sections give 5 entries.
				sectionNames = new String[dbmap1.size() + 1];
				int i = 0;
				sectionNames[i++] = "不限";

				for (Iterator<String> iter = dbmap1.keySet().iterator(); iter.hasNext();) {
					Object key = iter.next();
					sectionNames[i++] = key.toString();
				}

				dbmap1.put("不限", "");

			} else {
				// Other regions: dbmap gives the REG_ID for the shown name and the region's
				// sections come back in SECTION_CODE order; a repeated name keeps its first
				// position but the id of its last row.
				Cursor cursor = db
						.rawQuery(
								"SELECT SECTION_ID,SECTION_NAME FROM FUN_SECTION WHERE CITY_ID=? AND REG_ID=? ORDER BY SECTION_CODE",
								new String[] { Myfun7App.getCityId(), dbmap.get(reg_tv.getText().toString()) });

				int sectionIdIndex = cursor.getColumnIndex("SECTION_ID");
				int sectionNameIndex = cursor.getColumnIndex("SECTION_NAME");

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					dbmap1.put(cursor.getString(sectionNameIndex), cursor.getString(sectionIdIndex));
					cursor.moveToNext();
				}

				cursor.close();
				db.close();

				sectionNames = new String[dbmap1.size() + 1];
				int i = 0;
				sectionNames[i++] = "不限";

				for (Iterator<String> iter = dbmap1.keySet().iterator(); iter.hasNext();) {
					Object key = iter.next();
					sectionNames[i++] = key.toString();
				}

				dbmap1.put("不限", "");
			}

			// Size 1 means the query gave no rows and only "不限" is in the map, so a fixed list of
			// five entries with ids -1 to -5 replaces it.
			if (dbmap1.size() == 1) {
				dbmap1 = new LinkedHashMap<String, String>();
				sectionNames = new String[] { "不限", "城东", "城西", "城南", "城北", "城中" };

				dbmap1.put("不限", "");
				dbmap1.put("城东", "-1");
				dbmap1.put("城西", "-2");
				dbmap1.put("城南", "-3");
				dbmap1.put("城北", "-4");
				dbmap1.put("城中", "-5");
			}

		}

	}

	/**
	 * Loads the region list if needed, then shows the committed region and opens a single-choice
	 * dialog on the pending index.
	 */
	private void initReg() {
		selectReg();

		tempRegIndex = regIndex;

		spinner_reg = (RelativeLayout) this.findViewById(R.id.spinner_reg);
		reg_tv = (TextView) this.findViewById(R.id.reg_tv);
		reg_tv.setText(regName);
		spinner_reg.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(HouseConditionExactActivity.this);
				builder.setTitle(getResources().getString(R.string.spinner_reg));

				builder.setSingleChoiceItems(regNames, tempRegIndex, new AlertDialog.OnClickListener() {

					// Picking a region only sets the pending region, but clears the section at
					// once, pending and committed, and drops the section cache so selectSection()
					// reloads for the new region.
					public void onClick(DialogInterface dialog, int which) {
						tempRegIndex = which;
						reg_tv.setText(regNames[tempRegIndex]);

						tempSectionIndex = 0;
						dbmap1 = null;
						sectionNames = null;
						sectionIndex = 0;
						sectionName = "不限";
						section_tv.setText(sectionName);

						dialog.dismiss();
					}

				});
				AlertDialog al = builder.create();

				al.show();
			}

		});

	}

	/**
	 * Static so the list can be built without an instance; it runs once until initList() sets
	 * dbmap to null.
	 */
	public static void selectReg() {
		if (dbmap == null) {
			dbmap = new LinkedHashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
			// First query: the city's important regions in SEQ_NO order, name to REG_ID.
			Cursor cursor = db.query("FUN_REG", new String[] { "REG_ID", "REG_NAME" }, "CITY_ID=? and IMPORTANT=?",
					new String[] { Myfun7App.getCityId(), "1" }, null, null, " SEQ_NO asc");

			int regIdIndex = cursor.getColumnIndex("REG_ID");
			int regNameIndex = cursor.getColumnIndex("REG_NAME");

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dbmap.put(cursor.getString(regNameIndex), cursor.getString(regIdIndex));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();

			int other = 0;

			// Second query counts all the city's regions; more rows than map entries adds a
			// trailing "其他" slot. Example: 8 important of 10 regions gives regNames of length 10,
			// "不限" at 0, the names at 1 to 8 and "其他" at 9.
			SQLiteDatabase db1 = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
			cursor = db1.query("FUN_REG", new String[] { "REG_ID", "REG_NAME" }, "CITY_ID=?",
					new String[] { Myfun7App.getCityId() }, null, null, " SEQ_NO asc");

			if (cursor.getCount() > dbmap.size()) {
				other = 1;
			}
			cursor.close();
			db1.close();

			regNames = new String[dbmap.size() + 1 + other];
			int i = 0;
			regNames[i++] = "不限";

			for (Iterator<String> iter = dbmap.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				regNames[i++] = key.toString();
			}

			if (other == 1) {
				regNames[regNames.length - 1] = "其他";
			}

			// Added after the array is built so neither label appears twice; "其他" maps to "other"
			// even when it is not shown.
			dbmap.put("不限", "");
			dbmap.put("其他", "other");
		}

	}

	/**
	 * Builds the dialogs for showDialog ids 1 (region), 2 (usage) and 3 (sex); the Activity keeps
	 * a created dialog per id, so the checked item is the committed index at first creation.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case 1:
			builder.setTitle(getResources().getString(R.string.spinner_reg));
			builder.setSingleChoiceItems(regNames, regIndex, new AlertDialog.OnClickListener() {

				// Same as the region spinner's dialog: the region stays pending while the section
				// is cleared at once.
				public void onClick(DialogInterface dialog, int which) {
					tempRegIndex = which;
					reg_tv.setText(regNames[tempRegIndex]);

					tempSectionIndex = 0;
					dbmap1 = null;
					sectionNames = null;
					sectionIndex = 0;
					sectionName = "不限";
					section_tv.setText(sectionName);

					dialog.dismiss();
				}

			});

			dialog = builder.create();
			break;
		case 2:
			builder.setTitle(getResources().getString(R.string.spinner_useage));
			builder.setSingleChoiceItems(useageNames, useageIndex, new AlertDialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					tempUseageIndex = which;
					useage_tv.setText(useageNames[tempUseageIndex]);
					dialog.dismiss();
				}

			});

			dialog = builder.create();
			break;
		case 3:
			builder.setTitle(getResources().getString(R.string.spinner_sex));
			builder.setSingleChoiceItems(sexs, sexIndex, new AlertDialog.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					tempSexIndex = which;
					sex_tv.setText(sexs[tempSexIndex]);
					dialog.dismiss();
				}

			});

			dialog = builder.create();

			break;
		}

		return dialog;
	}

	/**
	 * Loads condUseage into the static useageNames only when it is null, shows the committed label
	 * and opens dialog 2 on click.
	 */
	private void initUseage() {
		if (useageNames == null) {
			useageNames = getResources().getStringArray(R.array.condUseage);
		}

		tempUseageIndex = useageIndex;

		spinner_useage = (RelativeLayout) this.findViewById(R.id.spinner_useage);
		useage_tv = (TextView) this.findViewById(R.id.useage_tv);
		useage_tv.setText(useageName);
		spinner_useage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog(2);
			}

		});

	}

	/**
	 * Like initUseage but with condShopUseage, for the SHOP house type.
	 */
	private void initShopUseage() {
		if (useageNames == null) {
			useageNames = getResources().getStringArray(R.array.condShopUseage);
		}

		tempUseageIndex = useageIndex;

		spinner_useage = (RelativeLayout) this.findViewById(R.id.spinner_useage);
		useage_tv = (TextView) this.findViewById(R.id.useage_tv);
		useage_tv.setText(useageName);
		spinner_useage.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog(2);
			}

		});

	}

	/**
	 * Called only for JOINT_LEASE: makes the sex row visible and opens dialog 3, with sexs cached
	 * until initList().
	 */
	private void initSex() {
		if (sexs == null) {
			sexs = getResources().getStringArray(R.array.condLeaseSex);
		}

		tempSexIndex = sexIndex;

		spinner_sex = (RelativeLayout) this.findViewById(R.id.spinner_sex);
		sex_tv = (TextView) this.findViewById(R.id.sex_tv);
		sex_tv.setText(sex);
		spinner_sex.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog(3);
			}

		});

		spinner_sex.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets every static filter to index 0 and its default label and drops the cached region,
	 * section, usage and sex lists so the next visit rebuilds them; the price, area and room
	 * tables are kept and buildName becomes empty.
	 */
	public static void initList() {
		dbmap = null;
		regNames = null;
		regIndex = 0;
		regName = "不限";

		dbmap1 = null;
		sectionNames = null;
		sectionIndex = 0;
		sectionName = "不限";

		useageNames = null;
		useageName = "不限";
		useageIndex = 0;

		priceStr = "不限";
		priceIndex = 0;

		areaStr = "不限";
		areaIndex = 0;

		roomStr = "不限";
		roomIndex = 0;

		buildName = "";

		sexs = null;
		sex = "男女不限";
		sexIndex = 0;
	}

	/**
	 * Hides the keyboard and removes every allActivity entry whose class name contains this
	 * class's name; each step catches its own exception so super.onDestroy() still runs.
	 */
	protected void onDestroy() {

		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			for (Activity at : Myfun7Service.allActivity) {
				if (at.getClass().getName().indexOf(this.getClass().getName()) != -1) {
					Myfun7Service.allActivity.remove(at);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Each resume checks the network again through init().
	 */
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Created on the activity's thread, so the view changes for a resize run on the UI thread.
	 */
	class InputHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// layout did not shrink: the keyboard is gone, restore the form
				if (msg.arg1 == 1) {
					relativeLayout.setVisibility(View.GONE);
					build_et1.setVisibility(View.GONE);
					build_et.setVisibility(View.VISIBLE);
					titleRelativeLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * With a network, starts Myfun7Service; without one, marks it not running, shows the network
	 * error and stops it, ignoring a failure to stop.
	 */
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(HouseConditionExactActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(HouseConditionExactActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Callback for the building search: hides the spinner and, while the search panel is open,
	 * turns obj[1], a list of Build, into labels shown as the dropdown; the activity leaves
	 * allActivity either way.
	 */
	public void refresh(Object... obj) {
		try {
			progressBar.setVisibility(View.GONE);

			// A result that arrives after the panel closed is dropped, so no dropdown opens over
			// the form.
			if (scrollView.getVisibility() != View.INVISIBLE) {
				return;
			}

			buildList = (List) obj[1];
			builds = new String[buildList.size()];
			for (int i = 0; i < buildList.size(); i++) {
				// The two-space separator is what the watcher and onItemClick split on to get the
				// name back.
				builds[i] = buildList.get(i).getBUILD_NAME() + "  (" + buildList.get(i).getBUILD_ADDR() + ")";
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(HouseConditionExactActivity.this,
					R.layout.auto_complete_list_item, builds);
			build_et1.setAdapter(adapter);
			build_et1.showDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
