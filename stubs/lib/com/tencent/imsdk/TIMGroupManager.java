// Stand-in for Tencent IM SDK's TIMGroupManager: joins and quits groups for the app's session.
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        TIMManager.getInstance().joinOrQuit(groupId, true, cb);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMManager.getInstance().joinOrQuit(groupId, false, cb);
    }
}
