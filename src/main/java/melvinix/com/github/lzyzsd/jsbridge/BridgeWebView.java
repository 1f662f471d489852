package melvinix.com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * WebView with a message bridge to its page (wire format: see BridgeEnd).
 *
 * The page on show is one of:
 * - a page written in Java (registered with WebView.registerPage): when its factory returns a
 *   BridgeEnd, the app's end and that end are connected, each delivering on the main thread.
 *   The page calls the app's handlers with callHandler/send and answers the app with the
 *   handlers it registers.
 * - a web page: the app's messages go to the page's function window.jsBridgeReceive(text);
 *   the page sends a message by loading MESSAGE_URL + encodeURIComponent(text), which
 *   BridgeWebViewClient takes. Messages wait until the page has finished loading.
 */
public class BridgeWebView extends WebView {
    public static final String MESSAGE_URL = "jsbridge://message/";

    final BridgeEnd bridge = new BridgeEnd();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Object page;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        bridge.registerHandler(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        bridge.setDefaultHandler(handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        bridge.callHandler(handlerName, data, responseCallback);
    }

    public void send(String data, CallBackFunction responseCallback) {
        bridge.send(data, responseCallback);
    }

    @Override
    protected void onPageCreated(Object page) {
        this.page = page;
        if (page instanceof BridgeEnd) {
            BridgeEnd pageEnd = (BridgeEnd) page;
            pageEnd.connect(onMain(bridge));
            bridge.connect(onMain(pageEnd));
        }
    }

    void pageStarted() {
        if (page instanceof BridgeEnd) ((BridgeEnd) page).connect(null);
        page = null;
        bridge.connect(null);
    }

    void pageFinished() {
        if (page != null) return;
        bridge.connect(new CallBackFunction() {
            @Override
            public void onCallBack(String json) {
                loadUrl("javascript:window.jsBridgeReceive(" + JSONObject.quote(json) + ")");
            }
        });
    }

    private CallBackFunction onMain(final BridgeEnd end) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(final String json) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        end.receive(json);
                    }
                });
            }
        };
    }
}
