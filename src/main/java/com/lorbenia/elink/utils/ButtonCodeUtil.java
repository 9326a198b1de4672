/*
 * Builds hex command frames for switch buttons and schedule timers, as strings or as bytes via
 * Hex.hexStr2Bytes. Each frame starts with FD and ends with DF, with a one-based button index, a
 * type field and a payload between. fillZero and intToHex pad fields to two digits, so a standard
 * frame is 18 hex characters, the same length as ALL_OPEN_CODE and ALL_CLOSE_CODE.
 */
package com.lorbenia.elink.utils;

import com.lorbenia.elink.bean.SchTimerBean;
import com.lorbenia.elink.bean.SwitchButtonBean;
import com.lorbenia.elink.config.BleSendType;

import java.util.Calendar;

public class ButtonCodeUtil {

    /**
     * Pads to at least two characters: 7 gives "07", while 123 stays "123".
     */
    public static String fillZero(int data) {
        String str= String.valueOf(data);
       if (str.length()<2){
           str="0"+str;
       }
       return str;
    }
    public static String fillZero(String str) {
        if (str.length()<2)
            return "0"+str;
       return str;
    }

    public static byte[] buildData(SwitchButtonBean btnBean) {
        String cmd= build(btnBean);
        return Hex.hexStr2Bytes(cmd);
    }

    public static byte[] allOpenData(){
        return Hex.hexStr2Bytes(ALL_OPEN_CODE);
    }
    public static byte[] allCloseData(){
        return Hex.hexStr2Bytes(ALL_CLOSE_CODE);
    }
    public static final String ALL_OPEN_CODE="FDF1F10000000000DF";
    public static final String ALL_CLOSE_CODE="FDF1F00000000000DF";

    /**
     * AUTO_LOCK and INTER_LOCK send a zero payload, JOG puts the jog period in the last byte, and
     * schedule types put hour, minute and second in the last three bytes. Any other type gets no
     * payload, so its frame is only 8 characters.
     */
    public static String build(SwitchButtonBean btnBean){
        StringBuilder cmd = new StringBuilder();
        cmd.append("FD");
        // Index is zero-based in the bean and one-based in the frame: index 0 becomes "01", index
        // 15 becomes "10".
        int bindex = btnBean.getBindex()+1;
        cmd.append(fillZero(Integer.toHexString(bindex)));
        // The type is appended as decimal digits, not converted to hex.
        cmd.append(fillZero(btnBean.getType()));
        if(btnBean.getType() == BleSendType.AUTO_LOCK.getValue()){
            cmd.append("0000000000");
        }else if(btnBean.getType() == BleSendType.INTER_LOCK.getValue()){
            cmd.append("0000000000");
        }else if(btnBean.getType() == BleSendType.JOG.getValue()){
            cmd.append("00000000");
            cmd.append(fillZero(Integer.toHexString(btnBean.getJogPeriod())));
        }else if(btnBean.getType() == BleSendType.SCH_ON.getValue() || btnBean.getType() == BleSendType.SCH_OFF.getValue()){
            cmd.append("0000");
            cmd.append(intToHex(btnBean.getHour()));
            cmd.append(intToHex(btnBean.getMinute()));
            cmd.append(intToHex(btnBean.getSecond()));
        }
        cmd.append("DF");
        return cmd.toString();
    }


    /**
     * Uses the same period on/off type, chosen by state, and the same channel as the timer frame,
     * with four zero bytes where the countdown would go.
     */
    public static String buildCancel(SchTimerBean bean){
        StringBuilder cmd = new StringBuilder();
        cmd.append("FD");
        int bindex = bean.getBtnIdx()+1;
        cmd.append(fillZero(Integer.toHexString(bindex)));
        cmd.append(fillZero((bean.getState() == 1?BleSendType.PERIOD_ON:BleSendType.PERIOD_OFF).getValue()));
        cmd.append(fillZero(bean.getChannel()));
        cmd.append("00");cmd.append("00");cmd.append("00");cmd.append("00");
        cmd.append("DF");
        return cmd.toString();
    }

    public static String build(SchTimerBean bean) {
        Calendar triggerTime = Calendar.getInstance();
        triggerTime.set(Calendar.DAY_OF_MONTH, bean.getDay());
        triggerTime.set(Calendar.HOUR_OF_DAY, bean.getHour());
        triggerTime.set(Calendar.MINUTE, bean.getMinute());
        triggerTime.set(Calendar.SECOND, bean.getSecond());
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        int today = currentTime.get(Calendar.DATE);
        // Only a day of month earlier than today rolls over to next month; the same day with an
        // earlier time gives a negative difference.
        if (today > bean.getDay()) {
            //次月
            triggerTime.add(Calendar.MONTH, 1);
        }
        //距离定时执行的时间差（毫秒）
        long timeDiff = triggerTime.getTimeInMillis() - currentTime.getTimeInMillis();
        // Splits the difference into whole days, hours, minutes and seconds: 5,415,000 ms yields
        // 0, 1, 30 and 15, sent as 00 01 1E 0F.
        Long day = timeDiff / (1000 * 60 * 60 * 24);
        Long hour = (timeDiff / (1000 * 60 * 60)) - day * 24;
        Long minute = (timeDiff / (1000 * 60)) - day * 24 * 60 - hour * 60;
        Long second = (timeDiff / 1000) - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;
        StringBuilder cmd = new StringBuilder();
        cmd.append("FD");
        int bindex = bean.getBtnIdx()+1;
        cmd.append(fillZero(Integer.toHexString(bindex)));
        cmd.append(fillZero((bean.getState() == 1?BleSendType.PERIOD_ON:BleSendType.PERIOD_OFF).getValue()));
        cmd.append(fillZero(bean.getChannel()));
        cmd.append(intToHex(day.intValue()));
        cmd.append(intToHex(hour.intValue()));
        cmd.append(intToHex(minute.intValue()));
        cmd.append(intToHex(second.intValue()));
        cmd.append("DF");
        return cmd.toString();
    }

    /**
     * Expects num >= 0 and builds uppercase hex by repeated division, then pads to two digits: 30
     * gives "1E", 0 gives "00", and values above 255 give three or more digits.
     */
    private static String intToHex(int num) {
        StringBuffer sb = new StringBuffer();
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
                'D', 'E', 'F'
        };
        while (num != 0) {
            sb = sb.append(hexDigits[num % 16]);
            num = num / 16;
        }
        // Zero never enters the loop, so a single 0 is written before padding.
        if (sb.length() == 0) {
            sb.append("0");
        }
        String code = sb.reverse().toString();
        if (code.length() < 2) {
            code = "0" + code;
        }
        return code;
    }
}
