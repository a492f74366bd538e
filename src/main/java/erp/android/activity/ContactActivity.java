/*
 * Shows a searchable phone contact list that switches between a personal list and a company list
 * filtered by department. Each load hands a Task of type TASK_GET_CONTACT_LIST with the shared
 * condMap to Myfun7Service, adds the activity to Myfun7Service.allActivity and shows a progress
 * dialog. The result comes back through refresh, which stores it in mData, points tempData at it
 * and binds a new ListAdapter. The search box filters mData into tempData, and ListAdapter renders
 * tempData, formatting rows and dial/SMS intents by the person flag. Department choices come from
 * ErpMenuActivity.list1.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.Contact;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 *类名:通讯录列表
 */

public class ContactActivity extends Activity implements IMyfun7Activity {
    private ListView listView;
    private EditText searchTxt;
    private RelativeLayout spinner_comp;
    private RelativeLayout searchLayout;
    private TextView compTxt;
    private Button btn1, btn2;
    private ProgressDialog progressDialog;
    private ListAdapter listAdapter;
    /**
     * Full result of the last load, as passed to refresh.
     */
    private List<Contact> mData = new ArrayList<Contact>();
    /**
     * Rows the adapter shows; either the same list object as mData or a filtered copy built by the
     * search click.
     */
    private List<Contact> tempData = new ArrayList<Contact>();
    private ImageLoader imageLoader;

