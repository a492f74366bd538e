/*
 * Shows one lease listing's details and lets the user attach photos to it and upload them.
 * onCreate looks up the views and queues a "leaseDetail" task on Myfun7Service; Myfun7Service
 * answers through refresh, which branches on its first parameter ("leaseDetail", "getMobile" or
 * "getSmallPic") to fill the screen and bind the click handlers. Images picked from the gallery or
 * taken with MyCamera collect in list as MyPic entries and are shown by GridListAdapter.
 * UploadFileAsync posts list.get(upLoadBit) as a multipart request and starts the next instance
 * from onPostExecute until every entry has been sent, counting successes into map, which the
 * upload button caps at 10. onDestroy recycles every bitmap it holds and removes this activity
 * from Myfun7Service.allActivity.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import erp.android.model.HouseErp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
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
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyCamera;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyGridView;
import myfun7.android.view.MyProgressDialog;

public class LeaseDetailActivity extends Activity implements IMyfun7Activity,
    AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory
{
    /**
     * Display fields written by refresh from the HouseErp result; roofTxt, ownerTxt, phoneTxt and
     * memoTxt are written again when the "getMobile" result reveals the owner details.
     */
    private TextView createTimeTxt, agent_name, agent_tel, addrTxt, subjectTxt,
        totalPriceTxt, regNameTxt, buildNameTxt, areaTxt, roomTxt, floorTxt,
        fitmentTxt, useageTxt, typeTxt, statusTxt,photo_num;
    /**
     * showInfo asks for the owner details; once they arrive, refresh hides it and shows ownerMsg
     * and ownerCall, whose visibility btn2 later reads as the "show" flag.
     */
    private ImageView detail_agent_image, photo, showInfo,ownerMsg,ownerCall;
    private Button btn1, btn2, btn3, uploadPhoto, sendsms, calltel;
    /**
     * Parameters for the detail request queued in onCreate; the showInfo handler swaps in a new
     * map for the "leaseMobile" request instead of reusing this one.
     */
    private HashMap condMap = new HashMap();
    private AsyncImageLoader asyncImageLoader;
    private TextView memoTxt, ownerTxt, phoneTxt, roofTxt,deptNameTxt;
    /**
     * Set by the "leaseDetail" result or by the house returned from LeaseEditActivity; the click
     * handlers read this field when clicked, so they always see the latest assignment.
     */
    private HouseErp house;
    /**
     * Loading dialog for the detail and mobile requests, dismissed in the matching refresh branch.
     */
    private ProgressDialog progressDialog;
    private ImageView camera;
    private MyGridView gridview;
    /**
     * Full gallery decode, kept only until its 480x360 scaled version is in list, then recycled.
     */
    private Bitmap myBitmap;
    /**
     * Raw bytes of the last gallery pick, read fully into memory before decoding.
     */
    private byte[] mContent;
    private ImageView pic;
    private MyGallery gallery;
    /**
     * Index into list of the image the running UploadFileAsync sends; reset to 0 by the upload
     * button and advanced in onPostExecute.
     */
    private int upLoadBit = 0;
    /**
     * Upload progress dialog built by onCreateDialog(0) and updated from onProgressUpdate and
     * onPostExecute.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Images waiting for upload; entries from the gallery keep their content URI, camera entries
     * keep an empty string.
     */
    private List<MyPic> list = new ArrayList<MyPic>();
    /**
     * Number of photos already stored for this listing, parsed from house.getMAP(), raised by one
     * per successful upload and sent as the "map" query parameter.
     */
    private int map = 0;
    private LinearLayout layout1;
    private TextView cooperateTxt,publishTxt;
    /**
     * Listing id from the "HOUSE_ID" extra; used for the detail and mobile requests and passed to
     * PhotoActivity and TrackListActivity.
     */
    private String houseId;
    /**
     * Message toasted at the end of an upload run; a single failure sets it to the failure text,
     * which then stays for the rest of the run.
     */
    private String upLoadStr = "上传成功";
    
    
    /**
     * Looks up the views, queues the detail request and binds the handlers that do not depend on
     * the loaded house; the rest are bound in refresh once the data arrives.
     */
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.erp_lease_detail);
        
        // One loader serves the cover photo, the agent photo and GalleryAdapter; onDestroy
        // recycles whatever it has cached.
        asyncImageLoader = new AsyncImageLoader(this);
        
        totalPriceTxt = (TextView)findViewById(R.id.totalPriceTxt);
        regNameTxt = (TextView)findViewById(R.id.regNameTxt);
        buildNameTxt = (TextView)findViewById(R.id.buildNameTxt);
        areaTxt = (TextView)findViewById(R.id.areaTxt);
        roomTxt = (TextView)findViewById(R.id.roomTxt);
        floorTxt = (TextView)findViewById(R.id.floorTxt);
        fitmentTxt = (TextView)findViewById(R.id.fitmentTxt);
        useageTxt = (TextView)findViewById(R.id.useageTxt);
        typeTxt = (TextView)findViewById(R.id.typeTxt);
        statusTxt = (TextView)findViewById(R.id.statusTxt);
        createTimeTxt = (TextView)findViewById(R.id.createTimeTxt);
        addrTxt = (TextView)findViewById(R.id.addrTxt);
        
        roofTxt = (TextView)findViewById(R.id.roofTxt);
        ownerTxt = (TextView)findViewById(R.id.ownerTxt);
        phoneTxt = (TextView)findViewById(R.id.phoneTxt);
        memoTxt = (TextView)findViewById(R.id.memoTxt);
        agent_name = (TextView)findViewById(R.id.agent_name);
        agent_tel = (TextView)findViewById(R.id.agent_tel);
        detail_agent_image = (ImageView)findViewById(R.id.detail_agent_image);
        sendsms = (Button)findViewById(R.id.sendsms);
        calltel = (Button)findViewById(R.id.calltel);
        showInfo = (ImageView)findViewById(R.id.showInfo);
        ownerMsg=(ImageView)findViewById(R.id.ownerMsg);
        ownerCall=(ImageView)findViewById(R.id.ownerCall);
        subjectTxt = (TextView)findViewById(R.id.subjectTxt);
        photo = (ImageView)findViewById(R.id.photo);
        photo_num = (TextView)findViewById(R.id.photo_num);
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        camera = (ImageView)findViewById(R.id.camera);
        pic = (ImageView)findViewById(R.id.pic);
        gridview = (MyGridView)findViewById(R.id.gridview);
        gallery = (MyGallery)findViewById(R.id.Gallery);
        layout1 = (LinearLayout)findViewById(R.id.layout1);
        cooperateTxt = (TextView)findViewById(R.id.cooperateTxt);
        publishTxt = (TextView)findViewById(R.id.publishTxt);
        deptNameTxt = (TextView)findViewById(R.id.deptNameTxt);
               
        houseId = getIntent().getStringExtra("HOUSE_ID");
        
        condMap.put("action", "leaseDetail");
        condMap.put("HOUSE_ID", houseId);
        // The task carries this activity as its callback, so the result comes back through refresh
        // with "leaseDetail" as its first parameter.
        Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_DETAIL, condMap,
            this));
        // Each queued task adds this activity to the shared list and refresh removes one entry on
        // every callback.
        Myfun7Service.allActivity.add(this);
        // Stays up until the "leaseDetail" branch of refresh dismisses it.
        progressDialog = new MyProgressDialog(this, true, progressDialog)
            .setProgressDialog("请稍等...", "获取数据中...");
        
        ImageView select_back = (ImageView)findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        
        camera.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The camera screen is opened only when external storage is mounted; otherwise an
                // alert with a single dismiss button is shown.
                if (!Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                        LeaseDetailActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("请插入sd卡");
                    builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener()
                        {
                            
                            @Override
                            public void onClick(DialogInterface dialog,
                                int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    builder.create().show();
                }
                else
                {
                    Intent intent = new Intent(LeaseDetailActivity.this,
                        MyCamera.class);
                    // Request code 1: the shots come back through the static MyCamera.bmList, not
                    // through the result intent.
                    startActivityForResult(intent, 1);
                }
            }
        });
        
        pic.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                getImage.setType("image/*");
                // Request code 0: a picked image's content URI comes back in the result intent.
                LeaseDetailActivity.this.startActivityForResult(getImage, 0);
            }
        });
        
        uploadPhoto = (Button)findViewById(R.id.uploadPhoto);
        uploadPhoto.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Every run starts at the first pending image with the success message, so a
                // failed image from an earlier run does not carry over.
                upLoadBit = 0;
                upLoadStr = "上传成功";
                if (list != null && list.size() != 0)
                {
                    // With at most 10 stored photos, map 8 and three pending images give 10 - 8 -
                    // 3 = -1, so the toast says that 2 more are allowed and nothing is sent.
                    if (map >= 10)
                    {
                        Toast.makeText(LeaseDetailActivity.this,
                            "您的图片已上传满", Toast.LENGTH_SHORT).show();
                    }
                    else if (10 - map - list.size() < 0)
                    {
                        Toast.makeText(LeaseDetailActivity.this,
                            "您最多还能上传" + (10 - map) + "张图片", Toast.LENGTH_SHORT)
                            .show();
                    }
                    else
                    {
                        // Sends only list.get(0); each later image is started from onPostExecute
                        // of the one before it.
                        new UploadFileAsync().execute();
                    }
                }
                else
                {
                    Toast.makeText(LeaseDetailActivity.this, "请选择图片",
                        Toast.LENGTH_SHORT).show();
                }
            }
            
        });
    }
    
    /**
     * Branches on the request code and ignores resultCode; a cancelled gallery pick leaves data
     * null, the exception is caught and logged, and nothing is added.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver resolver = getContentResolver();
        if (requestCode == 0)
        {
            try
            {
                // Gallery picks stop once four images are pending; the size check comes before the
                // stream is opened.
                if (list.size() > 3)
                {
                    Toast.makeText(LeaseDetailActivity.this, "最多只能上传4张图片",
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                Uri originalUri = data.getData();
                // readStream closes the stream it is given, so the resolver stream needs no
                // separate close.
                mContent = readStream(resolver.openInputStream(Uri
                    .parse(originalUri.toString())));
                // Decoded with inSampleSize 10 to limit memory; a null result makes the scaling
                // below throw into the catch.
                myBitmap = getPicFromBytes(mContent);
                
                // Duplicates are detected by comparing URI strings, so a camera entry's empty
                // string never matches a gallery pick.
                for (int i = 0; i < list.size(); i++)
                {
                    if (list.get(i).getPicUrl()
                        .equals(originalUri.toString()))
                    {
                        Toast.makeText(LeaseDetailActivity.this, "请不要上传重复图片",
                            Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                
                // Scaled to a fixed 480x360 whatever the source's aspect ratio; this is the bitmap
                // shown in the grid and later compressed for upload.
                Bitmap myBitmap1 = Bitmap.createScaledBitmap(myBitmap, 480, 360,
                    true);
                list.add(new MyPic(myBitmap1, originalUri.toString()));
                
                // A new adapter is set on every change instead of notifying the old one, so each
                // row's delete handler captures a position that matches the current list.
                gridview.setAdapter(new GridListAdapter(LeaseDetailActivity.this,
                    list, gridview));
                
                if (myBitmap != null && !myBitmap.isRecycled())
                {
                    myBitmap.recycle();
                    myBitmap = null;
                }
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == 1)
        {
            try
            {
                // Camera shots also keep at most four pending images, but the oldest is dropped
                // instead: with four pending and two new shots, each add first removes index 0 and
                // the count stays 4.
                if (MyCamera.bmList != null)
                {
                    for (int i = 0; i < MyCamera.bmList.size(); i++)
                    {
                        if (list.size() > 3)
                        {
                            list.remove(0);
                        }
                        list.add(new MyPic(MyCamera.bmList.get(i), ""));
                        gridview.setAdapter(new GridListAdapter(
                            LeaseDetailActivity.this, list, gridview));
                    }
                }
                // Clearing the static list stops the same shots from being added again on the next
                // result.
                MyCamera.bmList = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (requestCode == 2)
        {
            try
            {
                if (data != null)
                {
                    // Request code 2 returns the edited house from LeaseEditActivity; it is shown
                    // again through the "leaseDetail" branch of refresh.
                    house = (HouseErp)data.getExtras().get("house");
                    refresh("leaseDetail", house);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Shows the upload button whenever images are pending; deleting the last one or finishing
        // a run hides it again.
        if (list.size() > 0)
        {
            uploadPhoto.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Returns null for null input or when decoding throws; the sample size of 10 shrinks both
     * dimensions so large photos fit in memory.
     */
    public Bitmap getPicFromBytes(byte[] bytes)
    {
        if (bytes != null)
        {
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 10;
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                    opts);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
        }
        return null;
    }
    
    /**
     * Copies the stream in 1 KB chunks into a byte array; both streams are closed only when
     * reading succeeds, and an exception leaves them to the caller.
     */
    public byte[] readStream(InputStream inStream) throws Exception
    {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1)
        {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
        
    }
    
    /**
     * Grid of pending images; getView and the delete handler read the activity's list field, which
     * is the same list handed to the constructor.
     */
    class GridListAdapter extends ArrayAdapter<MyPic>
    {
        
        private GridView gridView;
        
        public GridListAdapter(Activity context, List<MyPic> bmList,
            GridView gridView)
        {
            super(context, 0, bmList);
            this.gridView = gridView;
            
        }
        
        /**
         * Reuses convertView with its GridViewCache tag so that child views are looked up once per
         * row view.
         */
        public View getView(final int position, View convertView,
            ViewGroup parent)
        {
            Activity activity = (Activity)getContext();
            View rowView = convertView;
            GridViewCache viewCache;
            if (rowView == null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                rowView = inflater.inflate(R.layout.erp_gridview_item, null);
                viewCache = new GridViewCache(rowView);
                rowView.setTag(viewCache);
            }
            else
            {
                viewCache = (GridViewCache)rowView.getTag();
            }
            
            Bitmap bm = list.get(position).getBitmap();
            ImageView imageView = viewCache.getImageView();
            // The tag holds the bitmap currently bound to this recycled row.
            imageView.setTag(bm);
            imageView.setImageBitmap(bm);
            
            Button button = viewCache.getButton();
            // Delete recycles the row's bitmap first, then removes the entry and rebuilds the
            // adapter so later positions shift down; a recycle failure is logged and the entry is
            // still removed.
            button.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        MyPic pic = list.get(position);
                        if (!pic.bitmap.isRecycled())
                            pic.bitmap.recycle();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    list.remove(position);
                    gridview.setAdapter(new GridListAdapter(
                        LeaseDetailActivity.this, list, gridview));
                    // Hides the upload button once no images are pending, as onActivityResult
                    // shows it only when there is at least one.
                    if (list.size() == 0)
                        uploadPhoto.setVisibility(View.GONE);
                    
                }
            });
            
            return rowView;
        }
    }
    
    /**
     * Finds a grid row's image and delete button on first use and keeps them, so repeated getView
     * calls on a reused row skip findViewById.
     */
    class GridViewCache
    {
        private View baseView;
        private ImageView imageView;
        private Button button;
        
        public GridViewCache(View baseView)
        {
            this.baseView = baseView;
        }
        
        public ImageView getImageView()
        {
            if (imageView == null)
            {
                imageView = (ImageView)baseView
                    .findViewById(R.id.upload_image);
            }
            return imageView;
        }
        
        public Button getButton()
        {
            if (button == null)
            {
                button = (Button)baseView.findViewById(R.id.del_button);
            }
            return button;
        }
    }
    
    /**
     * One pending image and the URI string it was picked from; the URI is used only for the
     * duplicate check in onActivityResult.
     */
    class MyPic
    {
        private Bitmap bitmap;
        private String picUrl;
        
        public MyPic()
        {
            
        }
        
        public MyPic(Bitmap bitmap, String picUrl)
        {
            this.bitmap = bitmap;
            this.picUrl = picUrl;
        }
        
        public Bitmap getBitmap()
        {
            return bitmap;
        }
        
        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }
        
        public String getPicUrl()
        {
            return picUrl;
        }
        
        public void setPicUrl(String picUrl)
        {
            this.picUrl = picUrl;
        }
    }
    
    /**
     * Only id 0 is handled; showDialog builds this dialog the first time it is asked for, so the
     * message reflecting upLoadBit is set only then and onPostExecute updates it for later images.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("正在上传第" + (upLoadBit + 1)
                    + "张图片，请稍候...");
                mProgressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                
                // Cancelling the upload dialog closes the whole screen, not just the dialog.
                mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog)
                    {
                        // execute this when the dialog is cancelled
                        mProgressDialog.dismiss();
                        LeaseDetailActivity.this.finish();
                        
                    }
                });
                // Shown here as well as through showDialog, so it is already visible when
                // returned.
                mProgressDialog.show();
                
                return mProgressDialog;
                
            default:
                return null;
        }
    }
    
    /**
     * Uploads one image, list.get(upLoadBit); onPostExecute starts a new instance for the next
     * image, so the images go one at a time in list order.
     */
    class UploadFileAsync extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Opens the progress dialog from onCreateDialog(0) on the UI thread before the
            // background work starts.
            showDialog(0);
        } // end onPreExecute
        
        @Override
        protected String doInBackground(String... aurl)
        {
            // Resets the bar to 0 for each image of the run.
            publishProgress("0");
            String boundary = "*****";
            String end = "\r\n";
            String twoHyphens = "--";
            String sessionId = "";
            String url = null;
            try
            {
                // Waits one second before every image after the first.
                if (upLoadBit > 0)
                    Thread.sleep(1000);
                // Constants.IS_ENT selects the enterprise upload endpoint rather than the standard
                // one.
                if (Constants.IS_ENT)
                {
                    url = "http://mobile.example/MobileWeb/android/enterprise/fileupload.do";
                }
                else
                {
                    url = "http://mobile.example/MobileWeb/android/fileupload.do";
                }
                // The listing is identified by id, number and case type, with map as the count of
                // photos already stored, and creationTime holds only the part of CREATION_TIME
                // before its first space.
                url = url + "?caseId=" + house.getHOUSE_ID() + "&caseNo="
                    + house.getHOUSE_NO() + "&caseType=LEASE_FUN" + "&map=" + map
                    + "&creationTime=" + house.getCREATION_TIME().split(" ")[0];
                URL urlObj = new URL(url);
                HttpURLConnection con = (HttpURLConnection)urlObj
                    .openConnection();
                con = (HttpURLConnection)urlObj.openConnection();
                // Sends every cookie held by HttpHelper as "name=value;" pairs, so the upload runs
                // in the same session as the other requests.
                for (int i = 0; i < HttpHelper.cookies.size(); i++)
                {
                    sessionId += HttpHelper.cookies.get(i).getName() + "="
                        + HttpHelper.cookies.get(i).getValue() + ";";
                }
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                con.setRequestProperty("Cookie", sessionId);
                // The boundary given here must match the one written around the file part below.
                con.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
                DataOutputStream ds = new DataOutputStream(
                    con.getOutputStream());
                
                // Multipart body: boundary line, a part named "file1" with filename "image.jpg", a
                // blank line, the JPEG bytes, CRLF, then the closing boundary with its trailing
                // "--".
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file1\";filename=\"image.jpg\"" + end);
                ds.writeBytes(end);
                
                // 输出文件数据；
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The 480x360 bitmap from list is compressed to JPEG at quality 80 in memory; its
                // byte length is the divisor for progress.
                Bitmap bitmapImage = list.get(upLoadBit).getBitmap();
                bitmapImage.compress(CompressFormat.JPEG, 80, baos);
                byte[] barray = baos.toByteArray();
                int lenghtOfFile = baos.size();
                InputStream fStream = new ByteArrayInputStream(barray);
                
                /* 设置每次写入1024bytes */
                long total = 0;
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length = -1;
                // Streams the in-memory JPEG to the connection in 1024-byte chunks.
                while ((length = fStream.read(buffer)) != -1)
                {
                    // 将资料写入DataOutputStream中
                    ds.write(buffer, 0, length);
                }
                ds.writeBytes(end);
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
                fStream.close();
                ds.flush();
                
                // Reading the response sends the request, so any HTTP or network failure surfaces
                // from here into the catch.
                InputStream is = con.getInputStream();// 调用此函数就进行服务器交互了
                // Progress is counted from response bytes, each adding 1024 to total: for a
                // 51,200-byte JPEG, 10 response bytes give 10240 * 100 / 51200 = 20.
                while (is.read() != -1)
                {
                    total += bufferSize;
                    publishProgress("" + (int)((total * 100) / lenghtOfFile));
                    Thread.sleep(5);
                }
                ds.close();
                
                publishProgress("" + (int)((total * 100) / lenghtOfFile));
                
            }
            catch (Exception e)
            {
                // A failure returns the failure text, which onPostExecute reads as "not stored"
                // and so leaves map unchanged.
                upLoadStr = "上传失败";
                e.printStackTrace();
                return upLoadStr;
            }
            // Null means success to onPostExecute, which then counts the image in map.
            return null;
        }
        
        /**
         * Runs on the UI thread; every value passed is a decimal integer string, so parseInt never
         * sees other text.
         */
        protected void onProgressUpdate(String... progress)
        {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        
        /**
         * Advances to the next image or, after the last, clears the pending images and refreshes
         * the photo count.
         */
        @Override
        protected void onPostExecute(String unused)
        {
            try
            {
                // If dismissing fails, the run stops here without advancing upLoadBit or starting
                // further uploads.
                dismissDialog(0);
            }
            catch (Exception e)
            {
                mProgressDialog.setMessage("正在上传第1张图片，请稍候...");
                e.printStackTrace();
                return;
            }
            
            upLoadBit++;
            // With three images of which the second fails, map rises by 2 and the final toast
            // shows the failure text.
            if (unused == null)
                map++;
            // upLoadBit counts finished images; it equals list.size() only after the last one,
            // since list keeps its size throughout the run.
            if (upLoadBit != list.size())
            {
                mProgressDialog.setMessage("正在上传第" + (upLoadBit + 1)
                    + "张图片，请稍候...");
                // The new task's onPreExecute calls showDialog(0) again and gets the same dialog
                // with the message set just above.
                new UploadFileAsync().execute();
            }
            else
            {
                // Resets the message so the next run's dialog starts at the first image.
                mProgressDialog.setMessage("正在上传第1张图片，请稍候...");
                Toast.makeText(LeaseDetailActivity.this, upLoadStr,
                    Toast.LENGTH_SHORT).show();
                try
                {
                    // Recycles every pending bitmap and the camera's static list, then a fresh
                    // empty list and adapter replace them, because the old bitmaps are unusable.
                    for (int i = 0; i < list.size(); i++)
                    {
                        if (list.get(i).getBitmap() != null
                            && !list.get(i).getBitmap().isRecycled())
                            list.get(i).getBitmap().recycle();
                    }
                    list = null;
                    if (MyCamera.bmList != null)
                    {
                        for (int i = 0; i < MyCamera.bmList.size(); i++)
                        {
                            if (MyCamera.bmList.get(i) != null
                                && !MyCamera.bmList.get(i).isRecycled())
                                MyCamera.bmList.get(i).recycle();
                        }
                    }
                    MyCamera.bmList = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                list = null;
                list = new ArrayList<MyPic>();
                gridview.setAdapter(new GridListAdapter(
                    LeaseDetailActivity.this, list, gridview));
                // Shows map, which now includes this run's successful uploads.
                photo_num.setText("共" + map + "张图片");
                uploadPhoto.setVisibility(View.GONE);
                // An empty PHOTO_ADDR means the listing had no cover photo when it loaded, so
                // neither a cover image nor a click handler exists; both are set up here.
                if (house.getPHOTO_ADDR().equals(""))
                {
                    HashMap m = new HashMap();
                    m.put("action", "getSmallPic");
                    m.put("CASE_ID", house.getHOUSE_ID());
                    m.put("CASE_NO", house.getHOUSE_NO());
                    m.put("CREATION_TIME", house.getCREATION_TIME());
                    m.put("CASE_TYPE", "LEASE_FUN");
                    // The thumbnail path comes back through refresh with "getSmallPic" as its
                    // first parameter.
                    Myfun7Service.newTask(new Task(
                        Task.TASK_GET_ERP_SMALLPIC, m,
                        LeaseDetailActivity.this));
                    Myfun7Service.allActivity.add(LeaseDetailActivity.this);
                    // Same PhotoActivity launch that refresh binds when map was already above
                    // zero.
                    photo.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(LeaseDetailActivity.this,
                                PhotoActivity.class);
                            intent.putExtra("type", "house");
                            intent.putExtra("CASE_ID", houseId);
                            intent.putExtra("CASE_TYPE", "LEASE_FUN");
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }
    
    //==========================================================================
    // AdapterView.OnItemSelectedListener methods
    //==========================================================================
    
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
        long arg3)
    {
        
    }
    
    public void onNothingSelected(AdapterView<?> arg0)
    {
        
    }
    
    //==========================================================================
    // ViewSwitcher.ViewFactory methods
    //==========================================================================
    
    public View makeView()
    {
        return null;
    }
    
    /**
     * Gallery of remote images, one URL per item, each loaded through asyncImageLoader.
     */
    class GalleryAdapter extends ArrayAdapter<String>
    {
        public GalleryAdapter(Activity context, List<String> iv)
        {
            super(context, 0, iv);
        }
        
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Activity activity = (Activity)getContext();
            
            View rowView = convertView;
            ViewCache viewCache;
            if (rowView == null)
            {
                LayoutInflater inflater = activity.getLayoutInflater();
                rowView = inflater.inflate(R.layout.itemsphoto, null);
                viewCache = new ViewCache(rowView);
                rowView.setTag(viewCache);
            }
            else
            {
                viewCache = (ViewCache)rowView.getTag();
            }
            
            String imageUrl = getItem(position);
            
            ImageView imageView = viewCache.getImageView();
            // Tagging the view with its URL lets the callback find the right view even after the
            // row has been reused.
            imageView.setTag(imageUrl);
            asyncImageLoader.loadDrawable(imageUrl, imageView,
                new ImageCallback()
                {
                    public void imageLoaded(Bitmap imageDrawable, String url)
                    {
                        // Looks the view up by URL instead of holding the captured one, so a row
                        // already reused for another URL is left as it is.
                        ImageView imageViewByTag = (ImageView)gallery
                            .findViewWithTag(url);
                        if (imageViewByTag != null)
                        {
                            imageViewByTag.setImageBitmap(imageDrawable);
                        }
                    }
                });
            return rowView;
        }
    }
    
    /**
     * Finds a gallery row's image view on first use and keeps it for later calls on the same row.
     */
    class ViewCache
    {
        private View baseView;
        private ImageView imageView;
        
        public ViewCache(View baseView)
        {
            this.baseView = baseView;
        }
        
        public ImageView getImageView()
        {
            if (imageView == null)
            {
                imageView = (ImageView)baseView.findViewById(R.id.item_photo);
            }
            return imageView;
        }
    }
    
    /**
     * Checks the network every time the screen comes back to the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        init();
    }
    
    /**
     * Recycles every bitmap this screen holds: the loader cache, the pending images and the static
     * camera list, then removes this activity from the shared list.
     */
    @Override
    protected void onDestroy()
    {
        try
        {
            // Each cached bitmap still alive is recycled and its entry removed; any exception ends
            // the sweep and is logged.
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache
                .entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                if (entry.getValue().get() != null
                    && !entry.getValue().get().isRecycled())
                {
                    entry.getValue().get().recycle();
                    asyncImageLoader.imageCache.remove(entry.getKey());
                }
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        try
        {
            // Same cleanup of pending and camera bitmaps as at the end of an upload run.
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).getBitmap() != null
                    && !list.get(i).getBitmap().isRecycled())
                    list.get(i).getBitmap().recycle();
            }
            list = null;
            if (MyCamera.bmList != null)
            {
                for (int i = 0; i < MyCamera.bmList.size(); i++)
                {
                    if (MyCamera.bmList.get(i) != null
                        && !MyCamera.bmList.get(i).isRecycled())
                        MyCamera.bmList.get(i).recycle();
                }
            }
            MyCamera.bmList = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Drops the loader's cache map; System.gc only asks for a collection and does not
        // guarantee one.
        asyncImageLoader.imageCache = null;
        System.gc();
        
        try
        {
            // Removes every registered activity whose class name contains this class's name,
            // including entries left by tasks that never called back.
            for (Activity at : Myfun7Service.allActivity)
            {
                if (at.getClass().getName().indexOf(
                    this.getClass().getName()) != -1)
                {
                    Myfun7Service.allActivity.remove(at);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        super.onDestroy();
    }
    
    // 初始化
    public void init()
    {
        // With a connection, starts Myfun7Service; without one, clears Myfun7Service.isrun, shows
        // the network alert and stops the service, ignoring any failure to stop it.
        if (NetUtil.checkNet(this))// 有网络连接
        {
            Intent it = new Intent(
                LeaseDetailActivity.this, Myfun7Service.class);
            startService(it);
        }
        else
        {
            Myfun7Service.isrun = false;
            Myfun7Service.AlertNetError(this);
            try
            {
                Intent it = new Intent(
                    LeaseDetailActivity.this, Myfun7Service.class);
                stopService(it);
            }
            catch (Exception e)
            {
            }
        }
    }
    
    /**
     * Callback for every task this screen queues: param[0] names the action and param[1] carries
     * its result; any exception is logged and the rest of the branch is skipped.
     */
    @Override
    public void refresh(Object... param)
    {
        try
        {
            // Balances the allActivity.add made when the task was queued; List.remove drops only
            // one matching entry.
            Myfun7Service.allActivity.remove(this);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
        try
        {
            
            // param[1] is the path of the new cover thumbnail requested after an upload run.
            if (param[0].toString().equals("getSmallPic"))
            {
                asyncImageLoader.loadDrawable(
                    Constants.getUrl("http://pic.example/" + param[1]),
                    photo, new ImageCallback()
                    {
                        public void imageLoaded(Bitmap imageDrawable, String url)
                        {
                            photo.setImageBitmap(imageDrawable);
                        }
                    });
            }
            else if (param[0].toString().equals("getMobile"))
            {
                // Answer to showInfo: copies the owner, phone, memo and address fields into the
                // loaded house, so "leaseDetail" must already have set it.
                progressDialog.dismiss();
                HouseErp house1 = (HouseErp)param[1];
                house.setCELL_PHONE(house1.getCELL_PHONE());
                house.setOWNER(house1.getOWNER());
                house.setMEMO(house1.getMEMO());
                house.setROOF(house1.getROOF());
                house.setHOUSE_UNIT(house1.getHOUSE_UNIT());
                house.setUNIT_FLOOR(house1.getUNIT_FLOOR());
                house.setHOUSE_NUM(house1.getHOUSE_NUM());
                
                // Address from the non-empty parts only: ROOF "3", an empty HOUSE_UNIT, UNIT_FLOOR
                // "5" and HOUSE_NUM "502" give "3栋5楼502号".
                String info = "";
                if (!house.getROOF().equals(""))
                {
                    info += house.getROOF() + "栋";
                }
                if (!house.getHOUSE_UNIT().equals(""))
                {
                    info += house.getHOUSE_UNIT() + "单元";
                }
                if (!house.getUNIT_FLOOR().equals(""))
                {
                    info += house.getUNIT_FLOOR() + "楼";
                }
                if (!house.getHOUSE_NUM().equals(""))
                {
                    info += house.getHOUSE_NUM() + "号";
                }
                
                // An empty address, owner or phone shows the unregistered text in orange instead
                // of a blank.
                if (info.equals(""))
                {
                    roofTxt.setText("未登记");
                    roofTxt.setTextColor(0xFFF97D03);
                }
                else
                {
                    roofTxt.setText(info);
                }
                
                if (house.getOWNER().equals(""))
                {
                    ownerTxt.setText("未登记");
                    ownerTxt.setTextColor(0xFFF97D03);
                }
                else
                {
                    ownerTxt.setText(house.getOWNER());
                }
                
                if (house.getCELL_PHONE().equals(""))
                {
                    phoneTxt.setText("未登记");
                    phoneTxt.setTextColor(0xFFF97D03);
                }
                else
                {
                    phoneTxt.setText(house.getCELL_PHONE());
                }
                
                memoTxt.setText(house.getMEMO());
                // Swaps the reveal button for the owner SMS and call buttons.
                showInfo.setVisibility(View.GONE);
                ownerMsg.setVisibility(View.VISIBLE);
                ownerCall.setVisibility(View.VISIBLE);
                // SHOW_INFO "2" also queues a track-writing task; the local map here hides the map
                // photo-count field.
                if ("2".equals(house.getSHOW_INFO()))
                {
                    HashMap map = new HashMap();
                    map.put("action", "writeShowInfoTrack");
                    map.put("CASE_TYPE", "LEASE_FUN");
                    map.put("CASE_ID", house.getHOUSE_ID());
                    map.put("CASE_NO", house.getHOUSE_NO());
                    Myfun7Service.newTask(new Task(
                        Task.TASK_WRITE_TRACK, map, this));
                    Myfun7Service.allActivity.add(this);
                }
            }
            else if (param[0].toString().equals("leaseDetail"))
            {
                // Initial load or the edited house returned from LeaseEditActivity.
                house = (HouseErp)param[1];
                // A null result shows the timeout string and closes the screen.
                if (house == null)
                {
                    Toast.makeText(this,
                        this.getResources().getString(R.string.timerout),
                        Toast.LENGTH_SHORT).show();
                    finish();
                }
                else
                {
                    // A non-numeric MAP throws here, and the outer catch skips all later rendering
                    // and binding, leaving the loading dialog open.
                    map = Integer.parseInt(house.getMAP());
                    subjectTxt.setText(house.getSUBJECT());
                    totalPriceTxt.setText(house.getTOTAL_PRICE()
                        + house.getPRICE_UNIT());
                    regNameTxt.setText(house.getREGION_NAME());
                    buildNameTxt.setText(house.getBUILD_NAME());
                    areaTxt.setText(house.getAREA() + "平米");
                    roomTxt.setText(house.getROOM() + "室" + house.getHALL()
                        + "厅" + house.getWEI() + "卫");
                    floorTxt.setText(house.getFLOOR() + "/" + house.getFLOORS());
                    fitmentTxt.setText(house.getFITMENT());
                    useageTxt.setText(house.getUSEAGE());
                    typeTxt.setText(house.getTYPE());
                    statusTxt.setText(house.getSTATUS());
                    createTimeTxt.setText(house.getCREATION_TIME());
                    addrTxt.setText(house.getSECTORS_NAME());
                    agent_name.setText(house.getUSER_NAME());
                    agent_tel.setText(house.getUSER_MOBILE());
                    cooperateTxt.setText(house.getCOOPERATE());
                    publishTxt.setText(house.getPUBLISH());
                    deptNameTxt.setText(house.getDEPT_NAME());
                    
                    // The owner details are filled only while roofTxt is not showing the secret
                    // placeholder from resources.
                    if (!roofTxt.getText().equals(
                        this.getResources().getString(R.string.secret)))
                    {
                        String info = "";
                        if (!house.getROOF().equals(""))
                        {
                            info += house.getROOF() + "栋";
                        }
                        if (!house.getHOUSE_UNIT().equals(""))
                        {
                            info += house.getHOUSE_UNIT() + "单元";
                        }
                        if (!house.getUNIT_FLOOR().equals(""))
                        {
                            info += house.getUNIT_FLOOR() + "楼";
                        }
                        if (!house.getHOUSE_NUM().equals(""))
                        {
                            info += house.getHOUSE_NUM() + "号";
                        }
                        
                        if (info.equals(""))
                        {
                            roofTxt.setText("未登记");
                            roofTxt.setTextColor(0xFFF97D03);
                        }
                        else
                        {
                            roofTxt.setText(info);
                        }
                        
                        if (house.getOWNER().equals(""))
                        {
                            ownerTxt.setText("未登记");
                            ownerTxt.setTextColor(0xFFF97D03);
                        }
                        else
                        {
                            ownerTxt.setText(house.getOWNER());
                        }
                        
                        if (house.getCELL_PHONE().equals(""))
                        {
                            phoneTxt.setText("未登记");
                            phoneTxt.setTextColor(0xFFF97D03);
                        }
                        else
                        {
                            phoneTxt.setText(house.getCELL_PHONE());
                        }
                        
                        memoTxt.setText(house.getMEMO());
                        
                    }
                    // With stored photos, the count, the cover image and the PhotoActivity launch
                    // are set; otherwise only the "no photos" text is shown.
                    if (map > 0)
                    {
                        photo_num.setText("共" + map + "张图片");
                        photo.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(
                                    LeaseDetailActivity.this,
                                    PhotoActivity.class);
                                intent.putExtra("type", "house");
                                intent.putExtra("CASE_ID", houseId);
                                intent.putExtra("CASE_TYPE", "LEASE_FUN");
                                startActivity(intent);
                            }
                        });
                        
                        asyncImageLoader.loadDrawable(
                            Constants.getUrl("http://pic.example/"
                                + house.getPHOTO_ADDR()), photo,
                            new ImageCallback()
                            {
                                public void imageLoaded(Bitmap imageDrawable,
                                    String url)
                                {
                                    photo.setImageBitmap(imageDrawable);
                                }
                            });
                    }
                    else
                    {
                        photo_num.setText("暂无图片");
                    }
                    // Loads the agent's thumbnail only when a path is present.
                    if (!house.getUSER_PHOTO_MIN().equals(""))
                    {
                        asyncImageLoader.loadDrawable(
                            "http://pic.example/"
                                + house.getUSER_PHOTO_MIN(),
                            detail_agent_image, new ImageCallback()
                            {
                                public void imageLoaded(Bitmap imageDrawable,
                                    String url)
                                {
                                    detail_agent_image
                                        .setImageBitmap(imageDrawable);
                                }
                            });
                    }
                    
                    // The photo upload area appears only when UPLOAD is "1".
                    if (house.getUPLOAD().equals("1"))
                    {
                        layout1.setVisibility(View.VISIBLE);// 上传照片
                    }
                    
                    // SMS and call to the agent use USER_MOBILE, read from house when clicked.
                    sendsms.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // 获取意图
                            Intent intent = new Intent(
                                "android.intent.action.SENDTO",
                                Uri.parse("smsto:"
                                    + house.getUSER_MOBILE()));
                            // 开启系统短信发送器
                            startActivity(intent);
                        }
                    });
                    calltel.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // 获取打电话的意图
                            Intent intent = new Intent(
                                "android.intent.action.DIAL", Uri.parse("tel:"
                                    + house.getUSER_MOBILE()));
                            // 开启系统拨号器
                            startActivity(intent);
                        }
                    });
                    
                    // Reveal is refused when ALLOW_PER_VIEWPHONE is "0"; otherwise SHOW_INFO "1"
                    // or "2" is required.
                    showInfo.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (house.getALLOW_PER_VIEWPHONE().equals("0"))
                            {
                                Toast.makeText(LeaseDetailActivity.this,
                                    "您公司系统设置为不允许使用手机版看电话", Toast.LENGTH_SHORT)
                                    .show();
                            }
                            else
                            {
                                // Queues the "leaseMobile" request, whose answer arrives in
                                // refresh as "getMobile", and shows a loading dialog until then.
                                if ("1".equals(house.getSHOW_INFO())
                                    || "2".equals(house.getSHOW_INFO()))
                                {
                                    condMap = new HashMap();
                                    condMap.put("action", "leaseMobile");
                                    condMap.put("HOUSE_ID", houseId);
                                    Myfun7Service.newTask(new Task(
                                        Task.TASK_GET_LEASE_MOBILE, condMap,
                                        LeaseDetailActivity.this));
                                    Myfun7Service.allActivity
                                        .add(LeaseDetailActivity.this);
                                    progressDialog = new MyProgressDialog(
                                        LeaseDetailActivity.this, true,
                                        progressDialog).setProgressDialog(
                                        "请稍等...", "获取数据中...");
                                }
                                else
                                {
                                    Toast.makeText(LeaseDetailActivity.this,
                                        "您没有权限查看他人核心信息",
                                        Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    
                    // CELL_PHONE holds space-separated "label:number" tokens; the first token
                    // whose label names a mobile type gets an SMS to the part after its colon.
                    ownerMsg.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                String[] phones = house.getCELL_PHONE().split(
                                    " ");
                                for (int i = 0; i < phones.length; i++)
                                {
                                    String number = phones[i];
                                    if (number.indexOf("手机") != -1
                                        || number.indexOf("小灵通") != -1)
                                    {
                                        // 获取意图
                                        Intent intent = new Intent(
                                            "android.intent.action.SENDTO",
                                            Uri.parse("smsto:"
                                                + number.split(":")[1]));
                                        // 开启系统短信发送器
                                        startActivity(intent);
                                        break;
                                    }
                                    // The toast shows only after the last token fails to match,
                                    // because a match breaks out of the loop first.
                                    if (i == phones.length - 1)
                                    {
                                        Toast
                                            .makeText(LeaseDetailActivity.this,
                                                "没有合适的号码发送短信",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(LeaseDetailActivity.this,
                                    "没有合适的号码发送短信", Toast.LENGTH_SHORT)
                                    .show();
                                e.printStackTrace();
                            }
                        }
                    });
                    
                    // Dials the part after the colon of the first token only; a token with no
                    // colon throws, and the catch shows the no-number toast.
                    ownerCall.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                String phone = house.getCELL_PHONE().split(" ")[0];
                                // 获取意图
                                Intent intent = new Intent(
                                    "android.intent.action.DIAL", Uri
                                        .parse("tel:" + phone.split(":")[1]));
                                // 开启系统拨号器
                                startActivity(intent);
                            }
                            catch (Exception e)
                            {
                                Toast.makeText(LeaseDetailActivity.this,
                                    "没有合适的拨打电话", Toast.LENGTH_SHORT)
                                    .show();
                                e.printStackTrace();
                            }
                        }
                    });
                    
                    // Opens the track list for this listing; PLATE_TYPE is translated through
                    // Constants.DD before it is passed on.
                    btn1.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(
                                LeaseDetailActivity.this,
                                TrackListActivity.class);
                            intent.putExtra("CASE_TYPE", "LEASE_FUN");
                            intent.putExtra("CASE_ID", houseId);
                            intent.putExtra("CASE_NO", house.getHOUSE_NO());
                            intent.putExtra("WRITEOFF", house.getWRITEOFF());
                            intent
                                .putExtra("RELATE_NO", house.getRELATE_NO());
                            intent.putExtra("PLATE_TYPE", Constants.DD
                                .get(house.getPLATE_TYPE()).toString());
                            startActivity(intent);
                        }
                    });
                    
                    btn2.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            // Editing requires EDIT "1"; the house goes across serialized and
                            // comes back in onActivityResult under request code 2.
                            if (!house.getEDIT().equals("1"))
                            {
                                Toast.makeText(LeaseDetailActivity.this,
                                    "您没有权限修改他人信息", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                Intent intent = new Intent(
                                    LeaseDetailActivity.this,
                                    LeaseEditActivity.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("house", house);
                                intent.putExtras(mBundle);
                                // "show" is "1" only after the owner details have been revealed on
                                // this screen.
                                if (ownerCall.getVisibility() == View.VISIBLE)
                                {
                                    intent.putExtra("show", "1");
                                }
                                else
                                {
                                    intent.putExtra("show", "0");
                                }
                                startActivityForResult(intent, 2);
                            }
                        }
                    });
                    
                    // Opens the building's information screen by BUILD_ID and BUILD_NAME.
                    btn3.setOnClickListener(new OnClickListener()
                    {
                        
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(
                                LeaseDetailActivity.this, BuildInfoActivity.class);
                            intent.putExtra("BUILD_ID", house.getBUILD_ID());
                            intent
                                .putExtra("BUILD_NAME", house.getBUILD_NAME());
                            startActivity(intent);
                        }
                    });
                    
                    // Closes the loading dialog opened in onCreate once everything is rendered and
                    // bound.
                    progressDialog.dismiss();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
