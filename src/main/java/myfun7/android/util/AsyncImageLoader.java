/*
 * Loads bitmaps by URL for image views. When a live bitmap sits in an in-memory soft-reference
 * cache it is used directly; otherwise it is fetched on a new background thread and passed back
 * through a Handler to an ImageCallback. Each URL is first normalized by getUrl, and that string
 * keys both memory caches and, through its hashCode, names the file looked up in the cache
 * directory. getBitmap decodes that file when present or downloads over HTTP, and falls back to a
 * bundled error image on empty input or a failed request. The asynchronous path creates its
 * Handler on the calling thread, so that thread needs a Looper, such as the UI thread, and
 * callbacks run there.
 */
package myfun7.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import myfun7.android.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异步加载图片
 */
public class AsyncImageLoader
{
    /**
     * Plain bitmaps keyed by normalized URL; soft references let the garbage collector reclaim
     * them under memory pressure, so a present key can still yield null from get().
     */
    public ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache =
        new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    
    /**
     * Keyed the same way as imageCache but holds the reflected bitmaps built for loadDrawable1, so
     * reflected and plain images never share an entry.
     */
    public ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache1 =
        new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    
    /**
     * Needed for the fallback internal cache directory and for decoding the error image resource.
     */
    private Context context;
    
    // 缓存目录
    private File cacheDir;
    
    /**
     * Picks a folder on external storage when it is mounted, else the app's internal cache
     * directory, and creates it if absent; getBitmap reads files there and the loader threads
     * delete bad ones.
     */
    public AsyncImageLoader(Context context)
    {
        this.context = context;
        
        // 设置图片缓存文件夹位置
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            // 新建SD卡缓存目录
            cacheDir =
                new File(Environment.getExternalStorageDirectory(), "homesite/cache");
        }
        else
        {
            cacheDir = context.getCacheDir();
        }
        
