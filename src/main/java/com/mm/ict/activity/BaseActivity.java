/*
 * Abstract activity base. onCreate sets context, a Handler and a DialogHelper and registers the
 * activity with AppManager; setContentView places every screen layout inside the data container of
 * layout_ac_base; onDestroy clears Constant.ltoc, hides dialogs and removes the activity from
 * AppManager. Subclasses bind the public title bar fields and implement afterViews; the helpers
 * set titles and keep at most one loading dialog per activity.
 */
package com.mm.ict.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.mm.ict.utils.XClickUtil;

public abstract class BaseActivity extends AppCompatActivity {
	
	@Override
	public <T extends View> T findViewById(@IdRes final int id) {
		return super.findViewById(id);
	}
	
	protected BaseActivity context;
	public Handler handler;
	public DialogHelper dialogHelper;
	/**
	 * Public so subclass binding code can assign them; both setTitle overloads dereference them
	 * without null checks, so they must be bound first.
	 */
	public LinearLayout titleBar, llBack;
	public TextView btn_right;
	public TextView tvTitle;
	public ImageView iv_right;


	public void llBack() {
		this.finish();
	}

	/**
	 * 判断1000毫秒内是否重复点击
	 */
	public boolean isFastClick(View v) {
		return XClickUtil.isFastDoubleClick(v, 1000L);
	}

	public void setTitle(String tvTitleText) {
		titleBar.setVisibility(View.VISIBLE);
		tvTitle.setText(tvTitleText);
	}
	/**
	 * This overload also shows btn_right and sets its text and click listener.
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
		// A non-null dialogFragment means a loading dialog is already up, so repeated calls do
		// nothing until cancelLoading clears it.
		if (isFinishing() || dialogFragment != null) {
			return;
		}
		try {
			FragmentManager fm = getSupportFragmentManager();
			dialogFragment = ProgressDialogFragment.newInstance();
			// cancelable and display are static on ProgressDialogFragment, so they are set just
			// before show for this dialog to pick up; display is false here and true in
			// showLoadingtext.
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
			// Dismissing with state loss allowed works even after the activity saved its state,
			// and clearing the field lets the next showLoading run.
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

		AppManager.getAppManager().addActivity(this);

	}

	@Override
	public void setContentView(@LayoutRes int layoutResID) {
		// The requested layout is inflated into the data LinearLayout with attachToRoot false and
		// then added, so each screen sits inside the shared base layout below its title bar.
		super.setContentView(R.layout.layout_ac_base);
		LinearLayout layout = findViewById(R.id.data);
		View v = getLayoutInflater().inflate(layoutResID, layout, false);
		layout.addView(v);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs for every destroyed activity of this type, whichever one set Constant.ltoc.
		Constant.ltoc = false;
		dialogHelper.hideAllDialog();

		AppManager.getAppManager().finishActivity(this);

	}

	protected abstract void afterViews() ;

	protected void afterInject() {};

	protected void afterExtras() {};
}
