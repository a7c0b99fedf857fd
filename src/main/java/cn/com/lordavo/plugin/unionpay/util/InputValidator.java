/*
 * Static checks and display formats for phone numbers, card numbers, card types and amounts, plus
 * the pass-through used for message resource names.
 */
package cn.com.lordavo.plugin.unionpay.util;

import java.math.BigDecimal;

/**
 * 输入检查与显示格式。
 */
public final class InputValidator {

    /** 11 位、以 1 开头的手机号 */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * Needs at least one character, so null and "" are false.
     */
    public static boolean isDigits(String text) {
        return text != null && text.matches("\\d+");
    }

    /** 12345678901 → 123*****901 */
    public static String maskPhoneNumber(String phone) {
        if (phone == null || phone.length() < 6) {
            return phone;
        }
        // Keeps 3 characters at each end and inserts five asterisks for any length of 6 or more.
        // For example, "123456" gives "123*****456", which is longer than the input.
        return phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3);
    }

    /** 卡号只显示后四位：" (**1234)" */
    public static String formatCardNo(String cardNo) {
        if (cardNo == null || cardNo.length() < 4) {
            return "";
        }
        return " (**" + cardNo.substring(cardNo.length() - 4) + ")";
    }

    /** 卡类型代码 → 名称（00 信用卡，01 借记卡，02 预付费卡） */
    public static String formatCardType(String cardType) {
        if ("00".equals(cardType)) {
            return "信用卡";
        } else if ("01".equals(cardType)) {
            return "借记卡";
        } else if ("02".equals(cardType)) {
            return "预付费卡";
        }
        return "";
    }

    /** 金额：分 → 元，两位小数（11220 → 112.20） */
    public static String formatAmount(String fen) {
        // Only non-empty all-digit strings are converted. null, "", "12.5" and "-1" come back
        // unchanged, "5" becomes "0.05" and "100" becomes "1.00".
        return isDigits(fen) ? new BigDecimal(fen).movePointLeft(2).toPlainString() : fen;
    }

    /**
     * 提示信息。信息是插件的字符串资源，显示时才按名字取（ResourceUtil），这里保存的是资源名。
     */
    public static String loadMessage(String key) {
        // Returns the key unchanged; resolving it to text happens later, through
        // ResourceUtil.getString.
        return key;
    }

}
