/*
 * Builds an on-screen PIN keyboard in a PopupWindow at the bottom of the target's window. It has
 * digit rows, letter rows added only for the login-password type, and a delete/0/done row. Each
 * key press updates a private buffer and refreshes the EditText with one asterisk per character,
 * so the real value never appears in the field. When the popup is dismissed, for any reason, the
 * buffer is copied into the caller's array and the listener receives the strength flag. One helper
 * keeps only its latest popup.
 */
package cn.com.lordavo.plugin.unionpay.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 插件自己的密码键盘（支付密码、CVN2、登录密码），不经过系统输入法。输入框里只显示 *，
 * 输入的内容在键盘收起时写入调用方给的数组：[0] 是要发送的值，[1] 供两次输入比较。
 */
public final class KeyboardHelper {

    /** 键盘类型：3 位 CVN2、6 位支付密码、最多 12 位的字母数字密码 */
    private static final int TYPE_PASSWORD = 259;
    private static final String[] DIGIT_ROWS = { "123", "456", "789" };
    private static final String[] LETTER_ROWS = { "qwertyuiop", "asdfghjkl", "zxcvbnm",
            "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };

    private final Context context;
    private final KeyboardListener listener;
    private PopupWindow popup;

    public KeyboardHelper(Context context, KeyboardListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param target 显示 * 的输入框
     * @param maxLength 最多输入几位
     * @param reportKeyType 收起时报告密码强度
     * @param keyboardType 257 CVN2，258 支付密码，259 登录密码（含字母）
     * @param out 输入结果
     * @param pan 卡号（支付密码所属的卡）
     */
    public void show(final EditText target, boolean random, final int maxLength, final boolean reportKeyType,
            int keyboardType, final String[] out, String pan) {
        // A keyboard that is still open is dismissed first. Its dismiss listener still runs, so
        // its input reaches its own out array and the listener before the new keyboard starts.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        final StringBuilder input = new StringBuilder();
        // The new buffer starts empty, so the field is cleared to match it instead of keeping
        // asterisks from an earlier entry.
        target.setText("");
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        keys.setBackgroundColor(Color.DKGRAY);
        View.OnClickListener onKey = new View.OnClickListener() {
            public void onClick(View v) {
                String key = ((Button) v).getText().toString();
                // Keys are told apart by their label. "删除" removes the last character and does
                // nothing on an empty buffer.
                if ("删除".equals(key)) {
                    if (input.length() > 0) {
                        input.deleteCharAt(input.length() - 1);
                    }
                } else if ("完成".equals(key)) {
                    // Done only dismisses; the dismiss listener hands over the value. Returning
                    // here skips the mask refresh, which has nothing new to show.
                    popup.dismiss();
                    return;
                } else if (input.length() < maxLength) {
                    input.append(key);
                }
                // Every character becomes "*", e.g. buffer "12a" shows as "***".
                target.setText(input.toString().replaceAll(".", "*"));
            }
        };
        for (String row : DIGIT_ROWS) {
            addRow(keys, row.split(""), onKey);
        }
        // Only type 259 gets the lowercase and uppercase letter rows. Every other keyboardType
        // shows digits only.
        if (keyboardType == TYPE_PASSWORD) {
            for (String row : LETTER_ROWS) {
                addRow(keys, row.split(""), onKey);
            }
        }
        addRow(keys, new String[] { "删除", "0", "完成" }, onKey);
        popup = new PopupWindow(keys, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                String value = input.toString();
                // Fills at most the first two slots with the same value. A one-element array gets
                // only [0], and an empty array gets nothing.
                for (int i = 0; i < out.length && i < 2; i++) {
                    out[i] = value;
                }
                // A value is weak when it is all digits or all letters. An empty value matches
                // "\d*" and so also counts as weak, while "a1" is not weak.
                boolean weak = value.matches("\\d*") || value.matches("[a-zA-Z]*");
                // Reports 1 only when the caller asked for a strength report and the value is
                // weak. In every other case it reports 0, so a weak value without reportKeyType
                // still gives 0.
                listener.onKeyboardChanged(reportKeyType && weak ? 1 : 0);
            }
        });
        popup.showAtLocation(target.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private void addRow(LinearLayout keys, String[] labels, View.OnClickListener onKey) {
        LinearLayout row = new LinearLayout(context);
        for (String label : labels) {
            Button key = new Button(context);
            key.setText(label);
            key.setOnClickListener(onKey);
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        keys.addView(row);
    }

}
