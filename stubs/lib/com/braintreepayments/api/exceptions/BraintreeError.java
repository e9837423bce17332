// Stand-in for Braintree's BraintreeError (billing): the stand-in Drop-in reports no field errors.
package com.braintreepayments.api.exceptions;

public class BraintreeError {
    private BraintreeError() {
    }

    public BraintreeError errorFor(String field) {
        return null;
    }

    public String getMessage() {
        return null;
    }
}
