/*
 * Exception carrying a failure category. The second constructor also records a status code and
 * response message, and always sets the type to MANUAL.
 */
package com.mitevia.requestmanger.error;

public class RequestException extends Exception{

    public enum ErrorType {
        CANCEL,
        TIMEOUT,
        SERVER,
        JSON,
        IO,
        FILE_NOT_FOUND,
        UPLOAD,
        MANUAL,
        ERROR
    }

    /**
     * Set by the constructor; HttpRequestTask retries only when this is TIMEOUT.
     */
    public ErrorType type;
    public int status;
    public String responseMessage;

    /**
     * Status stays 0 and responseMessage null with this constructor.
     */
    public RequestException(ErrorType type, String msg) {
        super(msg);
        this.type = type;
    }

    public RequestException(int status, String responseMessage) {
        super(responseMessage);
        type = ErrorType.MANUAL;
        this.status = status;
        this.responseMessage = responseMessage;
    }
}
