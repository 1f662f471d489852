/*
 * Screen for capturing a handwritten signature and uploading it. afterViews shows a full-screen
 * guide overlay on the first visit, draws the user's name behind the signing area, wires the
 * buttons and checks storage permission, recording the outcome in hasP. Tapping ok saves the
 * drawing to a file in the app's internal files directory, then uploadPicture sends it as base64
 * together with sign1, key and sfzjhm, which HandActivity_ injects from the intent extras. On a
 * response code of "0" the file is deleted and generateContract marks the signing status "1" in
 * the local database before leaving the screen.
 */
package com.mm.ict.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.db.dbUtils;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.widgets.DisableScrollView;
import com.mm.ict.widgets.EnShape;
import com.mm.ict.widgets.SignView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HandActivity extends BaseActivityFit implements
        View.OnClickListener, EasyPermissions.PermissionCallbacks {


    private TextView agree1;
    ImageView clear, ok, up, down;
    Button btnSign;
    SignView sign;
    EnShape signbg;
    private TextView s;
    LinearLayout one;
    /**
     * Filled from the launching intent by HandActivity_ and sent unchanged in the upload body.
     */
    String sign1, key, sfzjhm;
    /**
     * Gates saving in onClick; set when both storage permissions are held.
     */
    private boolean hasP = false;
    float x = 0, y = 0;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void afterViews() {
        setTitle("手写签名");
        // Returning true consumes every touch, so the scroll view cannot be dragged; it moves only
        // through scrollBy from the up and down buttons.
        xxx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Defaults to true, so the guide appears until its switch is tapped once.
        boolean isFirst = PreferencesUtils.getBoolean(context, "isFirstC", true);
        final View guideView = getLayoutInflater().inflate(R.layout.guide, null);
        RelativeLayout swtich = (RelativeLayout) guideView.findViewById(R.id.swtich);//这个就是点击按钮
        ImageView img = (ImageView) guideView.findViewById(R.id.img);
        swtich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferencesUtils.putBoolean(context, "isFirstC", false);
                // mWindowManager is assigned only in the isFirst branch, which is also the only
                // place the guide is added.
                mWindowManager.removeView(guideView);
            }
        });
        if (isFirst) {
            mWindowManager = getWindowManager();
            // Application-level overlay anchored at the top-left and sized to the full display, so
            // it covers the whole screen.
            WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            mLayoutParams.format = PixelFormat.RGBA_8888;
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            mLayoutParams.width = outMetrics.widthPixels;
            mLayoutParams.height = outMetrics.heightPixels;
            mWindowManager.addView(guideView, mLayoutParams);
        }
        signbg.setText(AppUtils.getUser(context).getName());
        // The name is drawn very large as a tracing background for the signature.
        signbg.setTextSize(500);
        // y is set here but is not read in the methods shown.
        y = signbg.getX();
        clear.setOnClickListener(this);
        ok.setOnClickListener(this);
        up.setOnClickListener(this);
        down.setOnClickListener(this);
        btnSign.setOnClickListener(this);
        // Names of fewer than four characters hide the up and down controls; for example, a
        // three-character name leaves only the visible part to sign over.
        if (AppUtils.getUser(context).getName().length() < 4) {
            downup.setVisibility(View.GONE);
        }
        // sign.save writes to this path, and uploadPicture reads it back for base64 encoding.
        path = getFilesDir().getAbsolutePath() + "/sign.jpg";
        if (EasyPermissions.hasPermissions(context, perms)) {
            hasP = true;
        } else {
            // Request code 1; the result comes back through onRequestPermissionsResult into the
            // EasyPermissions callbacks.
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
        }
    }

    String PERMISSION_STORAGE_MSG = "请同意权限，没有相关权限，无法保存手写签名";
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The list holds the permissions granted in this request, so hasP becomes true only when
        // both were granted; a single grant leaves it false.
        if (perms.size() == 2) {
            hasP = true;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a permanent denial opens the settings dialog; an ordinary denial does nothing here,
        // and the next ok tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("请同意该权限")
                    .setRationale("保存文件需要该权限，否则无法保存文件")
                    .build()
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                sign.clear();
                break;
            case R.id.ok:
                // SignView.write is a static flag that reports whether anything has been drawn; an
                // empty pad is rejected before any file work.
                if (!SignView.write) {
                    ToastUtils.showLongToast(context, "手写签名不能为空");
                    return;
                }
                if (hasP) {
                    // Disabled to block a second submission while saving; re-enabled on
                    // IOException here, and at the start of uploadPicture.
                    ok.setClickable(false);
                    try {
                        sign.save(path);
                        uploadPicture();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ok.setClickable(true);
                        ToastUtils.showLongToast(context, "手写签名保存失败，请重试");
                    }
                } else {
                    ToastUtils.showLongToast(context, "没有相关权限，请设置app权限");
                    EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
                }

                break;
            //上移
            case R.id.up:
                // Scrolls by the background's x offset, negative for up; if getX returns 40, up
                // scrolls 40 pixels up and down scrolls 40 pixels down.
                xxx.scrollBy(0, (int) -signbg.getX());
                break;
            //下移
            case R.id.down:
                xxx.scrollBy(0, (int) signbg.getX());
                break;
            case R.id.btnSign:
                one.setVisibility(View.GONE);
                break;
        }
    }

    String path;
    PopupWindow popupWindow;

    LinearLayout two, downup;
    DisableScrollView xxx;

    private View xx;
    private WindowManager mWindowManager;

    /**
     * Re-enables ok at once, shows a loading indicator, and posts a JSON body with the three
     * extras plus the saved image as base64.
     */
    public void uploadPicture() {
        ok.setClickable(true);
        showLoading(false);
        Map<String, Object> data = new HashMap();
        data.put("sign", sign1);
        data.put("key", key);
        data.put("sfzjhm", sfzjhm);
        data.put("file", AndroidUtils.imageToBase64(path));
        RequestManager.get2("handsign", "/app/appinfo/getUserWrite", RequestBody.create(URLManager.JSON, JsonUtils.toJson(data)), new CallBack<Map>() {
            @Override
            public void onSuccess(final Map map) {
                cancelLoading();
                // Concatenating with "" turns the value into a string, so a missing code becomes
                // the text "null" and fails the "0" check.
                String code = map.get("code") + "";
                String msg = map.get("msg") + "";
                if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
                    // The local copy is removed only after the server accepts it; on any other
                    // code it stays so a retry can overwrite it.
                    File signatureFile = new File(path);
                    if (signatureFile.exists()) {
                        signatureFile.delete();
                    }
                    generateContract();
                } else {
                    ok.setClickable(true);
                    ToastUtils.showShortToast(context, msg);
                }
            }

            @Override
            public void onFailure(String error) {
                cancelLoading();
                // ok is not touched here because it was already re-enabled when the upload
                // started.
                ToastUtils.showShortToast(context, error);
            }
        });
    }


    public void generateContract() {
        ok.setClickable(true);
        String sxqmZt = AppUtils.getUser(context).getSxqmZt();
        String cardId = AppUtils.getUser(context) != null ? AppUtils.getUser(context).getCardId() : null;
        // A status of "0" sends the user on to MainActivity_ with a hint about the contract
        // module; any other value just closes this screen. In both cases the stored status, keyed
        // by mobile, becomes "1".
        if ("0".equals(sxqmZt)) {
            ToastUtils.showLongToast(context, "手写签名完成，请到电子合同模块完成合同签署");
            dbUtils.updateSxqmZt(AppUtils.getUser(context).getMobile(), "1");
            MainActivity_.intent(context).start();
            finish();
        } else {
            ToastUtils.showShortToast(App.getContext(), "手写签名成功");
            dbUtils.updateSxqmZt(AppUtils.getUser(context).getMobile(), "1");
            finish();
        }
    }
}
