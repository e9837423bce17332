/*
 * Gives a test a second IM session in a group. The constructor registers a listener that appends
 * the text of each received message's first element to got, then logs in as the given user and
 * joins the group. say sends a one-element text message to the group's conversation. Each error
 * callback throws an AssertionError.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** Another viewer's IM session in a live's group: what it receives, and what it says. */
public final class Viewer {
    /**
     * The listener fills this list. It reads only element 0 of each message and casts it to
     * TIMTextElem, so a message whose first element is not text throws ClassCastException.
     */
    public final List<String> got = new ArrayList<>();
    private final TIMManager session = new TIMManager();
    private final String group;

    public Viewer(String userId, String group) {
        this.group = group;
        TIMCallBack none = new TIMCallBack() {
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            public void onSuccess() {
            }
        };
        session.addMessageListener(msgs -> {
            for (TIMMessage m : msgs) {
                got.add(((TIMTextElem) m.getElement(0)).getText());
            }
            return true;
        });
        session.login(userId, "sig", none);
        session.joinOrQuit(group, true, none);
    }

    public void say(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        session.getConversation(TIMConversationType.Group, group).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            public void onSuccess(TIMMessage m) {
            }
        });
    }
}
