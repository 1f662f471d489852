/*
 * Lists the user's contracts in a pull-to-refresh RecyclerView and polls after a re-sign request.
 * Each load (onResume, pull refresh, load more, end of polling) clears both lists, fetches
 * listContract, and fills sign and then tasks; the SignAdapter, wrapped in an EmptyAdapter, shows
 * tasks. A successful repeatSign schedules timerTask on a fresh Timer every second. Its ticks post
 * to mHandler, which shows the loading indicator on four ticks and, on the fifth, cancels the
 * Timer and reloads. Rows open ContractDetailActivity for a result, and result code 1 closes this
 * screen.
 */
package com.mm.ict.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.mm.ict.adapter.EmptyAdapter;
import com.mm.ict.adapter.SignAdapter;
import com.mm.ict.bean.Signed;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.GsonUtils;
import com.mm.ict.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyContractActivity extends BaseActivityFit implements SignAdapter.CallItemBack {

    RecyclerView recyclerView;

    XRefreshView pull;

    boolean sto = false;

    EmptyAdapter emptyAdapter;

    SignAdapter adapter;

    /**
     * tasks backs the adapter, while sign holds the same parsed rows and is what repeat-sign
     * clicks index into. Both are cleared together before every load so their positions match.
     */
    private List<Signed> tasks = new ArrayList<>();
    private List<Signed> sign = new ArrayList<>();

    /**
     * This is incremented only inside timerTask, on the Timer's thread, and reset to 0 on the
     * fifth tick and nowhere else.
     */
    private int count = 0;

    /**
     * The Handler is created on the main thread when the activity is constructed, so its messages
     * run there. The Timer thread posts 0 (end polling) or 1 (show loading) here instead of
     * touching views itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    stopPollingAndReload();
                    break;
                case 1:
                    showPollingLoading();
                    break;
            }
        }
    };

    private void stopPollingAndReload() {
        cancelLoading();
        // cancel stops later ticks, and this Timer can never be scheduled again afterwards; purge
        // drops the cancelled task from its queue.
        timer.cancel();
        timer.purge();
        tasks.clear();
        sign.clear();
        emptyAdapter.notifyAdapter();
        getTask();
    }

    private void showPollingLoading() {
        showLoading(false);
    }

    TimerTask timerTask;
    Timer timer;

    @Override
    protected void afterViews() {
        setTitle("合同列表");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SignAdapter(context, tasks, this);
        emptyAdapter = new EmptyAdapter(adapter, this);
        recyclerView.setAdapter(emptyAdapter);
        // The task is built once and reused for every polling run. Example from count 0: ticks 1
        // to 4, at 0 s to 3 s, post 1, and tick 5, at 4 s, posts 0 and resets count.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                count++;
                if (count == 5) {
                    count = 0;
                    mHandler.sendEmptyMessage(0);
                } else {
                    mHandler.sendEmptyMessage(1);
                }
            }
        };
        // The Timer is created here but not scheduled; polling starts only from a successful
        // repeatSign in click(int, String).
        timer = new Timer();
        pull.setAutoRefresh(false);
        pull.setAutoLoadMore(false);
        pull.setPullLoadEnable(true);
        pull.setPullRefreshEnable(true);
        pull.setSilenceLoadMore(false);
        pull.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                tasks.clear();
                sign.clear();
                emptyAdapter.notifyAdapter();
                getTask();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                tasks.clear();
                sign.clear();
                emptyAdapter.notifyAdapter();
                getTaskOnLoadMore();

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onRefresh(boolean isPullDown) {

            }

        });
    }

    @Override
    public void click(View view, String extra, String extra2, String type) {
        // Opens the detail screen with request code 1; onActivityResult acts on its result code.
        ContractDetailActivity_.intent(context).fileId(extra2).recordId(extra).contractType(type).startForResult(1);
    }

    @Override
    public void click(int position, String extra, String extra2, String type) {
        // Row data is read from tasks at the adapter position, so tasks must still hold the rows
        // the adapter shows.
        ContractDetailActivity_.intent(context)
                .ti(tasks.get(position).getFileName())
                .stateS(tasks.get(position).getSignStatus())
                .companyName(tasks.get(position).getCompanyName())
                .createTime(tasks.get(position).getCreateTime())
                .fileId(extra2)
                .recordId(extra)
                .contractType(type).startForResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child returning result code 1 also finishes this
        // list.
        if (resultCode == 1) {
            finish();
        }
    }

    @Override
    public void click(int position, String extra) {
        showLoading(false);

        // This indexes sign, not tasks. Both hold the same rows after a load, so the adapter
        // position maps to the same contract.
        RequestManager.get2("repeatSign", "/app/contract/repeatSign?recordId=" + sign.get(position).getRecordId(), null, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) throws JSONException {
                cancelLoading();
                String code = map.get("code") + "";
                String msg = (map.get("msg") + "").replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    // A new Timer is needed because stopPollingAndReload cancels the previous one; the
                    // one still held (afterViews' unused one, or one still polling) is cancelled first.
                    timer.cancel();
                    timer = new Timer();
                    // Reset the task's internal state so the same TimerTask can be scheduled again
                    try {
                        // Timer.schedule throws IllegalStateException for a task that was already
                        // scheduled. Where the platform hides the field, a fresh task that runs
                        // timerTask's ticks is scheduled instead.
                        Field state = TimerTask.class.getDeclaredField("state");
                        state.setAccessible(true);
                        state.set(timerTask, 0);
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                        final TimerTask ticks = timerTask;
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                ticks.run();
                            }
                        };
                    }
                    // The first tick runs at once, then one runs every 1000 ms. count is not reset
                    // here, so if an earlier run was cancelled with count at 3, the reload comes
                    // on the second tick rather than the fifth.
                    timer.schedule(timerTask, 0, 1000);
                } else {
                    ToastUtils.showShortToast(context, msg);
                }

            }

            @Override
            public void onFailure(String msg) {
                cancelLoading();
                ToastUtils.showShortToast(context, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        // This reloads on every resume, including the first after onCreate and each return from
        // the detail screen. emptyAdapter must already exist, which afterViews ensures during
        // onCreate.
        super.onResume();
        tasks.clear();
        sign.clear();
        emptyAdapter.notifyAdapter();
        getTask();
    }

    void getTask() {
        showLoading(false);
        // The token comes from the stored user; this request uses the tag contractList, the same
        // tag load more uses.
        RequestManager.get2("contractList", "/app/contract/listContract?token=" + AppUtils.getUser(context).getToken(), null, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) throws JSONException {
                cancelLoading();
                pull.stopRefresh();
                // String concatenation turns a missing code into "null", which fails the "0" check
                // and falls through to the toast branch.
                String code = map.get("code") + "";
                String msg = map.get("msg") + "";
                Log.i("------", map.toString());
                msg = msg.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    // The map's string form is parsed again, and the array at data.data is read; a
                    // response shaped {code:0, data:{data:[...]}} yields one Signed per array
                    // element.
                    JSONObject jsonObject = new JSONObject(map.toString());
                    jsonObject = jsonObject.getJSONObject("data");
                    sign.addAll(GsonUtils.getObjectList(String.valueOf(jsonObject.getJSONArray("data")), Signed.class));
                    // The caller emptied sign, so afterwards both lists hold exactly this
                    // response's rows.
                    tasks.addAll(sign);
                    emptyAdapter.notifyAdapter();
                } else {
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                cancelLoading();
                ToastUtils.showShortToast(context, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer exists once afterViews has run; cancelling it stops ticks from posting to
        // mHandler after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

    }

    void getTaskOnLoadMore() {
        showLoading(false);
        RequestManager.get2("contractList", "/app/contract/listContract?token=" + AppUtils.getUser(context).getToken(), null, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) throws JSONException {
                cancelLoading();
                // This ends the load-more footer, whereas getTask ends the pull-down refresh
                // instead.
                pull.stopLoadCom(true);
                String code = map.get("code") + "";
                String msg = map.get("msg") + "";
                msg = msg.replaceAll("\"", "");
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    JSONObject jsonObject = new JSONObject(map.toString());
                    jsonObject = jsonObject.getJSONObject("data");
                    sign.addAll(GsonUtils.getObjectList(String.valueOf(jsonObject.getJSONArray("data")), Signed.class));
                    tasks.addAll(sign);
                    emptyAdapter.notifyAdapter();
                } else {
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                cancelLoading();
                ToastUtils.showShortToast(context, msg);
            }
        });
    }
}
