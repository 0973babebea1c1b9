/*
 * Performs a blocking HTTP GET and returns the body as a string, with a 10-second connect timeout
 * and a 5-second read timeout. readStream drains the response into memory and decodes it with the
 * platform default charset. It must not run on the main thread; UrlFetcher wraps it in a worker
 * thread.
 */
package com.lorvero.ipchanger.util;

import android.accounts.NetworkErrorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    // Returns the response body, or null on any request failure or non-200 status
    public static String httpGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            int responseCode = connection.getResponseCode();
            // Only exactly 200 counts as success; any other status, including other 2xx codes such
            // as 204, becomes an exception so the catch below returns null.
            if (responseCode == 200) {
                String body = readStream(connection.getInputStream());
                if (connection != null) {
                    connection.disconnect();
                }
                return body;
            }
            throw new NetworkErrorException("response status is ".concat(String.valueOf(responseCode)));
        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            return null;
        } catch (Throwable th) {
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Reads 1024-byte chunks until read returns -1, then closes the stream; the caller disconnects
     * the connection separately.
     */
    private static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int len = is.read(buffer);
                if (len != -1) {
                    bo.write(buffer, 0, len);
                } else {
                    is.close();

                    String result = bo.toString();
                    bo.close();
                    return result;
                }
            }
        } catch (Throwable th) {
            throw th;
        }
    }
}
