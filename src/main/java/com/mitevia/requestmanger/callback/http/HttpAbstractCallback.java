/*
 * Reads a connected HttpURLConnection's body in 2 KB chunks, checking for cancellation and
 * reporting progress after each read. It then decodes the body as UTF-8 and passes the text
 * through bindData and then onPostRequest. The connection is disconnected whatever happens.
 */
package com.mitevia.requestmanger.callback.http;

import com.mitevia.requestmanger.callback.AbstractBaseCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Http responses are read from the connection as text and handed to bindData.
 */
public abstract class HttpAbstractCallback<T> extends AbstractBaseCallback<T> {

    @Override
    public T parse(HttpURLConnection connection) throws RequestException {
        return parse(connection, null);
    }

    @Override
    public T parse(HttpURLConnection connection, OnProgressUpdateListener listener) throws RequestException {
        try {
            InputStream is = connection.getInputStream();
            // getContentLength returns -1 when the server sends no length, as with chunked
            // replies, so listeners may receive -1 as the total.
            int total = connection.getContentLength();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = is.read(buffer)) != -1) {
                // Cancellation is noticed only between reads, so a blocked read waits for data or
                // for the read timeout first.
                checkIfCancelled();
                bos.write(buffer, 0, len);
                if (listener != null) {
                    listener.onProgressUpdate(bos.size(), total);
                }
            }
            is.close();
            return parse(bos.toString("UTF-8"));
        } catch (IOException e) {
            throw new RequestException(RequestException.ErrorType.IO, e.getMessage());
        } finally {
            // Runs even on cancellation or a parse error, releasing the connection that
            // HttpUrlConnectionUtil returned.
            connection.disconnect();
        }
    }

    @Override
    public T parse(String s) throws RequestException {
        return onPostRequest(bindData(s));
    }

    @Override
    public void onProgressUpdate(int state, int currentLen, int totalLen) {
    }
}
