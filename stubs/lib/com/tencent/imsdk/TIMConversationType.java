// Stand-in for Tencent IM SDK's TIMConversationType (only group chats exist here).
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
