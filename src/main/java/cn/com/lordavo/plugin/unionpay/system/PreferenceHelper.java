/*
 * Persists the remembered user id and session key in the private SharedPreferences file
 * "unionpay_plugin", one key per value.
 */
package cn.com.lordavo.plugin.unionpay.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 插件保存的登录信息（记住的用户、会话密钥）。
 */
public final class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("unionpay_plugin", Context.MODE_PRIVATE);
    }

    public void saveUserId(String userId) {
        // commit writes synchronously; its boolean result is not used. Each save is a separate
        // edit.
        preferences.edit().putString("userId", userId).commit();
    }

    public void saveSessionKey(String sessionKey) {
        preferences.edit().putString("sessionKey", sessionKey).commit();
    }

}
