/*
 * Shows a list of four listing types and, on a tap, opens the next screen for that type. Each row
 * index picks both the activity to start and the string stored in the public static REG. Sale and
 * lease go through building selection first. Buy and rent open their own forms directly.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import myfun7.android.R;

public class RegMainActivity extends Activity {

	/**
	 * The order of these labels is the order of the list rows, so the position switch in
	 * onItemClick depends on it; reordering them changes which screen each row opens.
	 */
	private String[] regArr = new String[] {"出售","出租","求购","求租"};
	/**
	 * Records which listing type was chosen last, as an activity simple name, for other code to
	 * read; it stays null until a row is tapped.
	 */
	public static String REG;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_main);
        
        ////////////////////////////////////////////////////////////返回键响应
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}});
		
        
        ListView listView = (ListView)findViewById(R.id.regView);
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // Each row is a one-entry map whose "reg" key the adapter binds to the R.id.reg view of
        // reg_main_item.
        for(int i=0;i<regArr.length;i++){
        	HashMap<String, Object> map = new HashMap<String, Object>();
    		map.put("reg", regArr[i]);
    		list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.reg_main_item,
				new String[]{"reg"},new int[]{R.id.reg});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = null;
				// Positions 0 and 1 both open SelectBuildActivity and differ only in the REG value
				// they set; positions 2 and 3 open their form directly. Any other position leaves
				// intent null.
				switch (position) {
				case 0:
					intent = new Intent(RegMainActivity.this, SelectBuildActivity.class);
					REG = "RegSaleActivity";
					break;
				case 1:
					intent = new Intent(RegMainActivity.this, SelectBuildActivity.class);
					REG = "RegLeaseActivity";
					break;
				case 2:
					intent = new Intent(RegMainActivity.this, RegBuyActivity.class);
					REG = "RegBuyActivity";
					break;
				case 3:
					intent = new Intent(RegMainActivity.this, RegRentActivity.class);
					REG = "RegRentActivity";
					break;
				}
				startActivity(intent);
			}});
    }
}
