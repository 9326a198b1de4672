/*
 * Wraps one received text in an immutable message that can be built only through the static
 * factory.
 */
package com.lorbenia.elink.msg;

public class ReceiveDataMessage {

    public final String message;

    public static ReceiveDataMessage getInstance(String message) {
        return new ReceiveDataMessage(message);
    }

    private ReceiveDataMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
