package cn.com.lordavo.plugin.unionpay.keyboard;

/**
 * 密码键盘收起时回调。
 */
public interface KeyboardListener {

    /**
     * @param keyType 要求报告密码强度时：1 表示密码只由数字或只由字母组成，否则 0
     */
    void onKeyboardChanged(int keyType);

}
