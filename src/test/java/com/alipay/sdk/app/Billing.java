package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in. */
public final class Billing {
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }
}
