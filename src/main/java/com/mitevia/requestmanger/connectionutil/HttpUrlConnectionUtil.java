/*
 * Opens a connection to request.url with 15-second timeouts and, when content is set, writes it as
 * the UTF-8 body in 1 KB chunks. It returns the connection only for a 2xx status. Timeouts become
 * a RequestException of type TIMEOUT and other IO errors one of type IO.
 */
package com.mitevia.requestmanger.connectionutil;

import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.listener.OnProgressUpdateListener;
import com.mitevia.requestmanger.request.http.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 用HttpURLConnection发出请求，返回已连接的connection供回调解析
 */
public class HttpUrlConnectionUtil {

    public static HttpURLConnection execute(HttpRequest request, OnProgressUpdateListener listener) throws RequestException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            if (request.content != null) {
                byte[] body = request.content.getBytes("UTF-8");
                // With doOutput set and no method chosen, HttpURLConnection sends a POST; without
                // content the request stays a GET.
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                // Chunking lets cancellation and progress be checked between writes; for example,
                // a 2500-byte body writes 1024, 1024 and then 452 bytes, reporting 1024, 2048 and
                // 2500.
                for (int i = 0; i < body.length; i += 1024) {
                    request.checkIfCancelled();
                    os.write(body, i, Math.min(1024, body.length - i));
                    if (listener != null) {
                        listener.onProgressUpdate(Math.min(i + 1024, body.length), body.length);
                    }
                }
                os.close();
            }
            // getResponseCode sends the request if it has not gone yet and reads the status line;
            // 2xx means 200 to 299.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new RequestException(status, connection.getResponseMessage());
            }
            return connection;
        } catch (SocketTimeoutException e) {
            throw new RequestException(RequestException.ErrorType.TIMEOUT, e.getMessage());
        } catch (IOException e) {
            throw new RequestException(RequestException.ErrorType.IO, e.getMessage());
        }
    }
}
