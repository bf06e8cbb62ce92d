/*
 * Static conversions between decimal, binary and hexadecimal strings and byte arrays. Fixed-width
 * variants pad on the left with zeros or keep only the rightmost digits. hex2bin builds on dec2bin
 * one digit at a time, and byte2hex and hex2byte convert in opposite directions.
 */
package com.cyvevio.util;

public class Convert {
    /**
     * The result is lowercase hex with no padding; a negative input gives its 16-digit
     * two's-complement form.
     */
    public static String dec2hex(String par) {
        return Long.toHexString(Long.parseLong(par));
    }

    public static String dec2bin(String a, int len) {
        long par = Long.parseLong(a);
        return dec2bin(par, len);
    }

    /**
     * Prefixes len zeros, then keeps the last len characters: dec2bin(5, 6) gives 000101, and
     * dec2bin(5, 2) cuts it to 01.
     */
    public static String dec2bin(long a, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append("0");
        }
        sb.append(Long.toBinaryString(a));
        return sb.substring(sb.length() - len);
    }

    /**
     * Parses str as base 2, then pads the decimal result to len digits: "1010" with len 4 gives
     * 0010.
     */
    public static String bin2dec(String str, int len) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            sb.append("0");
        }
        sb.append(Long.toString(Long.parseLong(str, 2)));
        return sb.substring(sb.length() - len);
    }

    /**
     * Reads only whole 4-bit groups, so trailing bits past a multiple of four are dropped:
     * "101011" gives A.
     */
    public static String bin2hex(String par) {
        String result = "";
        for (int i = 0; i < par.length() / 4; i++) {
            result += Integer.toHexString(Integer.parseInt(par.substring(i * 4, (i + 1) * 4), 2)).toUpperCase();
        }
        return result;
    }

    public static String bin2hex(String par, int length) {
        String result = "";
        for (int i = 0; i < par.length() / 4; i++) {
            result += Integer.toHexString(Integer.parseInt(par.substring(i * 4, (i + 1) * 4), 2)).toUpperCase();
        }
        // Pads with leading zeros up to length, or keeps the rightmost length digits if the result
        // is longer.
        int diff = length - result.length();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                result = "0" + result;
            }
        } else if (diff < 0) {
            result = result.substring(result.length() - length);
        }
        return result;
    }

    public static String hex2bin(String par) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < par.length(); i++) {
            // Each hex digit becomes exactly four bits, so "A3" gives 10100011.
            sb.append(Convert.dec2bin(Integer.toString(Integer.parseInt(par.substring(i, i + 1), 16)), 4));
        }
        return sb.toString();
    }

    public static String hex2bin(String par, int length) {
        String result = hex2bin(par);
        if (result.length() < length) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < length - result.length(); i++) {
                sb.append("0");
            }
            result = sb.toString() + result;
        } else if (result.length() > length) {
            result = result.substring(result.length() - length);
        }
        return result;
    }

    public static boolean isHexaString(String s) {
        // Trimming and uppercasing first lets " af " pass; an empty string returns true.
        s = s.toUpperCase().trim();
        boolean result = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F'))) {
                return result;
            }
        }
        result = true;
        return result;
    }

    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes into 0 to 255, so -1 becomes FF.
            String tempStr = Integer.toHexString(b[i] & 0XFF);
            if (tempStr.length() == 1) {
                sb.append("0");
                sb.append(tempStr);
            } else if (tempStr.length() == 2) {
                sb.append(tempStr);
            } else {
                sb.append("00");
            }
        }
        return sb.toString().toUpperCase();
    }

    public static byte[] hex2byte(String inStr) {
        // A leading lowercase x is stripped and an odd length gets a leading zero, so "xABC" gives
        // bytes 0A and BC.
        if (inStr.startsWith("x")) {
            inStr = inStr.substring(1);
        }
        if (inStr.length() % 2 == 1) {
            inStr = "0" + inStr;
        }
        byte[] b = new byte[inStr.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // The cast wraps values above 7F to negative bytes: "FF" becomes -1.
            b[i] = (byte) Integer.parseInt(inStr.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }
}
