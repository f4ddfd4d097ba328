// Stand-in for the Ping++ payment SDK (billing is not rebuilt here; no reachable registry serves it):
// starts PaymentActivity, which shows the charge's pay page through the app's WebPayment.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("charge", charge),
                REQUEST_CODE_PAYMENT);
    }
}
