package cn.com.lordavo.plugin.unionpay.system;

/**
 * 提示信息 → 字符串资源名。Configure 中的提示信息字段保存的就是资源名（见 InputValidator.loadMessage），
 * 未载入时为 null，此时给出通用的出错提示。
 */
public final class ErrorMessages {

    public static String getMessageKey(String message) {
        return message == null ? "warn_obtaindatafail_text" : message;
    }

}
