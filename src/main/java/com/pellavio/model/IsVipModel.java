/*
 * Wraps a VipInfo that holds a VIP flag and an end date string. The outer class only stores and
 * returns that one nested object.
 */
package com.pellavio.model;

public class IsVipModel {


    /**
     * vipInfo : {"isVip":false}
     */

    private VipInfo vipInfo;

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    /**
     * VipInfo is a non-static inner class, so creating one directly needs an enclosing IsVipModel
     * instance. Its isVip field is a primitive and reads false when absent.
     */
    public class VipInfo {
        /**
         * isVip : false
         */

        private String endDate;
        private boolean isVip;

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }
    }
}
