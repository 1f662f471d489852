package melvinix.com.github.lzyzsd.jsbridge;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One end of the bridge: the app's end lives in BridgeWebView; a page written in Java is the
 * other end (its WebView.PageFactory returns a BridgeEnd or a subclass). Both ends work alike: handlers by name plus a default handler for
 * messages that name none (or an unknown one), and callHandler/send to reach the other end.
 *
 * Wire: every message is the text of one JSON object with some of
 *   handlerName  - the handler to run at the other end (absent: the default handler)
 *   data         - the text handed to that handler
 *   callbackId   - present when the sender waits for an answer
 *   responseId   - present on an answer: the callbackId it answers
 *   responseData - the answer's text
 * Messages sent before the other end is connected wait and go out, in order, on connect.
 */
public class BridgeEnd {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final List<String> waiting = new ArrayList<>();
    private BridgeHandler defaultHandler;
    private CallBackFunction peer;
    private long lastId;

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String callbackId = null;
        if (responseCallback != null) {
            callbackId = "cb_" + (++lastId);
            callbacks.put(callbackId, responseCallback);
        }
        post("handlerName", handlerName, "data", data, "callbackId", callbackId);
    }

    public void send(String data, CallBackFunction responseCallback) {
        callHandler(null, data, responseCallback);
    }

    /** Sets where this end's messages go (null: keep them until connected again). */
    void connect(CallBackFunction peer) {
        this.peer = peer;
        while (peer != null && !waiting.isEmpty()) {
            peer.onCallBack(waiting.remove(0));
        }
    }

    /** A message from the other end. */
    void receive(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w("BridgeEnd", "not a bridge message: " + json);
            return;
        }
        if (message.has("responseId")) {
            CallBackFunction callback = callbacks.remove(message.optString("responseId"));
            if (callback != null) callback.onCallBack(message.optString("responseData"));
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler == null) handler = defaultHandler;
        if (handler == null) return;
        handler.handler(message.optString("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId != null) post("responseId", callbackId, "responseData", data);
            }
        });
    }

    /** keysAndValues: key, value, ...; a null value leaves its key out. */
    private void post(String... keysAndValues) {
        JSONObject message = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                message.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (peer == null) {
            waiting.add(message.toString());
        } else {
            peer.onCallBack(message.toString());
        }
    }
}
