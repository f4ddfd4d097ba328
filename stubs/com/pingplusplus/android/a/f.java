// Stand-in for the Ping++ payment SDK: the WebViewClient of a payment's web view; pages load in it.
package com.pingplusplus.android.a;

import android.webkit.WebViewClient;

import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.p;

public class f extends WebViewClient {
    public f(p payment, WebViewEx webView) {
    }
}
