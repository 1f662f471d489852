/*
 * Drives a certificate flow in a BridgeWebView once three runtime permissions are in place.
 * requestPermission and onRequestPermissionsResult count the granted permissions and call
 * beginCert when all three are held. beginCert sets up loadPages with the web view, a chrome
 * client and a ListenCallImp, sets url, and calls init. Each step method sends parameters to a
 * path under url through loadUrlOfCert. ListenCallImp.received reads businessID and errorCode from
 * each JSON reply to choose the next step: 105 with code 0 calls isExit, 101 with code 0 calls
 * sign, 106 calls sign on 0 and downLoad otherwise, and 103 is printed.
 */
package com.mm.ict.activity.sign;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.mm.ict.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ph.a.loadPage;
import ph.b.SafeCoreListen;

public class MainActivity extends Activity {
    //创建Json对象
    JSONObject jsonObject = new JSONObject();
    /**
     * Request code that onRequestPermissionsResult checks to recognise its own permission request.
     */
    private final int REQUEST_CODE_CONTACT = 101;
    /**
     * Granted-permission counter shared by requestPermission and onRequestPermissionsResult;
     * beginCert runs once it reaches 3, the number of permissions checked.
     */
    private int permissionNum = 0;
    loadPage loadPages = new loadPage();
    /**
     * Empty until beginCert assigns it, so the step methods build full addresses only after that
     * point.
     */
    String url = "";
    BridgeWebView webView;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    public void init() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("idCard", "110101200001010000");
            jo.put("localBackUrl", "ph://bumu");
            jo.put("businessID", "105");
            jo.put("appAuth", "YOUR_APP_AUTH");
            jo.put("secret", "YOUR_SECRET");
            jo.put("personalName", "测试");
            jo.put("personalPhone", "13800000000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a single form field named data whose value is the JSON text, of the form
        // data={"idCard":...,"businessID":"105",...}.
        String param = "data=" + jo.toString();
        loadPages.loadUrlOfCert(url + "/Lis/init", param);

    }

    public void downLoad() {
        // Unlike init, this method and the step methods below send a plain key=value string joined
        // by &, with no JSON wrapper.
        loadPages.loadUrlOfCert(url + "/Lis/cert/downCert", "strCN=测试&strOU=110101200001010000&phoneNum=13800000000&appAuth=YOUR_APP_AUTH&pin=YOUR_PIN");

    }

    public void isExit() {
        loadPages.loadUrlOfCert(url + "/Lis/cert/SelectCert", "idCard=110101200001010000&type=cerall&backUrl=ph://bumu&appAuth=YOUR_APP_AUTH&pin=YOUR_PIN");

    }

    public void sign() {
        loadPages.loadUrlOfCert(url + "/Lis/cert/certSign", "strCN=测试&strOU=110101200001010000&phoneNum=13800000000&appAuth=YOUR_APP_AUTH&hashtex=yuaysua&businessType=证书签名&pin=YOUR_PIN&content=说明&appName=签名系统");

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timer = new Timer();

        setContentView(R.layout.activity_sign_main);//注意地址
        // Decides whether beginCert runs right away or only after the user answers the permission
        // dialog.
        requestPermission();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    private void requestPermission() {
        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissionstring = {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_PHONE_STATE
            };
            // Mutable copy so granted permissions can be removed, leaving only those still to
            // request.
            ArrayList<String> mPermissionList = new ArrayList<>(Arrays.asList(permissionstring));
            int num = permissionstring.length;
            for (int i = 0; i < num; i++) {
                // Each granted permission is dropped from the list and counted; e.g. with camera
                // and storage already granted the count becomes 2 and only READ_PHONE_STATE is
                // requested.
                if (checkSelfPermission(permissionstring[i]) == PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.remove(permissionstring[i]);
                    permissionNum++;
                }
            }

            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);

            // A count above 2 means all three permissions are already granted.
            if (permissionNum > 2) {
                beginCert();
            } else {
                //如果没有授予该权限，就去提示用户请求
                requestPermissions(permissions, REQUEST_CODE_CONTACT);
            }
        } else {
            // Below API 23 the permissions come with the install.
            beginCert();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACT) {
            // Adds each newly granted permission to the count from requestPermission; e.g. 2 held
            // before plus 1 granted now gives 3 and starts beginCert, while any denial leaves it
            // below 3 and shows a toast.
            for (int i = 0; i < permissions.length; i++) {
                // The length check covers an empty result array, which Android delivers when the
                // request is interrupted.
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("进入权限选择" + permissions[i]);
                    permissionNum++;
                } else {
                    System.out.println("拒绝权限选择" + permissions[i]);
                }
            }
            if (permissionNum < 3) {
                Toast.makeText(this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
            } else {

                beginCert();
            }

        }

    }

    private void beginCert() {
        // Looked up here rather than in onCreate; setContentView has already run by then.
        webView = findViewById(R.id.webView);
        // Pins page text at 100 percent zoom.
        webView.getSettings().setTextZoom(100);

        // Its boolean result decides whether the flow starts with init or stops with a toast.
        boolean result = loadPages.init(this, new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {

                        super.onProgressChanged(view, newProgress);
                    }


                    @Override
                    public void onReceivedTitle(WebView view, String title) {//获取网页的title
                        if (!TextUtils.isEmpty(title)) {
                            // A title containing "error" in any case, or "无法打开", is shown as a
                            // long toast in lowercase.
                            if (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开")) {
                                Toast.makeText(MainActivity.this, title.toLowerCase(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, "0", new ListenCallImp()
                , webView);
        // Set after loadPages.init but before init, the first method that reads it.
        url = "https://cert.example:8343";
        if (result) {
            System.out.println("开始加载页面成功");

            init();
        } else {
            System.out.println("开始加载页面失败");
            Toast.makeText(this, "初始化失败Main", Toast.LENGTH_SHORT).show();
        }

    }

    class ListenCallImp extends SafeCoreListen {
        @Override
        public void received(String args) {
            System.out.println("在这里接收接口返回的结果" + args);
            JSONTokener jsonTokener = new JSONTokener(args);

            try {
                // args has to be the text of a JSON object for this cast to succeed.
                JSONObject content = (JSONObject) jsonTokener.nextValue();
                // getString throws JSONException when either key is missing; the catch below
                // prints it and no next step runs.
                String businessId = content.getString("businessID");
                String errorCode = content.getString("errorCode");

                // A businessID outside these four cases does nothing, and a non-zero errorCode
                // ends the chain except for 106, where it triggers downLoad.
                switch (businessId) {
                    case "105":
                        if (errorCode.equals("0")) {
                            isExit();

                        }
                        break;
                    case "101":
                        if (errorCode.equals("0")) {
                            sign();

                        }
                        break;

                    case "103":
                        System.out.println("签名结束返回数据:"+args);
                        break;

                    case "106":
                        if (errorCode.equals("0")) {
                            sign();
                        } else {
                            downLoad();

                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            JSONObject json = new JSONObject();


        }

        @Override
        public void callSafe(String args) {
            super.callSafe(args);
        }
    }
}
