/*
 * Turns the errorCode string in a server reply's message header into a ResultCode.
 */
package com.melvinix.securecore.utils;

import com.melvinix.securecore.bean.ResultCode;
import com.melvinix.securecore.bean.returnData;

/**
 * 协同签名服务的 errorCode 转 ResultCode
 * （0 成功，1001 PIN 错，1002 PIN 锁定，1003 密钥不存在，其余为服务端失败）
 */
public class HttpInfo {

    public static ResultCode parseHttpErrorCode(returnData data) {
        // A missing reply, header or code gives SAR_SERVERCOMMERR, which is kept apart from the
        // SAR_SERVERFAILEDSPECIFIED used for unknown codes.
        if (data == null || data.getMessage_header() == null || data.getMessage_header().getErrorCode() == null) {
            return ResultCode.SAR_SERVERCOMMERR;
        }
        switch (data.getMessage_header().getErrorCode()) {
            case "0":
                return ResultCode.SAR_OK;
            case "1001":
                return ResultCode.SAR_PININCORRECT;
            case "1002":
                return ResultCode.SAR_PINLOCKED;
            case "1003":
                return ResultCode.SAR_KEYNOTFOUNDERR;
            default:
                // Matching is exact string equality, so "00" or " 0" lands here.
                return ResultCode.SAR_SERVERFAILEDSPECIFIED;
        }
    }
}
