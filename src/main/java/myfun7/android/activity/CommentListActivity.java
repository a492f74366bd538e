/*
 * Shows the paged list of all comments for a building and prefetches one page ahead. onCreate asks
 * for page one (action getCommentList, pagesize Constants.PAGE, mLastItem "0"). refresh handles
 * two tags. "getComment" replaces mData, reads the total from the first row's COUNT_NUM and queues
 * a TASK_GET_COMMENT_MORE prefetch. "commentMore" parks that prefetched page in tempDate. The
 * scroll listener appends tempDate once the user reaches the last loaded row, then queues the next
 * prefetch. Pull-to-refresh and a result code of 1 from the add-comment screen reset the counters
 * and reload page one.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ErpRefreshListView;
import myfun7.android.view.MyProgressDialog;

/**
 * 楼评
 * 	更多网审点评给用户展示选择列表页面
 */
public class CommentListActivity extends Activity implements IMyfun7Activity,ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener{
	//新的ListView
	private MyListViewAdapter adapter;
	private ErpRefreshListView mListView;
	/**
	 * Rows currently shown. The adapter reads this field, not the list passed to refreshData.
	 */
	private List<Map<String,String>> mData = new ArrayList<Map<String,String>>();
	/**
	 * A prefetched page waiting to be appended; null means no page is held. Setting it to null
	 * after appending blocks further appends until the next commentMore result arrives.
	 */
	private List<Map<String,String>> tempDate = new ArrayList<Map<String,String>>();
	private ProgressDialog progressDialog;
	private ImageView dianping;
	HashMap condMap = new HashMap();// 后台请求端参数
	
