/*
 * Reads bundled raw resources into strings. Both readProducts and the private readMarket delegate
 * to readRawFile.
 */
package com.lorviro.app.util;

import android.app.Activity;
import android.content.Context;

import com.lorviro.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InitUtil {

    private static String readMarket(Activity activity) {
        return readRawFile(activity, R.raw.market);
    }

    public static String readProducts(Context context) {
        return readRawFile(context, R.raw.products);
    }

    private static String readRawFile(Context context, int rawFileResId) {
        InputStream inputStream = context.getResources().openRawResource(rawFileResId);
        System.out.println(inputStream);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            // Copies one byte at a time until read() returns -1 at end of stream.
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            // After a read error, the bytes read so far are still returned, and the stream is left
            // unclosed.
            e.printStackTrace();
        }

        // The collected bytes are decoded with the platform's default charset.
        return byteArrayOutputStream.toString();
    }
}
