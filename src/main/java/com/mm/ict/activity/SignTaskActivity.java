/*
 * Shows signing tasks for the current user in one of two layouts, chosen by the user's source
 * type. Source type "2" gets a tabbed RecyclerView of DlrBean tasks loaded by getInfoNew, filtered
 * by signType (set by the tabs) and by the daiban flag. Other users get a single document summary
 * loaded by getInfo. Picking a task stores it in Constant.batchBean; either that or the single
 * summary opens SignListActivity_ with request code 1, and a result code of 1 closes this screen
 * too. Each request shows the loading indicator, and both callbacks cancel it.
 */
package com.mm.ict.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mm.ict.R;
import com.mm.ict.adapter.ChildTaskAdapter;
import com.mm.ict.adapter.EmptyAdapter;
import com.mm.ict.bean.DlrBean;
import com.mm.ict.bean.GongShangInfo;
import com.mm.ict.data.Constant;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SignTaskActivity extends BaseActivityFit implements ChildTaskAdapter.CallItemBack {

    LinearLayout dai;

    RelativeLayout person;

    TextView name;

    TextView date;

    LinearLayout topLeft;

    TextView left;

    TextView right;

    LinearLayout topRight;


    EmptyAdapter mEmptyAdapter;

    RelativeLayout tab;

    TextView imgNone;

    /**
     * Counts permissions found granted, first by requestPermission and then by
     * onRequestPermissionsResult; a count of 3 means every requested permission is held.
     */
    private int permissionNum = 0;

    /**
     * Ties the requestPermissions call to its answer in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_CONTACT = 101;


    LinearLayout single;

    TextView tvTitleName;

    RecyclerView recyclerView;
    /**
     * Only ever cleared and refilled in place, never reassigned, so the reference handed to
     * ChildTaskAdapter in afterViews stays the one being filled.
     */
    ArrayList<DlrBean> tasks = new ArrayList<>();

    @Override
    protected void afterViews() {
        setTitle("签名任务");
        AppUtils.setStatusBarColor(context, R.color.white);
        // Source type "2" gets the list layout with tabs and any other value gets the
        // single-document layout; getSourceType() must not be null or equals throws.
        if (AppUtils.getUser(context).getSourceType().equals("2")) {
            dai.setVisibility(View.VISIBLE);
            person.setVisibility(View.GONE);

            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);

            adapter = new ChildTaskAdapter(context, tasks, this);
            // mEmptyAdapter is assigned only on this branch, and both clickEvent and getInfoNew
            // call notifyAdapter on it after changing tasks.
            mEmptyAdapter = new EmptyAdapter(adapter, context);
            recyclerView.setAdapter(mEmptyAdapter);

            tab.setVisibility(View.VISIBLE);

            getInfoNew();
        } else {
            dai.setVisibility(View.GONE);
            person.setVisibility(View.VISIBLE);


            getInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one that click and single pass to startForResult; result code 1
        // from SignListActivity_ closes this screen as well.
        if (requestCode == 1) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_CONTACT) {
            for (int i = 0; i < permissions.length; i++) {
                // Each granted entry raises permissionNum; denied ones are only logged.
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("进入权限选择" + permissions[i]);
                    permissionNum++;

                } else {
                    System.out.println("拒绝权限选择" + permissions[i]);
                }
            }
            // A count under 3 means at least one of the camera, storage or phone-state permissions
            // is still missing.
            if (permissionNum < 3) {
                Toast.makeText(context, "已拒绝访问权限,将导致app无法正常使用" + requestCode, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 运行时权限申请
     */

    private void requestPermission() {
        // Runtime permission requests exist only from API 23 (Android 6.0); on older versions
        // these permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            ArrayList<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(permission)) {
                    // Already-granted permissions are dropped from the request and counted.
                    // Example: with only camera granted, permissionNum becomes 1 and storage plus
                    // phone state are requested.
                    permissionList.remove(permission);
                    permissionNum++;
                }
            }
            String[] array = new String[permissionList.size()];
            String[] permissionArray = permissionList.toArray(array);
            // A count of 2 or less means at least one of the three permissions is ungranted, so
            // only then is the dialog shown.
            if (permissionNum <= 2) {
                requestPermissions(permissionArray, REQUEST_CODE_CONTACT);
            }
        }
    }

    void getInfo() {
        showLoading(true);
        RequestManager.getAsyNHttp2("/app/jsgs/noSignedDocInfo",
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map map) throws JSONException {
                        cancelLoading();
                        // Concatenating with "" turns a missing key into the text "null", which
                        // fails the "0" check and leads to the error branch.
                        String code = map.get("code") + "";
                        String message = map.get("msg") + "";
                        if (code.equals("0")) {
                            imgNone.setVisibility(View.GONE);
                            // lrSj is read from the top-level answer, while the other fields come
                            // from its data object.
                            String time = map.get("lrSj") + "";

                            // Re-parses the map's text form to reach the nested data and signer
                            // objects as Gson JsonObjects; the casts throw if either one is not a
                            // JSON object.
                            JsonObject jsonObject = (JsonObject) new JsonParser().parse(map.toString());
                            JsonObject data = (JsonObject) jsonObject.get("data");
                            String entityName = data.get("entityName") + "";
                            String businessName = data.get("businessName") + "";
                            JsonObject signer = (JsonObject) data.get("signer");
                            // Gson's toString on a string element keeps its JSON quotes, so
                            // data.get("entityName") + "" is "\"ABC\"" until the quotes are
                            // stripped, leaving ABC.
                            entityName = entityName.replaceAll("\"", "");
                            String type = signer.get("type") + "";
                            String signerName = signer.get("name") + "";
                            signerName = signerName.replaceAll("\"", "");
                            time = time.replaceAll("\"", "");


                            List document = JsonUtils.parseJSON(data.get("documents") + "", new TypeToken<List<GongShangInfo>>() {
                            });
                            name.setText(signerName);
                            tvTitleName.setText(entityName);
                            date.setText(time);


                        } else {
                            // A code other than "0" hides the single summary row and shows the
                            // empty placeholder along with the server message.
                            single.setVisibility(View.GONE);
                            ToastUtils.showShortToast(context, message);
                            imgNone.setVisibility(View.VISIBLE);
                        }


                    }

                    @Override
                    public void onFailure(String t) {
                        cancelLoading();
                        ToastUtils.showShortToast(context, t);
                    }
                });
    }

    /**
     * Switching tabs empties the list at once; getInfoNew's answer then fills it.
     */
    void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.left:
                tasks.clear();
                mEmptyAdapter.notifyAdapter();
                topLeft.setVisibility(View.VISIBLE);
                topRight.setVisibility(View.INVISIBLE);
                signType = "0";
                getInfoNew();
                break;
            case R.id.right:
                tasks.clear();
                mEmptyAdapter.notifyAdapter();
                topLeft.setVisibility(View.INVISIBLE);
                topRight.setVisibility(View.VISIBLE);
                signType = "1";
                getInfoNew();
                break;

            case R.id.enter:

                MineInfoActivity_.intent(this).start();
                break;
            case R.id.tax:
                TaxInfoActivity_.intent(context).start();
                break;

        }
    }


    ChildTaskAdapter adapter;

    /**
     * Tab filter sent as signType: "0" for the left tab and "1" for the right; it starts on the
     * left tab's value.
     */
    String signType = "0";

    /**
     * SignTaskActivity_ sets this from the daiban extra before afterViews runs; when true it adds
     * type=0 to the list request and is passed on to SignListActivity_.
     */
    boolean daiban = false;

    void getInfoNew() {
        showLoading(true);
        // Example: signType "1" with daiban true gives /app/jsgs/getSignGthList?signType=1&type=0.
        String url = "/app/jsgs/getSignGthList" + "?signType=" + signType;
        if (daiban) {
            //获取待办任务
            url = url + "&type=0";
        }
        RequestManager.get2("dlr", url, null,
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map map) throws JSONException {
                        cancelLoading();
                        String code = map.get("code") + "";
                        String message = map.get("msg") + "";
                        if (code.equals("0")) {
                            // The list entry is re-parsed from its text form into a JSONArray;
                            // Gson then maps each element to a DlrBean.
                            JSONArray data = new JSONArray(map.get("list").toString());

                            Gson gson = new Gson();
                            // Each answer replaces the list, so a second load of the tab does not
                            // add its tasks twice.
                            tasks.clear();
                            for (int i = 0; i < data.length(); i++) {
                                DlrBean bean = gson.fromJson(data.getJSONObject(i).toString(), DlrBean.class);
                                tasks.add(bean);
                            }
                            mEmptyAdapter.notifyAdapter();
                        } else {
                            // On a code other than "0", the current tasks stay as they are and
                            // only the message is shown.
                            ToastUtils.showShortToast(context, message);

                        }


                    }

                    @Override
                    public void onFailure(String t) {
                        // A failure also leaves tasks untouched; a tab click has already cleared
                        // them, so a failed tab switch shows an empty list.
                        cancelLoading();

                        ToastUtils.showShortToast(context, t);
                    }
                });
    }


    @Override
    public void click(View v, int pos) {
        // The chosen DlrBean travels through the static Constant.batchBean, because the intent
        // carries only the daiban flag; pos indexes tasks directly.
        Constant.batchBean = tasks.get(pos);
        SignListActivity_.intent(context).daiban(daiban).startForResult(1);
    }

    void single(View v) {
        // Opens the same screen without setting Constant.batchBean, so that field keeps whatever
        // an earlier task click stored.
        SignListActivity_.intent(context).daiban(daiban).startForResult(1);

    }
}
