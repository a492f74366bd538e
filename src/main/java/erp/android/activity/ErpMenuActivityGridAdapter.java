/*
 * Supplies the eight menu cells for ErpMenuActivity's grid, each an icon above a label. The
 * constructor fills two parallel arrays of drawable and string resource ids, and getView reads
 * both at the same position. Index order therefore defines the menu order that the grid's click
 * handler switches on.
 */
package erp.android.activity;

import android.content.Context;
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
 *类名:Grid适配器
 */
public class ErpMenuActivityGridAdapter extends BaseAdapter {

    private Context context;
    private Integer[] imageIds;
    private Integer[] textIds;

    public ErpMenuActivityGridAdapter(Context c) {
        this.context = c;
        // Both arrays need the same length, since getCount uses imageIds while getView indexes
        // textIds by the same position.
        imageIds = new Integer[8];
        textIds = new Integer[8];

        imageIds[0] = R.drawable.erp_menu_1_selector;
        textIds[0] = R.string.menu_1;

        imageIds[1] = R.drawable.erp_menu_2_selector;
        textIds[1] = R.string.menu_2;

        imageIds[2] = R.drawable.erp_menu_3_selector;
        textIds[2] = R.string.menu_3;

        imageIds[3] = R.drawable.erp_menu_4_selector;
        textIds[3] = R.string.menu_4;

        imageIds[4] = R.drawable.erp_menu_5_selector;
        textIds[4] = R.string.menu_5;

        imageIds[5] = R.drawable.erp_menu_6_selector;
        textIds[5] = R.string.menu_6;

        imageIds[6] = R.drawable.erp_menu_7_selector;
        textIds[6] = R.string.menu_7;

        imageIds[7] = R.drawable.erp_menu_8_selector;
        textIds[7] = R.string.menu_8;

    }

    public int getCount() {
        return imageIds.length;
    }

    /**
     * Returns the position; the menu's click handler works from the position directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds a new cell on every call and ignores convertView, so nothing is reused between cells.
     * The cell gets 10 dp of padding on all sides, converted to pixels with Myfun7Helper.dip2px.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Return a LinearLayout containing an ImageView and TextView
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(
                Myfun7Helper.dip2px(context, 10),
                Myfun7Helper.dip2px(context, 10),
                Myfun7Helper.dip2px(context, 10),
                Myfun7Helper.dip2px(context, 10));
        // Create an ImageView for the LinearLayout
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Set the layout parameters for the ImageView
        imageView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT));
        // Set the resource ID for the ImageView
        imageView.setImageResource(imageIds[position]);

        //图标
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT));

        // The label is green, size 12, centered horizontally and placed 6 dp below the icon
        // through its top padding.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        textView.setText(textIds[position]);
        textView.setTextColor(0xff489600);
        textView.setTextSize(12);
        textView.setPadding(
                Myfun7Helper.dip2px(context, 0),
                Myfun7Helper.dip2px(context, 6),
                Myfun7Helper.dip2px(context, 0),
                Myfun7Helper.dip2px(context, 0));
        //说明
        linearLayout.addView(textView, new LinearLayout.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.FILL_PARENT));

        return linearLayout;
    }
}
