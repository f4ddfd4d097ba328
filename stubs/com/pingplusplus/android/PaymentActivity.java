// Stand-in for the Ping++ payment SDK's payment screen: shows the charge's pay page in WebPayment's web
// view and, as nothing is paid here, answers "cancel" when it is left (back, or the page closing).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pingplusplus.android.a.WebPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {
    p payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            payment = new WebPayment(this, new JSONObject(getIntent().getStringExtra("charge")));
            setContentView(payment.a);
        } catch (JSONException e) {
            setResult(RESULT_OK, new Intent().putExtra("pay_result", "invalid"));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && payment.l != null) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            payment.l.onReceiveValue(uri == null ? null : new Uri[]{uri});
            payment.l = null;
        }
    }
}
