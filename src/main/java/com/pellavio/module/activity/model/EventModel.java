/*
 * Holds one enrollment record as received: its activity, players, group, representative, and fees
 * in CNY, USD and per payment mode. Only the three client-side fields have setters. A screen can
 * therefore mark selection, whether the select control shows, and the chosen payment mode on the
 * record itself without altering server data.
 */
package com.pellavio.module.activity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 报名记录。checked、showSelect、selectedPayMode 只在客户端使用。
 */
public class EventModel implements Serializable {
    private int enrollRecordId;
    private String activityName;
    /**
     * Start and end times are kept as received ints; this class does not convert them.
     */
    private int activityStartTime;
    private int activityEndTime;
    private List<MemberModel> memberVOList;  //选手
    private String groupName;
    private String representName;
    private float payAmountCny;
    private float payAmountUsd;
    private List<PayModeAmountModel> payModeAmountVOList;  //各支付方式的费用
    private boolean checked;
    private boolean showSelect;
    /**
     * selectedPayMode is set by the client, and nothing in this class ties it to the modes listed
     * in payModeAmountVOList.
     */
    private String selectedPayMode;

    public int getEnrollRecordId() {
        return enrollRecordId;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getActivityStartTime() {
        return activityStartTime;
    }

    public int getActivityEndTime() {
        return activityEndTime;
    }

    public List<MemberModel> getMemberVOList() {
        return memberVOList;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRepresentName() {
        return representName;
    }

    public float getPayAmountCny() {
        return payAmountCny;
    }

    public float getPayAmountUsd() {
        return payAmountUsd;
    }

    public List<PayModeAmountModel> getPayModeAmountVOList() {
        return payModeAmountVOList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public String getSelectedPayMode() {
        return selectedPayMode;
    }

    public void setSelectedPayMode(String selectedPayMode) {
        this.selectedPayMode = selectedPayMode;
    }
}
