/*
 * Shows a short list of top comments for one building, whose buildId and buildName arrive as
 * intent extras. onCreate fills condMap with action getTopCommentList, queues a
 * TASK_GET_TOP_COMMENT task, registers the activity in Myfun7Service.allActivity and shows a
 * progress dialog. refresh receives a tag in param[0] and rows in param[1]. For the tag
 * "getComment" it replaces mData, shows either the "more" button or the add-comment image, and
 * attaches a fresh adapter that reads mData. Taps open the comment detail, the add-comment screen
 * (a result code of 1 reloads), or the full paged list.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 楼评1
 * 	更多网审点评给用户展示选择列表页面
 */
public class CommentList1Activity extends Activity implements IMyfun7Activity{
	private ListView listView;
	private ImageView dianping,imageView,more;
	private ProgressDialog progressDialog;
	/**
	 * Rows from the latest getComment result. The adapter reads this field directly, so refresh
	 * replaces it instead of copying into it.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private ListAdapter listAdapter;
	/**
	 * Built once in onCreate and reused unchanged when onActivityResult reloads the list.
	 */
	HashMap condMap = new HashMap();// 后台请求端参数
	private String buildId;
	private String buildName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, so these two lines
        // cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.comment_list_1);
        
        listView= (ListView) this.findViewById(R.id.listView);
        dianping=(ImageView) this.findViewById(R.id.dianping);
        imageView=(ImageView) this.findViewById(R.id.imageView);
        more=(ImageView) this.findViewById(R.id.more);
        
        Intent intent=getIntent();
        buildId=intent.getStringExtra("buildId");
        buildName=intent.getStringExtra("buildName");
        
        condMap.put("action", "getTopCommentList");
		condMap.put("cityId", Myfun7App.getCityId());
        condMap.put("buildId",buildId);
        
        Myfun7Service.newTask(new Task(Task.TASK_GET_TOP_COMMENT, condMap, this));
        Myfun7Service.allActivity.add(this);  
        // Dismissed in refresh; that is the only place this dialog is closed.
        progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...","获取数据中...");
		ImageView backBtn = (ImageView) this.findViewById(R.id.select_back);
        backBtn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentList1Activity.this.finish();
			}  
		});
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CommentList1Activity.this,CommentActivity.class);
	           	intent.putExtra("buildId",buildId);
	           	intent.putExtra("buildName",buildName);
	           	// position indexes mData directly. A row without COMMENT_ID makes toString throw a
	           	// NullPointerException.
	           	intent.putExtra("id",mData.get(position).get("COMMENT_ID").toString());
	           	startActivity(intent);
			}
        });
        
        dianping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentList1Activity.this,CommentAddActivity.class);
				intent.putExtra("buildId",buildId);
	           	intent.putExtra("buildName",buildName);
	           	intent.putExtra("myClass","CommentList1Activity");
				// Request code 1 is sent, but onActivityResult switches only on the result code.
				startActivityForResult(intent,1);
			}
		});
        
        more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentList1Activity.this,CommentListActivity.class);
				intent.putExtra("buildId",buildId);
				intent.putExtra("buildName",buildName);
	           	startActivity(intent);
	           	// Finishing here means leaving the full list does not come back to this screen.
	           	CommentList1Activity.this.finish();
			}
		});
        
        imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentList1Activity.this,CommentAddActivity.class);
				intent.putExtra("buildId",buildId);
	           	// Unlike the dianping button, this sends no buildName extra.
	           	intent.putExtra("myClass","CommentList1Activity");
				startActivityForResult(intent,1);
			}
		});
	}
	 
	 
	 
	/**
	 * Result code 1 reloads with the same condMap, shows the dialog again and hides the
	 * empty-state image. Any other code does nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
         case 1:
         	progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...","获取数据中...");
         	Myfun7Service.newTask(new Task(Task.TASK_GET_TOP_COMMENT, condMap, this));
			Myfun7Service.allActivity.add(this);
		    imageView.setVisibility(View.GONE);
         	break;
         default:
         	break;
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Running init on every resume repeats the network check each time the screen returns.
		init();
	}
	 
	@Override
	public void init() {
		// 网络问题检验
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(CommentList1Activity.this, Myfun7Service.class);
             startService(it);
		} else {
			// 关闭service
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(CommentList1Activity.this, Myfun7Service.class));
			} catch (Exception ex) {

			}
		}
	}
	
	@Override
	public void refresh(Object... param) {
	 	try {
	 		// Dismissing first closes the dialog even if the tag differs or the cast below throws.
	 		progressDialog.dismiss();
	 		if(((String) param[0]).equals("getComment")){
	 			mData = (List<Map<String, Object>>) param[1];
	 			// Neither view is hidden here, so each keeps its earlier visibility. After an
	 			// empty result is followed by a non-empty one, both can be visible.
	 			if(mData.size()>0){
	 				more.setVisibility(View.VISIBLE);
	 			}else{
	 				imageView.setVisibility(View.VISIBLE);
	 			}
	 			listAdapter=new ListAdapter(CommentList1Activity.this);
	 			listView.setAdapter(listAdapter);
	 		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
	 try {
		 // Kept in its own try block so deregistration still happens when the block above throws.
		 Myfun7Service.allActivity.remove(this);
	 } catch (Exception e) {
		 e.printStackTrace();
	 }
	}
	 
	 
	 
	 
	 class ListAdapter extends BaseAdapter {   
		private LayoutInflater mInflater;   
		    public ListAdapter(Context context){   
		        this.mInflater = LayoutInflater.from(context);   
		    }   
		 
		    public int getCount() {  
		    	return mData.size();
		    }   
		 
		    /**
		     * Returns the index, not the row map.
		     */
		    public Object getItem(int position) {   
		        return position;   
		    }   
		 
		    public long getItemId(int position) {   
		        return position;   
		    }   
		 
		    public View getView(int position, View convertView, ViewGroup parent) {   
		        ViewHolder holder=null;   
		        if (convertView == null) {   
		            holder = new ViewHolder();  
		            convertView = mInflater.inflate(R.layout.comment_item_1, null);
		            holder.impression = (TextView) convertView.findViewById(R.id.impression);
		            convertView.setTag(holder);
		        }else {   
		            holder = (ViewHolder)convertView.getTag();   
		        }
		        
		        // Each row needs the keys IMPRESSION, SIZE, COLOR, TYPEFACE and TYPEFACEINT. A
		        // missing key throws a NullPointerException.
		        holder.impression.setText(mData.get(position).get("IMPRESSION").toString());
		        // The size is in scaled pixels, so SIZE "16" gives 16sp text. SIZE, COLOR and
		        // TYPEFACEINT must be numeric strings, or parsing throws.
		        holder.impression.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(mData.get(position).get("SIZE").toString()));
		        // COLOR is a packed ARGB int. For example, "-16777216" is 0xFF000000, which is
		        // opaque black.
		        holder.impression.setTextColor(Integer.parseInt(mData.get(position).get("COLOR").toString()));
		        // TYPEFACE must hold a Typeface object, not a string. TYPEFACEINT is a style
		        // constant, such as 1 for Typeface.BOLD.
		        holder.impression.setTypeface((Typeface) mData.get(position).get("TYPEFACE"),Integer.parseInt(mData.get(position).get("TYPEFACEINT").toString()));
		        return convertView;
		    }   
		}
	 
	 
	    
	 /**
	  * Holds the row's TextView so findViewById runs once per inflated row instead of once per
	  * bind.
	  */
	 public final class ViewHolder{   
		 public TextView impression;  
	}
}
