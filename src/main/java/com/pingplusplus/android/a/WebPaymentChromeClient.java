/*
 * Chrome client for WebPayment. It forwards a page's file-choose requests to the owner's
 * openFileChooser. When a page closes its window, it destroys that window and triggers the back
 * press on owner.b.
 */
package com.pingplusplus.android.a;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.y;

import java.util.Objects;

class WebPaymentChromeClient extends y {
    final WebPayment owner;

    WebPaymentChromeClient(WebPayment owner, WebViewEx webViewEx) {
        super(Objects.requireNonNull(webViewEx));
        this.owner = owner;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        window.destroy();
        owner.b.onBackPressed();
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        owner.openFileChooser(filePathCallback);

        // Returning true tells WebView that the app itself will invoke filePathCallback.
        return true;
    }


}
