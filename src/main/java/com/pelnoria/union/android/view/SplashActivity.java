/*
 * Shows a splash screen, asks for consent once, and then hands over to the game's main activity.
 * onCreate loads the splash layout by resource name and starts a two-second fade-in unless the
 * activity should close at once. When the fade ends, or when setting it up throws,
 * showPermissionAlert runs. If consent was stored earlier it goes straight to the game; otherwise
 * it shows a full-screen consent dialog. Allow stores consent and launches the game, and deny
 * finishes the activity. startGameActivity finds the game activity by name through reflection and
 * clears isShow, which changes how a later onCreate behaves.
 */
package com.pelnoria.union.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnoria.union.android.TowerUnionConfig;
import com.pelnoria.union.android.TowerUnionSDK;
import com.pelnoria.union.android.constant.BreakPointTag;

public class SplashActivity extends Activity {

	private final String SPLASH_ID = "pelnoria_splash";

	private final String SPLASH_IMG_ID = "pelnoria_splash_img";

	private final String SPLASH_LAYOUT_ID = "pelnoria_splash_layout";
	
	/**
	 * Cleared once the game activity is launched, so re-entering this activity on top of the running
	 * game finishes immediately; launched again as its task's root, it shows once more.
	 */
	public static boolean isShow = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 加载闪屏布局
		int layoutID = getResources().getIdentifier(SPLASH_ID, "layout",
				getPackageName());

		setContentView(layoutID);

		// Example: once the game has started, isShow is false. A new instance above the game is
		// not the task root, so it finishes without any splash or dialog.
		if (isShow || isTaskRoot()) {
			appendAnimation();
		} else {
			finish();
		}
	}

	private void appendAnimation() {

		// Fades from transparent to opaque over 2000 ms. A repeat count of 0 makes it play once,
		// so onAnimationEnd fires once.
		AlphaAnimation ani = new AlphaAnimation(0, 1);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(0);
		ani.setDuration(2000);
		try {
			// 获取闪屏pelnoria_splash_img 的图片资源
			ImageView image = findViewById(getResources()
					.getIdentifier(SPLASH_IMG_ID, "id", getPackageName()));

			// 如果用户自己没有修改闪屏的布局，或者图片，那么我们就给用户添加默认的闪屏画面
			if (image == null) {
				int defaultID = getResources().getIdentifier(SPLASH_LAYOUT_ID,
						"layout", getPackageName());
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
						this).inflate(defaultID, null);
				setContentView(layout);
				image = (ImageView) layout.getChildAt(0);
			}
			image.setAnimation(ani);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					showPermissionAlert(SplashActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			showPermissionAlert(SplashActivity.this);
		}

	}
	
	
	/**
	 * 展示权限说明弹窗，用户点击“允许”后记录并启动游戏，点击拒绝则关闭页面
	 * @param mContext
	 */
	private void showPermissionAlert(final Activity mContext) {
		// Any non-empty stored value counts as consent. The empty default means the user was never
		// asked or has not allowed yet.
		final SharedPreferences sp = mContext.getSharedPreferences("pelnoRia",Context.MODE_PRIVATE);
		String towerPermisson = sp.getString("towerPermisson", "");
		if(!TextUtils.isEmpty(towerPermisson)){
			//用户以前已经同意过，不需要再询问用户，直接启动app
			TowerUnionSDK.getInstance().sendDevicePoint(mContext, BreakPointTag.LAUNCH);
			startGameActivity();
			return;
		}
		
		int layoutID = mContext.getResources().getIdentifier(
				"tower_permisson_layout", "layout",
				mContext.getPackageName());
		View view = LayoutInflater.from(mContext).inflate(layoutID, null);

		int userTvId = mContext.getResources().getIdentifier("tower_per_user",
				"id", mContext.getPackageName());
		final TextView userTv = view.findViewById(userTvId);

		int priTvId = mContext.getResources().getIdentifier("tower_per_pri",
				"id", mContext.getPackageName());
		final TextView priTv = view.findViewById(priTvId);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext); 
		builder.setView(view);
		// Back cannot dismiss the dialog, so only allow or deny can close it.
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();
		//设置dialog的宽、高
		Display display = mContext.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Set after show(), using the display size in pixels (for example 1080 by 2340), so the
		// dialog fills the screen.
		dialog.getWindow().setLayout(width,height);
		
		userTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This link and the next open a full-screen window with argument 1 or 2. The
				// consent dialog stays open underneath.
				TowerUnionSDK.getInstance().openFullScreenWindow(SplashActivity.this, 1);
			}
		});

		priTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TowerUnionSDK.getInstance().openFullScreenWindow(SplashActivity.this, 2);
			}
		});

		int btnAllowId = mContext.getResources().getIdentifier(
				"tower_per_allow", "id", mContext.getPackageName());
		final Button btnAllow = view.findViewById(btnAllowId);
		btnAllow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("towerPermisson", "towerPermisson");
				// commit() writes synchronously, so the consent is saved before the game starts.
				editor.commit();
				// The launch point is sent on both routes into the game: here and for returning
				// users.
				TowerUnionSDK.getInstance().sendDevicePoint(mContext, BreakPointTag.LAUNCH);
				dialog.dismiss();
				startGameActivity();
			}
		});

		int btnDenId = mContext.getResources().getIdentifier("tower_per_den",
				"id", mContext.getPackageName());
		Button btnDen = view.findViewById(btnDenId);
		btnDen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}
	
	/**
	 * The game activity is named in TowerUnionConfig. If it can't be found or started, the
	 * exception is only printed, the splash stays open and isShow keeps its value.
	 */
	private void startGameActivity(){
		try {
			// The game's main activity is named in the settings (TowerUnionConfig).
			Class mainClass = Class.forName(TowerUnionConfig.getInstance().getMainActivity());
			Intent intent = new Intent(this,mainClass);
			startActivity(intent);
			// Cleared only after startActivity returns, so a failed launch doesn't stop the splash
			// from showing again.
			isShow = false;
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
