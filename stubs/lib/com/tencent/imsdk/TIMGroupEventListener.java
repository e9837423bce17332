// Stand-in for Tencent IM SDK's TIMGroupEventListener: members joining or quitting a group the user is in.
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
