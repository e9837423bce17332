// Stand-in for Braintree Drop-in's payment screen (billing): there is no PayPal here, so it closes at once
// with RESULT_CANCELED. Only tests may set it to paid: the switch `paid` is package-private and is set by
// test code alone (placed in this package); then it returns RESULT_OK with a DropInResult and a new nonce.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class DropInActivity extends Activity {
    static boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (paid) {
            setResult(RESULT_OK, new Intent().putExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT",
                    new DropInResult(UUID.randomUUID().toString())));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
