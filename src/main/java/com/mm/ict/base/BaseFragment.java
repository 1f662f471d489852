/*
 * Gives fragments a shared base: onCreate takes the host activity as context when it is a
 * BaseActivityFit and builds a DialogHelper with it, which onDestroy uses to hide all dialogs.
 * Empty item-click, refresh and load-more handlers let subclasses override only what they need
 * once initXListView routes an XListView's events here. The other helpers forward to XClickUtil
 * for repeat-click checks and to StatusSwitchLayout for switching between content, error, loading
 * and empty views.
 */
package com.mm.ict.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.mm.ict.activity.BaseActivityFit;
import com.mm.ict.helper.DialogHelper;
import com.mm.ict.utils.XClickUtil;
import com.mm.ict.widgets.StatusSwitchLayout;
import com.mm.ict.widgets.XListView;

public abstract class BaseFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	protected           BaseFragment              baseFragment;
	protected BaseActivityFit context;
	protected DialogHelper        dialogHelper;
	protected LayoutInflater      inflater;
	protected boolean isprepare = false;

	protected abstract void afterViews();

	/**
	 * 全局View点击方法，判断1000毫秒内是否重复点击
	 * @param v 被点击的View
	 * @return 是否为快速重复点击
	 */
	public boolean isFastClick(View v) {
		// Treats a second click on the same view within 1000 ms as a repeat.
		return XClickUtil.isFastDoubleClick(v, 1000L);
	}

	/**
	 * 全局View点击方法，可以在参数中设置毫秒单位时间
	 * @param v 被点击的View
	 * @param time 间隔时间（毫秒）
	 * @return 是否为快速重复点击
	 */
	public boolean isFastClick(View v, int time) {
		return XClickUtil.isFastDoubleClick(v, time);
	}

	/**
	 * 初始化xlistview
	 * @param xlv
	 * @param ssl
	 */
	public void initXListView(XListView xlv, StatusSwitchLayout ssl) {
		// Sends the list's pull-refresh, load-more and item clicks to this fragment's overridable
		// handlers and installs the list as the layout's content view.
		xlv.setXListViewListener(this);
		xlv.setOnItemClickListener(this);
		ssl.setContentView(xlv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {}

	/**
	 * 展示正常内容页面
	 * @param ssl
	 */
	public void showContent(StatusSwitchLayout ssl) {
		ssl.showContentLayout();
	}

	/**
	 * 展示请求失败页面
	 * @param ssl
	 */
	public void netError(StatusSwitchLayout ssl) {
		ssl.showNetErrorLayout();
	}

	/**
	 * 展示正在请求中页面
	 * @param ssl
	 */
	public void request(StatusSwitchLayout ssl) {
		ssl.showRequestLayout();
	}

	/**
	 * 当前界面无数据显示样式
	 * @param ssl
	 */
	public void noData(StatusSwitchLayout ssl) {
		ssl.showNoDataLayout();
	}

	/**
	 * 关闭xlistview的刷新与加载状态
	 */
	public void stopLoading(XListView xListView) {
		// Ends both refresh and load-more, so it fits after any request whichever gesture started
		// it.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.baseFragment = this;
		// For any other host, context stays null and the DialogHelper is built with null.
		if (getActivity() instanceof BaseActivityFit) {
			this.context = (BaseActivityFit) getActivity();
		}
		dialogHelper = new DialogHelper(context);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isprepare starts false and becomes true only after the host activity is created.
		isprepare = true;
	}

	protected void afterInject() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		dialogHelper.hideAllDialog();
		super.onDestroy();
	}

}
