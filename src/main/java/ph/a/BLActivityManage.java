/*
 * Shows a licence page inside a BridgeWebView that the caller supplies. loadPage must be called
 * first: it stores the activity, view, listener, URL and app data that every other method here
 * reads. It then calls requestPermission, which checks camera, storage and phone-state
 * permissions. When all three are held, or the platform is older than M, beginLicence configures
 * the view through a loadPage helper and loads the URL. backActivity chooses between going back in
 * the page's history and finishing the activity.
 */
package ph.a;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ph.b.SafeCoreListen;

public class BLActivityManage {
    BridgeWebView webView;
    String url;
    String appData;
    Activity webviewActivity;
    loadPage loadPages = new loadPage();
    SafeCoreListen safeCoreListen;
    private final int REQUEST_CODE_CONTACT = 101;
    /**
     * Counts the permissions found already granted; it is only ever incremented.
     */
    private int permissionNum =0;

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
            //List准备授权的权限判断当前app是否被授权此权限
            List<String> mPermissionList = new ArrayList<String>(Arrays.asList(permissions));

            for (int i = 0; i < permissions.length; i++) {
                String permissionResult = permissions[i];
                //判断是否拥有权限，有则移除List中此条权限
                if (webviewActivity.checkSelfPermission(permissionResult) == PackageManager.PERMISSION_GRANTED) {
                    //移除权限
                    mPermissionList.remove(permissionResult);
                    // Each granted permission is removed from the request list, so the system is
                    // asked only for the ones still missing.
                    permissionNum++;
                }
            }
            //转换为数组
            String[] requestPermission = mPermissionList.toArray(new String[mPermissionList.size()]);
            // More than 2 means all three listed permissions are granted. For example, camera and
            // storage granted gives 2, so a toast is shown and only phone state is requested.
            if (permissionNum >2){
                try {
                    beginLicence();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(webviewActivity, "请同意开启相关权限", Toast.LENGTH_LONG).show();
                // The system delivers the user's answer under request code 101 to the activity's
                // onRequestPermissionsResult, not to this class.
                webviewActivity.requestPermissions(requestPermission, REQUEST_CODE_CONTACT);
            }
        } else {
            try {
                beginLicence();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void beginLicence() throws Exception {

        // Fixes text scaling at 100% so the page ignores the system font size.
        webView.getSettings().setTextZoom(100);
        // init returns false when a permission is still missing or setup threw. In that case the
        // URL is not loaded and a short init-failed toast is shown. The "1" is stored as the
        // helper's type.
        if (loadPages.init(webviewActivity, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Detects errors from the title: any title containing "error" (case-insensitive)
                // or the Chinese cannot-open text is shown in a long toast.
                if (!TextUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开")) {
                        Toast.makeText(webviewActivity, title.toLowerCase(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, "1", safeCoreListen, webView)) {
            loadPages.loadUrlOfLicence(url, appData);
        } else {
            Toast.makeText(webviewActivity, "初始化失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void backActivity(String rank) {
        // A rank of null or "1" always finishes the activity. Any other rank steps back in web
        // history while history exists; for example, rank "2" on a second page goes back one page.
        if (rank != null && !rank.equals("1") && webView.canGoBack()) {
            webView.goBack();
        }else {
            webviewActivity.finish();
        }
    }

    public void loadPage(Activity activity,BridgeWebView webView, SafeCoreListen safeCore,String urls,String appDataStr){
        this.webviewActivity = activity;
        this.webView = webView;
        this.safeCoreListen = safeCore;
        this.url = urls;
        this.appData = appDataStr;
        requestPermission();
    }
}
