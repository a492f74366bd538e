/*
 * Lets the user edit a house-for-sale record passed in through the launching Intent, then saves
 * only the fields that changed. onCreate fills the form from the record, hides the extra detail
 * rows depending on several flags, and wires the submit button to validate the input. A valid
 * submit first sends a "repeat" duplicate-check task to the background service. The service
 * reports back through refresh: on a clean or confirmed check, edit() builds a map of changed
 * fields, each with its old value, and sends it as an edit task. A successful edit copies the form
 * back into the record and returns it to the caller as the result.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.HouseErp;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 出售房源编辑
 */
public class SaleEditActivity extends Activity implements IMyfun7Activity {

    /**
     * Record being edited, read from the "house" extra; edit() compares every field against it,
     * and refresh overwrites it with the form values once the server accepts the edit.
     */
    private HouseErp house;           //房源信息

    /**
     * Text fields preloaded from the record in onCreate; validation and edit() read them back as
     * plain strings.
     */
    private EditText totlePriceTxt, areaTxt, roomTxt, hallTxt, weiTxt, floorTxt, floorsTxt, roofTxt, unitTxt, unitFloorTxt, numTxt, ownerTxt, mobileTxt, memoTxt, subjectTxt;
    private TextView textView1, textView2, buildName;
    private Button submitBtn;
    private RadioButton radio1, radio2;

    private Spinner useageSpinner;     //用途
    private Spinner typeSpinner;     //类别
    private Spinner fitmentSpinner;
    private Spinner cooperateSpinner;

    /**
     * Request map shared by both tasks: the submit handler fills it for the duplicate check, then
     * edit() replaces it. refresh reads the PHONE entry from the edit map after a successful save.
     */
    private HashMap map;

    /**
     * These four defaults only hold until each spinner's listener fires with its selection; after
     * that they track the displayed item text.
     */
    private String useage = "住宅";       //用途
    private String type = "电梯";         //类别
    private String fitment = "毛坯";        //装修
    private String cooperate = "不合作";    //合作程度
    /**
     * Stays empty unless price or area changed in edit(); refresh only writes it into the record
     * when it is non-empty.
     */
    private String unitPriceStr = ""; //单价

    private ProgressDialog progressDialog;

    /**
     * Mobile number found in CELL_PHONE at startup; edit() compares the field against it to decide
     * whether PHONE is sent.
     */
    private String mobile = "";

    /**
     * Duplicate-check reply split on "!!": index 0 becomes repeatFlag and index 1 is the message
     * shown to the user.
     */
    private String[] rets;
    /**
     * Sent as REPEAT_FLAG; "0" after a clean check, or the code returned by the server once the
     * user confirms a possible duplicate.
     */
    private String repeatFlag = "0";
    /**
     * Publish state as display text from the record; edit() compares it with the radio buttons so
     * PUBLISH is only sent on a change.
     */
    private String publish = "";
    /**
     * Comes from the "show" extra; "0" hides the detail rows, skips the extra submit checks and
     * keeps edit() from sending those fields.
     */
    private String show = "0";

