/*
 * Wraps an indeterminate ProgressDialog for an activity. The back key both dismisses it and drops
 * the activity from Myfun7Service.allActivity, and it finishes the activity when close is set.
 */
package myfun7.android.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import myfun7.android.logic.Myfun7Service;

public class MyProgressDialog {
	
	private Activity myActivity;
	
	private boolean myClose;
	
	private ProgressDialog myProgressDialog;
	
	public MyProgressDialog(Activity activity,boolean close,ProgressDialog myProgressDialog){
		this.myActivity=activity;
		this.myClose=close;
		this.myProgressDialog=myProgressDialog;
	}
	
	public ProgressDialog setProgressDialog(String title, String content) {
		// Replaces the dialog given to the constructor; the back handler dismisses this new one.
		myProgressDialog = ProgressDialog.show(myActivity, title, content, true);

		myProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						Myfun7Service.allActivity.remove(myActivity);
						myProgressDialog.dismiss();
						if(myClose)
							myActivity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning false leaves the key unconsumed.
				return false;
			}
		});
		return myProgressDialog;
	}
	
}
