/*
 * Runs once per incoming message; answers reach only senders that asked.
 */
package melvinix.com.github.lzyzsd.jsbridge;

/**
 * 处理另一端发来的消息；function 把答复送回发送方
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