        if (!cacheDir.exists())
        {
            cacheDir.mkdirs();// 新建文件夹
        }
    }
    
    /**
     * Returns null in every case; the image arrives either by setImageBitmap on imageView when a
     * live cached bitmap exists, or later through imageCallback. synchronized covers only the
     * cache check and the thread start, while the download itself runs outside the lock.
     */
    public synchronized Drawable loadDrawable(final String imageUrl, final ImageView imageView,
                                              final ImageCallback imageCallback)
    {
        try {
            // The direct path needs a non-null imageView and a referent not yet cleared; a null
            // imageView always takes the asynchronous path, even on a cache hit.
            if (imageCache.containsKey(getUrl(imageUrl)) && imageView != null
                && imageCache.get(getUrl(imageUrl)).get() != null)
            {
                if (imageCache.get(getUrl(imageUrl)).get() == null)
                {
                    Bitmap bitmap = getBitmap(getUrl(imageUrl));
                    imageView.setImageBitmap(bitmap);
                    imageCache.put(getUrl(imageUrl), new SoftReference<Bitmap>(bitmap));
                }
                else
                {
                    imageView.setImageBitmap(imageCache.get(getUrl(imageUrl)).get());
                }
            }
            else
            {
                // Runs handleMessage on the thread that created it; the bitmap is cached only
                // after the callback returns, so if the callback throws the put is skipped, and a
                // null bitmap is stored as an empty soft reference.
                final Handler handler = new Handler() {
                    public void handleMessage(Message message)
                    {
                        try {
                            Bitmap bitmap = (Bitmap)message.obj;
                            imageCallback.imageLoaded(bitmap, getUrl(imageUrl));
                            imageCache.put(getUrl(imageUrl), new SoftReference<Bitmap>(bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                
                // Runs getBitmap off the calling thread so file and network access do not block
                // it.
                new Thread() {
                    public void run()
                    {
                        Bitmap bitmap = getBitmap(getUrl(imageUrl));
                        // A null result or a bitmap one pixel wide marks the cached file as bad,
                        // and deleting it makes the next getBitmap for this URL download again;
                        // the result is still posted either way.
                        if (bitmap == null || bitmap.getWidth() == 1)
                        {
                            File f = new File(cacheDir, "" + getUrl(imageUrl).hashCode());
                            f.delete();
                        }
                        Message message = handler.obtainMessage(0, bitmap);
                        handler.sendMessage(message);
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Builds a new bitmap with a fading mirror image below the source. For an 80×100 source, the
     * flipped bottom half (80×50) is drawn at y=104 after the 4-pixel gap on an 80×133 canvas (100
     * + 100/3), so only its top 29 rows fit. A null source throws inside the try and yields the
     * error image. The caller owns input and result; only the temporary reflection is recycled
     * here.
     */
    private Bitmap getBitMap(Bitmap bitmap)
    {
        Bitmap bitmapWithReflection = null;
        try {
            final int reflectionGap = 4; // 倒影与原图的间距
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            // 方向是垂直向下的反转.
            Matrix matrix = new Matrix();
            // preScale(1, -1) flips vertically, so the lower half is copied upside down.
            matrix.preScale(1, -1);
            
            // 创建倒影图，倒影图片高度为原图的一半.
            Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2,
                matrix, false);
            
            // 创建带倒影的位图bitmapWithReflection，高度为原图的三分之四.
            bitmapWithReflection =
                Bitmap.createBitmap(width, (height + height / 3), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapWithReflection);// 新建画布
                                                             
            // 画原图
            canvas.drawBitmap(bitmap, 0, 0, null);
            
            // 画倒影间距
            Paint defaultPaint = new Paint();
            // Fills the gap with a default Paint, which is opaque black.
            canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
            // 画倒影
            canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
            
            Paint paint = new Paint();
            
            // 设置渐变效果
            LinearGradient shader =
                new LinearGradient(0, bitmap.getHeight(), 0, bitmapWithReflection.getHeight()
                    + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            // 将效果用到画笔上
            paint.setShader(shader);
            // DST_IN keeps the pixels already drawn but scales their alpha by the gradient's,
            // which goes from partly opaque at the source's bottom edge to fully transparent,
            // fading the reflection out.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            
            // 覆盖
            canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap,
                paint);
            
            // The reflection has already been drawn into bitmapWithReflection, so the temporary
            // can be freed at once.
            if (reflectionImage != null && !reflectionImage.isRecycled())
            {
                reflectionImage.recycle();// 回收图片
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            bitmapWithReflection = getErrorBitmap();
        }
        return bitmapWithReflection;
    }
    
    /**
     * Follows the same flow as loadDrawable but reads and writes imageCache1 and delivers the
     * reflected bitmap from getBitMap; it always returns null.
     */
    public synchronized Drawable loadDrawable1(final String imageUrl, final ImageView imageView,
                                              final ImageCallback imageCallback)
    {
        try {
            if (imageCache1.containsKey(getUrl(imageUrl)) && imageView != null
                && imageCache1.get(getUrl(imageUrl)).get() != null)
            {
                if (imageCache1.get(getUrl(imageUrl)).get() == null)
                {
                    Bitmap bitmap = getBitmap(getUrl(imageUrl));
                    Bitmap bitmap1 = getBitMap(bitmap);
                    imageView.setImageBitmap(bitmap1);
                    imageCache1.put(getUrl(imageUrl), new SoftReference<Bitmap>(bitmap1));
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                    }
                }
                else
                {
                    imageView.setImageBitmap(imageCache1.get(getUrl(imageUrl)).get());
                }
            }
            else
            {
                final Handler handler = new Handler() {
                    public void handleMessage(Message message)
                    {
                        try {
                            Bitmap bitmap = (Bitmap)message.obj;
                            imageCallback.imageLoaded(bitmap, getUrl(imageUrl));
                            imageCache1.put(getUrl(imageUrl), new SoftReference<Bitmap>(bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                
                new Thread() {
                    public void run()
                    {
                        Bitmap bitmap = getBitmap(getUrl(imageUrl));
                        // A null source makes getBitMap fall back to the error image.
                        Bitmap bitmap1 = getBitMap(bitmap);
                        Message message = handler.obtainMessage(0, bitmap1);
                        handler.sendMessage(message);
                        // Recycled after the message is sent, which does not affect the receiver
                        // because the message carries bitmap1, a separate bitmap drawn from this
                        // one.
                        if (bitmap != null && !bitmap.isRecycled())
                        {
                            bitmap.recycle();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    // imageUrl此处就是图片的Url，w, h 是需要设定的大小
    public synchronized Drawable loadDrawable2(
        final String imageUrl, final ImageView imageView, final int w, final int h,
        final ImageCallback imageCallback)
    {
        
        // Like loadDrawable, but every delivered image is scaled to w×h with filtering, and it
        // shares imageCache, so an unscaled bitmap cached by either method serves both. It takes
        // the direct path on a key match alone, even when the soft reference has been cleared.
        try {
            if (imageCache.containsKey(getUrl(imageUrl)) && imageView != null)
            {
                // The referent was reclaimed, so the bitmap is reloaded synchronously on the
                // calling thread, which may read the file or go to the network, and the scaled
                // result is cached.
                if (imageCache.get(getUrl(imageUrl)).get() == null)
                {
                    Bitmap bitmap = getBitmap(getUrl(imageUrl));
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                    imageView.setImageBitmap(bitmap);
                    imageCache.put(getUrl(imageUrl), new SoftReference<Bitmap>(bitmap));
                }
                else
                {
                    // Each hit makes a new scaled copy and leaves the cached original unchanged,
                    // so calls with different w and h work from the same entry.
                    Bitmap bitmap =
                        Bitmap.createScaledBitmap(imageCache.get(getUrl(imageUrl)).get(), w, h, true);
                    imageView.setImageBitmap(bitmap);
                }
            }
            else
            {
                final Handler handler = new Handler() {
                    public void handleMessage(Message message)
                    {
                        try {
                            Bitmap bitmap = (Bitmap)message.obj;
                            // The original, not the scaled copy, goes into the cache so later
                            // calls can scale it to other sizes; a null bitmap makes
                            // createScaledBitmap throw, the catch absorbs it, and the callback is
                            // not invoked.
                            imageCache.put(getUrl(imageUrl), new SoftReference<Bitmap>(bitmap));
                            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                            imageCallback.imageLoaded(bitmap, getUrl(imageUrl));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                
                new Thread() {
                    public void run()
                    {
                        Bitmap bitmap = getBitmap(getUrl(imageUrl));
                        // Same bad-file rule as in loadDrawable.
                        if (bitmap == null || bitmap.getWidth() == 1)
                        {
                            File f = new File(cacheDir, "" + getUrl(imageUrl).hashCode());
                            f.delete();
                        }
                        Message message = handler.obtainMessage(0, bitmap);
                        handler.sendMessage(message);
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Resolves a URL to a bitmap in three steps: null or empty gives the error image; a cache file
     * named after the normalized URL's hashCode is decoded if it exists; otherwise the raw url is
     * fetched with an HTTP GET. Any exception during the fetch yields the error image, but a
     * response BitmapFactory cannot decode gives null.
     */
    public Bitmap getBitmap(String url)
    {
        Bitmap b = null;
        if (url == null || url.equals(""))
        {
            b = getErrorBitmap();
            return b;
        }
        // I identify images by hashcode.
        String filename = String.valueOf(getUrl(url).hashCode());
        // Distinct URLs whose normalized forms have equal hashCodes map to the same file.
        File f = new File(cacheDir, filename);
        // Is the bitmap in our cache?
        if (f.exists())
        {
            b = decodeFile(f);
            return b;
        }
        else
        {
            // nope, not cached, let's download it
            try {
                HttpGet httpRequest = new HttpGet(url);
                
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpRequest);
                HttpEntity entity = response.getEntity();
                BufferedHttpEntity bufHttpEntiry = new BufferedHttpEntity(entity);
                InputStream is = bufHttpEntiry.getContent();
                
                b = BitmapFactory.decodeStream(is);
            } catch (Exception ex) {
                ex.printStackTrace();
                b = getErrorBitmap();
            }
        }
        return b;
    }
    
    /**
     * Decodes the error_pic drawable anew on every call, so each caller gets its own bitmap.
     */
    public Bitmap getErrorBitmap()
    {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.error_pic);
    }
    
    // 从缓存文件解码图片
    private Bitmap decodeFile(File f)
    {
        // Returns null if the file cannot be opened or its content does not decode as an image.
        Bitmap b = null;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass only fills o with the image dimensions, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            
            // Opens a new stream because the bounds pass consumed the first one; o is not passed,
            // so the image decodes at full size.
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }
    
    /**
     * Copies is to os in 1024-byte chunks until read returns -1; an exception is printed and ends
     * the copy early, and both streams stay open for the caller to close.
     */
    public void CopyStream(InputStream is, OutputStream os)
    {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            while (true)
            {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    // 获得真实路径
    public String getUrl(String imageUrl)
    {
        // Null or empty input returns the empty string, which getBitmap maps to the error image.
        if (imageUrl == null || imageUrl.equals(""))
            return "";
        imageUrl = imageUrl.trim();
        if (imageUrl.split("http://").length < 3)
            return imageUrl;
        else
            return "http://" + imageUrl.split("http://")[2];
    }
    
    // 异步加载图片方法接口
    public interface ImageCallback
    {
        /**
         * Receives the bitmap, which may be null or the error image, together with the normalized
         * URL, on the thread that called the load method.
         */
        public void imageLoaded(Bitmap imageDrawable, String imageUrl);
    }
}
