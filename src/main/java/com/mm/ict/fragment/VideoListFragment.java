/*
 * Shows a paged list of videos from the video-list endpoint, ten records per request, filtered by
 * the spinner choice that is sent as rlspZt. afterViews must run after the view fields are bound;
 * it wires the spinner and the XRefreshView pull-to-refresh and load-more listeners. getData
 * replaces the list with one page, while loadMoreData appends the next page and tells the refresh
 * view whether more remain. The tasks list is shared with VideoListAdapter, so the screen updates
 * when that list is cleared or filled and notifyAdapter is called. Tapping an item calls back into
 * clickRefresh, which opens the detail screen.
 */
package com.mm.ict.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.mm.ict.R;
import com.mm.ict.activity.VideoDetailActivity_;
import com.mm.ict.adapter.EmptyAdapter;
import com.mm.ict.adapter.VideoListAdapter;
import com.mm.ict.base.BaseFragment;
import com.mm.ict.bean.VideoList;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.GsonUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FinishBack so the adapter, given this as its third argument, can hand a tapped row's
 * values to clickRefresh.
 */
public class VideoListFragment extends BaseFragment implements VideoListAdapter.FinishBack {
    /**
     * These view fields stay null until the subclass binds them, which happens before afterViews
     * runs.
     */
    RecyclerView recyclerView;
    XRefreshView pull;
    Spinner condition;
    TextView stbg;
    /**
     * Records which gesture started the current request, so callbacks stop only the matching
     * indicator; spinner changes and onResume leave both flags as they were.
     */
    public boolean isRefresh = false;
    public boolean isLoad = false;
    /**
     * 1-based page number sent as "page"; refresh, filter change and resume reset it to 1,
     * load-more increments it and a failed load-more decrements it again.
     */
    int page = 1;
    /**
     * Spinner position plus one, sent as rlspZt; it starts at 1 to match the first item.
     */
    int current = 1;
    EmptyAdapter emptyAdapter;
    VideoListAdapter adapter;
    /**
     * The same list object is passed to VideoListAdapter, and the shown code only clears and fills
     * it in place, so changes appear after notifyAdapter.
     */
    private List<VideoList> tasks = new ArrayList<>();

    @Override
    protected void afterViews() {
        // stbg is a spacer sized to the status bar; the cast requires its parent to be a
        // LinearLayout.
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) stbg.getLayoutParams();//取控件当前的布局参数

        linearParams.height = statusBarHeight;// 控件的高设成状态栏高度

