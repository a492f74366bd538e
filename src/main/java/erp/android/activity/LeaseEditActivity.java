/*
 * Edits an existing rental listing: it fills a form from the HouseErp passed in the intent,
 * validates the input, asks Myfun7Service to run a "repeat" task, and then submits only the fields
 * that changed. Submission is asynchronous. The submit handler and edit() queue Tasks and add the
 * activity to Myfun7Service.allActivity, and refresh() takes each result as a label ("repeat" or
 * "edit") plus a value. A "repeat" result leads to edit(), either at once or after a confirmation
 * dialog. An "edit" result copies the form back into the house, returns it as the activity result
 * and closes the screen. The fields map, repeatFlag, rets and progressDialog carry state from the
 * click to the dialog and the callbacks.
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
 * Implements IMyfun7Activity so that task results can be delivered to refresh(); init() and
 * refresh() are the public entry points of that contract.
 */
public class LeaseEditActivity extends Activity  implements IMyfun7Activity {
	/**
	 * Current text of each spinner, updated by its selection listener; edit() compares these
	 * strings with the house's values to decide what to send, and refresh() writes them back into
	 * the house.
	 */
	private String priceUnit="元/月";
	private String useage="住宅";
	private String type="电梯";
	private String fitment="毛坯";
	private String cooperate="不合作";
	private Spinner unitSpinner,cooperateSpinner,typeSpinner,fitmentSpinner,useageSpinner;
	/**
	 * Form inputs, each loaded from the matching HouseErp getter in onCreate; edit() compares
	 * every one against the same getter, so a field counts as changed only when its text differs
	 * exactly.
	 */
	private EditText totlePriceTxt,areaTxt,roomTxt,hallTxt,weiTxt,floorTxt,floorsTxt,subjectTxt,roofTxt,unitTxt,unitFloorTxt,numTxt,ownerTxt,mobileTxt,memoTxt;
	
