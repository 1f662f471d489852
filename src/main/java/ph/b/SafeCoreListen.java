/*
 * Bridges native code to a web page through a BridgeWebView. Subclasses implement received. The
 * web view and the Activity live in static fields shared by every instance. initData stores the
 * Activity and writes the given data to buffer.txt. setWebView must also run before callSafe or
 * callWeb, which send data to the page's "fromNative" handler on the UI thread.
 */
package ph.b;

import android.app.Activity;

import melvinix.com.github.lzyzsd.jsbridge.BridgeWebView;
import melvinix.com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 与 web 端通信的接口，由使用方自己实现的抽象类
 */
public abstract class SafeCoreListen {
    /**
     * Static, so the last setWebView call from any instance applies to all of them.
     */
    private static BridgeWebView webView;
    private static   Activity context ;

    /**
     * 设置bridge的webview
     * @param webView
     */
    public void setWebView(BridgeWebView webView){
        SafeCoreListen.webView = webView;

    }
    /**
     * 调用 web 端的 fromNative 处理器
     * @param data  参数
     */
    public void callSafe(final String data){
        // context is set only by initData, so that call must come first. WebView calls are posted
        // to the UI thread because Android requires WebView to be used from the main thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply callback is empty, so whatever the page answers is discarded.
                webView.callHandler("fromNative", data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
    }

    /**
     * 调用 web 端的 fromNative 处理器
     * @param data
     */
    public static void  callWeb(final String data){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                webView.callHandler("fromNative", data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
    }


    /**
     * 收到的消息
     * @param data  具体消息
     */
    public abstract void received(String data);

    /**
     * 初始化数据，写入 buffer.txt
     * @param data
     * @return
     */
    public boolean initData(String data,Activity activity){
        try {
            context = activity ;
            FileAction fileAction = new FileAction();
            // Writes to buffer.txt in the internal files directory and replaces its earlier
            // contents. Any failure returns false instead of throwing.
            fileAction.writer(context,"buffer.txt",data);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }



}
