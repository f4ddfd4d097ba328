// Stand-in for the Ping++ payment SDK: the base WebChromeClient of a payment's web view.
package com.pingplusplus.android;

import android.webkit.WebChromeClient;

public class y extends WebChromeClient {
    public y(WebViewEx webView) {
    }
}
