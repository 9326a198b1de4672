/*
 * Carries one search-related text via getInstance; the value is final and readable through the
 * public field or getMessage.
 */
package com.lorbenia.elink.msg;

public class SearchDeviceMessage {

    public final String message;

    public static SearchDeviceMessage getInstance(String message) {
        return new SearchDeviceMessage(message);
    }

    private SearchDeviceMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
