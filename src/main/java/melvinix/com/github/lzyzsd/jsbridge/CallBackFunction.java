/*
 * Receives one string: an answer's responseData or a whole message.
 */
package melvinix.com.github.lzyzsd.jsbridge;

/**
 * 收到答复（或一条消息文本）时调用
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
