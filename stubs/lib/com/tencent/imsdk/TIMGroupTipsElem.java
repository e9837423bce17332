// Stand-in for Tencent IM SDK's TIMGroupTipsElem: a member joined or quit a group.
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    public enum Type { Join, Quit }

    private final Type tipsType;

    TIMGroupTipsElem(Type tipsType) {
        this.tipsType = tipsType;
    }

    public Type getTipsType() {
        return tipsType;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
