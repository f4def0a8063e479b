/*
 * Posts each message to the main thread and reuses one shared toast, replacing its text and
 * duration. A reused toast keeps the context it was first created with.
 */
package com.pelnoria.union.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SimpleToast {
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object lock = new Object();
	public static void showMessage(final Context context,final String msg){
		showMessage(context,msg,Toast.LENGTH_LONG);
	}
	public static void showMessage(final Context context,final String msg,final int len){
		handler.post(new Runnable(){

			@Override
			public void run() {
				synchronized (lock) {
					// The lock keeps the create-or-reuse check and the show together.
					if(toast == null){
						toast = Toast.makeText(context, msg, len);
					}else{
						toast.setText(msg);
						toast.setDuration(len);
					}
					toast.show();
				}
			}
		});
	}
}
