/*
 * Shows the photos attached to one comment in a swipeable gallery with a page indicator. onCreate
 * fixes the picture area's size, queues a Myfun7Service task with the comment id from the intent
 * and registers itself so the service can call refresh with a "-"-separated list of photo file
 * names. refresh pre-fetches the first photo on a worker thread; that thread's message to the
 * handler then fills the gallery adapter and indicator, shows the gallery and dismisses the
 * progress dialog. The AsyncImageLoader cache is shared by the adapter and the pre-fetch and is
 * recycled and dropped in onDestroy.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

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
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.PageIndicatorView;

/**
 * 
 * 条评论图片查看.图片左右切换
 * 
 */
public class CommentPhotoActivity extends Activity implements
		android.widget.AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory,IMyfun7Activity {
	private Gallery gallery;
	/**
	 * Backs the gallery adapter with getUrl forms of each photo address; entries are only
	 * appended, never cleared.
	 */
	private List<String> dataArray = new ArrayList<String>();
	/**
	 * Set by refresh and read by imageLoader, so the handler must not run before refresh has
	 * parsed the reply.
	 */
	private String[] commentPhotoArr;
	private PageIndicatorView mPageView;
	private AsyncImageLoader asyncImageLoader;// 异步加载图片
	private ProgressDialog progressDialog;
	private String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_photo);
		// Runs right after setContentView because changePic looks up relative1; it assumes the
		// screen starts in portrait.
		changePic(true);
		asyncImageLoader = new AsyncImageLoader(this);
		gallery = (MyGallery) findViewById(R.id.Gallery);
		Map<String, String> map = new HashMap<String, String>();
		id = getIntent().getStringExtra("id");
		map.put("action", "getCommentPhoto");
		map.put("id", id);
		// The reply to this getCommentPhoto request comes back through refresh.
		Myfun7Service.newTask(new Task(Task.TASK_BUILD_PHOTO, map, this));
		Myfun7Service.allActivity.add(this);// 将此类添加到服务里的Activity的LIst中
		// The dialog stays up until the handler dismisses it once the gallery is built.
		progressDialog = new MyProgressDialog(CommentPhotoActivity.this,
				true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
	}

	@SuppressWarnings("unused")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public View makeView() {
		
		return null;
	}

	/**
	 * Holds a gallery item's root view and looks up item_photo only on first use, so recycled item
	 * views skip the findViewById.
	 */
	class ViewCache {

		private View baseView;
		private ImageView imageView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.item_photo);
			}
			return imageView;
		}
	}

	class GalleryAdapter extends ArrayAdapter<String> {
		public GalleryAdapter(Activity activity, List<String> imageAndTexts) {
			super(activity, 0, imageAndTexts);
		}

		/**
		 * Reuses convertView and its ViewCache tag, inflating itemsphoto only when no view is
		 * given.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity) getContext();
			View rowView = convertView;
			ViewCache viewCache;
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.itemsphoto, null);
				viewCache = new ViewCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) rowView.getTag();
			}
			String imageUrl = getItem(position);
			ImageView imageView = viewCache.getImageView();
			// The URL tag lets the callback find the view still showing this URL; if the view was
			// recycled for another position, findViewWithTag finds no match and the late bitmap is
			// dropped.
			imageView.setTag(imageUrl);
			asyncImageLoader.loadDrawable(imageUrl, imageView,
					new AsyncImageLoader.ImageCallback() {

						public void imageLoaded(Bitmap bitmap, String imageUrl) {
							ImageView imageViewByTag = (ImageView) gallery
									.findViewWithTag(imageUrl);

							if (imageViewByTag != null && bitmap != null) {
								imageViewByTag.setImageBitmap(bitmap);
							}
						}
					});

			return rowView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks the network on every resume: starts the service when connected, otherwise
		// clears isrun, alerts and stops it.
		init();
	}

	@Override
	protected void onDestroy() {
		try {
			// Recycles every cached bitmap that is still held and not yet recycled and removes its
			// entry; entries whose soft reference was cleared stay until the cache reference is
			// dropped below. Exceptions are printed and cleanup continues.
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator();
		
				while (iter.hasNext()) {
					Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
					if(entry.getValue().get()!=null && !entry.getValue().get().isRecycled()){
						entry.getValue().get().recycle();
						iter.remove();
					}
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		System.gc();
		super.onDestroy();
	}
	
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(CommentPhotoActivity.this, Myfun7Service.class);
			this.startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				this.stopService(new Intent(
						CommentPhotoActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 由Myfun7Service回调刷新
	 * 
	 * @param obj
	 *            (obj[0]-以"-"分隔的图片地址)
	 */
	public void refresh(Object... obj) {
		try {
			// For example "a.jpg-b.jpg" gives two names and only the first is fetched now. If
			// obj[0] is null the exception is printed, no fetch thread starts, and the gallery is
			// never filled.
			commentPhotoArr = ((String) obj[0]).split("-");
			getOnePic("http://pic.myfun7.com/" + commentPhotoArr[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Unregisters whether or not parsing succeeded, so later service callbacks no longer
			// reach this activity.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mCurrentOrientation = this.getResources().getConfiguration().orientation;

		// Orientations other than portrait and landscape leave the layout unchanged.
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// 变竖屏
			changePic(true);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 变横屏
			changePic(false);
		}
	}
	
	/**
	 * layout图片尺寸更改
	 * 
	 * @param isPortrait
	 *            (true竖屏.false横屏)
	 */
	private void changePic(boolean isPortrait) {
		// Forces a 4:3 box using integer division: portrait 480x800 gives width 480, height
		// 480*3/4 = 360; landscape 800x480 gives height 480, width 480*4/3 = 640.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relative1);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		if (isPortrait) {
			height = width * 3 / 4;
		} else {
			width = height * 4 / 3;
		}
		layoutParams.height = height;
		layoutParams.width = width;
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; the message
	 * carries no data and only signals that the first photo fetch returned. It builds the gallery,
	 * pauses the main thread 500 ms, then reveals the gallery and closes the dialog.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageLoader();
			 
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gallery.setVisibility(Gallery.VISIBLE);
			progressDialog.dismiss();
		}
	};
	/**
	 * The bitmap returned by getBitmap is discarded; the call only warms the loader before the
	 * empty message is posted.
	 */
	private void getOnePic(final String photoAddr) {
		
		new Thread(new Runnable() {
			public void run() {
				asyncImageLoader.getBitmap(asyncImageLoader
						.getUrl(photoAddr));
				Message message = new Message();
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * For each name, stores the getUrl form for the adapter and starts a load of the plain address
	 * with no view and a no-op callback, warming the cache. Then sizes indicator icons to 7 dp,
	 * sets one page per photo and keeps the indicator on the selected position. An exception
	 * leaves whatever was built so far.
	 */
	private void imageLoader() {
		try {
			for (int i = 0; i < commentPhotoArr.length; i++) {
				String photoAddr = "http://pic.myfun7.com/" + commentPhotoArr[i];
				dataArray.add(asyncImageLoader
						.getUrl("http://pic.myfun7.com/" + commentPhotoArr[i]));

				asyncImageLoader.loadDrawable(
						photoAddr, null, new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
							}

						});
			}
			mPageView = ((PageIndicatorView) findViewById(R.id.pageView));
			mPageView.iconWidth = Myfun7Helper.dip2px(this, 7);
			mPageView.iconHeight = Myfun7Helper.dip2px(this, 7);
			mPageView.setTotalPage(commentPhotoArr.length);
			gallery.setAdapter(new GalleryAdapter(this, dataArray));
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					mPageView.setCurrentPage(position);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
