// Stand-in for iFlytek MSC (com.iflytek.cloud): an error of a speech session (null = success).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
