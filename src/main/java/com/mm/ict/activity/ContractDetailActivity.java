/*
 * Shows one contract as a PDF and lets the user sign it. afterViews sets the title, shows or hides
 * the floating update button by stateS and calls getContractFile. That method downloads the
 * contract as Base64 text, and base64StringToPdf writes it to filepath and loads the file into
 * pdfview. Tapping the button calls update: a contractType of "2" first shows the confirmation
 * popup built in onWindowFocusChanged, while other types go straight to signOK. signOK calls the
 * handSign endpoint with recordId and closes the screen on success.
 */
package com.mm.ict.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.ToastUtils;
import com.mm.ict.widgets.DraggingButton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;

public class ContractDetailActivity extends BaseActivityFit{

    String data;

    String stateS;
    String fileId;
    String contractType;

    String recordId;
    String companyName;
    String createTime;
    String ti;
    /**
     * Floating button whose clicks reach update; it is hidden when stateS is "1".
     */
    DraggingButton update;
    // In the app's own storage, set in afterViews: the contract is for this user only.
    String filepath;
    PDFView pdfview;
    PDFView pdfview1;
    // 获取布局控件


    PopupWindow popupWindow;

    TextView cancel;

    TextView confirm;

    ImageView close;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check keeps the popup from being rebuilt each time focus returns, so one
        // instance with its listeners persists.
        if (hasFocus && popupWindow == null) {

            // 寻找布局控件
            View view = LayoutInflater.from(this).inflate(
                    R.layout.tip_person, null, false);
            cancel = (TextView) view.findViewById(R.id.cancel);
            confirm = (TextView) view.findViewById(R.id.confirm);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // 关闭窗体
                    popupWindow.dismiss();
                    // Cancel reports result code 1 to the caller and closes the screen without
                    // signing.
                    setResult(1);
                    finish();

                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Confirm dismisses the popup first and then signs, so the popup is gone
                    // before the loading indicator appears.
                    popupWindow.dismiss();

                    signOK();
                }
            });
            // Full-screen width and height, so the tip layout covers the whole window.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindow.setOutsideTouchable(true);

            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景,点击事件失效
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        }
    }


    @Override
    protected void afterViews() {
        AppUtils.setStatusBarColor(context, R.color.white);
        setTitle("合同详情");
        filepath = getFilesDir() + "/mmm/345.pdf";
        // "1".equals also copes with a missing extra: a null stateS shows the button.
        if(!"1".equals(stateS))
        {
            update.setVisibility(View.VISIBLE);
        }
        else{
            update.setVisibility(View.GONE);
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling and the
        // click listener that calls update still run.
        update.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        getContractFile();
    }

    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgcolor;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    /**
     * Requests the contract file by fileId with the user token in the query. A code of "0" passes
     * the data field to base64StringToPdf, and any other code shows the server message. The
     * loading indicator is cleared in both callbacks.
     */
    void getContractFile() {
        showLoading(true);
        RequestManager.get2("contractFile",
                "/app/contract/getFile" + "?" + "token=" + AppUtils.getUser(context).getToken() + "&fileId=" + fileId,
                null, new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map map) throws JSONException {
                        cancelLoading();
                        String result_check = "" + map.get("code");
                        String result_text = "" + map.get("msg");
                        String msg = result_text.replaceAll("\"","");

                        if (AndroidUtils.isNotEmpty(result_check) && "0".equals(result_check)) {

                            String obj  = ""+map.get("data");
                             // Quotes are removed so that only the Base64 payload is decoded.
                             obj = obj.replace("\"","");
                            base64StringToPdf(obj,filepath);


                        } else {
                            ToastUtils.showShortToast(context,msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        cancelLoading();
                        ToastUtils.showShortToast(context,msg);
                    }
                });
    }

    /**
     * Decodes the Base64 text, creates missing parent folders and copies the bytes to filepath in
     * 1024-byte chunks, truncating any file already there. Any exception, including malformed
     * Base64, shows a load-failure toast and returns before the viewer is touched. The viewer
     * loads only after the file has been flushed and the streams closed.
     */
    public void base64StringToPdf(String base64pdfString, String filepath)
    {

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // Base64.DEFAULT accepts line breaks in the payload, so wrapped text decodes as well.
            byte[] decode = Base64.decode(base64pdfString, Base64.DEFAULT);
            bis = new BufferedInputStream(new ByteArrayInputStream(decode));
            File file = new File(filepath);
            File path = file.getParentFile();
            if (!path.exists()) {
                path.mkdirs();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer))!= -1) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(context, "合同文件加载失败");
            return;
        } finally {
            try {
                if (bis!= null) {
                    bis.close();
                }
                if (fos!= null) {
                    fos.close();
                }
                if (bos!= null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Pages scroll vertically from page 0 with double-tap zoom and no password.
        pdfview.fromFile(new File(filepath))
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(true) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .load();

    }

    //更新
    void update() {
        // Type "2" needs confirmation in the popup before signing, and the popup is centred on the
        // decor view. Every other type signs at once.
        if (contractType.equals("2")) {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        } else {
            signOK();
        }

    }

    public void shareWechatFriend( String path) {

        File file = new File(path);
        Intent intent = new Intent();
        // 微信的包名
        intent.setPackage("com.tencent.mm");
        intent.setAction(Intent.ACTION_SEND);
        Uri uri = null;
        try {
            int targetVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        startActivity(intent);
    }


    //退出登录
    public void signCon() {
        // Posts the token as a JSON body to the loginOut endpoint and calls signOK on success. A
        // failure only shows a toast.
        Map map = new HashMap();
        map.put("token", AppUtils.getUser(context).getToken());
        RequestManager.get("loginOut",
                "/app/client/loginOut",
                RequestBody.create(URLManager.JSON, JsonUtils.toJson(map)),
                new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map result) {
                        signOK();
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastUtils.showShortToast(context,message);
                    }
                });
    }



    /**
     * Calls the handSign endpoint for recordId with the user token. On code "0", type "2" shows a
     * dialog and closes only when it is confirmed, while other types show a success toast and
     * close at once. Other codes show the server message.
     */
    public void signOK() {
        showLoading(true);
        RequestManager.get2("contractList", "/app/contract/handSign" + "?" + "token=" + AppUtils.getUser(context).getToken() + "&recordId=" + recordId,
                null, new CallBack<Map>() {
                    @Override
                    public void onSuccess(Map map) throws JSONException {
                        cancelLoading();
                        String result_check = "" + map.get("code");
                        String result_text = "" + map.get("msg");
                        String msg = result_text.replaceAll("\"","");

                        if (AndroidUtils.isNotEmpty(result_check) && "0".equals(result_check)) {

if(contractType.equals("2")) {
    dialogHelper.showDialog2("注册协议签署完成，请根据短信提示完成后续操作", "确定", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           finish();

        }
    });

}else {
    ToastUtils.showShortToast(context,"签署成功");
    finish();
}

                        } else {
                            ToastUtils.showShortToast(context,msg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        cancelLoading();
                        ToastUtils.showShortToast(context,msg);
                    }
                });
    }
}
