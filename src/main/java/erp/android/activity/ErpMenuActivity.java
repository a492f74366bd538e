/*
 * Main menu screen that shows an eight-item grid and opens the screen for the tapped item. At
 * start it exits the app if Myfun7App has no city name. Several items set an ERP type on Myfun7App
 * next to starting a list screen, so SaleListActivity serves both the SALE and CENTER_SALE items.
 * The Back key and the last grid item both go through the same exit confirmation.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import erp.android.model.Contact;

import java.util.ArrayList;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.util.Constants;

public class ErpMenuActivity extends Activity {

    public static String REG;
    /**
     * Static so other screens can read them without an instance; ContactActivity uses list1 as its
     * department list. Nothing in this class assigns them.
     */
    public static ArrayList<Contact> list = null;
    public static ArrayList<Contact> list1 = null;

    private GridView localGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a city name the layout is never set, and Myfun7Service.exitApp is called
        // instead.
        if (Myfun7App.getCityName() == null) {
            Myfun7Service.exitApp(this);
        } else {
            setContentView(R.layout.erp_menu);
            localGridView = (GridView) findViewById(R.id.gridview);
            initGridView();
        }
    }

    private void initGridView() {
        ErpMenuActivityGridAdapter gridAdapter = new ErpMenuActivityGridAdapter(
                this);
        localGridView.setAdapter(gridAdapter);
        gridItemListener(localGridView);
    }

    public void gridItemListener(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position,
                                    long id) {
                // Positions follow the order of ErpMenuActivityGridAdapter's arrays, so reordering
                // one needs the same change in the other; positions outside 0 to 7 do nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(ErpMenuActivity.this,
                                SaleListActivity.class);
                        startActivity(intent);
                        Myfun7App.setErpType("SALE");
                        break;
                    case 1:
                        Intent inten = new Intent(ErpMenuActivity.this,
                                BuyListActivity.class);
                        startActivity(inten);
                        Myfun7App.setErpType("BUY");
                        break;
                    case 2:
                        // A value of "0" blocks this item with a toast; any other value opens
                        // SaleListActivity with the CENTER_SALE type.
                        if (Constants.allowCityCooperate.equals("0")) {
                            Toast.makeText(ErpMenuActivity.this, "抱歉，您公司管理员未开放“全城联网”平台", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent1 = new Intent(ErpMenuActivity.this,
                                    SaleListActivity.class);
                            startActivity(intent1);
                            Myfun7App.setErpType("CENTER_SALE");
                        }
                        break;
                    case 3:
                        Intent intent2 = new Intent(ErpMenuActivity.this,
                                SearchSaleListActivity.class);
                        startActivity(intent2);
                        Myfun7App.setErpType("SOSO_SALE");
                        break;
                    case 4:
                        Intent intent5 = new Intent(ErpMenuActivity.this,
                                BiddingActivity.class);
                        startActivity(intent5);
                        break;
                    case 5:
                        Intent intent3 = new Intent(ErpMenuActivity.this,
                                ContactActivity.class);
                        startActivity(intent3);
                        break;
                    case 6:
                        Intent intent4 = new Intent(ErpMenuActivity.this,
                                AccountActivity.class);
                        startActivity(intent4);
                        break;
                    case 7:
                        EXIT_DIALOG();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Confirming calls finish on this activity only; cancelling just closes the dialog.
     */
    public void EXIT_DIALOG() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定退出好房通ERP吗?");
        builder.setTitle("退出应用");
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                finish();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 按下的如果是BACK，同时没有重复
            EXIT_DIALOG();
            return false;
        }
        return false;
    }
}
