// Stand-in for iFlytek MSC (com.iflytek.cloud): told when a synthesizer is ready (code 0 = success).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
