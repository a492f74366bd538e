/*
 * Loads list-row images off the UI thread. DisplayImage shows a memory-cached bitmap at once, or
 * else a placeholder chosen by flag, and queues a PhotoLoader on a shared pool of three threads.
 * The loader tries the memory cache, then a file named by the key's hash, then downloads. The
 * result goes into the soft-reference cache and is posted through the activity's UI thread, and
 * the row's tag is rechecked before display because list rows are reused.
 */
package myfun7.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import myfun7.android.R;

/**
 * 列表行图片异步加载：先显示占位图，再在后台依次查内存缓存、文件缓存、网络。
 * 调用前须先imageView.setTag(url)；加载完成时若该行已被复用（tag变了）则不显示。
 */
public class ImageLoader {

	// 所有实例共用的小线程池，守护线程不阻止进程退出
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 内存缓存，key为Constants.getUrl(url)。Activity的onDestroy会边遍历边remove并回收图片，
	 * 然后把它置为null，所以用ConcurrentHashMap，且每次使用前先判断是否为null。
	 */
	public Map<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	// 文件缓存目录，与MenuActivity“清除缓存”清理的目录一致
	private File cacheDir;

	// 解码后图片边长下限(px)，大图按2的幂缩小到不小于此值
	private int requiredSize;

	public ImageLoader(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "myfun7/cache");
		}
		// SD卡不可写时用应用缓存目录
		if (cacheDir == null || !(cacheDir.isDirectory() || cacheDir.mkdirs()) || !cacheDir.canWrite()) {
			cacheDir = context.getCacheDir();
		}
		// This is 100dp in pixels; at density 2 it is 200px, and decodeFile keeps halving only
		// while both sides stay at least that large.
		requiredSize = Myfun7Helper.dip2px(context, 100);
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		DisplayImage(url, activity, imageView, null);
	}

	/**
	 * flag只决定占位图：“1”经纪人/用户头像，“2”通讯录、排名小头像，其余为房源、楼盘图片。
	 */
	public void DisplayImage(String url, Activity activity, ImageView imageView, String flag) {
		String key = Constants.getUrl(url);
		Bitmap bitmap = getFromCache(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if ("1".equals(flag)) {
			imageView.setImageResource(R.drawable.agent);
		} else if ("2".equals(flag)) {
			imageView.setImageResource(R.drawable.default_1);
		} else {
			imageView.setImageResource(R.drawable.list_item_default);
		}
		// An empty key gets only the placeholder, and no loader is queued.
		if (!key.equals("")) {
			executor.execute(new PhotoLoader(url, key, activity, imageView));
		}
	}

	// 内存缓存中未被回收的图片，没有则返回null
	private Bitmap getFromCache(String key) {
		Map<String, SoftReference<Bitmap>> c = cache;
		SoftReference<Bitmap> ref = c == null ? null : c.get(key);
		Bitmap b = ref == null ? null : ref.get();
		// A recycled bitmap counts as a miss, because drawing a recycled bitmap throws.
		return b == null || b.isRecycled() ? null : b;
	}

	// 先查文件缓存，没有再下载到文件缓存后解码
	private Bitmap getBitmap(String url) {
		String filename = String.valueOf(url.hashCode());
		File f = new File(cacheDir, filename);
		Bitmap b = decodeFile(f);
		if (b != null) {
			return b;
		}
		// 先写临时文件再改名，同一地址同时下载时不会互相写坏
		File tmp = new File(cacheDir, filename + "." + Thread.currentThread().getId());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// 清除缓存后目录可能已不存在
				cacheDir.mkdirs();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = is.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
					is.close();
				}
			} finally {
				conn.disconnect();
			}
			tmp.renameTo(f);
			b = decodeFile(f);
			if (b == null) {
				// 不是图片，删掉以便下次重新下载
				f.delete();
			}
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			tmp.delete();
			return null;
		}
	}

	// 从缓存文件解码，按requiredSize缩小采样以省内存；文件不存在或无法解码返回null
	private Bitmap decodeFile(File f) {
		if (!f.isFile()) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), o);
			int scale = 1;
			// With requiredSize 200, a 1600x1200 image moves to scale 2 (800x600), then 4
			// (400x300), and stops because 1200/8 = 150 is below 200, so it is decoded at 400x300.
			while (o.outWidth / (scale * 2) >= requiredSize && o.outHeight / (scale * 2) >= requiredSize) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(f.getPath(), o2);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	// 行是否仍要显示这张图（tag是原地址或规范化后的地址）
	private static boolean isWanted(ImageView imageView, String url, String key) {
		Object tag = imageView.getTag();
		return key.equals(tag) || url.equals(tag);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final String key;
		private final Activity activity;
		private final ImageView imageView;

		PhotoLoader(String url, String key, Activity activity, ImageView imageView) {
			this.url = url;
			this.key = key;
			this.activity = activity;
			this.imageView = imageView;
		}

		public void run() {
			// 行已被复用或Activity已销毁（cache被置为null）时不再加载
			if (!isWanted(imageView, url, key) || cache == null) {
				return;
			}
			// The memory cache is checked again because another loader may have fetched the same
			// key after this one was queued.
			Bitmap b = getFromCache(key);
			if (b == null) {
				b = getBitmap(key);
			}
			// The field is read into a local once, so if it is set to null concurrently after this
			// check, the put below still cannot throw a NullPointerException.
			Map<String, SoftReference<Bitmap>> c = cache;
			if (b == null || c == null) {
				return;
			}
			c.put(key, new SoftReference<Bitmap>(b));
			final Bitmap bitmap = b;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// This is checked again on the UI thread, because the bitmap may have been
					// recycled or the row given a new tag while this Runnable waited.
					if (!bitmap.isRecycled() && isWanted(imageView, url, key)) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
