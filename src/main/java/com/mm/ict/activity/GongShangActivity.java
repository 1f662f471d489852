/*
 * Shows a nine-row information screen with a PDF preview in row one. afterViews sets each row's
 * title and icon, then getInfo fetches "/app/jsgs/baseInfo" and fills rows two to nine. Depending
 * on the stored flags ss4 and ss5, it then either shows a toast or calls getUrl. getUrl opens the
 * PDF cached under the user's mobile number, or first downloads it as base64 and writes it there,
 * and shows it in the row-one pager lic. Tapping row one, or its cover when both flags are "1",
 * shows a full-screen PopupWindow with a second pager, lic1, which onWindowFocusChanged builds.
 * onDestroy closes both PDF adapters.
 */
package com.mm.ict.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.ict.R;
import com.mm.ict.adapter.BusinessAdapter;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class GongShangActivity extends BaseActivityFit {
    /**
     * Nine included row layouts. Each holds title and icons views, rows two to nine also hold a
     * content view, and row one also holds oneH, lic and cover.
     */
    LinearLayout one, two, three, four, five, six, seven, eight, nine;
    BusinessAdapter adapter;
    LinearLayout backs;
    private int[] drawables = new int[]{R.mipmap.business_icon_1, R.mipmap.business_icon_2, R.mipmap.business_icon_3,
            R.mipmap.business_icon_4, R.mipmap.business_icon_5, R.mipmap.business_icon_6,
            R.mipmap.business_icon_7, R.mipmap.business_icon_8, R.mipmap.business_icon_9};

    private List<String> titles = new ArrayList<String>();
    /**
     * getInfo fills this with eight values in a fixed order. updateUI shows entry i in row i+2,
     * for example entry 0 in row two and entry 7 in row nine.
     */
    private List<String> content = new ArrayList<>();
    private FrameLayout oneH;
    /**
     * lic is the preview pager inside row one. lic1 is the pager inside the popup and is replaced
     * each time the popup is rebuilt.
     */
    private PDFViewPager lic, lic1;

    private PDFPagerAdapter pdfPagerAdapter;
    /**
     * Two adapters over the same PDF file, one per pager. Both stay null until getUrl finds or
     * writes the file.
     */
    private  PDFPagerAdapter pdfPagerAdapter1;

    /**
     * Absolute path of the cached PDF. getUrl sets it, and its download callback reads it again
     * after the request returns.
     */
    String path = "";
    String mUrl = "";
    private TextView cover;
    private ImageView close;
    PopupWindow popupWindow;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs every time the window regains focus, so each time a new popup layout, lic1 and
        // PopupWindow replace the earlier ones. The new lic1 has no adapter, which is why the
        // row-one and cover handlers set it before showing. The popup exists only after the window
        // has gained focus once.
        if (hasFocus) {
            View contentPop = LayoutInflater.from(this).inflate(R.layout.scale_yy, null, false);
            lic1 = (PDFViewPager)contentPop.findViewById(R.id.lic1);
            close = (ImageView) contentPop.findViewById(R.id.close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();

                }
            });

            popupWindow = new PopupWindow(contentPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Being outside-touchable with a background drawable lets a tap outside dismiss the
            // popup, and being focusable lets it take key input such as back.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Sets fixed titles and icons for all nine rows and looks up the row-one widgets. It must run
     * before cover is used in afterViews and before getUrl sets lic's adapter.
     */
    public void initSubText() {
        ((TextView) one.findViewById(R.id.title)).setText("\u8425\u4e1a\u6267\u7167");
        ((TextView) two.findViewById(R.id.title)).setText("\u7eb3\u7a0e\u4eba\u540d\u79f0");
        ((TextView) three.findViewById(R.id.title)).setText("\u793e\u4f1a\u4fe1\u7528\u4ee3\u7801");
        ((TextView) four.findViewById(R.id.title)).setText("\u767b\u8bb0\u6ce8\u518c\u7c7b\u578b");
        ((TextView) five.findViewById(R.id.title)).setText("\u6cd5\u5b9a\u4ee3\u8868\u4eba");
        ((TextView) six.findViewById(R.id.title)).setText("\u8eab\u4efd\u8bc1\u4ef6\u7c7b\u578b");
        ((TextView) seven.findViewById(R.id.title)).setText("\u8eab\u4efd\u8bc1\u4ef6\u53f7\u7801");
        ((TextView) eight.findViewById(R.id.title)).setText("\u7ecf\u8425\u8303\u56f4");
        ((TextView) nine.findViewById(R.id.title)).setText("\u6ce8\u518c\u5730\u5740");

        oneH = (FrameLayout) one.findViewById(R.id.oneH);
        lic = (PDFViewPager) one.findViewById(R.id.lic);

        // Only row one makes its oneH frame visible.
        oneH.setVisibility(View.VISIBLE);
        cover = (TextView)one.findViewById(R.id.cover);

        ((ImageView) one.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_1);
        ((ImageView) two.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_2);
        ((ImageView) three.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_3);
        ((ImageView) four.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_4);
        ((ImageView) five.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_5);
        ((ImageView) six.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_6);
        ((ImageView) seven.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_7);
        ((ImageView) eight.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_8);
        ((ImageView) nine.findViewById(R.id.icons)).setBackgroundResource(R.mipmap.business_icon_9);
    }

    @Override
    protected void afterViews() {
        // titles holds the same nine strings that initSubText writes into the rows.
        titles.add("\u8425\u4e1a\u6267\u7167");
        titles.add("\u7eb3\u7a0e\u4eba\u540d\u79f0");
        titles.add("\u793e\u4f1a\u4fe1\u7528\u4ee3\u7801");
        titles.add("\u767b\u8bb0\u6ce8\u518c\u7c7b\u578b");
        titles.add("\u6cd5\u5b9a\u4ee3\u8868\u4eba");
        titles.add("\u8eab\u4efd\u8bc1\u4ef6\u7c7b\u578b");
        titles.add("\u8eab\u4efd\u8bc1\u4ef6\u53f7\u7801");
        titles.add("\u7ecf\u8425\u8303\u56f4");
        titles.add("\u6ce8\u518c\u5730\u5740");

        initSubText();

        backs.setOnClickListener(view -> llBack());

        // Shows the popup with the full-size pager. lic1 is given pdfPagerAdapter1 here because
        // the popup may have been rebuilt since it was last shown.
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lic1.setAdapter(pdfPagerAdapter1);
                popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });

        // Both flags default to "0" when unset. cover gets a click handler only when both flags
        // are "1" at this point, and that handler opens the popup only once pdfPagerAdapter1
        // exists.
        String ss4 = PreferencesUtils.getString(context, "ss4", "0");
        String ss5 = PreferencesUtils.getString(context, "ss5", "0");
        if ("1".equals(ss4) && "1".equals(ss5)) {
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pdfPagerAdapter1 != null) {
                        lic1.setAdapter(pdfPagerAdapter1);
                        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
            });
        }

        // Called last, after lic and cover exist, because its callback can reach getUrl, which
        // sets lic's adapter.
        getInfo();

    }

    void getInfo() {
        // Both callbacks cancel the spinner first. When the map is null, nothing is filled in and
        // no message appears.
        showLoading(true);
        RequestManager.getAsyNHttp("/app/jsgs/baseInfo", new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                cancelLoading();
                if (map != null) {
                    JsonParser parser = new JsonParser();
                    // Gson parses the text of the map's toString() into a JsonObject, and each
                    // field is then read by key.
                    JsonObject object = (JsonObject) parser.parse(map.toString());
                    // Each value is the JSON text of its element, so a string arrives wrapped in
                    // quotes, and a missing key gives the text "null", which is then displayed as
                    // it is.
                    String yyzhUrl = "" + object.get("yyzhUrl");
                    String nsrmc = "" + object.get("nsrmc");
                    String shxydm = "" + object.get("shxydm");
                    String djzclxmc = "" + object.get("djzclxmc");
                    String xm = "" + object.get("xm");
                    String sfzjlxmc = "" + object.get("sfzjlxmc");
                    String fddbrsfzjhm = "" + object.get("fddbrsfzjhm");
                    String jyfw = "" + object.get("jyfw");
                    String scjydz = "" + object.get("scjydz");
                    // strip the JSON quotes before showing the values
                    yyzhUrl = yyzhUrl.replaceAll("\"", "");
                    nsrmc = nsrmc.replaceAll("\"", "");
                    shxydm = shxydm.replaceAll("\"", "");
                    djzclxmc = djzclxmc.replaceAll("\"", "");
                    sfzjlxmc = sfzjlxmc.replaceAll("\"", "");
                    fddbrsfzjhm = fddbrsfzjhm.replaceAll("\"", "");
                    xm = xm.replaceAll("\"", "");
                    jyfw = jyfw.replaceAll("\"", "");
                    scjydz = scjydz.replaceAll("\"", "");
                    // The append order decides the rows: through updateUI, nsrmc lands in row two
                    // and scjydz in row nine.
                    content.add(nsrmc);
                    content.add(shxydm);
                    content.add(djzclxmc);
                    content.add(xm);
                    content.add(sfzjlxmc);
                    content.add(fddbrsfzjhm);
                    content.add(jyfw);
                    content.add(scjydz);
                    updateUI();

                    // The flags are read again when the response arrives. If ss4 is not "1", one
                    // toast appears. If ss4 is "1" but ss5 is not, a different toast appears. Only
                    // when both are "1" is the PDF fetched for the user's mobile number.
                    String ss4 = PreferencesUtils.getString(context, "ss4", "0");
                    String ss5 = PreferencesUtils.getString(context, "ss5", "0");
                    if ("1".equals(ss4)) {
                        if ("1".equals(ss5)) {
                            getUrl(AppUtils.getUser(context).getMobile());
                        } else {
                            ToastUtils.showLongToast(context, "\u8425\u4e1a\u6267\u7167\u51fa\u7167\u4e2d\uff0c\u8bf7\u7b49\u5f85");
                        }
                    } else {
                        ToastUtils.showLongToast(context, "\u6682\u65e0\u8425\u4e1a\u6267\u7167");
                    }
                }


            }

            @Override
            public void onFailure(String msg) {
                cancelLoading();
                ToastUtils.showShortToast(context, msg);
            }

        });
    }

    /**
     * Needs at least eight entries in content. getInfo adds exactly eight before calling it.
     */
    public void updateUI() {
        ((TextView) two.findViewById(R.id.content)).setText(content.get(0));
        ((TextView) three.findViewById(R.id.content)).setText(content.get(1));
        ((TextView) four.findViewById(R.id.content)).setText(content.get(2));
        ((TextView) five.findViewById(R.id.content)).setText(content.get(3));
        ((TextView) six.findViewById(R.id.content)).setText(content.get(4));
        ((TextView) seven.findViewById(R.id.content)).setText(content.get(5));
        ((TextView) eight.findViewById(R.id.content)).setText(content.get(6));
        ((TextView) nine.findViewById(R.id.content)).setText(content.get(7));

    }

    private void getUrl(String mobile) {
        // The PDF is cached in the app files directory under the user's mobile number, as
        // LicenseActivity keeps it.
        path = getFilesDir().getAbsolutePath() + "/"+ mobile+".pdf";
        File file = new File(path);
        // A cached file skips the network, so once a download has written the file, later visits
        // take this branch.
        if (file.exists()) {
            pdfPagerAdapter = new PDFPagerAdapter(this, path);
            pdfPagerAdapter1 = new PDFPagerAdapter(context, path);
            lic.setAdapter(pdfPagerAdapter);

        } else {

            showLoading(true);
            Map<String, String> map = new HashMap<String, String>();
            // The request body is JSON that holds only the user's token.
            map.put("token", AppUtils.getUser(context).getToken());

            RequestManager.get("downLicense", "/app/jsgs/downloadLicensePdf", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
                @Override
                public void onSuccess(Map map) {
                    cancelLoading();
                    // Appending "" turns an absent file entry into the text "null" rather than
                    // null.
                    String str = map.get("file") + "";
                    if (AndroidUtils.isEmpty(str)) {
                        ToastUtils.showShortToast(context, "\u6682\u65e0\u8425\u4e1a\u6267\u7167\u4fe1\u606f");
                    } else {
                        // AndroidUtils.base64StringToPdf receives the text and the path before
                        // either adapter opens that path.
                        AndroidUtils.base64StringToPdf(str, path);
                        pdfPagerAdapter = new PDFPagerAdapter(context, path);
                        pdfPagerAdapter1 = new PDFPagerAdapter(context, path);
                        lic.setAdapter(pdfPagerAdapter);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each adapter is closed only if it was built. Both stay null when the flags were not both
        // "1", or when the download returned no file or failed.
        if (pdfPagerAdapter != null) pdfPagerAdapter.close();
        if (pdfPagerAdapter1 != null) pdfPagerAdapter1.close();
    }
}
