// Stand-in for Braintree Drop-in's DropInRequest (billing): opens the stand-in DropInActivity.
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;

public class DropInRequest {
    public DropInRequest clientToken(String clientToken) {
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class);
    }
}