        stbg.setLayoutParams(linearParams);
        String[] items = context.getResources().getStringArray(R.array.languages);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, items);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter 添加到spinner中
        condition.setAdapter(adapter1);

        //添加事件Spinner事件监听
        condition.
                setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        // Positions are 0-based, so the first item sends rlspZt "1" and the third
                        // sends "3".
                        VideoListFragment.this.current = pos + 1;
                        VideoListFragment.this.tasks.clear();
                        VideoListFragment.this.page = 1;
                        // Clearing and notifying first removes the old filter's rows before the
                        // new request answers.
                        VideoListFragment.this.emptyAdapter.notifyAdapter();
                        getData();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(context, tasks, this);
        // The RecyclerView holds the wrapper, not VideoListAdapter, so every refresh in this class
        // goes through emptyAdapter.notifyAdapter.
        emptyAdapter = new EmptyAdapter(adapter, getActivity());
        recyclerView.setAdapter(emptyAdapter);
        // Auto refresh is off because onResume already loads page 1.
        pull.setAutoRefresh(false);
        pull.setAutoLoadMore(false);
        pull.setPullLoadEnable(true);
        pull.setPullRefreshEnable(true);
        pull.setSilenceLoadMore(false);
        pull.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {

                // Marks this as a refresh so getData's callbacks call stopRefresh.
                isRefresh = true;
                isLoad = false;
                VideoListFragment.this.tasks.clear();
                page = 1;
                emptyAdapter.notifyAdapter();
                getData();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSilence) {

                isRefresh = false;
                isLoad = true;
                // Page advances before the request, and loadMoreData appends, so earlier pages stay in
                // the list. A failed load-more steps it back.
                page++;
                emptyAdapter.notifyAdapter();
                loadMoreData();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }
        });
    }

    public void getData() {
        // Falls back to an empty qyId if none was stored; it is sent unchanged.
        String qyId = PreferencesUtils.getString(getActivity(), "qyId", "");
        Map map = new HashMap<>();
        map.put("qyId", qyId);
        map.put("rlspZt", "" + current);
        map.put("page", "" + page);
        // The page size of 10 must match the short-page check in loadMoreData.
        map.put("limit", "10");

        // getData always shows a single page; loadMoreData is the appending variant.
        RequestManager.get2("VIDEO_LIST", URLManager.VIDEO_LIST, RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) throws JSONException {
                // pull is null once the view is gone (the screen closed before this answer); a new
                // view loads again from afterViews and onResume.
                if (pull == null) {
                    return;
                }
                // A missing code becomes the string "null", which is not "0", so it takes the
                // error branch.
                String code = "" + map.get("code");
                String streason = "" + map.get("msg");
                // Clearing again on answer means that if two requests overlap, the last answer
                // replaces the rows instead of duplicating them.
                VideoListFragment.this.tasks.clear();
                String msg = streason.replaceAll("\"", "");
                if (isRefresh) {
                    pull.stopRefresh();
                }
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    // Reads page.list by parsing map.toString() as JSON, so that string must be
                    // JSON holding a page object with a list array; otherwise the JSONException
                    // propagates out of onSuccess.
                    JSONObject pageObject = new JSONObject(map.toString()).getJSONObject("page");
                    JSONArray videoArray = pageObject.getJSONArray("list");
                    String data = String.valueOf(videoArray);
                    List<VideoList> list = GsonUtils.getObjectList(data, VideoList.class);
                    VideoListFragment.this.tasks.addAll(list);
                    emptyAdapter.notifyAdapter();
                } else {
                    // On a non-zero code the server message is shown and the list stays empty.
                    ToastUtils.showShortToast(context, msg);

                }
            }

            @Override
            public void onFailure(String message) {
                if (pull == null) {
                    return;
                }
                if (isRefresh) {
                    pull.stopRefresh();
                }
                // The list was already cleared before the request, so a failure leaves it empty.
                ToastUtils.showShortToast(context, message);
            }
        });

    }

    public void loadMoreData() {
        String qyId = PreferencesUtils.getString(getActivity(), "qyId", "");
        Map map = new HashMap<>();
        map.put("qyId", qyId);
        map.put("rlspZt", "" + current);
        map.put("page", "" + page);
        map.put("limit", "10");
        RequestManager.get2("VIDEO_LIST", URLManager.VIDEO_LIST, RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) throws JSONException {
                if (pull == null) {
                    return;
                }
                String code = "" + map.get("code");
                String streason = "" + map.get("msg");
                String msg = streason.replaceAll("\"", "");
                if (isLoad) {
                    pull.stopLoadMore();
                }
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    JSONObject pageObject = new JSONObject(map.toString()).getJSONObject("page");
                    JSONArray videoArray = pageObject.getJSONArray("list");
                    String data = String.valueOf(videoArray);
                    List<VideoList> list = GsonUtils.getObjectList(data, VideoList.class);
                    VideoListFragment.this.tasks.addAll(list);
                    // A short page, for example 7 of 10 rows, is taken as the last one and ends
                    // loading with stopLoadCom; a full page of 10 uses stopLoadMore(true) so a
                    // later pull-up can ask for the next page.
                    if (list.size() < 10) {
                        pull.stopLoadCom(true);
                    } else {
                        pull.stopLoadMore(true);
                    }
                    emptyAdapter.notifyAdapter();
                } else {
                    // As in onFailure, the page is stepped back, so after a refused page 3 the
                    // counter returns to 2 and the next pull-up asks for 3 again.
                    page--;
                    ToastUtils.showShortToast(context, msg);

                }
            }

            @Override
            public void onFailure(String message) {
                if (pull == null) {
                    return;
                }
                if (isLoad) {
                    pull.stopLoadMore();
                }
                // The page that failed is asked for again on the next pull-up.
                page--;
                ToastUtils.showShortToast(context, message);
            }
        });
    }

    @Override
    public void clickRefresh(String rlUrl, String zmUrl, String sfzjhm, String rlspZt, String sxqmZt, String sxqmUrl) {
        // Forwards the row's values to the detail screen under different names: rlspZt as status,
        // sxqmZt as sxState and sxqmUrl as sxq; dis is always false.
        VideoDetailActivity_.intent(context)
                .rlUrl(rlUrl)
                .zmUrl(zmUrl)
                .sfzjhm(sfzjhm)
                .status(rlspZt)
                .sxState(sxqmZt)
                .sxq(sxqmUrl)
                .dis(false)
                .start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen, such as coming back from the detail screen, drops loaded
        // pages and fetches page 1 again with the kept filter in current.
        tasks.clear();
        emptyAdapter.notifyAdapter();

        page = 1;
        getData();
    }
}
