/*
 * Works with frames as hex text rather than bytes. It has control codes as two-character hex
 * strings and a checksum helper that sums hex byte pairs. makeChecksum parses the pairs, and
 * hexInt with format turns the total back into hex digits.
 */
package com.lorbenia.elink.melsec;

public class MelsecProtocol {
    public static final String CTRL_START ="1002";
    public static final String CTRL_END ="1003";
    public static final String CTRL_STX ="02";
    public static final String CTRL_ETX ="03";
    public static final String CTRL_DLE ="10";

    public static final String REC_FRAME = "";

    public static void main(String[] args) {
        byte b =(byte)0xFF;
        // Masking shows the byte unsigned, so 0xFF prints as 255 rather than -1.
        System.out.println(b&0xFF);
        String b2 =makeChecksum(REC_FRAME);
        System.out.println(b2);

    }
    public static void main1(String[] args) {
        byte[] b = Hex.hexStr2Bytes("10");
        String s = Hex.byte2HexStr(b);
        System.out.println(s);
        String path ="";
        String req ="";
        String end =CTRL_DLE+CTRL_ETX;
        String plusValidate ="";

        int dLen =REC_FRAME.length()+path.length()+req.length();
        // Counts hex characters, then halves them to get bytes.
        int rdLen = dLen/2;


        String dataLen =Integer.toHexString(rdLen);
        // The count is written in hex followed by "00". For example, 0x12 becomes "1200".
        dataLen = dataLen+"00";

        StringBuilder builder =new StringBuilder();
        builder.append(CTRL_START);
        builder.append(dataLen);
        builder.append(REC_FRAME);
        builder.append(path);
        builder.append(req);
        builder.append(end);
        builder.append(plusValidate);


    }


    public static String buildPath(){
        StringBuilder builder =new StringBuilder();
        String requestTargetL="FF";
        String requestTargetH="03";
        String requestTarget =requestTargetL+requestTargetH;

        String subCommandL="10";
        String subCommandH="00";
        String subCommand =subCommandL+subCommandH;

        String softCompL="40";
        String softCompM="00";
        String softCompH="00";
        String softComp = softCompL+softCompM+softCompH;

        String softCompPointL="05";
        String softCompPointH="00";
        String softCompPoint = softCompPointL+softCompPointH;

        return builder.toString();
    }
    /**
     * 生成检查值
     */
    public static String makeChecksum(String hexdata) {
        // Null, empty and odd-length input all return "00".
        if (hexdata == null || hexdata.equals("")) {
            return "00";
        }
        // Spaces are removed before the length check, so "10 02" counts as four digits.
        hexdata = hexdata.replaceAll(" ", "");
        int total = 0;
        int len = hexdata.length();
        if (len % 2 != 0) {
            return "00";
        }
        int num = 0;
        while (num < len) {
            String s = hexdata.substring(num, num + 2);
            // Each pair is parsed base 16 and added. For example, "1002" gives 0x10 + 0x02 = 18.
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        /**
         * 用256求余最大是FF，即255
         */
        return hexInt(total);
    }

    /**
     * 进制转换
     */
    private static String hexInt(int total) {
        // Splits the total into base-256 digits, recursing while the quotient exceeds 255. The
        // output has at least four hex digits. For example, 18 gives "0012", and 70000 gives "01"
        // "11" "70".
        int a = total / 256;
        int b = total % 256;
        if (a> 255) {
            return hexInt(a) + format(b);
        } else {
            return format(a) + format(b);
        }
    }

    /**
     * 格式化（保留16进制标识位数）
     */
    private static String format(int hex) {
        // Lowercase hex, padded to two characters for values below 16.
        String hexa = Integer.toHexString(hex);
        int len = hexa.length();
        if (len < 2) {
            hexa = "0" + hexa;
        }
        return hexa;
    }


}
