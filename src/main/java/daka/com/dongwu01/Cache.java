/*
 * Stores and reads integers in the private SharedPreferences file SP; set writes synchronously
 * through commit, and get returns 0 for a key that was never set.
 */
package daka.com.dongwu01;

import android.content.Context;
import android.content.SharedPreferences;

public class Cache {
    static void set(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        edit.commit();

    }


    static int get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

}
