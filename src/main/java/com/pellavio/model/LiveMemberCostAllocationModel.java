/*
 * Holds a single CostAllocation that carries a special flag, a benefits text and two prices. The
 * outer class only stores and returns that nested object, and the nested class in turn only stores
 * its four values.
 */
package com.pellavio.model;

public class LiveMemberCostAllocationModel {


    /**
     * costAllocation : {"isSpecial":0,"memberBenefits":"一天","memberPrice":0.01,"specialPrice":0.01}
     */

    private CostAllocation costAllocation;

    public CostAllocation getCostAllocation() {
        return costAllocation;
    }

    public void setCostAllocation(CostAllocation costAllocation) {
        this.costAllocation = costAllocation;
    }

    /**
     * CostAllocation is a non-static inner class, so creating one directly needs an enclosing
     * LiveMemberCostAllocationModel instance.
     */
    public class CostAllocation {
        /**
         * isSpecial : 0
         * memberBenefits : 一天
         * memberPrice : 0.01
         * specialPrice : 0.01
         */

        private int isSpecial;
        private String memberBenefits;
        /**
         * Both prices are doubles, as in the sample value 0.01, so any arithmetic or equality test
         * on them follows double rounding.
         */
        private double memberPrice;
        private double specialPrice;

        /**
         * The flag is an int, 0 in the sample, rather than a boolean. Nothing in this class uses
         * it to choose between memberPrice and specialPrice.
         */
        public int getIsSpecial() {
            return isSpecial;
        }

        public void setIsSpecial(int isSpecial) {
            this.isSpecial = isSpecial;
        }

        public String getMemberBenefits() {
            return memberBenefits;
        }

        public void setMemberBenefits(String memberBenefits) {
            this.memberBenefits = memberBenefits;
        }

        public double getMemberPrice() {
            return memberPrice;
        }

        public void setMemberPrice(double memberPrice) {
            this.memberPrice = memberPrice;
        }

        public double getSpecialPrice() {
            return specialPrice;
        }

        public void setSpecialPrice(double specialPrice) {
            this.specialPrice = specialPrice;
        }
    }
}