    /**
     * Department id sent as DEPT_ID when the company list is loaded; it stays empty unless
     * onCreate finds the user's department or the user picks one.
     */
    private String DEPT_ID = "";
    /**
     * Drives both the request (empty DEPT_ID or the department) and row formatting, since personal
     * PHONE values are split on ':'.
     */
    private boolean person = true;// true:个人，false:公司
    /**
     * Index into ErpMenuActivity.list1 that the department dialog preselects; it is only set in
     * onCreate.
     */
    private int choose = 0;
    /**
     * Screen width in pixels, read once in onCreate; setCompText uses it to pick how many trailing
     * characters of the department name to show.
     */
    private int width = 0;
    private String deptName = "";
    /**
     * One map reused for every contact request; each load overwrites its DEPT_ID entry before
     * handing the same map to a new Task.
     */
    private HashMap condMap = new HashMap();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.erp_contact);
        width = getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = new ImageLoader(this);
        listView = (ListView) findViewById(R.id.listView);
        searchTxt = (EditText) findViewById(R.id.searchTxt);
        compTxt = (TextView) findViewById(R.id.compTxt);
        spinner_comp = (RelativeLayout) findViewById(R.id.spinner_comp);
        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        // The first load runs with condMap still empty, so no DEPT_ID key is sent and the personal
        // list is requested, matching person = true.
        progressDialog = new MyProgressDialog(ContactActivity.this, false, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
        Myfun7Service.newTask(new Task(Task.TASK_GET_CONTACT_LIST, condMap, this));
        // refresh removes the activity from this list again when a result arrives.
        Myfun7Service.allActivity.add(this);
        ImageView select_back = (ImageView) findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactActivity.this.finish();
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search shows the whole list by sharing mData's reference; otherwise a
                // new list collects rows whose PHONE or CONTACT_NAME contains the typed text, e.g.
                // typing "138" keeps every row whose phone contains "138".
                if (searchTxt.getText().toString().equals(""))
                    tempData = mData;
                else {
                    tempData = new ArrayList<Contact>();
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).getPHONE().indexOf(searchTxt.getText().toString()) != -1 || mData.get(i).getCONTACT_NAME().indexOf(searchTxt.getText().toString()) != -1)
                            tempData.add(mData.get(i));
                    }
                }
                // A fresh adapter is set rather than notifying the old one; either way the adapter
                // reads the current tempData.
                listAdapter = new ListAdapter(ContactActivity.this);
                listView.setAdapter(listAdapter);
            }
        });
        spinner_comp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {// 个人通讯录
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing. Switching back clears
                // DEPT_ID to an empty string so personal contacts are requested, then recolors the
                // tabs and hides the department picker.
                if (!person) {
                    condMap.put("DEPT_ID", "");
                    progressDialog = new MyProgressDialog(ContactActivity.this, false, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
                    Myfun7Service.newTask(new Task(Task.TASK_GET_CONTACT_LIST, condMap, ContactActivity.this));
                    Myfun7Service.allActivity.add(ContactActivity.this);
                    btn1.setTextColor(0xFFF97D03);
                    btn2.setTextColor(0xFFffffff);
                    spinner_comp.setVisibility(View.GONE);
                    person = true;
                }
            }

        });
        btn2.setOnClickListener(new View.OnClickListener() {// 公司通讯录
            public void onClick(View v) {
                // Without Constants.IS_ENT the company tab only shows a toast. Otherwise, when
                // switching from personal, it requests the list for the current DEPT_ID and shows
                // the department picker.
                if (!Constants.IS_ENT) {
                    Toast.makeText(ContactActivity.this, "您使用的是精英版登录，没有公司通讯录", Toast.LENGTH_SHORT).show();
                } else {
                    if (person) {
                        condMap.put("DEPT_ID", DEPT_ID);
                        progressDialog = new MyProgressDialog(ContactActivity.this, false, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
                        Myfun7Service.newTask(new Task(Task.TASK_GET_CONTACT_LIST, condMap, ContactActivity.this));
                        Myfun7Service.allActivity.add(ContactActivity.this);
                        btn1.setTextColor(0xFFffffff);
                        btn2.setTextColor(0xFFF97D03);
                        spinner_comp.setVisibility(View.VISIBLE);
                        person = false;
                    }
                }
            }
        });
        // Preselects the department whose MY_DEPT is "1" by storing its id, name and index and
        // showing the name; the first match wins. If none matches, DEPT_ID stays empty and choose
        // stays 0.
        if (Constants.IS_ENT) {
            for (int i = 0; i < ErpMenuActivity.list1.size(); i++) {
                if (ErpMenuActivity.list1.get(i).getMY_DEPT().equals("1")) {
                    DEPT_ID = ErpMenuActivity.list1.get(i).getDEPT_ID();
                    choose = i;
                    deptName = ErpMenuActivity.list1.get(i).getDEPT_NAME();
                    setCompText();
                    break;
                }
            }
        }
    }

    /**
     * Shortens the department name by screen width: under 540 px and exactly 640 px keep 5
     * characters, exactly 540 keeps 6, and 720 or more keeps 7. Widths such as 600 or 700 match no
     * branch and show the full name.
     */
    private void setCompText() {
        String d = deptName;
        if (width < 540) {
            d = mySplit(deptName, 5);
        } else if (width == 540) {
            d = mySplit(deptName, 6);
        } else if (width == 640) {
            d = mySplit(deptName, 5);
        } else if (width >= 720) {
            d = mySplit(deptName, 7);
        }
        compTxt.setText(d);
    }

    /**
     * Keeps the last length characters behind "...", e.g. "ABCDEFGH" with 5 gives "...DEFGH";
     * strings no longer than length come back unchanged.
     */
    private String mySplit(String str, int length) {
        return str.length() > length ? "..." + str.substring(str.length() - length, str.length()) : str;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 1:// 单选框
                String[] depts = new String[ErpMenuActivity.list1.size()];
                for (int i = 0; i < ErpMenuActivity.list1.size(); i++) {
                    depts[i] = ErpMenuActivity.list1.get(i).getDEPT_NAME();
                }
                builder.setSingleChoiceItems(depts, choose, new DialogInterface.OnClickListener() {// 创建单选列表对话框
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking the department that is already active leaves the dialog open and
                        // sends nothing. A new pick updates DEPT_ID and the header, closes the
                        // dialog and reloads the company list for that department.
                        if (!DEPT_ID.equals(ErpMenuActivity.list1.get(which).getDEPT_ID())) {
                            DEPT_ID = ErpMenuActivity.list1.get(which).getDEPT_ID();
                            deptName = ErpMenuActivity.list1.get(which).getDEPT_NAME();
                            setCompText();
                            dialog.dismiss();
                            condMap.put("DEPT_ID", DEPT_ID);
                            Myfun7Service.newTask(new Task(Task.TASK_GET_CONTACT_LIST, condMap, ContactActivity.this));
                            Myfun7Service.allActivity.add(ContactActivity.this);
                            progressDialog = new MyProgressDialog(ContactActivity.this, false, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
                        }
                    }
                });
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        try {
            // Recycles each cached bitmap that is still reachable and not yet recycled, and drops
            // its entry; cleared soft references stay in the map. Errors are printed and ignored
            // so super.onDestroy still runs.
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageLoader.cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                if (entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
                    entry.getValue().get().recycle();
                    imageLoader.cache.remove(entry.getKey());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not just the first, so the network state is rechecked
        // whenever the screen returns.
        init();
    }

    @Override
    public void init() {
        // With a network the Myfun7Service is started; without one its isrun flag is cleared, a
        // network error alert is shown, and the service is stopped with any failure ignored.
        if (NetUtil.checkNet(this)) {
            Intent it = new Intent(ContactActivity.this, Myfun7Service.class);
            startService(it);
        } else {
            Myfun7Service.isrun = false;
            Myfun7Service.AlertNetError(this);
            try {
                stopService(new Intent(ContactActivity.this, Myfun7Service.class));
            } catch (Exception e) {
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... obj) {
        try {
            Myfun7Service.allActivity.remove(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (((String) obj[0]).equals("myContact")) {
                mData = (List) obj[1];
                if (mData == null) {
                    Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
                    this.finish();
                } else {
                    String showMsg = "没有记录";
                    tempData = mData;
                    if (mData.size() > 0) {
                        showMsg = "系统找到了" + mData.size() + "条记录";
                    }
                    Toast msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
                    msg.show();
                    listAdapter = new ListAdapter(this);
                    listView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders tempData by reading the field on each call, so reassigning tempData and setting a
     * new adapter changes what is shown.
     */
    class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tempData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Contact.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored as a recycled row's tag, so view lookups happen only
            // when a row is first inflated.
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.erp_contact_list_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                // The drawable from the inflated layout is kept as the placeholder that each bind
                // restores before any photo load.
                viewHolder.defaultPhoto = viewHolder.imageView.getDrawable();
                viewHolder.contactNameTxt = (TextView) convertView.findViewById(R.id.contactNameTxt);
                viewHolder.infoTxt = (TextView) convertView.findViewById(R.id.infoTxt);
                viewHolder.sendsms = (Button) convertView.findViewById(R.id.sendsms);
                viewHolder.calltel = (Button) convertView.findViewById(R.id.calltel);
                convertView.setTag(viewHolder);
            }
            try {
                // Personal PHONE values hold a prefix and the number separated by ':', and element
                // 1 of the split is shown, e.g. "m:13800000000" shows "13800000000". Company rows
                // show PHONE as is and use the selected department name in place of COMP_NAME.
                if (person) {
                    viewHolder.contactNameTxt.setText(tempData.get(position).getCONTACT_NAME() + "　" + tempData.get(position).getPHONE().split(":")[1]);
                    viewHolder.infoTxt.setText(tempData.get(position).getCOMP_NAME() + "　" + tempData.get(position).getJOB());
                } else {
                    viewHolder.contactNameTxt.setText(tempData.get(position).getCONTACT_NAME() + "　" + tempData.get(position).getPHONE());
                    viewHolder.infoTxt.setText(deptName + "　" + tempData.get(position).getJOB());
                }
                // Resetting the tag and image first keeps a recycled row from showing the previous
                // contact's photo. Only company rows with a non-empty USER_PHOTO_MIN get a tag
                // from Constants.getUrl and an ImageLoader request.
                viewHolder.imageView.setTag("");
                viewHolder.imageView.setImageDrawable(viewHolder.defaultPhoto);
                if (!person) {
                    if (!tempData.get(position).getUSER_PHOTO_MIN().equals("")) {
                        viewHolder.imageView.setTag(Constants.getUrl("http://pic.photohost.example/" + tempData.get(position).getUSER_PHOTO_MIN()));
                        imageLoader.DisplayImage("http://pic.photohost.example/" + tempData.get(position).getUSER_PHOTO_MIN(), ContactActivity.this, viewHolder.imageView, "2");
                    }
                }
                // The dial and SMS listeners capture position and format the number the same way
                // as the row text, then open the dialer or SMS app through ACTION_DIAL and
                // ACTION_SENDTO.
                viewHolder.calltel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (person) {
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tempData.get(position).getPHONE().split(":")[1]));
                        } else {
                            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tempData.get(position).getPHONE()));
                        }
                        startActivity(intent);
                    }
                });
                viewHolder.sendsms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (person) {
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tempData.get(position).getPHONE().split(":")[1]));
                        } else {
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tempData.get(position).getPHONE()));
                        }
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views plus its layout placeholder image so getView can rebind without
     * lookups.
     */
    public final class ViewHolder {
        public ImageView imageView;
        public Drawable defaultPhoto;
        public TextView contactNameTxt;
        public TextView infoTxt;
        public Button sendsms;
        public Button calltel;
    }
}
