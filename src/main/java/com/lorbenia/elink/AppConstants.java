/*
 * Holds shared integer codes, several of which serve as activity result codes, and AT command
 * strings that embed the REHOLDER marker between a command prefix and a closing @.
 */
package com.lorbenia.elink;

public interface AppConstants {
    int PAGE_CHANGE = 1005;
    int UPDATE_BUTTON_INFO = 1004;
    int UPDATE_PAGE_INFO = 1002;
    int BIND_DEVICE_MAC = 1003;
    int SAVE_PAGE_INFO = 1001;
    int AUTO_LOCK = 0;
    int YES = 1;
    int NO = 0;
    int ON = 1;
    int OFF = 0;
    String DISCONNECT_COMMAND="AT+DISC@";
    String REHOLDER = "#C#";
    String SEND_PASS = "AT+SEND" + REHOLDER + "@";
    String SEND_MODIFY_PASS = "AT+PIN" + REHOLDER + "@";
    String SEND_MODIFY_BLE_NAME = "AT+NAME" + REHOLDER + "@";
    int SCH_TIMER_SAVE = 1006;
    int SCH_BTN_SELECT = 1007;
}
