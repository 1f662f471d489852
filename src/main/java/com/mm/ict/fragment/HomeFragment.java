/*
 * Runs a home screen of five step rows: it loads the user's details and a list of step statuses
 * from the server, draws each row as finished or pending with its pending count, and sends each
 * tap to the activity for that step. getUserInfo stores server flags such as ifUserRegister,
 * ifGsRegister and djxxSourceType in preferences, and the tap handlers read them to gate a step.
 * getInfo fills the shared statuses list, and updateUI, onClick, clickItem and enterSub all index
 * into it. afterViews must run first, because it binds the row views through initSubText and
 * builds the tip popup that updateUI writes to and shows. A sourceType of "2", read once from the
 * stored user, relabels row four as the signature step and hides row five.
 */
package com.mm.ict.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.reflect.TypeToken;
import com.mm.ict.R;
import com.mm.ict.activity.AuthenticActivity_;
import com.mm.ict.activity.HandActivity_;
import com.mm.ict.activity.MineNewInfo_;
import com.mm.ict.activity.MyContractActivity_;
import com.mm.ict.activity.SignTaskActivity_;
import com.mm.ict.activity.SxqmActivity_;
import com.mm.ict.activity.TipActivity_;
import com.mm.ict.activity.VideoActivity_;
import com.mm.ict.activity.VideoDetailActivity_;
import com.mm.ict.base.BaseFragment;
import com.mm.ict.bean.StatusBean;
import com.mm.ict.bean.UserInfoBean;
import com.mm.ict.common.URLManager;
import com.mm.ict.data.Constant;
import com.mm.ict.db.UserInfo;
import com.mm.ict.db.dbUtils;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Implementing IWXAPIEventHandler lets the WeChat OpenSDK call back onReq and onResp after
 * handleIntent is given this fragment in the mini-program launch path.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, IWXAPIEventHandler {
    @ViewById
    TextView stbg;
    @ViewById
    TextView tvTitle;
    @ViewById
    LinearLayout one, two, three, four, five;
    /**
     * Set only in initSubText from row five; updateUI writes one of two waiting messages into it.
     */
    TextView tips5;
    /**
     * Looked up inside each row by initSubText, because every row repeats the same child ids; they
     * stay null until then, and updateUI dereferences them.
     */
    ImageView frontL1, frontL2, frontL3, frontL4, frontL5;
    ImageView finish1, finish2, finish3, finish4, finish5;
    ImageView finishL1, finishL2, finishL3, finishL4, finishL5;
    @ViewById
    XRefreshView pull;
    @ViewById
    TextView enterSub;
    /**
     * These views live in the popup layout inflated in afterViews, not in the fragment's own
     * layout, so they exist only after afterViews has run.
     */
    TextView numElec, numCon;//通知文本
    /**
     * Empty when no user is stored, so only an explicit "2" switches the layout and routing to the
     * four-row variant.
     */
    String sourceType = "";
    TextView count4, count5;
    /**
     * Filled by getUserInfo with surrounding double quotes removed; until that succeeds they are
     * empty, and the finished video row opens VideoDetailActivity_ with these empty values.
     */
    String zjfmUrl = "";
    String zjzmUrl = "";
    String rlspUrl = "";
    /**
     * Replaced whole by each successful getInfo; while empty, the handlers skip every branch that
     * indexes into it.
     */
    List<StatusBean> statuses = new ArrayList<>();
    /**
     * This placeholder is replaced in afterViews by a window that wraps the inflated tip layout;
     * the close and row listeners refer to the replacement.
     */
    PopupWindow tip = new PopupWindow();

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; when the lookup returns 0
        // (not found), the height stays 0 and the title bar is not offset.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the fragment becomes visible and the base class's isprepare flag is
        // set, so a visibility change before the views exist starts no requests.
        if (getUserVisibleHint() && isprepare) {
            //加载数据
            getUserInfo();
            getInfo();

        }
    }

    /**
     * Every row uses the same item layout, so this names each one and caches its icon, finish
     * mark, finishL image, count and tips views into fields for updateUI and afterViews to change
     * later.
     */
    public void initSubText() {
        ((TextView) one.findViewById(R.id.tit)).setText("实名认证");
        ((TextView) two.findViewById(R.id.tit)).setText("意愿视频");
        ((TextView) three.findViewById(R.id.tit)).setText("手写签名");
        ((TextView) four.findViewById(R.id.tit)).setText("电子合同");
        ((TextView) five.findViewById(R.id.tit)).setText("电子签名");
        ((TextView) one.findViewById(R.id.subtit)).setText("身份证与人脸识别");
        ((TextView) two.findViewById(R.id.subtit)).setText("根据提示录制视频");
        ((TextView) three.findViewById(R.id.subtit)).setText("规范书写姓名上传");
        ((TextView) four.findViewById(R.id.subtit)).setText("完成电子合同签署");
        ((TextView) five.findViewById(R.id.subtit)).setText("完成工商文书签署");

        // A findViewById on the whole fragment would return only the first match of a repeated id,
        // so each lookup is scoped to its row.
        frontL1 = one.findViewById(R.id.frontL);
        frontL2 = two.findViewById(R.id.frontL);
        frontL3 = three.findViewById(R.id.frontL);
        frontL4 = four.findViewById(R.id.frontL);
        frontL5 = five.findViewById(R.id.frontL);

        finish1 = one.findViewById(R.id.finish);
        finish2 = two.findViewById(R.id.finish);
        finish3 = three.findViewById(R.id.finish);
        finish4 = four.findViewById(R.id.finish);
        finish5 = five.findViewById(R.id.finish);

        finishL1 = one.findViewById(R.id.finishL);
        finishL2 = two.findViewById(R.id.finishL);
        finishL3 = three.findViewById(R.id.finishL);
        finishL4 = four.findViewById(R.id.finishL);
        finishL5 = five.findViewById(R.id.finishL);

        // Row five is the last row, so its finishL image is hidden from the start.
        finishL5.setVisibility(View.GONE);

        count4 = four.findViewById(R.id.count);
        count5 = five.findViewById(R.id.count);
        tips5 = five.findViewById(R.id.tips);


        // Rows two to five start with their "_no" icons, and updateUI swaps in the "_yes" icon
        // once a step's status is "1"; row one keeps its layout default until then.
        frontL2.setBackgroundResource(R.mipmap.video_no);
        frontL3.setBackgroundResource(R.mipmap.sign_no);
        frontL4.setBackgroundResource(R.mipmap.cont_no);
        frontL5.setBackgroundResource(R.mipmap.elec_no);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run again on every resume, so the rows and flags reflect changes made in
        // the step activities that were just closed.
        getUserInfo();
        getInfo();
    }

    /**
     * Fetches the user's details with the stored token and copies selected fields into preferences
     * and the local database for the tap handlers to read; it redraws nothing itself.
     */
    void getUserInfo() {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        // The token goes as a query parameter on a GET, and an empty string is sent when none is
        // stored.
        RequestManager.getAsyNHttp(RequestManager.attachHttpGetParams(URLManager.getUserInfo, params), new CallBack<Map>() {
            @Override
            public void onSuccess(Map res) {
                UserInfoBean info = JsonUtils.fromJson(res.toString(), UserInfoBean.class);
                UserInfo user = new UserInfo();
                user.cardId = info.getSfzjhm();
                user.mobile = info.getSjhm();
                user.name = info.getXm();
                user.sex = info.getSex();
                user.whcd = info.getWhcd();
                user.zzmm = info.getZzmm();
                user.smrzZt = info.getSmrzZt();
                user.sxqmUrl = info.getSxqmUrl();
                user.sxqmZt = info.getSxqmZt();

                // The response values can carry literal double quotes, so each one is stripped; a
                // missing signature status falls back to "1".
                String sxqm = info.getSxqmUrl() == null ? "" : info.getSxqmUrl().replaceAll("\"", "");
                String sxqmZt = info.getSxqmZt() == null ? "1" : info.getSxqmZt().replaceAll("\"", "");
                // Concatenating with "" turns a missing key into the text "null", so a missing
                // flag is stored as "null"; for example, a missing ifUserRegister then fails the
                // "N" test in the handlers and the step counts as open.
                zjfmUrl = "" + res.get("zjfmUrl");
                zjfmUrl = zjfmUrl.replaceAll("\"", "");
                zjzmUrl = "" + res.get("zjzmUrl");
                zjzmUrl = zjzmUrl.replaceAll("\"", "");
                rlspUrl = "" + res.get("rlspUrl");
                rlspUrl = rlspUrl.replaceAll("\"", "");

                String ifNeedTips = "" + res.get("ifNeedTips");
                String ifGsRegister = "" + res.get("ifGsRegister");
                String ifUserRegister = "" + res.get("ifUserRegister");
                String djxxSourceType = "" + res.get("djxxSourceType");
                ifNeedTips = ifNeedTips.replaceAll("\"", "");
                ifGsRegister = ifGsRegister.replaceAll("\"", "");
                ifUserRegister = ifUserRegister.replaceAll("\"", "");
                djxxSourceType = djxxSourceType.replaceAll("\"", "");

                // These preference keys are the ones the tap handlers and enterSub read, and each
                // read defaults to "Y" or "0" when a key was never written.
                PreferencesUtils.putString(context, "sxq", sxqm);
                PreferencesUtils.putString(context, "zjfmUrl", zjfmUrl);
                PreferencesUtils.putString(context, "zjzmUrl", zjzmUrl);
                PreferencesUtils.putString(context, "rlspUrl", rlspUrl);
                PreferencesUtils.putString(context, "ifNeedTips", ifNeedTips);
                PreferencesUtils.putString(context, "ifGsRegister", ifGsRegister);
                PreferencesUtils.putString(context, "ifUserRegister", ifUserRegister);
                PreferencesUtils.putString(context, "djxxSourceType", djxxSourceType);

                // Both updates are keyed by the mobile number of the user already stored on the
                // device, not by the number in this response.
                dbUtils.updateSxqm(AppUtils.getUser(context).getMobile(), sxqm);
                dbUtils.updateSxqmZt(AppUtils.getUser(context).getMobile(), sxqmZt);

            }

            @Override
            public void onFailure(String res) {
                // On failure the server's message is shown and no preference is changed, so the
                // handlers keep using the values from the last success.
                ToastUtils.showShortToast(context, res);
            }
        });


    }

    @Override
    protected void afterViews() {
        // Sets the spacer above the title to the status bar height so the title sits below the
        // system bar.
        int h = getStatusBarHeight(context);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) stbg.getLayoutParams();
        p.height = h;
        stbg.setLayoutParams(p);
        tvTitle.setText("商税宝");
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);

        // sourceType is read once here; a change to the stored user later takes effect only when
        // the views are rebuilt.
        if (AppUtils.getUser(context) != null) {
            sourceType = AppUtils.getUser(context).getSourceType();
        }

        // initSubText must run before the sourceType branch, because that branch overwrites row
        // four's labels and icon and uses the finishL4 field that initSubText sets.
        initSubText();

        // In the sourceType "2" layout, row four shows the signature step (status index 4) in
        // place of the contract step, and row five is hidden.
        if (sourceType.equals("2")) {
            frontL4.setBackgroundResource(R.mipmap.elec_no);
            ((TextView) four.findViewById(R.id.tit)).setText("电子签名");
            ((TextView) four.findViewById(R.id.subtit)).setText("完成工商文书签署");
            five.setVisibility(View.GONE);
            finishL4.setVisibility(View.GONE);
        }

        // A pull-down reloads the statuses. A pull-up has no paging and ends at once in finishLoadMore.
        pull.setAutoRefresh(false);
        pull.setAutoLoadMore(false);
        pull.setPullLoadEnable(true);
        pull.setPullRefreshEnable(true);
        pull.setSilenceLoadMore(false);

        pull.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onRefresh(boolean isPullDown) {
                getInfo();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                finishLoadMore();
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        enterSub.setOnClickListener(this);

        // The popup layout is inflated without a parent, so its views are reachable only through
        // these fields and the window built from it below.
        View parent = context.getLayoutInflater().inflate(R.layout.popwindow_tip, null, false);

        numElec = parent.findViewById(R.id.numElec);
        numCon = parent.findViewById(R.id.numCon);
        numElec.setOnClickListener(this);
        numCon.setOnClickListener(this);

        // The popup fills the screen; its close button only dismisses it, and the two text rows go
        // to onClick, where each dismisses it before routing.
        tip = new PopupWindow(parent, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parent.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tip.dismiss();
            }
        });
        // Because it is focusable but not closed by outside touches, the popup stays up until the
        // close button or one of its rows is tapped.
        tip.setOutsideTouchable(false);
        tip.setFocusable(true);
        tip.setTouchable(true);
        // An alpha of 200 out of 255 gives a mostly opaque dark backdrop behind the popup content.
        Drawable dw = new ColorDrawable(Color.argb(200, 3, 3, 3));
        tip.setBackgroundDrawable(dw);

    }

    /**
     * When the server's ifNeedTips is "1", shows a notice that people in the listed categories are
     * not advised to continue, and opens the step only on its second button; any other value opens
     * the step at once through clickItem.
     */
    public void disPlayHand(String ifNeedTips, int position) {
        if (ifNeedTips.equals("1")) {
            // Skipping while a dialog is already up keeps repeated taps from stacking notices.
            if (!dialogHelper.isShowing()) {
                dialogHelper.showDialogThree("温馨提示", "您正在进行工商营业执照代理注册申请流程。如您属于下列人员，我公司不建议您继续本流程：\n" +
                        "(一)无民事行为能力或者限制民事行为能力的人员;\n" +
                        "(二)行政编制、事业编制和现役军人;    \n" +
                        "(三）法律、行政法规规定不得从事兼职的人员。", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.hideAllDialog();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Constant.ltoc is cleared before the step opens, so whatever reads this
                        // shared static afterwards sees false.
                        Constant.ltoc = false;
                        dialogHelper.hideAllDialog();
                        clickItem(position);
                    }
                });
            }

        } else {
            clickItem(position);
        }
    }

    /**
     * Created anew each time a mini-program launch is confirmed; it is null until then.
     */
    private IWXAPI api;

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only mini-program launch responses are looked at; the type check matches the cast to
        // WXLaunchMiniProgram.Resp.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            // 对应JsApi navigateBackApplication中的extraData字段数据
            String extraData = launchMiniProgramResp.extMsg;
        }
    }

    /**
     * Position-based counterpart of onClick, with the same routing for each row. Like onClick,
     * positions 0 to 2 do nothing until getInfo has loaded statuses. Unlike onClick, case 1 checks
     * ifUserRegister before the finished state.
     */
    public void clickItem(int position) {
        // Positions 3 and 4 do not read the status list, so they still run before the first load.
        if (statuses.isEmpty() && position <= 2) {
            return;
        }
        switch (position) {
            case 0:
                if (statuses.get(0).getBusinessStatus().equals("1")) {
                    MineNewInfo_.intent(context).start();
                } else {
                    // The preference defaults to "Y", so only an explicit "N" from the server
                    // blocks the step; the dialog's confirm button does nothing.
                    if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        AuthenticActivity_.intent(context).start();
                    }
                }

                break;
            case 1:
                if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
                    dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else {
                    if (statuses.get(1).getBusinessStatus().equals("1")) {
                        // A finished video step opens the detail screen with the URLs cached by
                        // getUserInfo and fixed values for its other extras.
                        VideoDetailActivity_.intent(context)
                                .rlUrl(rlspUrl)
                                .zmUrl(zjzmUrl)
                                .sfzjhm("s2")
                                .status("2")
                                .dis(true)
                                .start();
                    } else {
                        // Constant.vMode is a shared static; "1" sends the user through
                        // TipActivity_ first, and any other value goes straight to VideoActivity_.
                        if (Constant.vMode.equals("1")) {
                            TipActivity_.intent(context).start();
                        } else {
                            VideoActivity_.intent(context).start();
                        }

                    }
                }

                break;
            case 2:

                if (statuses.get(2).getBusinessStatus().equals("1")) {
                    SxqmActivity_.intent(context).start();
                } else {
                    if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        String sfzjhm = AppUtils.getUser(context) != null ? AppUtils.getUser(context).getCardId() : "";
                        // The key is the last four characters of the card id, so a shorter id (no
                        // stored user) opens nothing. For an 18-character id, the key is
                        // characters 14 to 17.
                        if (sfzjhm.length() < 4) {
                            break;
                        }
                        String key = sfzjhm.substring(sfzjhm.length() - 4, sfzjhm.length());
                        // HandActivity_ gets the card id in plain form, DesUtil.encodeDes of it,
                        // and its last four characters as key.
                        HandActivity_.intent(context)
                                .sfzjhm(sfzjhm)
                                .sign1(DesUtil.encodeDes(sfzjhm))
                                .key(key).start();
                    }
                }


                break;
            case 3:
                if (sourceType.equals("2")) {
                    if ("N".equals(PreferencesUtils.getString(context, "ifGsRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        // Constant.dlSign is a shared static set just before the start: "1" on the
                        // sourceType "2" path and "0" on the row five path.
                        Constant.dlSign = "1";
                        SignTaskActivity_.intent(context).daiban(false).start();
                    }
                } else {
                    MyContractActivity_.intent(context).start();
                }

                break;
            case 4:
                if ("N".equals(PreferencesUtils.getString(context, "ifGsRegister", "Y"))) {
                    dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (PreferencesUtils.getString(context, "djxxSourceType", "0").equals("1")) {
                    dialogHelper.showDialog2("请到商税宝小程序进行电子签名", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("token", AppUtils.getUser(context).getToken());
                            RequestBody body = RequestBody.create(URLManager.JSON, JsonUtils.toJson(maps));
                        }
                    });
                } else {
                    Constant.dlSign = "0";
                    SignTaskActivity_.intent(context).daiban(false).start();
                }

                break;
        }
    }


    /**
     * Handles the five rows, the continue button and the two lines in the notice popup. Rows one
     * to three read statuses, so a tap on them does nothing until getInfo has loaded it.
     */
    @Override
    public void onClick(View v) {
        // Only rows one to three read statuses, so taps on rows four and five, the continue button
        // and the popup rows still work before the first load.
        if (statuses.isEmpty() && (v.getId() == R.id.one || v.getId() == R.id.two || v.getId() == R.id.three)) {
            return;
        }
        switch (v.getId()) {
            case R.id.one:
                if (statuses.get(0).getBusinessStatus().equals("1")) {
                    MineNewInfo_.intent(context).start();
                } else {
                    if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        AuthenticActivity_.intent(context).start();
                    }
                }

                break;
            case R.id.two:
                // Here the finished state is checked before ifUserRegister, so a finished video
                // row opens its detail even when the flag is "N".
                if (statuses.get(1).getBusinessStatus().equals("1")) {
                    VideoDetailActivity_.intent(context)
                            .rlUrl(rlspUrl)
                            .zmUrl(zjzmUrl)
                            .sfzjhm("s2")
                            .status("2")
                            .dis(true)
                            .start();
                } else {
                    if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else if (Constant.vMode.equals("1")) {
                        TipActivity_.intent(context).start();
                    } else {
                        VideoActivity_.intent(context).start();
                    }
                }

                break;
            case R.id.three:

                if (statuses.get(2).getBusinessStatus().equals("1")) {
                    SxqmActivity_.intent(context).start();
                } else {
                    if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        String sfzjhm = AppUtils.getUser(context) != null ? AppUtils.getUser(context).getCardId() : "";
                        if (sfzjhm.length() < 4) {
                            break;
                        }
                        String key = sfzjhm.substring(sfzjhm.length() - 4, sfzjhm.length());
                        HandActivity_.intent(context)
                                .sfzjhm(sfzjhm)
                                .sign1(DesUtil.encodeDes(sfzjhm))
                                .key(key).start();
                    }
                }

                break;
            case R.id.four:
                if (sourceType.equals("2")) {
                    if ("N".equals(PreferencesUtils.getString(context, "ifGsRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        Constant.dlSign = "1";
                        SignTaskActivity_.intent(context).daiban(false).start();
                    }
                } else {
                    MyContractActivity_.intent(context).start();
                }

                break;
            case R.id.five:
                if ("N".equals(PreferencesUtils.getString(context, "ifGsRegister", "Y"))) {
                    dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (PreferencesUtils.getString(context, "djxxSourceType", "0").equals("1")) {
                    dialogHelper.showDialog2("请打开微信商税宝小程序进行电子签名", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the WeChat API object is created and registered with the
                            // app id before any request is sent.
                            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                            api.registerApp("YOUR_WX_APP_ID");

                            // Passing the host activity's intent with this fragment as handler
                            // routes any WeChat response in that intent to onReq or onResp.
                            api.handleIntent(context.getIntent(), HomeFragment.this);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
                            // Opens the release build of the mini program named by userName.
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }
                    });
                } else {
                    Constant.dlSign = "0";
                    SignTaskActivity_.intent(context).daiban(false).start();
                }

                break;
            case R.id.enterSub:
                enterSub();
                break;
            case R.id.numElec:
                // The popup is dismissed before routing, so a blocking dialog or the next activity
                // is not covered by the full-screen popup.
                tip.dismiss();
                if ("N".equals(PreferencesUtils.getString(context, "ifGsRegister", "Y"))) {
                    dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (PreferencesUtils.getString(context, "djxxSourceType", "0").equals("1")) {
                    dialogHelper.showDialog2("请打开微信商税宝小程序进行电子签名", "取消", "确定", null, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                            api.registerApp("YOUR_WX_APP_ID");

                            api.handleIntent(context.getIntent(), HomeFragment.this);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID";  // 填小程序原始id
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }
                    });
                } else {
                    // Unlike row five, this popup row picks dlSign from sourceType, because in the
                    // sourceType "2" layout the signature step sits on row four.
                    if (sourceType.equals("2")) {
                        Constant.dlSign = "1";
                    } else {
                        Constant.dlSign = "0";
                    }
                    SignTaskActivity_.intent(context).daiban(false).start();
                }

                break;
            case R.id.numCon:
                tip.dismiss();
                if (sourceType.equals("2")) {
                    if ("N".equals(PreferencesUtils.getString(context, "ifGsRegister", "Y"))) {
                        dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        // The contract line in the popup opens the sign-task list with daiban true
                        // in the sourceType "2" layout, whereas the row taps use daiban false.
                        SignTaskActivity_.intent(context).daiban(true).start();
                    }
                } else {
                    MyContractActivity_.intent(context).start();
                }

                break;
        }
    }

    /**
     * Opens the first unfinished step in order: authentication, then video, then handwritten
     * signature, then pending contracts or signatures. For example, with auth_state "1", rlspZt
     * "1", status 2 equal to "1", sourceType "", a contract count of 0 and a signature count of 2,
     * it sets dlSign to "0" and opens SignTaskActivity_.
     */
    void enterSub() {
        String auth_state, rlspZt;

        // With no stored user, the shared defaults Constant.aus and Constant.rls stand in for both
        // states.
        if (AppUtils.getUser(context) == null) {
            auth_state = Constant.aus;
            rlspZt = Constant.rls;
        } else {
            auth_state = AppUtils.getUser(context).getAuth_state();
            rlspZt = AppUtils.getUser(context).getRlspZt();
        }

        // ifUserRegister "N" blocks every path here, including ones that lead to contract or
        // signature steps gated elsewhere by ifGsRegister.
        if ("N".equals(PreferencesUtils.getString(context, "ifUserRegister", "Y"))) {
            dialogHelper.showDialog2("该业务暂未开放", "取消", "确定", null, new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (!("2".equals(auth_state) || "0".equals(auth_state))) {
            // An rlspZt of "0" or "3" sends the user back to the video step; other values count as
            // done.
            if ("0".equals(rlspZt) || "3".equals(rlspZt)) {

                if (Constant.vMode.equals("1")) {
                    TipActivity_.intent(context).start();
                } else {
                    VideoActivity_.intent(context).start();
                }
            } else if (!statuses.isEmpty()) {
                // Until getInfo has loaded statuses, the steps after the video open nothing.
                if (statuses.get(2).getBusinessStatus().equals("0")) {

                    // The card id is used the same way as in the row three handler.
                    String cardId = AppUtils.getUser(context) != null ? AppUtils.getUser(context).getCardId() : "";
                    // The key needs four characters; with no stored user cardId is "" and
                    // nothing opens.
                    if (cardId.length() < 4) {
                        return;
                    }
                    String key = cardId.substring(cardId.length() - 4, cardId.length());
                    HandActivity_.intent(context)
                            .sfzjhm(cardId)
                            .sign1(DesUtil.encodeDes(cardId))
                            .key(key).start();
                } else {
                    // In the sourceType "2" layout, only pending signatures lead anywhere; with a
                    // count of 0 the tap does nothing and shows no toast.
                    if (sourceType.equals("2")) {
                        if (statuses.get(4).getBusinessNum() > 0) {
                            Constant.dlSign = "1";
                            SignTaskActivity_.intent(context).daiban(false).start();
                        }
                    } else {
                        if (statuses.get(3).getBusinessNum() > 0) {
                            MyContractActivity_.intent(context).start();
                        } else {
                            if (statuses.get(4).getBusinessNum() > 0) {
                                Constant.dlSign = "0";
                                SignTaskActivity_.intent(context).daiban(false).start();
                            } else {
                                // Reached only when the handwritten signature status is not "0"
                                // and both pending counts are 0.
                                ToastUtils.showLongToast(context, "任务已完成");
                            }
                        }


                    }
                }
            }

        } else {
            // An auth_state of "2" or "0" routes to authentication before any other check.
            AuthenticActivity_.intent(context).start();
        }

    }

    /**
     * Passing true ends the pull-up at once as complete, since this screen has no further pages.
     */
    void finishLoadMore() {
        pull.stopLoadCom(true);
    }

    /**
     * Asks the user-info endpoint whether a notice is needed before opening the step at position,
     * tagging positions 2 and 3 with a tipsType; for other positions the request carries only the
     * token.
     */
    void clickUserInfo(int position) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("token", PreferencesUtils.getString(context, "token", ""));
        // For example, position 2 sends tipsType=handSign, and the server's ifNeedTips answer then
        // decides, through disPlayHand, whether the notice shows before the handwritten signature
        // step.
        if (position == 2) {
            params.put("tipsType", "handSign");
        } else if (position == 3) {
            params.put("tipsType", "contract");
        }

        RequestManager.getAsyNHttp(RequestManager.attachHttpGetParams(URLManager.getUserInfo, params), new CallBack<Map>() {
            @Override
            public void onSuccess(Map res) {
                String ifNeedTips = "" + res.get("ifNeedTips");
                ifNeedTips = ifNeedTips.replaceAll("\"", "");
                // Only ifNeedTips is read from this response; nothing is written to preferences,
                // unlike getUserInfo.
                disPlayHand(ifNeedTips, position);

            }

            @Override
            public void onFailure(String res) {
                ToastUtils.showShortToast(context, res);
            }
        });


    }

    /**
     * The phone number comes from the "ph12" preference. On success, statuses is replaced whole
     * and the UI redrawn. On failure, the refresh ends with a toast and statuses keeps its previous
     * content. An answer that comes after the view is gone (pull is null) is dropped; the next view
     * loads again in onResume.
     */
    void getInfo() {
        Map<String, Object> params = new HashMap<>();
        // The status request is a JSON body with a single phone field, and an empty string is sent
        // when no number is stored.
        params.put("phone", PreferencesUtils.getString(context, "ph12", ""));
        String json = JsonUtils.toJson(params);
        RequestBody body = RequestBody.create(URLManager.JSON, json);
        RequestManager.get2("states", URLManager.NEW_STATUS, body, new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map res) {
                        if (pull == null) {
                            return;
                        }
                        pull.stopRefresh();
                        // updateUI reads indexes 0 to 7, so the parsed result must hold at least
                        // eight entries.
                        statuses = JsonUtils.parseJSON("" + res.get("result"), new TypeToken<List<StatusBean>>() {
                        });
                        updateUI();

                    }

                    @Override
                    public void onFailure(String res) {
                        if (pull == null) {
                            return;
                        }
                        pull.stopRefresh();
                        ToastUtils.showShortToast(context, res);
                    }
                }

        );

    }

    /**
     * Redraws rows from statuses, where index 0 is authentication, 1 video, 2 handwritten
     * signature, 3 contract and 4 signature; rows are only ever switched to the finished look
     * here, never back, so a finished mark stays until the views are rebuilt.
     */
    void updateUI() {
        // Copies the statuses at indexes 4 to 7 into preferences ss4 to ss7 for code outside this
        // fragment.
        PreferencesUtils.putString(context, "ss4", statuses.get(4).getBusinessStatus());
        PreferencesUtils.putString(context, "ss5", statuses.get(5).getBusinessStatus());
        PreferencesUtils.putString(context, "ss6", statuses.get(6).getBusinessStatus());
        PreferencesUtils.putString(context, "ss7", statuses.get(7).getBusinessStatus());

        // For rows one to three, a status of "1" swaps in the "_yes" icon, sets the finishL image
        // and shows the finish mark.
        if (statuses.get(0).getBusinessStatus().equals("1")) {
            frontL1.setBackgroundResource(R.mipmap.auth_yes);
            finishL1.setBackgroundResource(R.mipmap.home_img_44);
            finish1.setVisibility(View.VISIBLE);

        }

        if (statuses.get(1).getBusinessStatus().equals("1")) {
            frontL2.setBackgroundResource(R.mipmap.video_yes);
            finishL2.setBackgroundResource(R.mipmap.home_img_44);
            finish2.setVisibility(View.VISIBLE);
        }

        if (statuses.get(2).getBusinessStatus().equals("1")) {
            frontL3.setBackgroundResource(R.mipmap.sign_yes);
            finishL3.setBackgroundResource(R.mipmap.home_img_44);
            finish3.setVisibility(View.VISIBLE);
        }

        // Row four's count uses index 4 in the sourceType "2" layout and index 3 otherwise; counts
        // are padded with a space on each side, so 2 shows as " 2 ".
        if (sourceType.equals("2")) {
            if (statuses.get(4).getBusinessStatus().equals("1")) {
                frontL4.setBackgroundResource(R.mipmap.elec_yes);
                finish4.setVisibility(View.VISIBLE);
            }

            if (statuses.get(4).getBusinessNum() > 0) {
                count4.setVisibility(View.VISIBLE);
                count4.setText(" " + statuses.get(4).getBusinessNum() + " ");
            } else {
                count4.setVisibility(View.GONE);
            }
        } else {
            if (statuses.get(3).getBusinessStatus().equals("1")) {
                frontL4.setBackgroundResource(R.mipmap.cont_yes);
                finishL4.setBackgroundResource(R.mipmap.home_img_44);
                finish4.setVisibility(View.VISIBLE);
            }

            if (statuses.get(4).getBusinessStatus().equals("1")) {
                frontL5.setBackgroundResource(R.mipmap.elec_yes);
                finish5.setVisibility(View.VISIBLE);
            }

            // A count of 0 hides the badge; any other value, including a negative one, is shown
            // here, whereas the popup and enterSub only act on counts above 0.
            if (statuses.get(3).getBusinessNum() != 0) {
                count4.setVisibility(View.VISIBLE);
                count4.setText(" " + statuses.get(3).getBusinessNum() + " ");
            } else {
                count4.setVisibility(View.GONE);
            }

            if (statuses.get(4).getBusinessNum() != 0) {
                count5.setVisibility(View.VISIBLE);
                count5.setText(" " + statuses.get(4).getBusinessNum() + " ");
            } else {
                count5.setVisibility(View.GONE);
            }
        }


        if (sourceType.equals("2")) {
            if (statuses.get(4).getBusinessNum() > 0) {
                String mm = "您有" + statuses.get(4).getBusinessNum() + "份电子签名待签署->前往";
                SpannableString ss = new SpannableString(mm);
                // The orange span runs from "->" to the end; with a count of 3 the text has 15
                // characters and "->" starts at index 11, so characters 11 to 14 are colored.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9A21")), mm.indexOf("->"), mm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                numElec.setText(ss);
            }
        } else {
            if (statuses.get(4).getBusinessNum() > 0) {
                String mm = "您有" + statuses.get(4).getBusinessNum() + "份电子签名待签署->前往";
                SpannableString ss = new SpannableString(mm);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9A21")), mm.indexOf("->"), mm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                numElec.setText(ss);
            }

            if (statuses.get(3).getBusinessNum() > 0) {
                String mm = "您有" + statuses.get(3).getBusinessNum() + "份电子合同待签署->前往";
                SpannableString ss = new SpannableString(mm);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9A21")), mm.indexOf("->"), mm.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                numCon.setText(ss);
            }
            // Shows the waiting message while documents are generated: video and contract
            // finished, with the signature neither finished nor pending.
            if (statuses.get(1).getBusinessStatus().equals("1") &&
                    statuses.get(4).getBusinessNum() == 0 &&
                    statuses.get(4).getBusinessStatus().equals("0") &&
                    statuses.get(3).getBusinessStatus().equals("1")) {
                tips5.setVisibility(View.VISIBLE);
                tips5.setText("电子签名文书生成中，请耐心等待...");
            }

            // Checked after the previous message, so when both conditions hold this review message
            // is the one left in tips5.
            if (statuses.get(4).getBusinessStatus().equals("1") && statuses.get(6).getBusinessStatus().equals("0")) {
                tips5.setVisibility(View.VISIBLE);
                tips5.setText("工商登记审核中，请耐心等待");
            }
        }

        // The popup appears only while the shared Constant.isL flag is true and something is
        // pending.
        if ((statuses.get(3).getBusinessNum() > 0 || statuses.get(4).getBusinessNum() > 0) && Constant.isL) {
            tip.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER_VERTICAL, 0, 0);
        }
        // Clearing isL after every redraw means later refreshes never show the popup again until
        // other code sets the flag.
        Constant.isL = false;
    }
}
