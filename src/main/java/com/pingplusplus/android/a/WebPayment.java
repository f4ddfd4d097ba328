/*
 * Drives a payment page from a payment object. It installs f and WebPaymentChromeClient on the
 * inherited a, takes the URL for the payment's channel out of its credential, and passes that URL
 * to a(String, ...). The chrome client sends file-chooser requests back to openFileChooser.
 */
package com.pingplusplus.android.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.pingplusplus.android.p;

import java.util.Objects;

import org.json.JSONObject;

public class WebPayment  extends p {

    public WebPayment(Activity activity,JSONObject  paramObj) {
        super(activity,paramObj);

    }

    boolean ready = true;
    @Override
    protected void a() {
        a.setWebViewClient(new f(this, Objects.requireNonNull(a)));
        a.setWebChromeClient(new WebPaymentChromeClient(this,Objects.requireNonNull( a)));
    }

    @Override
    protected void a(JSONObject jsonObj) {
        h = jsonObj.optString("channel");
        JSONObject object = jsonObj.optJSONObject("credential");
        String payUrl;
        // For qgbc_wap the credential entry is an object holding url. Every other channel stores
        // the URL string directly under its own name.
        if (!"qgbc_wap".equals(h)) {
            payUrl = object.optString(h);
        } else {
            payUrl = object.optJSONObject(h).optString("url");
        }
        c = payUrl;
        a(payUrl, null);

    }


    void openFileChooser(ValueCallback<Uri[]> filePathCallback){
        this.l = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // The callback is kept in l before the picker opens. The picker offers only openable
        // images and is started with request code 2.
        b.startActivityForResult(chooser, 2);
    }


}
