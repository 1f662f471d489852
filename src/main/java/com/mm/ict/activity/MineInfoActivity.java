/*
 * Shows the signed-in user's profile and lets the user change two fields through option pickers.
 * afterViews loads culture and face options from culture.json and face.json through
 * SimulateNetAPI, builds one picker for each, then requests the user's profile. A successful
 * response is saved as a UserInfo record and rendered by initView; on failure the locally stored
 * profile is rendered instead. Choosing an option sends only that field's id to updateAppUser, and
 * the on-screen label changes only after the server accepts it.
 */
package com.mm.ict.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.mm.ict.R;
import com.mm.ict.bean.CultureBean;
import com.mm.ict.bean.FaceBean;
import com.mm.ict.bean.UserInfoBean;
import com.mm.ict.common.URLManager;
import com.mm.ict.db.UserInfo;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.GsonUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.LogUtils;
import com.mm.ict.utils.SimulateNetAPI;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.activity.WebViewActivity_;

import org.androidannotations.annotations.Click;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class MineInfoActivity extends BaseActivityFit {

    /**
     * Parallel to whList: the option at whList position i is cultures.get(i), so picker indexes
     * map straight into this list.
     */
    List<CultureBean> cultures;
    List<FaceBean> faces;
    /**
     * Labels shown by the pickers, filled by getData.
     */
    ArrayList<String> whList = null;
    ArrayList<String> zzList = null;

    TextView tvName, tvSex, tvCardId, tvMobile, tvWh, tvZz, imgRz;

    UserInfoBean user;

    private OptionsPickerView mzzPickerView, mwhPickerView;

    private void getData() {
        whList = new ArrayList<>();
        zzList = new ArrayList<>();

        // The JSON is parsed into an array and wrapped by Arrays.asList, which gives a fixed-size
        // list in file order.
        cultures = Arrays.asList((CultureBean[]) GsonUtils.fromJson2Object(SimulateNetAPI.getOriginalFundData(context, "culture.json"), CultureBean[].class));

        for (int i = 0; i < cultures.size(); i++) {
            whList.add(cultures.get(i).getCulture());
        }

        faces = Arrays.asList((FaceBean[]) GsonUtils.fromJson2Object(SimulateNetAPI.getOriginalFundData(context, "face.json"), FaceBean[].class));

        for (int i = 0; i < faces.size(); i++) {
            zzList.add(faces.get(i).getFace());
        }
    }

    @Override
    protected void afterViews() {
        setTitle("我的");
        getData();
        init();
        getUserInfo();
    }


    /**
     * Must run after getData. The pickers take whList and zzList as their items, and the callbacks
     * map the chosen index back into cultures or faces.
     */
    void init() {
        mwhPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                updateMsg(cultures.get(options1).getId(), 0, options1);
            }
        }).setCancelText("取消").setSubmitText("确定")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mwhPickerView.setPicker(whList);//添加数据源

        mzzPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                updateMsg(faces.get(options1).getId(), 1, options1);
            }
        }).setCancelText("取消").setSubmitText("确定")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mzzPickerView.setPicker(zzList);//添加数据源
    }

    @Click({R.id.rlXy, R.id.rlwH, R.id.rlZz})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlXy:
                WebViewActivity_.intent(context).url("https://docs.example/app-ui/ssb/ptzcxy.html").title("注册协议").start();
                break;
            case R.id.rlwH:
                // The null checks guard against a click arriving before init has built the
                // pickers.
                if (mwhPickerView != null) {
                    mwhPickerView.show();
                }
                break;
            case R.id.rlZz:
                if (mzzPickerView != null) {
                    mzzPickerView.show();
                }
                break;
        }
    }
      
    private void initView() {
        // Without a user there is nothing to render; the failure path of getUserInfo calls this
        // only when a user exists.
        if (user == null) {
            return;
        }
        tvName.setText(user.getXm());
        tvSex.setText(user.getSex());
        tvCardId.setText(user.getSfzjhm());
        tvMobile.setText(user.getSjhm());

        whList = new ArrayList<>();
        zzList = new ArrayList<>();

        cultures = Arrays.asList((CultureBean[]) GsonUtils.fromJson2Object(SimulateNetAPI.getOriginalFundData(context, "culture.json"), CultureBean[].class));

        for (int i = 0; i < cultures.size(); i++) {
            // Shows the label whose id equals the stored id; if nothing matches, tvWh keeps its
            // current text.
            if (cultures.get(i).getId().equals(user.getWhcd())) {
                tvWh.setText(cultures.get(i).getCulture());
                break;
            }
        }

        faces = Arrays.asList((FaceBean[]) GsonUtils.fromJson2Object(SimulateNetAPI.getOriginalFundData(context, "face.json"), FaceBean[].class));

        for (int i = 0; i < faces.size(); i++) {
            // Same lookup for the face field; if nothing matches, tvZz is left unchanged.
            if (faces.get(i).getId().equals(user.getZzmm())) {
                tvZz.setText(faces.get(i).getFace());
                break;
            }
        }

        // "1" shows penter_icon_3 with 已认证, "2" shows penter_icon_4 with 未认证, and "0" or any other
        // value leaves imgRz unchanged.
        switch (user.getSmrzZt()) {
            case "0":
                //未认证
                break;
            case "1":
                //已认证
                Drawable drawable = getResources().getDrawable(R.mipmap.penter_icon_3);
                // setCompoundDrawables needs explicit bounds; width comes from the intrinsic width
                // and height from the minimum height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                imgRz.setCompoundDrawables(drawable, null, null, null);
                imgRz.setText("已认证");
                break;
            case "2":
                //未认证
                Drawable drawable2 = getResources().getDrawable(R.mipmap.penter_icon_4);
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getMinimumHeight());
                imgRz.setCompoundDrawables(drawable2, null, null, null);
                imgRz.setText("未认证");
                break;
            default:
                break;

        }


    }


    /**
     * upType 0 sends whcd and any other value sends zzmm. position is the picker index used to
     * update the label afterwards. For example, choosing the third culture sends cultures.get(2)'s
     * id and then sets tvWh to that entry's label.
     */
    private void updateMsg(String optionId, int upType, int position) {
        showLoading(true);
        Map params = new HashMap();
        if (upType == 0) {
            params.put("whcd", optionId);
        } else {
            params.put("zzmm", optionId);
        }

        LogUtils.i("wdw", params.toString());
        // The params map is sent as a JSON body. On failure the old label stays and the server
        // message is shown in a toast.
        RequestManager.get("updateUser", "/app/appinfo/updateAppUser", RequestBody.create(
                URLManager.JSON,
                JsonUtils.toJson(params)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map result) {
                cancelLoading();
                if (upType == 0) {
                    tvWh.setText(cultures.get(position).getCulture());
                } else {
                    tvZz.setText(faces.get(position).getFace());
                }
            }

            @Override
            public void onFailure(String message) {
                cancelLoading();
                ToastUtils.showShortToast(context, message);
            }
        });
    }


    void getUserInfo() {
        // The locally stored profile is loaded first so it can be rendered if the request fails.
        user = AppUtils.getUserInfo(MineInfoActivity.this);

        LinkedHashMap<String, Object> httpParams = new LinkedHashMap<>();
        // The token comes from the stored user and is appended to the URL as a query parameter.
        httpParams.put("token", AppUtils.getUser(MineInfoActivity.this).getToken());
        String url_arg = RequestManager.attachHttpGetParams("/app/appinfo/getAppUser", httpParams);
        RequestManager.getAsyNHttp(url_arg, new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                // The response map's string form is parsed into a UserInfoBean.
                UserInfoBean users = JsonUtils.fromJson(map.toString(), UserInfoBean.class);
                UserInfo userinfo = new UserInfo();
                userinfo.cardId = users.getSfzjhm();
                userinfo.mobile = users.getSjhm();
                userinfo.name = users.getXm();
                userinfo.sex = users.getSex();
                userinfo.whcd = users.getWhcd();
                userinfo.zzmm = users.getZzmm();
                userinfo.smrzZt = users.getSmrzZt();
                userinfo.sxqmUrl = users.getSxqmUrl();
                // Each successful response inserts a new UserInfo record built from the returned
                // fields.
                userinfo.insert();

                // The server copy replaces the local profile before rendering.
                user = users;
                initView();
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.showShortToast(context, message);
                // On failure, the locally stored profile is shown if one exists, so the screen is
                // not left empty.
                if (user!=null){
                    initView();
                }
            }
        });

    }


}
