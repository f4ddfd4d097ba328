// Stand-in for the Ping++ payment SDK: the web view that shows a pay page.
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
