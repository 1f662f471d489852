/*
 * Shows ten labelled tax-registration rows, each with an icon, and fills in their values from a
 * single request. afterViews sets up the RecyclerView with the label, value and icon lists, then
 * calls getInfo. The value list starts empty and is appended to when the response arrives, after
 * which the adapter is told to refresh. Row i pairs titles, content and drawables at index i, so
 * all three lists must stay in the same order.
 */
package com.mm.ict.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.ict.R;
import com.mm.ict.adapter.BusinessAdapter1;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaxInfoActivity extends BaseActivityFit {

    RecyclerView contents;
    LinearLayout backs;//返回
    BusinessAdapter1 adapter;
    /**
     * One icon per row, in the same order as the ten titles added in afterViews.
     */
    private int[] drawables = {
            R.mipmap.tax_icon_1,
            R.mipmap.tax_icon_2,
            R.mipmap.tax_icon_3,
            R.mipmap.tax_icon_4,
            R.mipmap.tax_icon_5,
            R.mipmap.tax_icon_6,
            R.mipmap.tax_icon_7,
            R.mipmap.tax_icon_8,
            R.mipmap.tax_icon_9,
            R.mipmap.tax_icon_10
    };
    private List<String> titles = new ArrayList<>();
    /**
     * Empty until getInfo succeeds; then filled in the same order as titles.
     */
    private List<String> content = new ArrayList<>();

    @Override
    protected void afterViews() {
        titles.add("纳税人名称");
        titles.add("社会信用代码");
        titles.add("登记注册类型");
        titles.add("法定代表人");
        titles.add("身份证件类型");
        titles.add("身份证件号码");
        titles.add("联系电话");
        titles.add("缴税账户名称");
        titles.add("缴税账号");
        titles.add("开户银行");
        // contents must already be bound when this runs, because it is used here without a null
        // check.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        contents.setLayoutManager(manager);

        adapter = new BusinessAdapter1(context, titles, content, drawables);
        contents.setAdapter(adapter);
        getInfo();
    }

    /**
     * Only the backs control closes the screen; clicks from other views do nothing.
     */
    void click(View view) {
        if (view.getId() == R.id.backs) {
            finish();
        }
    }

    void getInfo() {
        // A request error goes to onFailure as a short toast, and the rows then keep their labels
        // with no values.
        RequestManager.getAsyNHttp("/app/jssw/info", new CallBack<Map>() {
            @Override
            public void onSuccess(Map response) {
                // A null response returns early, leaving every row without a value.
                if (response == null) {
                    return;
                }
                Log.i("1111", response.toString());
                JsonParser parser = new JsonParser();
                // The response text must parse to a JSON object, otherwise this cast throws.
                JsonObject el = (JsonObject) parser.parse(response.toString());
                // A missing key gives a null element, which the concatenation turns into the text
                // null. A present string element keeps its quotes, so the value abc comes out as
                // "abc".
                String nsrmc = el.get("nsrmc") + "";
                String shxydm = el.get("shxydm") + "";
                String djzclxDm = el.get("djzclxDm") + "";
                String fddbrxm = el.get("fddbrxm") + "";
                String fddbrsfzjlxDm = el.get("fddbrsfzjlxDm") + "";
                String fddbrsfzjhm = el.get("fddbrsfzjhm") + "";
                String fddbryddh = el.get("fddbryddh") + "";
                String zhmc = el.get("zhmc") + "";
                String zh = el.get("zh") + "";
                String yhyywdDm = el.get("yhyywdDm") + "";
                // string elements keep their JSON quotes, strip them for display
                nsrmc = nsrmc.replaceAll("\"", "");
                shxydm = shxydm.replaceAll("\"", "");
                djzclxDm = djzclxDm.replaceAll("\"", "");
                fddbrxm = fddbrxm.replaceAll("\"", "");
                fddbrsfzjlxDm = fddbrsfzjlxDm.replaceAll("\"", "");
                fddbrsfzjhm = fddbrsfzjhm.replaceAll("\"", "");
                fddbryddh = fddbryddh.replaceAll("\"", "");
                zhmc = zhmc.replaceAll("\"", "");
                zh = zh.replaceAll("\"", "");
                yhyywdDm = yhyywdDm.replaceAll("\"", "");
                // The appends follow the titles order exactly, so the value at each index lines up
                // with its label.
                content.add(nsrmc);
                content.add(shxydm);
                content.add(djzclxDm);
                content.add(fddbrxm);
                content.add(fddbrsfzjlxDm);
                content.add(fddbrsfzjhm);
                content.add(fddbryddh);
                content.add(zhmc);
                content.add(zh);
                content.add(yhyywdDm);
                // Refreshes the list so the ten appended values appear beside their labels.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showShortToast(context, error_msg);
            }
        });
    }
}
