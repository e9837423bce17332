// Stand-in for Tencent IM SDK's TIMConversation: a group conversation of one session.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMManager session;
    private final String peer;

    TIMConversation(TIMManager session, String peer) {
        this.session = session;
        this.peer = peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        session.send(peer, msg, cb);
    }
}
