/*
 * Abstract base for full-screen activities. onCreate sets context, a Handler and a DialogHelper,
 * makes the status bar transparent with content laid out beneath it, registers with AppManager and
 * hides the navigation bar; setContentView nests each screen inside layout_ac_basefit. The
 * single-argument setTitle shows the title bar, switches to dark status-bar text and sizes the aaa
 * spacer to the status-bar height. The loading dialog and destroy handling keep one dialog per
 * activity and remove the activity from AppManager.
 */
package com.mm.ict.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.mm.ict.R;
import com.mm.ict.data.Constant;
import com.mm.ict.fragment.ProgressDialogFragment;
import com.mm.ict.helper.DialogHelper;
import com.mm.ict.manager.AppManager;
import com.mm.ict.utils.AppUtils;

public abstract class BaseActivityFit extends AppCompatActivity {
	
	@Override
	public <T extends View> T findViewById(@IdRes final int id) {
		return super.findViewById(id);
	}
	
	protected BaseActivityFit context;
	public Handler handler;
	public DialogHelper dialogHelper;
	public LinearLayout titleBar, llBack;
	public TextView btn_right;
	public TextView tvTitle;
	/**
	 * Spacer whose height setTitle sets to the status-bar height; it must be bound before setTitle
	 * is called.
	 */
	public TextView aaa;
	public ImageView iv_right;

	public void llBack() {
		this.finish();
	}

	public void setTitle(String tvTitleText) {

		//设置黑色状态栏文字（谷歌特性）
		AppUtils.setAndroidNativeLightStatusBar(context,true);

		titleBar.setVisibility(View.VISIBLE);
		tvTitle.setText(tvTitleText);
		// For example, a 72 px status bar makes aaa 72 px tall.
		int statusBarHeight = AppUtils.getStatusBarHeight(context);
		LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)aaa.getLayoutParams();
		Params.height = statusBarHeight;
		aaa.setLayoutParams(Params);
	}
	/**
	 * Unlike the one-argument form, this overload leaves aaa and the status-bar text colour
	 * unchanged.
	 */
	public void setTitle(String tvTitleText, String tvRightText, View.OnClickListener onClickListener) {
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(tvRightText);
		titleBar.setVisibility(View.VISIBLE);
		tvTitle.setText(tvTitleText);
		btn_right.setOnClickListener(onClickListener);
	}


	private ProgressDialogFragment dialogFragment;

	public void showLoading(boolean cancel) {
		// Returns while a dialog is held, so only one loading dialog exists per activity at a
		// time.
		if (isFinishing() || dialogFragment != null) {
			return;
		}
		try {
			FragmentManager fm = getSupportFragmentManager();
			dialogFragment = ProgressDialogFragment.newInstance();
			// The static flags are set before show so the new dialog picks them up; display false
			// marks the variant without text.
			ProgressDialogFragment.cancelable = cancel;
			ProgressDialogFragment.display = false;
			dialogFragment.setCancelable(cancel);
			dialogFragment.show(fm,"loadingDialog");
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void showLoadingtext(boolean cancel) {
		if (isFinishing() || dialogFragment != null) {
			return;
		}
		try {
			FragmentManager fm = getSupportFragmentManager();
			dialogFragment = ProgressDialogFragment.newInstance();
			ProgressDialogFragment.cancelable = cancel;
			ProgressDialogFragment.display = true;
			dialogFragment.setCancelable(cancel);
			dialogFragment.show(fm,"loadingDialog");
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void cancelLoading() {
		if (dialogFragment != null) {
			// Clearing the field is what lets showLoading or showLoadingtext open a new dialog.
			dialogFragment.dismissAllowingStateLoss();
			dialogFragment = null;
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		handler = new Handler();
		dialogHelper = new DialogHelper(this);
		//配置沉浸式状态栏
		setStatusBarFullTransparent();

		AppManager.getAppManager().addActivity(this);


		//隐藏底部导航栏
		hideBottomUIMenu();

	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		super.setContentView(R.layout.layout_ac_basefit);
		LinearLayout layout = findViewById(R.id.data);
		View v = getLayoutInflater().inflate(layoutResID, layout, false);
		layout.addView(v);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Reset on the destruction of every activity built on this base.
		Constant.ltoc = false;
		dialogHelper.hideAllDialog();

		AppManager.getAppManager().finishActivity(this);

	}


	/**
	 * 隐藏手机底部虚拟导航栏
	 */
	protected void hideBottomUIMenu() {
		// From API 19 on, hide-navigation and immersive flags go into the window attributes; API
		// 11 and lower change nothing.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
			window.setAttributes(params);
		}
	}

	protected void setStatusBarFullTransparent() {
		// API 21 and up clear the translucent flag, lay content out under the status bar, let the
		// window draw bar backgrounds and make the bar transparent; API 19 and 20 fall back to a
		// translucent status bar.
		if (Build.VERSION.SDK_INT >= 21) {//5.0以上修改状态栏
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else if (Build.VERSION.SDK_INT >= 19) {//4.4以上修改状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	protected abstract void afterViews() ;

	protected void afterInject() {};
	
	protected void afterExtras() {};


}
