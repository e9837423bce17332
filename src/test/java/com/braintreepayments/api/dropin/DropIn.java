package com.braintreepayments.api.dropin;

/** Test-only switch of the Braintree Drop-in stand-in. */
public final class DropIn {
    public static void setPaid(boolean paid) {
        DropInActivity.paid = paid;
    }
}
