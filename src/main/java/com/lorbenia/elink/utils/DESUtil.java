/*
 * Applies simple reversible text transforms. evaluate moves each ASCII digit and letter forward by
 * one with wraparound, dvaluate moves it back, and exchangePos swaps characters between the two
 * halves. evaluate and dvaluate undo each other, and exchangePos undoes itself.
 */
package com.lorbenia.elink.utils;

public class DESUtil {

    public static String evaluate(String params) {
        
        char[] chars = params.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : chars) {
            Character cTemp = new Character(c);
            // Character.hashCode returns the char value, so asciiCode is the code of c; characters
            // outside 0-9, A-Z and a-z pass through unchanged.
            int asciiCode = cTemp.hashCode();
            if (asciiCode >= 48 && asciiCode <= 57) {
                asciiCode = asciiCode + 1;
                // Wraps at the end of each range: "a9Z" becomes "b0A", and "z" becomes "a".
                if (asciiCode > 57) {
                    asciiCode = 48;
                }

            } else if (asciiCode >= 65 && asciiCode <= 90) {
                asciiCode = asciiCode + 1;
                if (asciiCode > 90) {
                    asciiCode = 65;
                }

            } else if (asciiCode >= 97 && asciiCode <= 122) {
                asciiCode = asciiCode + 1;
                if (asciiCode > 122) {
                    asciiCode = 97;
                }
            }
            char charTemp = (char) asciiCode;
            stringBuilder.append(charTemp);

        }
        return stringBuilder.toString();
    }

    public static String dvaluate(String params) {
        char[] chars = params.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char c : chars) {
            Character cTemp = new Character(c);
            int asciiCode = cTemp.hashCode();
            if (asciiCode >= 48 && asciiCode <= 57) {
                // Reverse shift: "b0A" becomes "a9Z", with 0, A and a wrapping to 9, Z and z.
                asciiCode = asciiCode - 1;
                if (asciiCode < 48) {
                    asciiCode = 57;
                }

            } else if (asciiCode >= 65 && asciiCode <= 90) {
                asciiCode = asciiCode - 1;
                if (asciiCode < 65) {
                    asciiCode = 90;
                }

            } else if (asciiCode >= 97 && asciiCode <= 122) {
                asciiCode = asciiCode - 1;
                if (asciiCode < 97) {
                    asciiCode = 122;
                }
            }
            char charTemp = (char) asciiCode;
            stringBuilder.append(charTemp);

        }
        return stringBuilder.toString();
    }

    public static String exchangePos(String params) {
        char[] chars = params.toCharArray();
        // Pairs index i with len+i for even i below len-1. The pairs never overlap, so a second
        // call restores the input: "abcdefgh" gives "ebgdafch". Strings shorter than four
        // characters come back unchanged, and the last character never moves.
        int len = chars.length / 2;
        for (int i = 0; i < len - 1; i++) {
            if ((i & 1) == 1) {
                continue;
            }
            char t = chars[len + i];
            chars[len + i] = chars[i];
            chars[i] = t;
        }
        return new String(chars);
    }
}
