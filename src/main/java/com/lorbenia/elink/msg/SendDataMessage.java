package com.lorbenia.elink.msg;

/**
 * Data to write to the connected device. Type 0 means the message is a hex string; any other type
 * sends the text's own bytes.
 */
public class SendDataMessage {

    public final String message;

    public final int type;

    public static SendDataMessage getInstance(String message, int type) {
        return new SendDataMessage(message, type);
    }

    private SendDataMessage(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