	/**
	 * Total row count from COUNT_NUM; it stays 0 until the first getComment result.
	 */
	private int mCount=0; // 总数据条数
	/**
	 * Set in onScroll and compared with mData.size() to detect the end of the list.
	 */
	private int mLastItem=0; //最后一个item索引值
	private String buildId;
	private String buildName;
	private TextView moredianping;
	private ImageLoader imageLoader ;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list);
		imageLoader = new ImageLoader(this);
		mListView= (ErpRefreshListView) this.findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 15 with 7 visible items gives 20, which triggers an
				// append when 20 rows are loaded.
				mLastItem=(firstVisibleItem+visibleItemCount)-2;
				mListView.mFirstItemIndex=firstVisibleItem;
				
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部时追加已预取的数据，并预取下一页
				if (mData.size()!=mCount&&mLastItem==mData.size()&&(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null) && tempDate != null && tempDate.size() > 0) {
					mData.addAll(tempDate);
					adapter.refreshData(mData);
					tempDate = null;
					// The next prefetch offset is mLastItem plus 40. For example, mLastItem 20
					// sends "60".
					condMap.put("mLastItem",String.valueOf(mLastItem+20+20));
		     		Myfun7Service.newTask(new Task(Task.TASK_GET_COMMENT_MORE, condMap, CommentListActivity.this));
		     		Myfun7Service.allActivity.add(CommentListActivity.this);  
				}	
				
			}
		});
		dianping=(ImageView) findViewById(R.id.dianping); 
		moredianping=(TextView) findViewById(R.id.moredianping); 
		Intent intent=getIntent();
		buildId=intent.getStringExtra("buildId");
		buildName=intent.getStringExtra("buildName");
		moredianping.setText("网友点评");
		
		condMap.put("action", "getCommentList");
        // Page size comes from Constants.PAGE. The first request starts at offset "0".
        condMap.put("pagesize", String.valueOf(Constants.PAGE));
        condMap.put("mLastItem","0");
        condMap.put("cityId", Myfun7App.getCityId());
        condMap.put("buildId",buildId);
        
        Myfun7Service.newTask(new Task(Task.TASK_GET_COMMENT_LIST, condMap, this));
        Myfun7Service.allActivity.add(this);  
        progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...","获取数据中...");
		ImageView backBtn = (ImageView) this.findViewById(R.id.select_back);
        backBtn.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommentListActivity.this.finish();
			}  
		});
        
        dianping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommentListActivity.this,CommentAddActivity.class);
				intent.putExtra("buildId",buildId);
				intent.putExtra("myClass","CommentListActivity");
				startActivityForResult(intent,1);
			}
		});
    }
	 
	 
	 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
		         // Swapping in an empty list and notifying the adapter blanks the rows before the
		         // reload. The counters and offset are reset so the scroll check starts over.
		         mData=new ArrayList<Map<String,String>>();
		         if(adapter!=null){
		        	 adapter.refreshData(mData);
		         }
		         mCount=0;
		         mLastItem=0;
		         condMap.put("mLastItem","0");
		     	 Myfun7Service.newTask(new Task(Task.TASK_GET_COMMENT_LIST, condMap, this));
				 Myfun7Service.allActivity.add(this);
				 progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...","获取数据中...");
         	    break;
         default:
         	break;
		}
	}

	
	@Override
	public void OnRefresh() {
		// Drops any held prefetch and reloads from offset 0. A commentMore result that arrives
		// afterwards can still refill tempDate.
		tempDate = null;
		mLastItem=0;
		mCount=0;
		condMap.put("mLastItem",String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_COMMENT_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
	}
	 
   @Override   
   public void OnLoadMore() {
   }
	   
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clears the image loader's cache field and requests a garbage collection. Exceptions
			// are only printed.
			imageLoader.cache=null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void init() {
		// 网络问题检验
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(CommentListActivity.this, Myfun7Service.class);
            startService(it);
		} else {
			// 关闭service
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(CommentListActivity.this, Myfun7Service.class));
			} catch (Exception ex) {

			}
		}
	}
	
	@Override
	public void refresh(Object... param) {
	 	try {
	 		progressDialog.dismiss();
	 		// The adapter is created on the first result and reused afterwards, because it reads
	 		// mData on every call.
	 		if(adapter==null){
	 			adapter=new MyListViewAdapter(CommentListActivity.this);
	 			mListView.setAdapter(adapter);
	 		}
	 		if(((String) param[0]).equals("getComment")){
	 			mData = (List<Map<String,String>>) param[1];
	 			// An empty result list throws here. The catch below then skips the toast, the list
	 			// update and the prefetch.
	 			mCount = Integer.parseInt(this.mData.get(0).get("COUNT_NUM"));
	 			Toast msg = Toast.makeText(this, "系统找到了:"+mCount+"条记录", Toast.LENGTH_SHORT);
	            msg.show();
				// Resets the list's load-more state and removes its footer before the new rows are
				// shown.
				mListView.mLoadMoreState=0;
				mListView.removeFootView(); //去掉底部addFootView
				adapter.refreshData(mData);
				mListView.onRefreshComplete(); //通知我的list更新自己的数据源
				// The first prefetch always requests from offset 40, whatever the page size.
				condMap.put("mLastItem",String.valueOf(20+20));
				Myfun7Service.newTask(new Task(Task.TASK_GET_COMMENT_MORE, condMap, this));
				Myfun7Service.allActivity.add(this);  
	 			// The load-more footer is added only when the server reports more rows than are
	 			// loaded.
	 			if(mCount>mData.size()){
	 				mListView.initLoadMoreView(this);
	 			}
	 		}else if(((String) param[0]).equals("commentMore")){
	 			// Once every row is loaded, the result is discarded and load-more is marked done.
	 			// Otherwise the page is held until the user scrolls to the end.
	 			if(mData.size()>=mCount){
	 				mListView.onLoadMoreComplete(true);
	 			}else{
	 				tempDate = (List<Map<String,String>>) param[1];
	 			}
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
	 
	 try {
		 Myfun7Service.allActivity.remove(this);
	 } catch (Exception e) {
		 e.printStackTrace();
	 }
	}
	 
	    

	 class MyListViewAdapter extends BaseAdapter {
		    private Context mContext;
		    public MyListViewAdapter(Context context){
		        mContext = context;
		    }
		    /**
		     * Only calls notifyDataSetChanged; the argument is not used.
		     */
		    public void refreshData(List<Map<String, String>> mData) {  
		        this.notifyDataSetChanged();
		    }     
		 
		    @Override
		    public int getCount() {
		        return mData.size();    
		    }
		 
		    @Override
		    public Object getItem(int pos) {    
		        return mData.get(pos);    
		    }
		 
		    @Override  
		    public long getItemId(int position) {   
		        // Every row reports id 0.
		        return 0;    
		    }
		 
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	ViewHolder holder;
		        // Recycled rows reuse their ViewHolder from the tag, so inflation and lookups
		        // happen once per view.
		        if(convertView != null){
		              holder = (ViewHolder) convertView.getTag();
		        }else {
		              holder = new ViewHolder();
		              convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item,null);
		              holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
		              holder.impression = (TextView) convertView.findViewById(R.id.impression);
		              holder.avg = (TextView) convertView.findViewById(R.id.avg);
		              holder.comment = (TextView) convertView.findViewById(R.id.comment);	
		              holder.createTime = (TextView) convertView.findViewById(R.id.createTime);	
		              holder.photo = (TextView) convertView.findViewById(R.id.photo);	
		              holder.simserial = (TextView) convertView.findViewById(R.id.simserial);	
		              holder.img=(ImageView) convertView.findViewById(R.id.img);
		              holder.relativeLayoutImg=(RelativeLayout) convertView.findViewById(R.id.relativeLayoutImg);
		              convertView.setTag(holder);
		        }
		      
			        // String concatenation turns a missing NICK_NAME or SIMSERIAL into the text
			        // "null".
			        holder.nickName.setText(mData.get(position).get("NICK_NAME")+"：");
			        holder.simserial.setText("ID："+mData.get(position).get("SIMSERIAL"));
			        holder.impression.setText(mData.get(position).get("IMPRESSION"));
			        String avgPrice=mData.get(position).get("BUILD_AVG").toString();
			        // Only a non-empty BUILD_AVG writes the average-price line.
			        if(!avgPrice.equals("")){
			        	holder.avg.setText("我了解到的均价："+avgPrice+"元/平米");
			        }
			        holder.comment.setText(mData.get(position).get("COMMENT").toString());
			        holder.createTime.setText(mData.get(position).get("CREATION_TIME").toString());
			       
			        String commentPhoto=mData.get(position).get("COMMENT_PHOTO").toString();
			        // A COMMENT_PHOTO of "0" hides all three photo views. Any other value is shown
			        // as a count, so "3" becomes "[3图]". Both the count and the thumbnail open
			        // CommentPhotoActivity with COMMENT_ID.
			        if(!commentPhoto.equals("0")){
			        	holder.photo.setVisibility(View.VISIBLE);
			        	holder.img.setVisibility(View.VISIBLE);
			       		holder.relativeLayoutImg.setVisibility(View.VISIBLE);
			        	holder.photo.setText("["+commentPhoto+"图]");
			        	holder.photo.setOnClickListener(new View.OnClickListener() { 
			        			@Override
			        			public void onClick(View v) {
			        				Intent intent = new Intent(CommentListActivity.this,CommentPhotoActivity.class);
			        				intent.putExtra("id",mData.get(position).get("COMMENT_ID").toString());
			        				startActivity(intent);
			        			}
			        	});
			        	holder.img.setOnClickListener(new View.OnClickListener() { 
		        			@Override
		        			public void onClick(View v) {
		        				Intent intent = new Intent(CommentListActivity.this,CommentPhotoActivity.class);
		        				intent.putExtra("id",mData.get(position).get("COMMENT_ID").toString());
		        				startActivity(intent);
		        			}
		        		});
			        	// The tag and the load use the same PHOTO_ADDR-based address. The tag
			        	// first passes through Constants.getUrl.
			        	holder.img.setTag(Constants.getUrl("http://pic.photohost.example/"+mData.get(position).get("PHOTO_ADDR").toString()));  //设置你这个图片显示在哪个imageview上
			           
			        	imageLoader.DisplayImage("http://pic.photohost.example/"+mData.get(position).get("PHOTO_ADDR").toString(), CommentListActivity.this, holder.img);
			        }else{
			        	holder.photo.setVisibility(View.GONE);
			        	holder.img.setVisibility(View.GONE);
			        	holder.relativeLayoutImg.setVisibility(View.GONE);
			        }
			        
		        return convertView;
		    }  
		}
	      
	 /**
	  * Caches one row's views for reuse in getView.
	  */
	 public final class ViewHolder{   
		 public TextView nickName;   
		 public TextView impression;   
		 public TextView avg;   
		 public TextView comment;   
		 public TextView createTime;  
		 public TextView photo;  
		 public TextView simserial;  
		 public ImageView img;
		 public RelativeLayout relativeLayoutImg;
	}
}