	/**
	 * The listing being edited, read from the "house" extra; it supplies the original values and,
	 * on success, is updated and returned to the caller.
	 */
	private HouseErp house;
	private ProgressDialog progressDialog;
	private Button submitBtn;
	/**
	 * Request parameters for the latest task; edit() replaces the map built on submit, so
	 * refresh() inspects the edit map when it checks for a new PHONE value.
	 */
	private HashMap map;
	/**
	 * Mobile number taken from CELL_PHONE at startup, or "" if none; edit() uses it to detect a
	 * change and to locate the old number for replacement.
	 */
	private String mobile="";
	private TextView textView1,textView2,buildName;
	private LinearLayout layout1,layout2,layout3,layout4,devider1,devider2,devider3;
	private RadioButton radio1,radio2;
	/**
	 * Sent as REPEAT_FLAG; stays "0" when the repeat check returns "0", otherwise takes the first
	 * part of the server reply after the user confirms.
	 */
	private String repeatFlag="0";
	/**
	 * Parts of a non-zero repeat reply split on "!!"; kept as a field so the dialog's confirm
	 * listener can read rets[0] after refresh() returns.
	 */
	private String[] rets;
	/**
	 * Original publish label of the house ("要发布" or "不发布"); edit() sends PUBLISH only when the
	 * radio choice disagrees with it.
	 */
	private String publish="";
	/**
	 * Replaced by the "show" intent extra; "0" hides the building and owner section, skips its
	 * checks, and keeps those fields out of the edit request. It is also sent as showPhone.
	 */
	private String show="0";
	/**
	 * Binds the views, fills them from the house, sets up the spinners, hides the building and
	 * owner section when any of three conditions holds, and installs the submit handler that
	 * validates and starts the repeat task.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.setContentView(R.layout.erp_lease_edit);
        Intent it=getIntent();
        // Expects the caller to have put a serializable HouseErp under "house"; the rest of
        // onCreate dereferences it without a check.
        house=(HouseErp)it.getExtras().get("house");   
        show=it.getStringExtra("show");
        initUnitPrice();        
        totlePriceTxt=(EditText)findViewById(R.id.totlePriceTxt);
        areaTxt=(EditText)findViewById(R.id.areaTxt);
        roomTxt=(EditText)findViewById(R.id.roomTxt);
        hallTxt=(EditText)findViewById(R.id.hallTxt);
        weiTxt=(EditText)findViewById(R.id.weiTxt);
        floorTxt=(EditText)findViewById(R.id.floorTxt);
        floorsTxt=(EditText)findViewById(R.id.floorsTxt);
        subjectTxt=(EditText)findViewById(R.id.subjectTxt);
        submitBtn=(Button)findViewById(R.id.submitBtn);
        roofTxt=(EditText)findViewById(R.id.roofTxt);
        unitTxt=(EditText)findViewById(R.id.unitTxt);
        unitFloorTxt=(EditText)findViewById(R.id.unitFloorTxt);
        numTxt=(EditText)findViewById(R.id.numTxt);
        ownerTxt=(EditText)findViewById(R.id.ownerTxt);
        mobileTxt=(EditText)findViewById(R.id.mobileTxt);
        memoTxt=(EditText)findViewById(R.id.memoTxt);
        textView1=(TextView)findViewById(R.id.textView1);
        textView2=(TextView)findViewById(R.id.textView2);
        buildName=(TextView)findViewById(R.id.buildName);
        radio1=(RadioButton)findViewById(R.id.radio1);
        radio2=(RadioButton)findViewById(R.id.radio2);
        devider1=(LinearLayout)findViewById(R.id.devider1);
        devider2=(LinearLayout)findViewById(R.id.devider2);
        devider3=(LinearLayout)findViewById(R.id.devider3);
        layout1=(LinearLayout)findViewById(R.id.layout1);
        layout2=(LinearLayout)findViewById(R.id.layout2);
        layout3=(LinearLayout)findViewById(R.id.layout3);
        layout4=(LinearLayout)findViewById(R.id.layout4);
        
        // The seven layouts and dividers for building, unit, owner and phone details are hidden
        // when the house forbids viewing the phone; the checks below on show and on the server URL
        // can hide the same group.
        if(house.getALLOW_PER_VIEWPHONE().equals("0")){
            devider1.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
            devider3.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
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
        // CELL_PHONE is a space-separated list of "label:number" tokens; only the first token
        // labelled "手机" is used. For "A:1 手机:2", the token "手机:2" splits to label "手机" and number
        // "2", which becomes mobile.
        String phones[]=house.getCELL_PHONE().split(" ");
        for(int i=0;i<phones.length;i++){
                String str=phones[i].split(":")[0];
                if(str.equals("手机"))
                    {   
                    // The -1 limit keeps a trailing empty piece, so a token "手机:" yields mobile ""
                    // rather than throwing on a missing index.
                    this.mobile=phones[i].split(":",-1)[1];
                    mobileTxt.setText(mobile);
                    break;
                    } 
            }
        buildName.setText(house.getBUILD_NAME());
        initType();
        initUseage();
        initFitment();
        initCooperate();
        // Radio1 is left in its layout state unless the stored label is "不发布", in which case the
        // "do not publish" radio is checked.
        publish=house.getPUBLISH();
        if(publish.equals("不发布"))
        {
            radio2.setChecked(true);
        }
        ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }         
        }); 
        // Hides the section when the caller passed show "0".
        if(show.equals("0")){
            devider1.setVisibility(View.GONE);
            devider2.setVisibility(View.GONE);
            devider3.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        }
        // Only on this particular ERP endpoint, the section is also hidden when
        // Constants.allowInputPhone is "0" or the house's SHOW_INFO is "0".
        if(Constants.ERP_URL.equals("http://mobile.houseapp.example/MobileWeb/erp/ent_srv.jsp")){
            if(Constants.allowInputPhone.equals("0")||house.getSHOW_INFO().equals("0")){
                devider1.setVisibility(View.GONE);
                devider2.setVisibility(View.GONE);
                devider3.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
            }
        }
        // On any other endpoint, the two labels are changed to the building/block and owner
        // captions.
        if(!Constants.ERP_URL.equals("http://mobile.houseapp.example/MobileWeb/erp/ent_srv.jsp")){
            textView1.setText("  栋　　座：");
            textView2.setText("  业　　主：");            
        }
        // Validation runs top to bottom and stops at the first failure, showing a toast and
        // focusing the offending field; only if everything passes is the repeat task queued and
        // the progress dialog shown.
        submitBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(totlePriceTxt.getText().toString().equals("")){
                    MyToast("价格不能为空");
                        totlePriceTxt.requestFocus();
                        return;
                    }else if(areaTxt.getText().toString().equals("")){
                        MyToast("面积不能为空");
                        areaTxt.requestFocus();
                        return;
                    }else if(roomTxt.getText().toString().equals("")){
                        MyToast("室不能为空");
                        roomTxt.requestFocus();
                        return;
                    }else if(hallTxt.getText().toString().equals("")){
                        MyToast("厅不能为空");
                        hallTxt.requestFocus();
                        return;
                    }else if(weiTxt.getText().toString().equals("")){
                        MyToast("卫不能为空");
                        weiTxt.requestFocus();
                        return;
                    }else if(floorTxt.getText().toString().equals("")){
                        MyToast("楼层不能为空");
                        floorTxt.requestFocus();
                        return;
                    }else if(floorsTxt.getText().toString().equals("")){
                        MyToast("总楼层不能为空");
                        floorsTxt.requestFocus();
                        return;
                    }else if(!(Myfun7Helper.getByteLength(subjectTxt.getText().toString())>=20&&Myfun7Helper.getByteLength(subjectTxt.getText().toString())<=40)){
                        MyToast("标题必须填写10-20个汉字");
                        subjectTxt.requestFocus();
                        return;
                    }
                    // Floor and total floors are compared as integers, so floor "12" with total
                    // "6" is rejected, while equal values pass.
                    if(Integer.parseInt(floorTxt.getText().toString())>Integer.parseInt(floorsTxt.getText().toString())){
                        MyToast("楼层数不能大于楼层总数");
                        floorTxt.requestFocus();
                        return;
                    }
                    // Stricter rules apply only on that endpoint when phone input is allowed and
                    // the section is shown: roof and owner are required, unit, unit floor and
                    // number must pass EnglishAndNumber, and memo length must not exceed 200.
                    if(Constants.ERP_URL.equals("http://mobile.houseapp.example/MobileWeb/erp/ent_srv.jsp")){
                        if(Constants.allowInputPhone.equals("1")&&!show.equals("0")){
                        if(roofTxt.getText().toString().equals("")){
                            MyToast("栋不能为空");
                            roofTxt.requestFocus();
                            return;
                        }else if(!Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString())){
                            MyToast("单元必须是字母或数字");
                            unitTxt.requestFocus();
                            return;
                        }else if(!Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString())){
                            MyToast("楼层必须是字母或数字");
                            unitFloorTxt.requestFocus();
                            return;
                        }else if(!Myfun7Helper.EnglishAndNumber(numTxt.getText().toString())){
                            MyToast("号必须是字母或数字");
                            numTxt.requestFocus();
                            return;
                        }else if(ownerTxt.getText().toString().equals("")){
                            MyToast("业主姓名不能为空");
                            ownerTxt.requestFocus();
                            return;
                        }else if(Myfun7Helper.getByteLength(memoTxt.getText().toString())>200){
                            MyToast("备注必须在100个汉字之内");
                            memoTxt.requestFocus();
                            return;
                        }}
                    }
                    // These checks apply on every endpoint, but only to non-empty values: a given
                    // mobile must pass isMobile, and a given unit, unit floor or number must pass
                    // EnglishAndNumber.
                    if(!mobileTxt.getText().toString().equals("")&&!Myfun7Helper.isMobile(mobileTxt.getText().toString())){
                        MyToast("请填写正确的手机号码");
                        mobileTxt.requestFocus();
                        return;                        
                    }else if(!unitTxt.getText().toString().equals("")&&!Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString())){
                        MyToast("单元必须是字母或数字");
                        unitTxt.requestFocus();
                        return;
                    }else if(!unitFloorTxt.getText().toString().equals("")&&!Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString())){
                        MyToast("楼层必须是字母或数字");
                        unitFloorTxt.requestFocus();
                        return;
                    }else if(!numTxt.getText().toString().equals("")&&!Myfun7Helper.EnglishAndNumber(numTxt.getText().toString())){
                        MyToast("号必须是字母或数字");
                        numTxt.requestFocus();
                        return;
                    }
                    // Builds the "repeat" request from the listing's ids, its location fields and,
                    // when given, the mobile number.
                    map=new HashMap();
                    map.put("action", "repeat");
                    map.put("CASE_TYPE", "LEASE_FUN");
                    if(!mobileTxt.getText().toString().equals(""))
                    map.put("PHONE"," MOBILE:"+mobileTxt.getText().toString()+" ");
                    map.put("LEASE_ID",house.getHOUSE_ID());
                    map.put("BUILD_ID",house.getBUILD_ID());                    
                    map.put("LEASE_ROOF",roofTxt.getText().toString());
                    map.put("LEASE_UNIT",unitTxt.getText().toString());
                    map.put("UNIT_FLOOR",unitFloorTxt.getText().toString());
                    map.put("LEASE_NUM",numTxt.getText().toString());
                    // The task is queued first and the activity then added to allActivity;
                    // refresh() removes it again when a result arrives.
                    Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, LeaseEditActivity.this));
                    Myfun7Service.allActivity.add(LeaseEditActivity.this);
                    // The dialog stays up through a "0" repeat result and the following edit, and
                    // is dismissed in refresh() for an edit result or a non-zero repeat reply.
                    progressDialog=new MyProgressDialog(LeaseEditActivity.this,false,progressDialog).setProgressDialog(null, "数据提交中...");
                    }
        });     
    }
	/**
	 * Each init method follows the same pattern: load an array resource into the spinner, mirror
	 * the selection into a field, then select the entry whose text equals the house's stored
	 * value. If nothing matches, the spinner keeps its default position.
	 */
	private void initUnitPrice() {
    	unitSpinner = (Spinner) findViewById(R.id.priceUnit); 
      	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condUnit, android.R.layout.simple_spinner_item);
      	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);      	
      	unitSpinner.setAdapter(adapter);
      	unitSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
          	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              	priceUnit=unitSpinner.getSelectedItem().toString();
              }
              public void onNothingSelected(AdapterView<?> parent) {  }  
          });
        // The array is read again from the same resource so that its indices match the adapter's
        // positions.
        String array[] = getResources().getStringArray(R.array.condUnit);	
        for(int i=0;i<array.length;i++){
              if(array[i].equals(house.getPRICE_UNIT()))
              {
                  unitSpinner.setSelection(i);
                  break;
              }
          }
  }
	/**
	 * Same pattern for usage, matching the house's USEAGE.
	 */
	private void initUseage() {
    useageSpinner = (Spinner) findViewById(R.id.useage); 
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.useage, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    useageSpinner.setAdapter(adapter);
    useageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	useage=useageSpinner.getSelectedItem().toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }      
        });
    String array[] = getResources().getStringArray(R.array.useage);
        for(int i=0;i<array.length;i++){
            if(array[i].equals(house.getUSEAGE()))
            {
                useageSpinner.setSelection(i);
                break;
            }
        }
	}
    /**
     * Same pattern for the type spinner, matching the house's TYPE.
     */
    private void initType() {
        typeSpinner = (Spinner) findViewById(R.id.type);    
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        // Position 1 is the starting selection, and it stays only if the house's TYPE matches no
        // entry in the loop below.
        typeSpinner.setSelection(1);
        typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type=typeSpinner.getSelectedItem().toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        String array[] = getResources().getStringArray(R.array.type);
	        for(int i=0;i<array.length;i++){
	            if(array[i].equals(house.getTYPE()))
	            {
	                typeSpinner.setSelection(i);
	                break;
	            }
	        }
	}
	/**
	 * Same pattern for fitment, matching the house's FITMENT.
	 */
	private void initFitment() {
        fitmentSpinner = (Spinner) findViewById(R.id.fitment); 
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condFitment, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fitmentSpinner.setAdapter(adapter);
        fitmentSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	fitment=fitmentSpinner.getSelectedItem().toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        String array[] = getResources().getStringArray(R.array.condFitment);
        for(int i=0;i<array.length;i++){
            if(array[i].equals(house.getFITMENT()))
            {
                fitmentSpinner.setSelection(i);
                break;
            }
        }
	}
    /**
     * The cooperation options come from one of two arrays. The full list is used only when
     * Constants.isGo is "PASS" or "NOPASS" and Constants.userRight is "1"; otherwise cooperate2 is
     * used.
     */
    private void initCooperate() {
    	cooperateSpinner = (Spinner) findViewById(R.id.cooperate); 
    	ArrayAdapter<CharSequence> adapter;
		if(("PASS".equals(Constants.isGo)||"NOPASS".equals(Constants.isGo))&&"1".equals(Constants.userRight))
	    	adapter = ArrayAdapter.createFromResource(this, R.array.cooperate, android.R.layout.simple_spinner_item);
		else
	    	adapter = ArrayAdapter.createFromResource(this, R.array.cooperate2, android.R.layout.simple_spinner_item);
      	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	cooperateSpinner.setAdapter(adapter);
      	cooperateSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
          	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              	cooperate=cooperateSpinner.getSelectedItem().toString();
              }
              public void onNothingSelected(AdapterView<?> parent) {
                  // Do nothing.
              }
          });
      	// The array is chosen with the same condition as the adapter, so a matching index lines up
      	// with the spinner position.
      	String array[] ;
  		if(("PASS".equals(Constants.isGo)||"NOPASS".equals(Constants.isGo))&&"1".equals(Constants.userRight))
  			array= getResources().getStringArray(R.array.cooperate);
  		else
  	    	array= getResources().getStringArray(R.array.cooperate2);
  		for(int i=0;i<array.length;i++){
  	        if(array[i].equals(house.getCOOPERATE()))
  	        {
  	            cooperateSpinner.setSelection(i);
  	            break;
  	        }
  	    }  	    
  	}
    /**
     * Builds the "leaseEdit" request. Each changed field is added under its key, and its original
     * value goes under the same key prefixed with "_". For example, changing AREA from "80" to
     * "85" adds AREA=85 and _AREA=80. The identifiers, repeat flag and show flag are always sent,
     * even when nothing changed.
     */
    private void edit() {
    	    map=new HashMap();
    	    // Text fields are compared as strings, so "80" and "80.0" count as a change.
    	    if(!totlePriceTxt.getText().toString().equals(house.getTOTAL_PRICE())){
                map.put("TOTAL_PRICE", totlePriceTxt.getText().toString());
                map.put("_TOTAL_PRICE", house.getTOTAL_PRICE());
            }
            if(!areaTxt.getText().toString().equals(house.getAREA())){
                map.put("AREA", areaTxt.getText().toString());
                map.put("_AREA", house.getAREA());
            }   
            if(!roomTxt.getText().toString().equals(house.getROOM())){
                map.put("ROOM", roomTxt.getText().toString());
                map.put("_ROOM", house.getROOM());
            }
            if(!hallTxt.getText().toString().equals(house.getHALL())){
                map.put("HALL", hallTxt.getText().toString());
                map.put("_HALL", house.getHALL());
            }
            if(!weiTxt.getText().toString().equals(house.getWEI())){
                map.put("WEI", weiTxt.getText().toString());
                map.put("_WEI", house.getWEI());
            }
            if(!floorTxt.getText().toString().equals(house.getFLOOR())){
                map.put("FLOOR", floorTxt.getText().toString());
                map.put("_FLOOR", house.getFLOOR());
            }
            if(!floorsTxt.getText().toString().equals(house.getFLOORS())){
                map.put("FLOORS", floorsTxt.getText().toString());
                map.put("_FLOORS", house.getFLOORS());
            }
            if(!subjectTxt.getText().toString().equals(house.getSUBJECT())){                
                map.put("LEASE_SUBJECT", subjectTxt.getText().toString());
                map.put("_LEASE_SUBJECT", house.getSUBJECT());
            }
            
            // Spinner values are sent through Constants.DD.get rather than as the displayed text,
            // for both the new and the original value.
            if(!priceUnit.equals(house.getPRICE_UNIT())){                
                map.put("PRICE_UNIT", Constants.DD.get(priceUnit));
                map.put("_PRICE_UNIT", Constants.DD.get(house.getPRICE_UNIT()));
            }
            
            if(!useage.equals(house.getUSEAGE())){            	
                map.put("USEAGE", Constants.DD.get(useage));
                map.put("_USEAGE", Constants.DD.get(house.getUSEAGE()));
            }
            if(!type.equals(house.getTYPE())){            	
                map.put("TYPE", Constants.DD.get(type));
                map.put("_TYPE", Constants.DD.get(house.getTYPE()));
            }
            if(!fitment.equals(house.getFITMENT())){            
                map.put("FITMENT", Constants.DD.get(fitment));
                map.put("_FITMENT", Constants.DD.get(house.getFITMENT()));
            }
            if(!cooperate.equals(house.getCOOPERATE())){            
            	    map.put("COOPERATE", Constants.DD.get(cooperate));
	                map.put("_COOPERATE", Constants.DD.get(house.getCOOPERATE()));
	            }
            // The building, unit, owner, memo and phone fields are only sent when the section is
            // shown (show not "0").
            if(!show.equals("0")){
            if(!roofTxt.getText().toString().equals(house.getROOF())){
                map.put("ROOF", roofTxt.getText().toString());
                map.put("_ROOF", house.getROOF());
            }
            if(!unitTxt.getText().toString().equals(house.getHOUSE_UNIT())){
                map.put("UNIT", unitTxt.getText().toString());
                map.put("_UNIT", house.getHOUSE_UNIT());
            }
            if(!unitFloorTxt.getText().toString().equals(house.getUNIT_FLOOR())){
                map.put("UNIT_FLOOR", unitFloorTxt.getText().toString());
                map.put("_UNIT_FLOOR", house.getUNIT_FLOOR());
            }
            if(!numTxt.getText().toString().equals(house.getHOUSE_NUM())){
                map.put("NUM", numTxt.getText().toString());
                map.put("_NUM", house.getHOUSE_NUM());
            }
            if(!ownerTxt.getText().toString().equals(house.getOWNER())){
                map.put("OWNER", ownerTxt.getText().toString());
                map.put("_OWNER", house.getOWNER());
            }
            if(!memoTxt.getText().toString().equals(house.getMEMO())){
                map.put("MEMO", memoTxt.getText().toString());
                map.put("_MEMO", house.getMEMO());
            }
            // Builds the new CELL_PHONE string. If there was no mobile and one is typed, a "手机:"
            // token is added, either on its own or after the existing content. If there was one,
            // the old "手机:<old>" token is replaced in place.
            if(!mobileTxt.getText().toString().equals(mobile)){
                // When there was no mobile and the field is still empty the texts are equal, so
                // this branch is reached only with a newly typed number.
                if(mobile.equals("")){
                    if(!mobileTxt.getText().toString().equals(""))                    
                        map.put("PHONE",house.getCELL_PHONE().equals("")?" 手机:"+mobileTxt.getText().toString()+" ":house.getCELL_PHONE()+"手机:"+mobileTxt.getText().toString()+" ");
                    }else{
                        // Clearing an existing number replaces the token with "手机:" followed by
                        // nothing, rather than removing the token.
                        map.put("PHONE",house.getCELL_PHONE().replace("手机:"+mobile, "手机:"+mobileTxt.getText().toString()));
                    }
                map.put("_PHONE", house.getCELL_PHONE());                
            }
            }        
            // PUBLISH uses "1" for publish and "0" for do not publish, and is sent only when the
            // checked radio differs from the original label.
            if(radio1.isChecked()&&publish.equals("不发布")){
                map.put("PUBLISH", "1");
                map.put("_PUBLISH", "0");
            }else if(radio2.isChecked()&&publish.equals("要发布")){
                map.put("PUBLISH", "0");
                map.put("_PUBLISH", "1");
            }
            // These keys are sent on every edit.
            map.put("REPEAT_FLAG", repeatFlag);
            map.put("RELATE_NO", house.getRELATE_NO());
            map.put("HOUSE_ID", house.getHOUSE_ID());
            map.put("HOUSE_NO", house.getHOUSE_NO());
            map.put("showPhone",show);
            map.put("action", "leaseEdit");
            // As with the repeat task, the activity is added to allActivity so that the "edit"
            // result can be handled in refresh().
            Myfun7Service.newTask(new Task(Task.TASK_EDIT_LEASE,map,LeaseEditActivity.this));
            Myfun7Service.allActivity.add(LeaseEditActivity.this);            
        }
	 /**
	  * Shows a short toast; used for every validation message and result notice.
	  */
	 private void MyToast(String msg)
	    {
	    	Toast.makeText(LeaseEditActivity.this, msg, Toast.LENGTH_SHORT).show();
	    }
    /**
     * Calls init() on every resume so that the service is started, or the network error handled,
     * whenever the screen returns to the foreground.
     */
    protected void onResume() {		
		super.onResume();
		init();
	}
	/**
	 * Starts Myfun7Service when NetUtil reports a network; otherwise clears Myfun7Service.isrun,
	 * shows the service's network alert and tries to stop the service, ignoring any failure from
	 * stopService.
	 */
	public void init() {
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(LeaseEditActivity.this, Myfun7Service.class);
	        startService(it);
        }else{
        	// isrun is cleared before the alert and the stop request.
        	Myfun7Service.isrun=false;
        	Myfun7Service.AlertNetError(this);
        	try {stopService(new Intent(LeaseEditActivity.this, Myfun7Service.class));} catch (Exception e){} 
        }
	}
	/**
	 * Handles a task result: param[0] names the task ("edit" or "repeat") and param[1] carries its
	 * outcome. Any exception in the handling is caught and printed, so a bad result leaves the
	 * screen open.
	 */
	public void refresh(Object... param) {
		try{
			// Removal is wrapped separately so that a failure here does not prevent the result
			// from being processed.
			Myfun7Service.allActivity.remove(LeaseEditActivity.this);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{            
            // For "edit", "1" means success; any other value keeps the form open with a failure
            // toast.
            if(((String)param[0]).equals("edit")){
                progressDialog.dismiss();
            	// On success the house is updated from the form and spinner fields so that the
            	// caller gets the edited values back without reloading.
            	if(param[1].toString().equals("1")){
                    house.setTOTAL_PRICE(totlePriceTxt.getText().toString());
                    house.setAREA(areaTxt.getText().toString());
                    house.setROOM(roomTxt.getText().toString());
                    house.setHALL(hallTxt.getText().toString());
                    house.setWEI(weiTxt.getText().toString());
                    house.setFLOOR(floorTxt.getText().toString());
                    house.setFLOORS(floorsTxt.getText().toString());
                    house.setSUBJECT(subjectTxt.getText().toString());
                    house.setPRICE_UNIT(priceUnit);
                    house.setROOF(roofTxt.getText().toString());
                    house.setHOUSE_UNIT(unitTxt.getText().toString());
                    house.setUNIT_FLOOR(unitFloorTxt.getText().toString());
                    house.setHOUSE_NUM(numTxt.getText().toString());
                    house.setOWNER(ownerTxt.getText().toString());
            	    house.setPRICE_UNIT(priceUnit);
            	    house.setFITMENT(fitment);
            	    house.setUSEAGE(useage);
            	    house.setTYPE(type);
            	    house.setPUBLISH(publish);
            	    house.setCOOPERATE(cooperate);
                    // The stored publish label is recomputed from the radio that is now checked,
                    // then written to the house.
                    if(radio1.isChecked()){
                        publish="要发布";
                    }else{
                        publish="不发布";
                    }
            	    house.setPUBLISH(publish);
            	    // CELL_PHONE is replaced only when edit() put a new PHONE into the map;
            	    // otherwise the house keeps its original phone string.
            	    if(map.containsKey("PHONE"))
                    house.setCELL_PHONE((String)map.get("PHONE"));
            	    house.setMEMO(memoTxt.getText().toString());
                    Intent intent = new Intent(this,LeaseDetailActivity.class);        
                    Bundle mBundle = new Bundle();        
                    mBundle.putSerializable("house", house);        
                    intent.putExtras(mBundle);
                    // Returns the updated house under "house" with result code 2, then closes the
                    // screen.
                    setResult(2, intent);
                    MyToast("编辑成功");
                    finish();                    
            	}else{
            		MyToast("编辑失败");
            	}
            }else if(((String)param[0]).equals("repeat")){
                // For "repeat", "-100" means a timeout and closes the screen, "0" goes straight to
                // edit() with REPEAT_FLAG "0", and any other reply is shown for confirmation.
                String ret=(String)param[1];
                if(ret.equals("-100")){                
                    Toast.makeText(LeaseEditActivity.this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // The progress dialog from the submit click is left open here, because edit()
                    // queues a further task.
                    if(ret.equals("0")){
                        repeatFlag="0";
                        edit();
                    }else{
                    // A non-zero reply is expected in the form "<flag>!!<message>": the message is
                    // shown in the dialog, and the flag is sent as REPEAT_FLAG if the user
                    // confirms.
                    rets=ret.split("!!");
                    progressDialog.dismiss();
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage(rets[1]);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog was dismissed before the prompt, so a new one is
                            // created before edit() is called.
                            progressDialog=new MyProgressDialog(LeaseEditActivity.this,false,progressDialog).setProgressDialog(null, "数据提交中...");
                            repeatFlag=rets[0];
                            edit();
                        }
                        });
                    // Cancel only closes the dialog; nothing is submitted and the form stays
                    // editable.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                    AlertDialog ad=builder.create();
                    ad.show();
                    }
                }            
            }
		}catch(Exception e){
		  e.printStackTrace();
	  }
	}
}
