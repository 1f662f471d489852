/*
 * Shows the bill entries and the income total for one chosen month. afterViews puts the passed-in
 * amount into money1 and zeroes the income and expense line. It then wraps a MoneyDetailAdapter
 * over billBeans in an EmptyAdapter on the list, builds a year-and-month picker, selects the
 * current month and calls getInfo. getInfo clears billBeans, requests the bill detail for
 * selectedMonth and, on success, refills the list and the income line. Confirming a month in the
 * picker sets selectedMonth and runs getInfo again.
 */
package com.mm.ict.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.mm.ict.R;
import com.mm.ict.adapter.EmptyAdapter;
import com.mm.ict.adapter.MoneyDetailAdapter;
import com.mm.ict.bean.BillBean;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyBillActivity extends BaseActivityFit {
    RecyclerView recycle;
    ImageView backs;
    MoneyDetailAdapter adapter;
    EmptyAdapter emptyAdapter;
    TextView downMonth;

    private boolean isloading = false;
    private boolean isrefreshing = false;
    List<BillBean> billBeans = new ArrayList<>();


    TimePickerView timePickerView;
    TextView money1;
    TextView ooo;
    String url = "/app/income/getBillDetail";
    String money;
    /**
     * Sent as the time query parameter in "yyyy-MM" form; afterViews sets it before the first
     * request.
     */
    String selectedMonth = "";

    /**
     * Only downMonth opens the picker here; timePickerView is built in afterViews, so this must
     * not run before it.
     */
    void onClick(View v) {
        if (v.getId() == R.id.downMonth) {
            timePickerView.show();
        }
    }

    /**
     * Formats in the default time zone as "yyyy-MM-dd HH:mm:ss"; the substring(0, 7) and
     * substring(0, 8) calls that use the result depend on this fixed-width layout.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    @Override
    protected void afterViews() {
        money1.setText(money);
        backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBack();
            }
        });
        ooo.setText("收入 ¥0.00 支出 ¥0.00");
        adapter = new MoneyDetailAdapter(billBeans);
        // EmptyAdapter wraps the list adapter, and every refresh goes through emptyAdapter.
        emptyAdapter = new EmptyAdapter(adapter, context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycle.setLayoutManager(manager);
        recycle.setAdapter(emptyAdapter);


        Calendar calendar = Calendar.getInstance();
        //时间选择器 ，自定义布局
        timePickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String noticeTime = getTime(date);
                selectedMonth = noticeTime.substring(0, 7);
                // For "YYYY-MM-DD hh:mm:ss", substring(0, 8) gives "YYYY-MM-" and the two
                // replaceFirst calls turn it into "YYYY年MM月".
                String newTime = noticeTime.substring(0, 8).replaceFirst("-", "年")
                        .replaceFirst("-", "月");
                downMonth.setText(newTime);
                getInfo();
            }
        })
                .setDate(calendar)
                .setLayoutRes(R.layout.pickview_custom_layout, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        //确定
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel selection to onTimeSelect above,
                                // which updates the label and reloads the list; dismiss then
                                // closes the picker.
                                timePickerView.returnData();
                                timePickerView.dismiss();
                            }
                        });
                        //取消
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the picker; selectedMonth, the label and the
                                // list stay as they were.
                                timePickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(2)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.eeeee55555))
                .build();
        String now = getTime(new Date());
        // As in onTimeSelect: "yyyy-MM" is sent, "yyyy年MM月" shown.
        selectedMonth = now.substring(0, 7);
        String newTime = now.substring(0, 8).replaceFirst("-", "年").replaceFirst("-", "月");
        downMonth.setText(newTime);

        getInfo();
    }

    void getInfo() {
        // The list is cleared, and the adapter told, before the request is made.
        billBeans.clear();
        // Clearing first leaves the list empty while the request is pending, and it stays empty if
        // onFailure runs.
        emptyAdapter.notifyAdapter();
        // For a selectedMonth of "YYYY-MM" the path becomes
        // "/app/income/getBillDetail?time=YYYY-MM".
        RequestManager.getAsyNHttp2(url + "?time=" + selectedMonth, new CallBack<Map>() {
            @Override
            public void onSuccess(Map data) {
                // The result value is turned into text by concatenation and parsed as a JSON array
                // of BillBean.
                List list = JsonUtils.parseJSON(data.get("result") + "", new TypeToken<List<BillBean>>() {
                });
                if (list == null) { // a refusal ({code, msg}) has no result
                    ToastUtils.showShortToast(context, (data.get("msg") + "").replaceAll("\"", ""));
                    return;
                }
                if (list.size() > 0) {
                    // The income sum is read from the first entry only; the expense figure is
                    // always shown as 0.00.
                    ooo.setText("收入 ¥" + ((BillBean) list.get(0)).getIncomeSum() + " 支出 ¥0.00");
                } else {
                    ooo.setText("收入 ¥0.00 支出 ¥0.00");
                }
                billBeans.addAll(list);
                emptyAdapter.notifyAdapter();
            }

            @Override
            public void onFailure(String msg) {
                // Only a toast is shown; billBeans stays as cleared at the start of getInfo.
                ToastUtils.showShortToast(context, msg);

            }
        });

    }


}
