/*
 * Shows the licence web page as a standalone activity started with appData, url and acceptActivity
 * extras. onCreate checks those extras. On M and later, requestPermission then either calls
 * beginLicence at once or asks for the missing permissions and lets onRequestPermissionsResult
 * call it. beginLicence passes the layout's BridgeWebView to loadPage with a ListenCallImp
 * listener. ListenCallImp.received takes the page's messages and either updates rank and title or
 * forwards the data to the acceptActivity class. rank, which only page messages set, decides
 * whether Back steps through web history or closes the activity.
 */
package ph.a;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.phcx.businessmodule.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.b.SafeCoreListen;
import ph.c.ImgUtil;

public class webActivity extends Activity {
    BridgeWebView webView;
    String url;
    String appData;
    String acceptActivity;
    String title = null;
    TextView titleview;
    String rank = null;
    private final int REQUEST_CODE_CONTACT = 101;
    /**
     * Counts granted permissions across both the first check and the permission result;
     * beginLicence runs only once the count reaches 3.
     */
    private int permissionNum = 0;
    loadPage loadPages = new loadPage();

    /**
     * 适用于透明状态栏
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        // Makes the status bar translucent and imitates its color with a plain view, sized to the
        // system status bar height, added on top of the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            //设置Window为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
            //设置状态栏颜色
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            ViewGroup mContentChild = (ViewGroup) mContentView.findViewById(Window.ID_ANDROID_CONTENT);
            // Lets the first content child pad itself below the status bar, so the added view does
            // not cover it.
            mContentChild.getChildAt(0).setFitsSystemWindows(true);
            //伪造透明状态栏（根据状态栏高度）
            View mTopView = new View(activity);
            int statusBarHeight = getInternalDimensionSize(activity.getResources(), "status_bar_height");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            lp.gravity = Gravity.TOP;
            mTopView.setLayoutParams(lp);
            // colorId is applied directly as a color value, not looked up as a resource id.
            mTopView.setBackgroundColor(colorId);

            //添加到DecorView
            mContentView.addView(mTopView);
        }
    }

    /**
     * 获取内部尺寸
     */
    public static int getInternalDimensionSize(Resources resources, String key) {
        int result = 0;
        // Looks up a framework dimension by name. If no such resource exists the id is 0 and the
        // method returns 0; otherwise it returns the size in pixels, such as the status bar height
        // for "status_bar_height".
        int resourceId = resources.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getWindow().setStatusBarColor(getResources().getColor(R.color.BarsColor));
        ImageView backBtn = (ImageView) findViewById(R.id.btn_left);
        titleview = (TextView) findViewById(R.id.textView_title);
        // title is still null at this point and the extra is read only later, so the header starts
        // empty until a businesstype 201 message sets it.
        titleview.setText(title);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backActivity();
            }
        });
        Bundle bundle = getIntent().getExtras();
        try {
            // With no extras, bundle is null and the exception is caught. The fields then stay
            // null, so the checks below stop with a toast.
            this.appData = bundle.getString("appData");
            this.url = bundle.getString("url");
            this.acceptActivity = bundle.getString("acceptActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            title = bundle.getString("title");
        } catch (Exception e) {
        }
        // Each required extra must be non-empty. The first one missing shows a toast and returns,
        // leaving the activity open with no page loaded.
        if (appData == null || appData.equals("")) {
            Toast.makeText(webActivity.this, "APP数据为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (url == null || url.equals("")) {
            Toast.makeText(webActivity.this, "URL为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (acceptActivity == null || acceptActivity.equals("")) {
            Toast.makeText(webActivity.this, "回调页面为空", Toast.LENGTH_SHORT).show();
            return;
        }
        requestPermission();
    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            //List准备授权的权限判断当前app是否被授权此权限
            List<String> mPermissionList = new ArrayList<String>(Arrays.asList(permissions));

            for (int i = 0; i < permissions.length; i++) {
                String permissionResult = permissions[i];
                //判断是否拥有权限，有则移除List中此条权限
                if (checkSelfPermission(permissionResult) == PackageManager.PERMISSION_GRANTED) {
                    //移除权限
                    mPermissionList.remove(permissionResult);
                    // Granted permissions are counted and removed, so the request lists only the
                    // missing ones.
                    permissionNum++;
                }
            }
            //转换为数组
            String[] requestPermission = mPermissionList.toArray(new String[mPermissionList.size()]);
            // With all three granted the count is 3 and the page loads at once. Otherwise the
            // missing permissions are requested and loading waits for the result callback.
            if (permissionNum > 2) {
                try {
                    beginLicence();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                requestPermissions(requestPermission, REQUEST_CODE_CONTACT);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACT) {
            for (int i = 0; i < permissions.length; i++) {
                // Adds each newly granted permission to the earlier count. For example, 1 already
                // granted plus 2 granted now reaches 3. Each denied permission shows a toast.
                if ((grantResults.length > 0) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                    permissionNum++;
                } else {
                    Toast.makeText(webActivity.this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
                }

            }
            // A count below 3 means at least one permission is still denied, so nothing loads.
            if (permissionNum < 3) {
                Toast.makeText(webActivity.this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    beginLicence();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void beginLicence() throws Exception {
        // The view is looked up only here, so webView is null until beginLicence runs.
        webView = findViewById(R.id.webView);
        webView.getSettings().setTextZoom(100);
        // init returns false if any permission is missing or setup fails. The "1" is stored as
        // loadPage's type, and the new ListenCallImp receives the page's messages.
        if (loadPages.init(this, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    if (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开")) {
                        Toast.makeText(webActivity.this, title.toLowerCase(), Toast.LENGTH_LONG).show();
                    }
                }

            }
        }, "1", new ListenCallImp(), webView)) {
            loadPages.loadUrlOfLicence(url, appData);
        } else {
            Toast.makeText(webActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
        }

    }

    public void backActivity() {
        // Goes back in web history only when the page has set a rank other than "1" and history
        // exists; otherwise the activity finishes.
        if (rank != null && !rank.equals("1") && webView.canGoBack()) {
            webView.goBack();
        } else {
            webActivity.this.finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every Back key press is consumed here, so backActivity alone decides what Back does.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        backActivity();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for SafeBridge.REQUEST_IMAGE are handled; the returned intent goes to
        // ImgUtil as it is.
        if (requestCode == SafeBridge.REQUEST_IMAGE) {
            ImgUtil imgUtil = ImgUtil.getInstance();
            String imageBase64String = imgUtil.getImageBase64(this, data);

            JSONObject jsonObject = new JSONObject();
            try {
                // businesstype 203 with errorCode 0 marks the reply as a successful image result
                // carrying imgBase64.
                jsonObject.put("businesstype", "203");
                jsonObject.put("errorCode", "0");
                jsonObject.put("errorInfo", "获取图片成功");
                jsonObject.put("imgBase64", imageBase64String);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new listener, not the one given to loadPage, passes the JSON on through callSafe.
            ListenCallImp listen = new ListenCallImp();
            listen.callSafe(jsonObject.toString());
        }

    }

    /**
     * Receives messages from the page: received parses the page's JSON and acts on its
     * businesstype.
     */
    class ListenCallImp extends SafeCoreListen {
        @Override
        public void received(String data) {
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject jsonObject;
            String businessType;
            try {
                jsonObject = (JSONObject) jsonTokener.nextValue();
                businessType = jsonObject.getString("businesstype");
                // 201 carries rank and title for Back handling and the header. 1121, 1124 and 101
                // are ignored, and any other type falls through to forwarding below.
                if (businessType.equals("201")) {
                    rank = jsonObject.getString("rank");
                    title = jsonObject.getString("title");
                    titleview.setText(title);
                    return;
                } else if (businessType.equals("1121") || businessType.equals("1124")) {
                    return;
                } else if (businessType.equals("101")) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(webActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // Forwards the raw JSON string unchanged, as the acceptData extra, to the activity
            // class named by acceptActivity; this activity stays on the back stack.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("acceptData", data);
            intent.putExtras(bundle);
            intent.setClassName(webActivity.this, acceptActivity);
            webActivity.this.startActivity(intent);
        }

        @Override
        public void callSafe(String data) {
            super.callSafe(data);

        }
    }
}
