/*
 * Full-screen camera capture that keeps up to five downscaled photos in the static bmList for
 * later upload. The surface callbacks open, start and release the camera. A first tap on the
 * shutter button autofocuses, onAutoFocus takes the picture, the jpeg callback decodes, rotates
 * and scales it into bm, and isSave asks whether to keep it. An accelerometer listener stores the
 * latest x, y and z, and only x is read, to choose rotation. Preview restarts on a second tap or
 * from a dialog button.
 */
package myfun7.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import myfun7.android.R;

public class MyCamera extends Activity implements SurfaceHolder.Callback, Camera.AutoFocusCallback {

	private ImageButton cameraBtn;
	private SurfaceView mySurfaceView;
	private SurfaceHolder holder;
	private Camera myCamera;
	/**
	 * False while preview runs; true after a shot was requested, so the next tap restarts preview
	 * instead of shooting.
	 */
	boolean isClicked = false;
	private File file;
	private String picName;
	private SensorManager sensorMgr;
	private SensorEventListener lsn;
	/**
	 * Static so other screens can read the queued photos; each onCreate replaces it with a new
	 * empty list.
	 */
	public static List<Bitmap> bmList ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.camera);

		bmList = new ArrayList<Bitmap>();
		// The photo folder is set only when external storage is mounted; otherwise file stays null
		// and no folder is created.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			this.file = new File(Environment.getExternalStorageDirectory(), "myfun7/DCIM");
		}
		if (this.file != null && !this.file.exists()) {
			this.file.mkdirs();
		}

		this.cameraBtn = (ImageButton) this.findViewById(R.id.cameraBtn);

		this.sensorMgr = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = this.sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		lsn = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				MyCamera.this.x = e.values[SensorManager.DATA_X];
				MyCamera.this.y = e.values[SensorManager.DATA_Y];
				MyCamera.this.z = e.values[SensorManager.DATA_Z];
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
		// Registered here and unregistered in onDestroy, so readings keep updating between those
		// two calls.
		this.sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);

		this.mySurfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
		this.holder = this.mySurfaceView.getHolder();
		this.holder.addCallback(this);
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		this.cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!MyCamera.this.isClicked) {
						myCamera.autoFocus(MyCamera.this);
						isClicked = true;
					} else {
						myCamera.startPreview();
						isClicked = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Latest scaled photo awaiting the choice in isSave: recycled and nulled on retake or cancel,
	 * added to bmList on confirm.
	 */
	private Bitmap bm;

	private void isSave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否上传该照片?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// With more than four queued, the oldest is recycled and removed before
					// adding, so five queued becomes four, then five again. If the oldest is null
					// or already recycled it is not removed and the list grows.
					if (bmList.size() > 4) {
						if (bmList.get(0) != null && !bmList.get(0).isRecycled()) {
							bmList.get(0).recycle();
							bmList.remove(0);
						}
					}
					bmList.add(bm);
					Toast.makeText(MyCamera.this, "等待上传，可继续拍摄", Toast.LENGTH_SHORT).show();
					myCamera.startPreview();
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton("重拍", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					File startPath = new File(Environment.getExternalStorageDirectory().toString() + "/myfun7/DCIM" + picName);
					startPath.delete();
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
						bm = null;
					}
					myCamera.startPreview();
					isClicked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		// Cancelling frees bm but neither restarts preview nor resets isClicked.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
					bm = null;
				}
			}
		});
	}

	/**
	 * Latest accelerometer x, written by the sensor listener; onPictureTaken compares it with 2 to
	 * decide on rotation.
	 */
	private float x;

	private float y;

	private float z;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 摄像头画面显示在Surface上
		if (this.myCamera != null) {
			try {
				// Sets JPEG output and starts preview once the surface has a size; if
				// surfaceCreated failed to open the camera, nothing happens.
				Camera.Parameters params = this.myCamera.getParameters();
				params.setPictureFormat(PixelFormat.JPEG);
				this.myCamera.setParameters(params);
				this.myCamera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// An open failure releases any partly opened camera, tells the user and closes the screen.
		if (this.myCamera == null) {
			try {
				this.myCamera = Camera.open();
				this.myCamera.setPreviewDisplay(holder);
			} catch (Exception e) {
				e.printStackTrace();
				if (this.myCamera != null) {
					this.myCamera.release();
				}
				this.myCamera = null;
				Toast.makeText(this, "无法调用您的相机", Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// If the camera was never opened this throws, and the catch swallows it.
			this.myCamera.stopPreview();
			this.myCamera.release();
			this.myCamera = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		try {
			// Runs whether or not focus succeeded, so a picture is taken on every autofocus
			// callback.
			this.myCamera.getParameters().setPictureFormat(PixelFormat.JPEG);
			this.myCamera.takePicture(null, null, this.jpeg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Camera.PictureCallback jpeg = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Decodes at a quarter of each side; for example, 2048x1536 data becomes 512x384
				// before scaling to 480x360.
				option.inSampleSize = 4;
				Bitmap cameraBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, option);
				Bitmap cameraBitmap1 = null;
				// With x at or below 2 the frame is first rotated 90 degrees; both paths then
				// scale to 480x360 whatever the source aspect.
				if (x <= 2) {
					Matrix matrix = new Matrix();
					matrix.setRotate(90);
					cameraBitmap1 = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), matrix, true);
					bm = Bitmap.createScaledBitmap(cameraBitmap1, 480, 360, true);
				} else {
					bm = Bitmap.createScaledBitmap(cameraBitmap, 480, 360, true);
				}
				isSave();
				if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
					cameraBitmap.recycle();
				}
				if (cameraBitmap1 != null && !cameraBitmap1.isRecycled()) {
					cameraBitmap1.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onDestroy() {
		this.sensorMgr.unregisterListener(this.lsn);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the d-pad centre key opens the save dialog for the current
		// bm. Returning false leaves the key for default handling too.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			isSave();
		}
		return false;
	}
}
