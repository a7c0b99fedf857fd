/*
 * Turns results posted to the debit-card activity's handler into UI; the whole switch is skipped
 * while activity.active is false. Message what 0 is the bind-card reply posted by
 * DebitCardSubmitRunnable, and what 1 is the verification-code reply posted by
 * DebitCardQueryRunnable. Codes 11 to 14 are transport failures and 16 is a session timeout; each
 * of these comes from one of those runnables. 15 is posted back here whenever a reply cannot be
 * parsed. 100, posted by DebitCardRefreshRunnable, clears the MAC and password fields.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardBindDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class AddDebitCardHandler extends Handler {
    final AddDebitCardActivity activity;

    AddDebitCardHandler(AddDebitCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages queued after the activity stops being active are ignored, so no dialog is shown
        // on it.
        if (this.activity.active) {
            switch (msg.what) {
                case 0: {
                    // The MAC field is cleared on every bind reply, before parsing, so a later
                    // attempt starts with it empty.
                    this.activity.macEdit.setText("");
                    BankCardEntity bankCardEntity = new BankCardBindDecoder().parse((String) msg.obj);
                    // The progress dialog is closed whether or not the reply parsed, and before
                    // any result dialog is created.
                    this.activity.progressDialog.dismiss();
                    if (bankCardEntity != null) {
                        // "0000" shows the success dialog. "3022" and "5309" show the response
                        // code together with the server message. Any other code shows just the
                        // server message.
                        if ("0000".equals(bankCardEntity.getRespCode())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                            builder.setMessage(ResourceUtil.getStringId("addcard_succeed_text", this.activity));
                            builder.setPositiveButton(ResourceUtil.getStringId("system_confirm_text", this.activity),
                                    new DebitCardSuccessListener(this));
                            builder.create().show();
                        } else if ("3022".equals(bankCardEntity.getRespCode())) {
                            DialogUtil.showMessage(bankCardEntity.getRespCode(),
                                    bankCardEntity.getRespMsg(), this.activity);
                        } else if ("5309".equals(bankCardEntity.getRespCode())) {
                            DialogUtil.showMessage(bankCardEntity.getRespCode(),
                                    bankCardEntity.getRespMsg(), this.activity);
                        } else {
                            DialogUtil.showMessage(bankCardEntity.getRespMsg(), this.activity);
                        }
                    } else {
                        // An unparsable reply is re-posted as 15 instead of being reported here.
                        // The warning is shown when that message is handled.
                        this.activity.handler.sendEmptyMessage(15);
                    }
                    break;
                }
                // The button becomes visible again. Only "0000" starts the
                // countdown, and a null parse posts 15.
                case 1: {
                    SecureInfoDecoder secureInfoDecoder = new SecureInfoDecoder();
                    ChangePwResult changePwResult = secureInfoDecoder.parse((String) msg.obj);
                    this.activity.getCodeButton.setVisibility(View.VISIBLE);
                    if (changePwResult != null) {
                        if ("0000".equals(changePwResult.getRespCode())) {
                            new CodeCountdown().start(this.activity.getCodeButton, 5);
                        }
                    } else {
                        this.activity.handler.sendEmptyMessage(15);
                    }
                    break;
                }
                // 15 does not touch the progress dialog. On the path through case 0 it has already
                // been closed.
                case 15: {
                    DialogUtil.showMessage(ResourceUtil.getStringId("warn_obtaindatafail_text", this.activity),
                            this.activity);
                    break;
                }
                // 16 shows the session-timeout dialog through DialogUtil.
                case 16: {
                    DialogUtil.showSessionTimeout(this.activity);
                    break;
                }
                // Cases 11, 12 and 14 show the HTTP-error text and 13 the timeout text. Each one
                // closes the progress dialog first.
                case 11: {
                    this.activity.progressDialog.dismiss();
                    DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity),
                            this.activity);
                    break;
                }
                case 12: {
                    this.activity.progressDialog.dismiss();
                    DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity),
                            this.activity);
                    break;
                }
                case 13: {
                    this.activity.progressDialog.dismiss();
                    DialogUtil.showMessage(ResourceUtil.getStringId("warn_httptimeout_text", this.activity),
                            this.activity);
                    break;
                }
                case 14: {
                    this.activity.progressDialog.dismiss();
                    DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity),
                            this.activity);
                    break;
                }
                // Each field is null-checked separately, so a missing MAC field does not stop the
                // password field from being cleared.
                case 100: {
                    if (this.activity.macEdit != null) {
                        this.activity.macEdit.setText("");
                    }
                    if (this.activity.pwdEdit != null) {
                        this.activity.pwdEdit.setText("");
                    }
                    break;
                }
                // Any other what value is ignored.
                default:
                    break;
            }
        }
    }
}
