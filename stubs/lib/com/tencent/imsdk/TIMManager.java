// Stand-in for Tencent IM SDK's TIMManager (no IM server here): in-process group chat.
// The groups live in this class and each TIMManager is one client session; getInstance() is the app's.
// A message sent to a group reaches the message listeners of every other session in that group, not the
// sender's own, as with the real server (the app adds its own messages to its list itself). Tests may open
// further sessions with the package-private constructor and join them with joinOrQuit.
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final Map<String, Set<TIMManager>> groups = new HashMap<>();
    private static final TIMManager instance = new TIMManager();

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig config = new TIMUserConfig();
    private String user;

    TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context, TIMSdkConfig config) {
    }

    public void setUserConfig(TIMUserConfig config) {
        this.config = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        onMain(() -> {
            if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
                cb.onError(1, "identifier or userSig is empty");
                return;
            }
            user = identifier;
            if (config.connListener != null) config.connListener.onConnected();
            cb.onSuccess();
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(this, peer);
    }

    void joinOrQuit(String group, boolean join, TIMCallBack cb) {
        onMain(() -> {
            Set<TIMManager> members = groups.get(group);
            if (members == null) groups.put(group, members = new LinkedHashSet<>());
            if (user == null) {
                cb.onError(6014, "not logged in");
            } else if (join ? !members.add(this) : !members.remove(this)) {
                cb.onError(join ? 10013 : 10007, join ? "already a group member" : "not a group member");
            } else {
                TIMGroupTipsElem tips = new TIMGroupTipsElem(join ? TIMGroupTipsElem.Type.Join : TIMGroupTipsElem.Type.Quit);
                for (TIMManager m : new ArrayList<>(members)) {
                    if (m != this && m.config.groupEventListener != null) m.config.groupEventListener.onGroupTipsEvent(tips);
                }
                cb.onSuccess();
            }
        });
    }

    void send(String group, TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        onMain(() -> {
            Set<TIMManager> members = groups.get(group);
            if (user == null) {
                cb.onError(6014, "not logged in");
            } else if (members == null || !members.contains(this)) {
                cb.onError(10007, "not a group member");
            } else {
                for (TIMManager m : new ArrayList<>(members)) {
                    if (m == this) continue;
                    for (TIMMessageListener l : m.listeners) {
                        List<TIMMessage> msgs = new ArrayList<>();
                        msgs.add(msg);
                        if (l.onNewMessages(msgs)) break;
                    }
                }
                cb.onSuccess(msg);
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
