// Stand-in for Tencent IM SDK's TIMMessageListener: returning true keeps later listeners from the messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
