// Stand-in for the Ping++ payment SDK: the base of a payment shown in a web view. The constructor makes
// the web view `a`, then calls a() to set it up and a(JSONObject) with the charge.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public abstract class p {
    public WebViewEx a;
    public Activity b;
    public String c;
    public String h;
    public ValueCallback<Uri[]> l;

    public p(Activity activity, JSONObject charge) {
        b = activity;
        a = new WebViewEx(activity);
        a();
        a(charge);
    }

    protected abstract void a();

    protected abstract void a(JSONObject charge);

    protected void a(String url, String postData) {
        a.loadUrl(url);
    }
}
