// Stand-in for Braintree's ErrorWithResponse (billing): the stand-in Drop-in never fails with one.
package com.braintreepayments.api.exceptions;

public class ErrorWithResponse extends Exception {
    private ErrorWithResponse() {
    }

    public BraintreeError errorFor(String field) {
        return null;
    }
}
