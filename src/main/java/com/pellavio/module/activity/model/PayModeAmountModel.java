/*
 * Holds the payment details for a billing mode: currency, payment channel, and the service and
 * goods amounts as separate floats.
 */
package com.pellavio.module.activity.model;

import java.io.Serializable;

/**
 * 计费方式，付款信息
 */
public class PayModeAmountModel implements Serializable {
    private String currencyUnit;        //币种
    /**
     * The two amounts are kept apart and both default to 0, and no total is computed here. Being
     * Serializable lets the object travel in an Intent or Bundle.
     */
    private float serviceAmount;        //服务费用
    private float feeAmount;            //商品费用
    private String payMode;             //付款途径

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }

    public float getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(float serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public float getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(float feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }
}
