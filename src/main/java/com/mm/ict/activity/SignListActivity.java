/*
 * Loads the list of unsigned documents, lets the user sign them through a web page, records the
 * attempt and submits the signature. afterViews checks the permissions and calls getInfo, which
 * fills the list and joins the document uuids into signContent. The sign button shows a popup that
 * is built on the first focus gain; confirming it calls beginCert, which starts a one-second timer
 * and loads the signing page with a JSON parameter string. A result with businessID "103" stops
 * the timer and calls log; after a successful signature, the log response supplies an operateId
 * that updateDlrSign or updateSign sends along with the stored signature. If no result arrives
 * within 60 ticks, cancel logs a timeout instead.
 */
package com.mm.ict.activity;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mm.ict.R;
import com.mm.ict.adapter.SignTaskAdapter;
import com.mm.ict.bean.GongShangInfo;
import com.mm.ict.bean.UserBean;
import com.mm.ict.common.URLManager;
import com.mm.ict.data.Constant;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DateUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.a.BLActivityManage;
import ph.b.SafeCoreListen;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SignListActivity extends BaseActivityFit implements EasyPermissions.PermissionCallbacks {
    /**
     * When true, getInfo adds type=0 to its query and updateDlrSign sends type "0".
     */
    boolean daiban = false;
    TextView tvTitleName;

    TextView tvYw;
    TextView tvTime;
    TextView tvNum;
    RecyclerView recycleView;
    TextView signBtn;
    BridgeWebView webView;
    String cardId = "";
    String name = "";
    String mobile = "";
    /**
     * The page loaded by beginCert; getInfo declares a local url of its own that hides this field.
     */
    String url = "http://sign-portal.example:60107/newPage/newCertSign.html";
    String message = "";

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Reset when the page is loaded and when a result or timeout arrives; log sends their
     * difference in milliseconds as executeTime.
     */
    private Date start = new Date();
    private Date end = new Date();
    TextView cancel;
    TextView confirm;
    PopupWindow popupWindow;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check builds the popup only once, on the first focus gain, so later focus
        // changes reuse it.
        if (hasFocus && popupWindow == null) {
            View contentView = LayoutInflater.from(SignListActivity.this).inflate(
                    R.layout.tip_person, null, false);
            cancel = contentView.findViewById(R.id.cancel);
            confirm = contentView.findViewById(R.id.confirm);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes the screen with result code 1.
                    popupWindow.dismiss();
                    setResult(1);
                    finish();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // Resets the tick counter so each new attempt gets the full 60 ticks before it
                    // times out.
                    failCount = 0;
                    beginCert();
                }
            });
            // Covers the whole window; a background drawable is set so the outside-touch setting
            // takes effect.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    class ListenCallImp extends SafeCoreListen {

        @Override
        public void callSafe(String msg) {
            super.callSafe(msg);
        }

        @Override
        public void received(final String data) {

            JSONObject content = null;
            // A missing businessID or errorCode makes getString throw JSONException, which is only
            // printed, so that result is ignored.
            JSONTokener jsonParser = new JSONTokener(data);
            try {
                content = (JSONObject) jsonParser.nextValue();
                String businessID = content.getString("businessID");
                String errorCode = content.getString("errorCode");

                // Only businessID "103" is acted on; any other value falls through without
                // stopping the timer.
                switch (businessID) {
                    case "103":
                        // Stops the ticks so that the timeout in cancel cannot fire after a result
                        // has arrived.
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                        failCount = 0;
                        end = new Date();
                        // Both "0" and "00" count as success.
                        if (errorCode.equals("0") || errorCode.equals("00")) {
                            String cert = content.getString("cert");
                            String signValue = content.getString("signValue");
                            // Kept in fields because the log callback reads them later, when it
                            // submits the signature.
                            signResult = errorCode;
                            signature = signValue;
                            certificate = cert;
                            JSONObject param = new JSONObject();
                            param.put("code", "0");
                            param.put("msg", "签名成功");
                            param.put("entityName", signName);
                            param.put("signerIdNumber", cardId);
                            param.put("signerName", name);
                            param.put("originalText", signContent);
                            param.put("signResult", signResult);
                            param.put("signature", signature);
                            param.put("certificate", cert);
                            // With success true, a successful log response triggers the
                            // submission, so the signature is only sent after logging succeeds.
                            log(param.toString(), true);

                        } else {
                            JSONObject param = new JSONObject();
                            param.put("code", "1");
                            param.put("msg", "签名失败");
                            param.put("type", "android");
                            log(param.toString(), false);
                            context.cancelLoading();
                            // Message 2 makes myHandler show the failure toast.
                            myHandler.sendEmptyMessage(2);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private int failCount = 0;

    /**
     * Timeout path: stops the timer, resets the counter and logs code "2" with success false, so
     * nothing is submitted.
     */
    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        failCount = 0;
        end = new Date();
        try {
            JSONObject param = new JSONObject();
            param.put("code", "2");
            param.put("msg", "无响应");
            param.put("type", "android");
            log(param.toString(), false);
        } catch (Exception e) {
        }
        cancelLoading();
        ToastUtils.showLongToast(context, "网页链接超时,请重新签名");
    }

    private String getTime() {
        // Formats the current local time as year-month-day and 24-hour time with seconds.
        Date date = new Date();// 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }


    private void beginCert() {
        // hasP is set in afterViews or in onPermissionsGranted; without it the permissions are
        // requested again and nothing is loaded.
        if (hasP) {
            showLoadingtext(false);
            // Runs at once and then every 1000 ms on the timer's thread; each run posts message 0,
            // so tickHandler does the counting on its own looper.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    tickHandler.sendMessage(msg);
                }
            };
            //开启定时，每隔1秒自动执行一次TimerTask类中的run()方法
            timer.schedule(timerTask, 0, 1000);

            JSONObject obj = new JSONObject();
            UserBean bean = AppUtils.getUser(this);
            // With no stored user, the previous cardId, name and mobile values are sent, which
            // start out empty.
            if (bean != null) {
                cardId = bean.getCardId();
                name = bean.getName();
                mobile = bean.getMobile();
            }
            try {
                obj.put("idCard", cardId);
                obj.put("localBackUrl", "ph://bumu");
                obj.put("appAuth", "YOUR_APP_AUTH");
                obj.put("secret", "YOUR_APP_SECRET");
                obj.put("personalName", name);
                obj.put("personalPhone", mobile);
                obj.put("content", "说明");
                // signContent is the comma-joined list of document uuids built by getInfo.
                obj.put("hashtex", signContent);
                obj.put("businessType", signName);
                obj.put("appName", "签名系统");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = obj.toString();
            start = new Date();
            // A new manager is created for each attempt and is given a fresh ListenCallImp for the
            // results.
            blActivityManage = new BLActivityManage();
            blActivityManage.loadPage(this, webView, new ListenCallImp(), url, params);
        } else {
            ToastUtils.showLongToast(context, "没有相关权限，请设置权限");
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
        }
    }

    BLActivityManage blActivityManage;

    @Override
    protected void afterViews() {
        setTitle("文书列表");

        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.showAtLocation(SignListActivity.this.context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("1111111", "////////");
                setResult(0);
                finish();
            }
        });
        if (AndroidUtils.isNotEmpty("") && "".replaceAll("\"", "").equals("false")) {
            setTitle("文书列表");
        }
        String businessText = "";
        // signName and signContent stay empty until getInfo's response fills them; an empty buffer
        // gives "", so no comma is removed.
        signName = "";
        tvTitleName.setText(businessText);
        StringBuffer sb = new StringBuffer();
        signContent = sb.toString();
        if (signContent.contains(",")) {
            signContent = signContent.replaceFirst(",", "");
        }
        // When the permissions are missing, hasP stays false until onPermissionsGranted reports
        // all three.
        if (EasyPermissions.hasPermissions(context, perms)) {//判断是否有改权限
            hasP = true;
        } else {
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
        }
        // The list is fetched whether or not the permissions were granted.
        getInfo();
    }

    String signResult = "";
    String signature = "";
    String certificate = "";

    void getInfo() {
        showLoading(true);
        // For sourceType "2" the query carries the batch's getNsrmc value, e.g. X gives
        // "/app/jsgs/noSignedDocInfo?entityName=X", with "&type=0" appended when daiban is set;
        // other source types use the bare path.
        String url = AppUtils.getUser(context).getSourceType().equals("2") ?
                daiban ? "/app/jsgs/noSignedDocInfo?entityName=" + Constant.batchBean.getNsrmc() + "&type=" + "0"
                        : "/app/jsgs/noSignedDocInfo?entityName=" + Constant.batchBean.getNsrmc() : "/app/jsgs/noSignedDocInfo";
        RequestManager.getAsyNHttp2(url, new CallBack<Map>() {
            @Override
            public void onSuccess(Map result) {
                cancelLoading();
                // Appending "" turns a missing code into "null", which fails the "0" check and
                // shows msg.
                String code = result.get("code") + "";
                String msg = result.get("msg") + "";
                if (code.equals("0")) {
                    String lrSj = result.get("lrSj") + "";
                    String jsonStr = result.toString();
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObj = (JsonObject) parser.parse(jsonStr);
                    JsonObject tempObj = (JsonObject) jsonObj.get("data");
                    // Gson's toString keeps the quotes around string values, which is why the
                    // fields below have quote characters removed, e.g. "\"ABC\"" becomes ABC.
                    String items = tempObj.get("documents") + "";
                    List<GongShangInfo> list = JsonUtils.parseJSON(items, new TypeToken<List<GongShangInfo>>() {
                    });
                    SignTaskAdapter adapter = new SignTaskAdapter(list, context);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recycleView.setLayoutManager(mLayoutManager);
                    recycleView.setAdapter(adapter);
                    lrSj.replaceAll("\"", "");
                    String businessText = tempObj.get("businessName") + "";
                    String entityName = tempObj.get("entityName") + "";
                    String sxtext = tempObj.get("createDate") + "";
                    String needSign = tempObj.get("needSign") + "";
                    if (AndroidUtils.isNotEmpty(needSign) && needSign.replaceAll("\"", "").equals("false")) {
                        setTitle("文书列表");
                    }
                    businessText = businessText.replaceAll("\"", "");
                    entityName = entityName.replaceAll("\"", "");
                    signName = entityName;

                    sxtext = sxtext.replaceAll("\"", "");
                    tvTitleName.setText(signName);
                    tvYw.setText(businessText);
                    // Once its quotes are removed, createDate must be a string of digits, or
                    // Long.valueOf throws NumberFormatException.
                    tvTime.setText(DateUtils.showDate(Long.valueOf(sxtext), "yyyy年MM月dd日"));
                    StringBuffer sb = new StringBuffer();

                    // fileCount and the count text only change when the list is non-empty.
                    if (list != null && list.size() > 0) {
                        fileCount = list.size();
                        tvNum.setText(list.size() + "份文件");
                        for (GongShangInfo temp : list) {
                            sb.append("," + temp.getUuid());
                        }
                    }
                    // The loop writes a leading comma before each uuid, e.g. ",u1,u2"; removing
                    // the first comma leaves "u1,u2".
                    signContent = sb.toString();
                    if (signContent.contains(",")) {
                        signContent = signContent.replaceFirst(",", "");
                    }
                } else {
                    ToastUtils.showShortToast(context, msg);
                }

            }

            @Override
            public void onFailure(String error) {

                cancelLoading();
                ToastUtils.showShortToast(context, error);
            }
        });

    }


    /**
     * Submits the signature for users whose sourceType is not "2"; on code "0" a dialog appears,
     * and its button sends message 1, which finishes with result 1.
     */
    private void updateSign(String signResult2, String signature2, String certificate2, String operateId) {
        Map map = new HashMap();
        map.put("originalText", signContent);
        map.put("signResult", signResult2);
        map.put("signature", signature2);
        map.put("certificate", certificate2);
        map.put("operateId", operateId);
        RequestManager.get2("updateSignInfo", "/app/jsgs/mergeSignStatus", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                cancelLoading();
                if (!"0".equals(map.get("code") + "")) {
                    ToastUtils.showShortToast(context, (map.get("msg") + "").replaceAll("\"", ""));
                    return;
                }
                dialogHelper.showDialog2("恭喜您已成功提交登记申请，请耐心等待工商部门审核！", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myHandler.sendEmptyMessage(1);
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                cancelLoading();
                ToastUtils.showShortToast(context, error);
            }
        });
    }


    /**
     * Used for sourceType "2": it adds entityName and, when daiban is set, type; on code "0" it
     * finishes straight away with result 1.
     */
    private void updateDlrSign(String signResult2, String signature2, String certificate2, String operateId) {
        Map map = new HashMap();
        map.put("originalText", signContent);
        map.put("signResult", signResult2);
        map.put("signature", signature2);
        map.put("certificate", certificate2);
        map.put("operateId", operateId);
        if (daiban) {
            map.put("type", "0");
        }
        map.put("entityName", signName);
        RequestManager.get2("updateSignInfo", "/app/jsgs/dlrMergeSignStatus", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                cancelLoading();
                if (!"0".equals(map.get("code") + "")) {
                    ToastUtils.showShortToast(context, (map.get("msg") + "").replaceAll("\"", ""));
                    return;
                }
                ToastUtils.showShortToast(context, "签名成功");
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(String error) {
                cancelLoading();
                ToastUtils.showShortToast(context, error);
            }
        });
    }

    /**
     * Message 0 shows the message field, 1 finishes with result code 1, and 2 shows the
     * signing-failure toast.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showLongToast(SignListActivity.this.context, message);
                    break;
                case 1:
                    setResult(1);
                    finish();
                    break;
                case 2:
                    ToastUtils.showLongToast(SignListActivity.this.context, "签名失败");
                    break;
            }
        }
    };
    private String signName;
    private String signContent;


    /**
     * Posts the operation record; only when success is true does the response go on to submit the
     * signature, using sourceType to choose between updateDlrSign and updateSign.
     */
    private void log(String operateResult, boolean success) {
        UserBean bean = AppUtils.getUser(context);
        Map map = new HashMap();
        map.put("sfzjhm", bean.getCardId());
        map.put("loginId", PreferencesUtils.getString(context, "logid", ""));
        map.put("startTime", start);
        map.put("endTime", end);
        // Elapsed time in milliseconds between page load and result or timeout.
        map.put("executeTime", end.getTime() - start.getTime());
        map.put("operateType", "1");
        map.put("operateResult", operateResult);
        RequestManager.get2("ph_SDK", "/app/jsgs/insertOperateLog", RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)), new CallBack<Map>() {
            @Override
            public void onSuccess(Map map) {
                // A response without operateId passes the string "null" on to the submission.
                String operateId = map.get("operateId") + "";
                if (success) {
                    if (AppUtils.getUser(context).getSourceType().equals("2")) {
                        updateDlrSign(signResult, signature, certificate, operateId);
                    } else {
                        updateSign(signResult, signature, certificate, operateId);
                    }

                }
            }

            @Override
            public void onFailure(String error) {
                // After a good signature the submission waits on this log: without it nothing is
                // submitted, so the user is told.
                if (success) {
                    cancelLoading();
                    ToastUtils.showShortToast(context, error);
                }
            }
        });
    }


    // Counts timer ticks; gives up after 60 without a response
    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    failCount = failCount + 1;
                    // The equality check fires the timeout on the 60th tick, about 60 seconds
                    // after loading; cancel resets the counter to 0.
                    if (failCount == 60) {
                        cancel();
                    }
                    break;
            }
        }
    };
    String PERMISSION_STORAGE_MSG = "请同意权限，没有相关权限，无法进行操作";
    private boolean hasP = false;
    private int fileCount = 0;

    //权限代码位置

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SignListActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // hasP is only set when all three permissions are granted in one callback; granting only
        // the camera, for example, gives a list of size 1 and leaves it false.
        if (list.size() == 3) {
            hasP = true;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only permanent denials open the settings dialog; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).setTitle("请同意该权限").setRationale("实名认证需要该权限，否则无法进行实名认证").build().show();
        }
    }

    /**
     * The three permissions that beginCert needs; the size check in onPermissionsGranted matches
     * this count.
     */
    String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
}
