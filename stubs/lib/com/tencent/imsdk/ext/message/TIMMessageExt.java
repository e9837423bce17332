// Stand-in for Tencent IM SDK's TIMMessageExt (the caller only wraps the message).
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    public TIMMessageExt(TIMMessage message) {
    }
}
