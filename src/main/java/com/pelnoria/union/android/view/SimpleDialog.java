package com.pelnoria.union.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Reuses one alert dialog per context so repeated messages replace the text instead of stacking
 * dialogs.
 */
public class SimpleDialog {
	
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static AlertDialog dialog = null;
	private static Context owner = null;
	private static Object lock = new Object();
	public static void showMessage(final Context context,final String msg){
		// Posted to the main looper so this may be called from any thread.
		handler.post(new Runnable(){
			@Override
			public void run() {
				synchronized (lock) {
					if(dialog == null || owner != context){
						// A new context gets a new dialog, so none stays bound to a destroyed
						// activity's window.
						owner = context;
						dialog = new AlertDialog.Builder(context).setTitle("提示")
							.setMessage(msg)
							.setPositiveButton("朕知道了", null)
							.show();
					}else{
						dialog.setMessage(msg);
						dialog.show();
					}
				}
			}
		});
		
	}
}
