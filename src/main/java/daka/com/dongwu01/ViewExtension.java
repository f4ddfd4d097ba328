/*
 * Tells single from double clicks on one view. A first click posts a delayed report for the system
 * double-tap timeout; a second click before it runs cancels it and reports a double click,
 * otherwise the report fires as a single click. With a 300 ms timeout, clicks at 0 and 100 ms give
 * one double click; clicks at 0 and 400 ms give a single click, then start a new wait.
 */
package daka.com.dongwu01;

import android.view.View;
import android.view.ViewConfiguration;

public class ViewExtension {
    interface OnDoubleClickListener {
        void OnSingleClick(View v);

        void OnDoubleClick(View v);
    }


    //第二次点击在双击时间内：双击；否则时间过后：单击
    static void registerDoubleClickListener(View view, OnDoubleClickListener listener) {
        // Replaces any click listener the view had.
        view.setOnClickListener(new View.OnClickListener() {
            // Pending single-click report; non-null exactly while a first click waits out the
            // timeout. It is read and written only on the main thread.
            Runnable single;

            @Override
            public void onClick(View v) {
                if (single != null) {
                    v.removeCallbacks(single);
                    // Clearing it here makes a third quick click start a new pair instead of
                    // counting as another double click.
                    single = null;
                    listener.OnDoubleClick(v);
                } else {
                    single = new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before the callback, so a click made inside OnSingleClick
                            // starts a fresh wait.
                            single = null;
                            listener.OnSingleClick(v);
                        }
                    };
                    v.postDelayed(single, ViewConfiguration.getDoubleTapTimeout());
                }
            }
        });
    }

}