    private LinearLayout devider1,devider2,devider3;
    private LinearLayout layout1,layout2,layout3,layout4;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.erp_sale_edit);

        Intent intent = this.getIntent();
        //房源信息
        house = (HouseErp) intent.getExtras().get("house");
        // No default is applied here, so the later show.equals calls rely on the caller always
        // supplying this extra.
        show = (intent.getStringExtra("show"));


        totlePriceTxt = (EditText) this.findViewById(R.id.totlePriceTxt);
        areaTxt = (EditText) this.findViewById(R.id.areaTxt);
        roomTxt = (EditText) this.findViewById(R.id.roomTxt);
        hallTxt = (EditText) this.findViewById(R.id.hallTxt);
        weiTxt = (EditText) this.findViewById(R.id.weiTxt);
        floorTxt = (EditText) this.findViewById(R.id.floorTxt);
        floorsTxt = (EditText) this.findViewById(R.id.floorsTxt);
        subjectTxt = (EditText) this.findViewById(R.id.subjectTxt);
        roofTxt = (EditText) this.findViewById(R.id.roofTxt);
        unitTxt = (EditText) this.findViewById(R.id.unitTxt);
        unitFloorTxt = (EditText) this.findViewById(R.id.unitFloorTxt);
        numTxt = (EditText) this.findViewById(R.id.numTxt);
        ownerTxt = (EditText) this.findViewById(R.id.ownerTxt);
        mobileTxt = (EditText) this.findViewById(R.id.mobileTxt);
        memoTxt = (EditText) this.findViewById(R.id.memoTxt);

        textView1 = (TextView) this.findViewById(R.id.textView1);
        textView2 = (TextView) this.findViewById(R.id.textView2);
        buildName = (TextView) this.findViewById(R.id.buildName);
        
        radio1 = (RadioButton) this.findViewById(R.id.radio1);
        radio2 = (RadioButton) this.findViewById(R.id.radio2);
        
        devider1 = (LinearLayout) this.findViewById(R.id.devider1);
        devider2 = (LinearLayout) this.findViewById(R.id.devider2);
        devider3 = (LinearLayout) this.findViewById(R.id.devider3);
        
        layout1 = (LinearLayout) this.findViewById(R.id.layout1);
        layout2 = (LinearLayout) this.findViewById(R.id.layout2);
        layout3 = (LinearLayout) this.findViewById(R.id.layout3);
        layout4 = (LinearLayout) this.findViewById(R.id.layout4);
        
        // Each of the three hiding blocks only sets GONE and none makes the rows visible again, so
        // the rows are hidden when any one condition holds.
        if(house.getALLOW_PER_VIEWPHONE().equals("0")) {
        	devider1.setVisibility(LinearLayout.GONE);
        	devider2.setVisibility(LinearLayout.GONE);
        	devider3.setVisibility(LinearLayout.GONE);

        	layout1.setVisibility(LinearLayout.GONE);
        	layout2.setVisibility(LinearLayout.GONE);
        	layout3.setVisibility(LinearLayout.GONE);
        	layout4.setVisibility(LinearLayout.GONE);
        }

        totlePriceTxt.setText(house.getTOTAL_PRICE());
        areaTxt.setText(house.getAREA());
        roomTxt.setText(house.getROOM());
        hallTxt.setText(house.getHALL());
        weiTxt.setText(house.getWEI());
        floorTxt.setText(house.getFLOOR());
        floorsTxt.setText(house.getFLOORS());
        subjectTxt.setText(house.getSUBJECT());
        roofTxt.setText(house.getROOF());
        unitTxt.setText(house.getHOUSE_UNIT());
        unitFloorTxt.setText(house.getUNIT_FLOOR());
        numTxt.setText(house.getHOUSE_NUM());
        ownerTxt.setText(house.getOWNER());
        memoTxt.setText(house.getMEMO());
        // CELL_PHONE holds space-separated "label:number" entries; the first entry labelled 手机
        // supplies the mobile. For example, "手机:123 电话:456" yields "123".
        String[] phones = house.getCELL_PHONE().split(" ");
        for(int i=0;i<phones.length;i++) {
        	if(phones[i].split(":")[0].equals("手机")) {
        		// The -1 limit keeps a trailing empty part, so an entry "手机:" gives an empty
        		// mobile instead of a missing element.
        		mobile = phones[i].split(":", -1)[1];
            	mobileTxt.setText(mobile);
            	break;
        	}
        }
        
        buildName.setText(house.getBUILD_NAME());
        
        // Each init method installs its adapter before choosing the record's item, so the index
        // lookup matches the entries the spinner shows.
        this.initType();
        this.initUseage();
        this.initFitment();
        this.initCooperate();

        this.publish=house.getPUBLISH();
        // Only the exact text 不发布 checks radio2; any other value leaves the radio group as the
        // layout defines it.
        if(publish.equals("不发布")) {
        	radio2.setChecked(true);
        } 
        
        ImageView select_back = (ImageView) super.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					SaleEditActivity.this.finish();
				}
			});

		// A show value of "0" from the caller hides the detail rows whatever the record's own
		// flags say.
		if (show.equals("0")) {
			devider1.setVisibility(LinearLayout.GONE);
			devider2.setVisibility(LinearLayout.GONE);
			devider3.setVisibility(LinearLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
		}
		// For this fixed service URL the rows are also hidden when global phone input is off or
		// the record's SHOW_INFO is "0".
		if (Constants.ERP_URL
				.equals("http://mobile.app.example/MobileWeb/erp/ent_srv.jsp")
				&& (Constants.allowInputPhone.equals("0") || house
						.getSHOW_INFO().equals("0"))) {
			devider1.setVisibility(LinearLayout.GONE);
			devider2.setVisibility(LinearLayout.GONE);
			devider3.setVisibility(LinearLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
		}
		// For any other service URL the two labels are replaced with building and owner captions.
		if (!Constants.ERP_URL
				.equals("http://mobile.app.example/MobileWeb/erp/ent_srv.jsp")) {
			textView1.setText("  栋　　座：");
			textView2.setText("  业　　主：");
		}
		
        
        submitBtn = (Button) this.findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //提交数据
                if (totlePriceTxt.getText().toString().equals("")) {
                    MyToast("价格不能为空");
                    totlePriceTxt.requestFocus();
                } else if (areaTxt.getText().toString().equals("")) {
                    MyToast("面积不能为空");
                    areaTxt.requestFocus();
                } else if (roomTxt.getText().toString().equals("")) {
                    MyToast("室不能为空");
                    roomTxt.requestFocus();
                } else if (hallTxt.getText().toString().equals("")) {
                    MyToast("厅不能为空");
                    hallTxt.requestFocus();
                } else if (weiTxt.getText().toString().equals("")) {
                    MyToast("卫不能为空");
                    weiTxt.requestFocus();
                } else if (floorTxt.getText().toString().equals("")) {
                    MyToast("楼层不能为空");
                    floorTxt.requestFocus();
                } else if (floorsTxt.getText().toString().equals("")) {
                    MyToast("总楼层不能为空");
                    floorsTxt.requestFocus();
                } else if(Myfun7Helper.getByteLength(subjectTxt.getText().toString()) < 20  || Myfun7Helper.getByteLength(subjectTxt.getText().toString()) >40 ){
                	MyToast("标题必须填写10-20个汉字");
                	subjectTxt.requestFocus();
                } else if (Integer.parseInt(floorTxt.getText().toString()) > Integer.parseInt(floorsTxt.getText().toString())) {
                    MyToast("楼层数不能大于楼层总数");
                    floorTxt.requestFocus();
                }else {
                	// Stricter rules apply only for the fixed URL with phone input allowed and
                	// rows shown: building and owner become required, unit, floor and number must
                	// be letters or digits, and the memo is capped at 200 bytes.
                	if(Constants.ERP_URL.equals("http://mobile.app.example/MobileWeb/erp/ent_srv.jsp") && Constants.allowInputPhone.equals("1") && !show.equals("0")) {
                		if(roofTxt.getText().toString().equals("")) {
                        	MyToast("栋不能为空");
                            roofTxt.requestFocus();
                            return;
                        }

                		else if(!(Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString()))) {
                            MyToast("单元必须是字母或数字");
                            unitTxt.requestFocus();
                            return;
                        }
                		else if(!(Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString()))) {
                            MyToast("楼层必须是字母或数字");
                            unitFloorTxt.requestFocus();
                            return;
                        }
                		else if(!(Myfun7Helper.EnglishAndNumber(numTxt.getText().toString()))) {
                            MyToast("号必须是字母或数字");
                            numTxt.requestFocus();
                            return;
                        }

                		else if(ownerTxt.getText().toString().equals("")) {
                        	MyToast("业主姓名不能为空");
                            ownerTxt.requestFocus();
                            return;
                        }
                		
                		else if(Myfun7Helper.getByteLength(memoTxt.getText().toString()) > 200 ) {
                        	MyToast("备注必须在100个汉字之内");
                        	memoTxt.requestFocus();
                        	return ;
                        }
                	}
                	// These checks apply in every mode but skip empty fields, so an empty unit or
                	// mobile passes while a non-empty one must be well formed.
                	if(!mobileTxt.getText().toString().equals("") && !Myfun7Helper.isMobile(mobileTxt.getText().toString())){
                       	MyToast("请填写正确的手机号码");
                    	mobileTxt.requestFocus();
                    	return ;
                       } 
                		else if(!unitTxt.getText().toString().equals("") && !(Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString()))){
                			MyToast("单元必须是字母或数字");
                            unitTxt.requestFocus();
                		}
                		else if(!unitFloorTxt.getText().toString().equals("") && !(Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString()))) {
                            MyToast("楼层必须是字母或数字");
                            unitFloorTxt.requestFocus();
                		}
                		else if(!numTxt.getText().toString().equals("") &&!(Myfun7Helper.EnglishAndNumber(numTxt.getText().toString()))){
                            MyToast("号必须是字母或数字");
                            numTxt.requestFocus();
                		}else {
                        // The duplicate-check request identifies the listing by sale and building
                        // ids plus building, unit, floor and number; the mobile is wrapped as "
                        // MOBILE:x " and only added when filled.
                        map = new HashMap();
                        map.put("action", "repeat");
                        map.put("CASE_TYPE", "SALE_FUN");
                        if(!mobileTxt.getText().toString().equals("")) 		map.put("PHONE", " MOBILE:"+ mobileTxt.getText().toString() +" ");
                        map.put("SALE_ID", house.getHOUSE_ID());
                        map.put("BUILD_ID", house.getBUILD_ID());
                        map.put("SALE_ROOF", roofTxt.getText().toString());
                        map.put("SALE_UNIT", unitTxt.getText().toString());
                        map.put("UNIT_FLOOR", unitFloorTxt.getText().toString());
                        map.put("SALE_NUM", numTxt.getText().toString());
                        // The activity is added to the service's activity list so the reply can
                        // reach refresh, which removes it again.
                        Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, SaleEditActivity.this));
                        Myfun7Service.allActivity.add(SaleEditActivity.this);

                        // The progress dialog stays open through a clean check and the following
                        // edit; refresh dismisses it on the edit reply or before showing the
                        // duplicate prompt.
                        progressDialog = new MyProgressDialog(SaleEditActivity.this, false,progressDialog).setProgressDialog(null, "数据提交中...");
                        }
                    }

            }
        });
    }

    /**
     * Fills the usage spinner from the useage array and selects the record's usage. If no entry
     * matches, the first item stays selected and the field takes its text.
     */
    private void initUseage() {
        useageSpinner = (Spinner) findViewById(R.id.useage);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.useage, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        useageSpinner.setAdapter(adapter);
        useageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                useage = useageSpinner.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        String[] array = getResources().getStringArray(R.array.useage);
        for (int i = 0; i < array.length; i++) {
          if (array[i].equals(house.getUSEAGE())) {
            useageSpinner.setSelection(i);
            break;
          }
        }
    }

    /**
     * Same pattern as initUseage for the category spinner, except that position 1 is the starting
     * selection when the record's type matches no entry.
     */
    private void initType() {
        typeSpinner = (Spinner) findViewById(R.id.type);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(1);
        typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                type = typeSpinner.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        String[] array = getResources().getStringArray(R.array.type);
        for (int i = 0; i < array.length; i++) {
          if (array[i].equals(house.getTYPE())) {
            typeSpinner.setSelection(i);
            break;
          }
        }
        
    }

    /**
     * Chooses between two cooperation lists using the isGo and userRight flags. The same condition
     * is tested again below so the index lookup searches the list actually shown.
     */
    private void initCooperate() {
        cooperateSpinner = (Spinner) findViewById(R.id.cooperate);

        ArrayAdapter adapter = null;
        if(("PASS".equals(Constants.isGo) || "NOPASS".equals(Constants.isGo)) && "1".equals(Constants.userRight)) {
        	adapter = ArrayAdapter.createFromResource(this, R.array.cooperate, android.R.layout.simple_spinner_item);
        } else {
        	adapter = ArrayAdapter.createFromResource(this, R.array.cooperate2, android.R.layout.simple_spinner_item);
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cooperateSpinner.setAdapter(adapter);
        cooperateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                cooperate = cooperateSpinner.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        String[] array;
        if(("PASS".equals(Constants.isGo) || "NOPASS".equals(Constants.isGo)) && "1".equals(Constants.userRight)) {
        	array = getResources().getStringArray(R.array.cooperate);
        } else {
        	array = getResources().getStringArray(R.array.cooperate2);
        }
        for (int i = 0; i < array.length; i++) {
          if (array[i].equals(house.getCOOPERATE())) {
            cooperateSpinner.setSelection(i);
            break;
          }
        }
        
    }

    /**
     * Same pattern as initUseage for the fitment spinner, using the condFitment array.
     */
    private void initFitment() {
        fitmentSpinner = (Spinner) findViewById(R.id.fitment);
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.condFitment, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fitmentSpinner.setAdapter(adapter);
        fitmentSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                fitment = fitmentSpinner.getSelectedItem().toString();

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        String[] array = getResources().getStringArray(R.array.condFitment);
        for (int i = 0; i < array.length; i++) {
          if (array[i].equals(house.getFITMENT())) {
            fitmentSpinner.setSelection(i);
            break;
          }
        }
    }

    /**
     * Builds the edit request as a diff: each changed field is sent under its own key with the old
     * value under the same key prefixed by "_", and unchanged fields are left out. A few
     * identifying and flag keys are always added before the edit task is queued.
     */
    private void edit() {
        map = new HashMap();
        if (!totlePriceTxt.getText().toString().equals(house.getTOTAL_PRICE())) {
            map.put("TOTAL_PRICE", totlePriceTxt.getText().toString());
            map.put("_TOTAL_PRICE", house.getTOTAL_PRICE());
        }
        if (!areaTxt.getText().toString().equals(house.getAREA())) {
            map.put("AREA", areaTxt.getText().toString());
            map.put("_AREA", house.getAREA());
        }
        // Unit price is recomputed only when price or area changed, as Math.rint(price × 10000 /
        // area). For example, price 120 and area 100 give 1200000 / 100 = 12000, stored as
        // "12000.0".
        if (!totlePriceTxt.getText().toString().equals(house.getTOTAL_PRICE()) || !areaTxt.getText().toString().equals(house.getAREA())) {
            unitPriceStr = String.valueOf(Math.rint((Double.parseDouble(totlePriceTxt.getText().toString()) * 10000) / Double.parseDouble(areaTxt.getText().toString())));
            // String.valueOf of a double always ends with a decimal part such as ".0", and the
            // test compares text, so the record's price must be stored in the same form to count
            // as unchanged.
            if (!unitPriceStr.equals(house.getUNIT_PRICE())) {
                map.put("UNIT_PRICE", unitPriceStr);
                map.put("_UNIT_PRICE", house.getUNIT_PRICE());
            }
        }
        if (!roomTxt.getText().toString().equals(house.getROOM())) {
            map.put("ROOM", roomTxt.getText().toString());
            map.put("_ROOM", house.getROOM());
        }
        if (!hallTxt.getText().toString().equals(house.getHALL())) {
            map.put("HALL", hallTxt.getText().toString());
            map.put("_HALL", house.getHALL());
        }
        if (!weiTxt.getText().toString().equals(house.getWEI())) {
            map.put("WEI", weiTxt.getText().toString());
            map.put("_WEI", house.getWEI());
        }
        if (!floorTxt.getText().toString().equals(house.getFLOOR())) {
            map.put("FLOOR", floorTxt.getText().toString());
            map.put("_FLOOR", house.getFLOOR());
        }
        if (!floorsTxt.getText().toString().equals(house.getFLOORS())) {
            map.put("FLOORS", floorsTxt.getText().toString());
            map.put("_FLOORS", house.getFLOORS());
        }
        if (!subjectTxt.getText().toString().equals(house.getSUBJECT())) {
            map.put("SUBJECT", subjectTxt.getText().toString());
            map.put("_SUBJECT", house.getSUBJECT());
        }
        // The spinner choices are compared as display text but sent as the result of Constants.DD
        // lookups, for both the new and the old value.
        if (!useage.equals(house.getUSEAGE())) {
            map.put("USEAGE", Constants.DD.get(useage));
            map.put("_USEAGE", Constants.DD.get(house.getUSEAGE()));
        }
        if (!type.equals(house.getTYPE())) {
            map.put("TYPE", Constants.DD.get(type));
            map.put("_TYPE", Constants.DD.get(house.getTYPE()));
        }
        if (!fitment.equals(house.getFITMENT())) {
            map.put("FITMENT", Constants.DD.get(fitment));
            map.put("_FITMENT", Constants.DD.get(house.getFITMENT()));
        }
        if (!cooperate.equals(house.getCOOPERATE())) {
            map.put("COOPERATE", Constants.DD.get(cooperate));
            map.put("_COOPERATE", Constants.DD.get(house.getCOOPERATE()));
        }
        // Building, unit, floor, number, owner, memo and phone are only compared and sent when the
        // detail rows are shown.
        if(!show.equals("0")) {
			if (!roofTxt.getText().toString().equals(house.getROOF())) {
				map.put("ROOF", roofTxt.getText().toString());
				map.put("_ROOF", house.getROOF());
			}
			if (!unitTxt.getText().toString().equals(house.getHOUSE_UNIT())) {
				map.put("UNIT", unitTxt.getText().toString());
				map.put("_UNIT", house.getHOUSE_UNIT());
			}
			if (!unitFloorTxt.getText().toString().equals(house.getUNIT_FLOOR())) {
				map.put("UNIT_FLOOR", unitFloorTxt.getText().toString());
				map.put("_UNIT_FLOOR", house.getUNIT_FLOOR());
			}
			if (!numTxt.getText().toString().equals(house.getHOUSE_NUM())) {
				map.put("NUM", numTxt.getText().toString());
				map.put("_NUM", house.getHOUSE_NUM());
			}
			if (!ownerTxt.getText().toString().equals(house.getOWNER())) {
				map.put("OWNER", ownerTxt.getText().toString());
				map.put("_OWNER", house.getOWNER());
			}

			if (!memoTxt.getText().toString().equals(house.getMEMO())) {
				map.put("MEMO", memoTxt.getText().toString());
				map.put("_MEMO", house.getMEMO());
			}
			// The phone is sent whole, not as one field: the full CELL_PHONE text is rebuilt with
			// the new mobile, and _PHONE always carries the old text.
			if (!mobileTxt.getText().toString().equals(mobile)) {
				// With no mobile before, the new one is appended as "手机:x ", with a leading space
				// only when CELL_PHONE was empty. An emptied field does nothing here because it
				// would equal the empty original.
				if (mobile.equals("")) {
					if (!mobileTxt.getText().toString().equals("")) {
						map.put("PHONE",
								house.getCELL_PHONE().equals("") ? (" 手机:"
										+ mobileTxt.getText().toString() + " ")
										: (house.getCELL_PHONE() + "手机:"
												+ mobileTxt.getText().toString() + " "));
					}
				} else {
					// With an existing mobile, only its "手机:old" part is replaced, so other
					// entries stay. Clearing the field leaves a bare "手机:" entry.
					map.put("PHONE", house.getCELL_PHONE().replace("手机:" + mobile,
							"手机:" + mobileTxt.getText().toString()));
				}
				map.put("_PHONE", house.getCELL_PHONE());
			}
		}

        // Publishing is sent as 1 for radio1 and 0 for radio2, and only when the choice differs
        // from the record's text.
        if(radio1.isChecked() && publish.equals("不发布")) {
			map.put("PUBLISH", "1");
			map.put("_PUBLISH", "0");
		} else if(radio2.isChecked() && publish.equals("要发布"))  {
			map.put("PUBLISH", "0");
			map.put("_PUBLISH", "1");
		}
        // These keys are always included, so even an edit with no changed fields still sends a
        // request.
        map.put("REPEAT_FLAG", repeatFlag);
        map.put("RELATE_NO", house.getRELATE_NO());
        map.put("HOUSE_ID", house.getHOUSE_ID());
        map.put("HOUSE_NO", house.getHOUSE_NO());
        map.put("showPhone", show);

        map.put("action", "saleEdit");
        Myfun7Service.newTask(new Task(Task.TASK_EDIT_SALE, map, SaleEditActivity.this));
        Myfun7Service.allActivity.add(SaleEditActivity.this);
    }

    /**
     * Shows a short toast; used for validation errors and save results.
     */
    private void MyToast(String toast) {
        Toast.makeText(SaleEditActivity.this, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on every resume, including after dialogs, so the service is restarted or stopped to
     * match the current network state.
     */
    protected void onResume() {
        super.onResume();
        this.init();
    }

    /**
     * With a network the background service is started. Without one, the service's run flag is
     * cleared, the network alert is shown and the service is stopped; any failure while stopping
     * is ignored.
     */
    public void init() {
        if (NetUtil.checkNet(SaleEditActivity.this)) {
            //开启后台
            Intent it = new Intent(SaleEditActivity.this, Myfun7Service.class);
            startService(it);
        } else {
            Myfun7Service.isrun = false;
            Myfun7Service.AlertNetError(SaleEditActivity.this);
            try {
                stopService(new Intent(SaleEditActivity.this, Myfun7Service.class));
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Callback from the background service: param[0] names the task ("edit" or "repeat") and
     * param[1] holds its result. Any exception in handling is printed and otherwise ignored.
     */
    public void refresh(Object... param) {

        try {
            // Removed first so the activity is out of the service's list whichever reply this is;
            // it is added back when the next task is queued.
            Myfun7Service.allActivity.remove(SaleEditActivity.this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (((String) param[0]).equals("edit")) {
                progressDialog.dismiss();
                // "1" means success. The form is copied into the record with spinner choices as
                // display text, matching the text the init methods search for if the record is
                // edited again.
                if (param[1].toString().equals("1")) {
                    house.setTOTAL_PRICE(totlePriceTxt.getText().toString());
                    house.setAREA(areaTxt.getText().toString());
                    if(!unitPriceStr.equals("")) house.setUNIT_PRICE(unitPriceStr);
                    house.setROOM(roomTxt.getText().toString());
                    house.setHALL(hallTxt.getText().toString());
                    house.setWEI(weiTxt.getText().toString());
                    house.setFLOOR(floorTxt.getText().toString());
                    house.setFLOORS(floorsTxt.getText().toString());
                    house.setSUBJECT(subjectTxt.getText().toString());
                    house.setROOF(roofTxt.getText().toString());
                    house.setHOUSE_UNIT(unitTxt.getText().toString());
                    house.setUNIT_FLOOR(unitFloorTxt.getText().toString());
                    house.setHOUSE_NUM(numTxt.getText().toString());
                    house.setOWNER(ownerTxt.getText().toString());
                    house.setFITMENT(fitment);
                    house.setUSEAGE(useage);
                    house.setTYPE(type);
                    house.setCOOPERATE(cooperate);
                    // The publish text is set from the radio buttons so a later edit compares
                    // against the state just saved.
                    if(radio1.isChecked()) publish = "要发布"; else publish="不发布";
                    house.setPUBLISH(publish);
                    // After saving, the local phone text becomes the PHONE text that was sent, when
                    // one was sent. Otherwise it keeps the old text.
                    if(map.containsKey("PHONE")) 		house.setCELL_PHONE((String) map.get("PHONE"));
                    house.setMEMO(memoTxt.getText().toString());
                    // The updated record is returned to the caller under the same "house" key with
                    // result code RESULT_FIRST_USER + 1, then this screen closes.
                    Intent intent = new Intent(SaleEditActivity.this, SaleDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("house", house);
                    intent.putExtras(mBundle);
                    setResult(RESULT_FIRST_USER + 1, intent);
                    MyToast("编辑成功");
                    this.finish();
                } else {
                    // On failure the screen stays open with the user's input, so the form can be
                    // submitted again.
                    MyToast("编辑失败");
                }
            } else if (((String) param[0]).equals("repeat")) {
                //重复验证
                String ret = (String) param[1];

                // "-100" means the duplicate check timed out; a message is shown and the screen
                // closes without saving.
                if (ret.equals("-100")) {               //连接超时异常
                    Toast.makeText(SaleEditActivity.this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
                    this.finish();
                } else if (ret.equals("0")) {     //不存在重复
                    repeatFlag = "0";
                    this.edit();
                } else {
                    //检测到重复时提示，确认后继续提交
                    rets = ret.split("!!");
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage(rets[1]);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //提交
                            progressDialog = new MyProgressDialog(SaleEditActivity.this, false,progressDialog).setProgressDialog(null, "数据提交中...");
                            // Confirming opens a new progress dialog and saves with the server's
                            // flag instead of "0".
                            repeatFlag = rets[0];
                            edit();
                        }
                    });
                    // Cancelling only closes the prompt; nothing is sent and the form keeps its
                    // values.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
