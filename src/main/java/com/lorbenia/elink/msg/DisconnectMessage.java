/*
 * Carries one disconnect text through getInstance; the text is readable both as a public final
 * field and by getMessage.
 */
package com.lorbenia.elink.msg;

public class DisconnectMessage {

    public final String message;

    public static DisconnectMessage getInstance(String message) {
        return new DisconnectMessage(message);
    }

    private DisconnectMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
