/*
 * Supplies a fixed set of menu cells for a grid, each a vertical stack of an icon over a label.
 * The two arrays are parallel: index i gives the drawable and string for cell i, and getCount
 * follows the image array. getView builds each cell from scratch on every call.
 */
package myfun7.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import myfun7.android.R;
import myfun7.android.util.Myfun7Helper;

/** 
 * Grid适配器
 */
public class MenuActivityGridAdapter extends BaseAdapter {
	private Context context;
	private Integer[] imageIds;
	private Integer[] textIds;
	
	public MenuActivityGridAdapter(Context context) {
		this.context = context;
		// Both arrays need an entry at every index below imageIds.length, because getView reads
		// textIds with the same position.
		imageIds = new Integer[9];
		textIds = new Integer[9];
		imageIds[0]=R.drawable.main_sale_selector;
		textIds[0]=R.string.menu_sale_house;		//二手房
		imageIds[1]=R.drawable.main_lease_selector;
		textIds[1]=R.string.menu_lease_house;		//出租房
		imageIds[2]=R.drawable.main_joint_selector;
		textIds[2]=R.string.menu_joint_lease_house; //合租房
		imageIds[3]=R.drawable.main_ucenter_selector;
		textIds[3]=R.string.menu_zr;				//租售
		imageIds[4]=R.drawable.main_reg_selector;
		textIds[4]=R.string.menu_house_pricce;		//房价
		imageIds[5]=R.drawable.main_new_selector;
		textIds[5]=R.string.menu_new_house;			//新房
		imageIds[6]=R.drawable.main_near_selector;
		textIds[6]=R.string.menu_near;				//附近
		imageIds[7]=R.drawable.main_jisuan_selector;
		textIds[7]=R.string.menu_tool;				//工具
		imageIds[8]=R.drawable.main_agent_selector;
		textIds[8]=R.string.menu_agent;				//经纪人
	}
	
	@Override
	public int getCount() {
		return imageIds.length;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the drawable id of the cell, not its text id.
		return imageIds[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new layout is allocated for every cell shown.
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		// 10dp of padding on each side, converted to pixels for the current screen.
		linear.setPadding(Myfun7Helper.dip2px(context, 10), Myfun7Helper.dip2px(context, 10), 
				Myfun7Helper.dip2px(context, 10), Myfun7Helper.dip2px(context, 10));
		ImageView imageView=new ImageView(context);
	    imageView.setScaleType(ImageView.ScaleType.CENTER);
	    
	    AbsListView.LayoutParams imLayoutParams = new AbsListView.LayoutParams(
	    		AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
	    imageView.setLayoutParams(imLayoutParams);
	    imageView.setImageResource(imageIds[position]);
	    LinearLayout.LayoutParams imParams = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	    linear.addView(imageView,imParams);
	    
	    TextView textView = new TextView(context);
	    textView.setGravity(Gravity.CENTER_HORIZONTAL);
	    textView.setText(textIds[position]);
	    textView.setTextColor(Color.BLACK);
	    textView.setTextSize(12);
	    // Only a 6dp gap above the label, separating it from the icon.
	    textView.setPadding(Myfun7Helper.dip2px(context, 0), Myfun7Helper.dip2px(context, 6), 
	    		Myfun7Helper.dip2px(context, 0), Myfun7Helper.dip2px(context, 0));
	    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	    linear.addView(textView,textParams);
	    return linear;  
	}
}
