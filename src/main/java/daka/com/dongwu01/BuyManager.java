/*
 * Keeps a bought flag in Cache under the key "isBuy" and asks the pay server, whose address is the
 * pay_server string resource, for its answer. isBuy and setCache read and write the flag. puy
 * reads the whole response on a new thread and passes it, or the exception text, to the CallBack
 * on that thread, so callers must move to the main thread before touching views.
 */
package daka.com.dongwu01;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class BuyManager {
    interface CallBack {
        void onFailure(String msg);

        void onSuccess(String response);
    }


    static boolean isBuy(Context context) {
        // Only a stored 1 counts as bought; any other value means not bought.
        return Cache.get(context, "isBuy") == 1;
    }


    static void setCache(Context context, int value) {
        Cache.set(context, "isBuy", value);
    }


    //在子线程里请求支付服务器，结果也在子线程回调
    static void puy(Context context, CallBack callBack) {
        String address = context.getString(R.string.pay_server);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    // Timeouts surface as SocketTimeoutException, an IOException, so a silent
                    // server ends in onFailure after about 10 s for connecting or 10 s for
                    // reading.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // HttpURLConnection throws IOException here for 4xx and 5xx statuses, so only
                    // a successful response reaches onSuccess.
                    try (InputStream in = connection.getInputStream()) {
                        // The "\\A" delimiter matches only at the input's start, so next() returns
                        // the whole body as one token.
                        callBack.onSuccess(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    }
                } catch (IOException e) {
                    callBack.onFailure(e.toString());
                }
            }
        }).start();
    }

}
