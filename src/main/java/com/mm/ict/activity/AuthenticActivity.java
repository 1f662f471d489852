/*
 * Identity verification screen. afterViews and onResume label the button from the stored user's
 * auth state, and afterViews checks or requests camera, audio and storage permissions, recording
 * success in hasP. A click with permissions reads the stored user, sets Constant.OtherD and hands
 * an "ICT"-prefixed mobile number to FaceUtils, asking for a face id when the state is "2" and an
 * OCR signature otherwise. Leaving by the back key or the back button clears the stored token and
 * ph12 and logs out; onDestroy resets Constant.OtherD.
 */
package com.mm.ict.activity;

import android.Manifest;
import android.view.KeyEvent;
import android.widget.Button;

import com.mm.ict.bean.UserBean;
import com.mm.ict.data.Constant;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.FaceUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AuthenticActivity extends BaseActivityFit implements EasyPermissions.PermissionCallbacks {

    String   PERMISSION_STORAGE_MSG = "请同意权限，没有相关权限，无法进行操作";
    /**
     * hasP turns true only when all three of these are held: checked directly in afterViews, or
     * counted in onPermissionsGranted.
     */
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean hasP = false;
    String state;

    /**
     * Without permissions the click only shows a toast and asks again, so the user has to tap once
     * more after granting.
     */
    void btnAuthentic(){

        if(hasP){

            //跳转到活体认证
            UserBean bean = AppUtils.getUser(this);
            // When no user is stored the click does nothing.
            if (bean == null) {
                return;
            }

            //认证状态
            state = bean.getAuth_state();

            //获取当前用户的订单号
            String outerOrderNo = bean.getOrderNo();

            //获取当前用户账号
            String outTradeNo ="ICT"+bean.getMobile();
            FaceUtils util = new FaceUtils(this);

            // Only state "2" goes to getFaceId with the stored order number; any other value, for
            // example "0" or "1", starts the OCR signature step with flag "0".
            if (state.equals("2")){
                //已实名认证,不再次进行实名认证
                Constant.OtherD = true;
                util.getFaceId(outerOrderNo,outTradeNo);
            }else {
                //未实名认证
                Constant.OtherD = true;
                util.getOcrSign(outTradeNo, "0");
            }

        }else{
            ToastUtils.showLongToast(context,"没有相关权限，请设置权限");
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Constant.OtherD = false;

    }

    /**
     * The back key clears token and ph12, logs out and finishes the screen; other keys pass on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PreferencesUtils.putString(context, "token", "");
            PreferencesUtils.putString(context, "ph12", "");

            AppUtils.loginOut();

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void llBack() {

        PreferencesUtils.putString(context, "token", "");
        PreferencesUtils.putString(context, "ph12", "");

        AppUtils.loginOut();

        super.llBack();

    }

    Button btnAuthentic;
    protected void afterViews(){

        setTitle("实名认证");

        // With no stored user (logged out) the label is the one for state "0".
        UserBean bean = AppUtils.getUser(this);
        state = bean == null ? "0" : bean.getAuth_state();
        if (state.equals("0")){
            btnAuthentic.setText("实名认证");
        }else{
            btnAuthentic.setText("进入人脸核身");
        }

        //检查权限
        if (EasyPermissions.hasPermissions(context, perms)) {
            //已有权限
            hasP = true;
        } else {
            //请求权限
            EasyPermissions.requestPermissions(context, PERMISSION_STORAGE_MSG, 1, perms);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        UserBean bean = AppUtils.getUser(this);
        // Repeated here so the label follows an auth state that changed while another screen was
        // in front.
        state = bean == null ? "0" : bean.getAuth_state();
        if (state.equals("0")){
            btnAuthentic.setText("实名认证");
        }else{
            btnAuthentic.setText("进入人脸核身");
        }

    }

    //----------------------------------权限-----------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //请求成功
        if (perms.size() == 3) {
            // A grant callback listing fewer than three permissions leaves hasP false.
            hasP = true;
        }
    }

    /**
     * Only a permanent denial opens the app-settings dialog; an ordinary denial leaves hasP false
     * and shows nothing more.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //请求失败
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                //拒绝并不再询问
                new AppSettingsDialog.Builder(this)
                    .setTitle("请同意该权限")
                    .setRationale("实名认证需要该权限，否则无法进行实名认证")
                    .build()
                    .show();
        }
    }
    //--------------------------------------------------------------------------

}
