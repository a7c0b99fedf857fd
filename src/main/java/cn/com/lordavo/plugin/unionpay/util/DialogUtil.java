/*
 * Shows plugin alert dialogs with the title "提示" and a single "确定" button. Every dialog shown is
 * tracked in a static list until it is dismissed, so dismissAll can close them together.
 * showSessionTimeout goes further: its button closes every dialog and clears the whole session.
 */
package cn.com.lordavo.plugin.unionpay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.com.lordavo.plugin.unionpay.system.SessionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件的提示对话框。
 */
public final class DialogUtil {

    /** 显示中的对话框，离开插件时一并关闭 */
    private static final List<Dialog> dialogs = new ArrayList<Dialog>();

    /** 提示信息（字符串资源） */
    public static void showMessage(int messageId, Activity activity) {
        showMessage(activity.getString(messageId), activity);
    }

    /** 提示信息 */
    public static void showMessage(String message, Activity activity) {
        show(message, activity, null);
    }

    /** 服务器应答的提示：信息和应答码 */
    public static void showMessage(String respCode, String message, Activity activity) {
        // The code is appended in parentheses, e.g. message "X" with respCode "01" shows "X(01)".
        show(message + "(" + respCode + ")", activity, null);
    }

    /** 会话超时：确定后结束本次支付 */
    public static void showSessionTimeout(Activity activity) {
        show("会话超时，请重新支付", activity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dialogs are closed before the session is cleared, which finishes the plugin
                // activities they belong to.
                dismissAll();
                SessionHelper.clear();
            }
        });
    }

    public static void dismissAll() {
        // The dismiss listeners added in show remove dialogs from the list, so the loop runs over
        // a copy. The list is then emptied explicitly.
        for (Dialog dialog : new ArrayList<Dialog>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    private static void show(String message, Activity activity, DialogInterface.OnClickListener onOk) {
        // A finishing activity cannot show a new window, so the message is dropped without
        // creating a dialog. A null onOk lets the button just dismiss.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                .setPositiveButton("确定", onOk).create();
        dialogs.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                dialogs.remove(d);
            }
        });
        dialog.show();
    }

}
