/*
 * Reads assets three ways: whole text as a UTF-8 string, an image as a Drawable, or only whether
 * the file opens. Each opens the stream with try-with-resources so it is always closed, and turns
 * an IOException into null or false rather than throwing.
 */
package daka.com.dongwu01;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class Tool {
    static String readLocalJson(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // The "\\A" delimiter makes the whole stream a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            return null;
        }
    }


    static Drawable loadImageFromAsserts(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // The path doubles as the drawable's source name.
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }


    static boolean isHave(Context context, String path) {
        // Existence is tested by opening the asset; the stream is closed straight away.
        try (InputStream in = context.getAssets().open(path)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
