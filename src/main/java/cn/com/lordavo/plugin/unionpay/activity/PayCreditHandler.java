/*
 * Main-thread handler for the credit payment screen. Worker tasks post a what code and, for codes
 * 0 to 2, the raw reply string, which this handler decodes before updating the activity. Codes 3
 * and 4 carry a CardImageHolder that shows or hides the image-code views. Codes 11 to 16 show a
 * warning or the session-timeout dialog, and 100 clears the input fields. When a decoder returns
 * null, the handler re-posts code 11 to itself, so the user sees the generic network warning.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.LoginCheckDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.entity.ConfirmResponse;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class PayCreditHandler extends Handler {
    final PayCreditActivity activity;

    PayCreditHandler(PayCreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        String respCode;

        // Messages that arrive while the activity's active flag is false are dropped before any
        // view is touched.
        if (!this.activity.active) {
            return;
        }

        // Each remaining message ends the loading state first: the dialog is closed if it is
        // showing, and the loading layout is swapped for the result layout before the code is
        // examined.
        if (this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.resultLayout.setVisibility(View.VISIBLE);

        switch (message.what) {
            case 0:
                // Code 0 comes from PayCreditTask; SecureInfoDecoder turns the reply into a
                // ChangePwResult.
                ChangePwResult pwResult = new SecureInfoDecoder().parse((String) message.obj);
                if (pwResult != null) {
                    respCode = pwResult.getRespCode();
                    if ("0000".equals(respCode)) {
                        this.activity.messageText.setText(pwResult.getSecureInfo());
                        // On 0000 the secure info text is shown and a CodeCountdown starts on the
                        // result layout with a count of 3.
                        new CodeCountdown().start(this.activity.resultLayout, 3);
                    } else if ("3022".equals(respCode)) {
                        // For 3022 the code is passed along with the message; other codes show
                        // only the message.
                        DialogUtil.showMessage(respCode, pwResult.getRespMsg(), this.activity);
                    } else {
                        DialogUtil.showMessage(pwResult.getRespMsg(), this.activity);
                    }
                } else {
                    // A null parse is treated as a network error by re-posting code 11 to this
                    // same handler.
                    this.activity.handler.sendEmptyMessage(11);
                }
                return;

            case 1:
                // Code 1 comes from PayOrderSubmitTask. The raw reply is kept because it is later
                // forwarded to PayResultActivity, and the SMS code fields are cleared for the next
                // try.
                this.activity.payOrderMessage = (String) message.obj;
                this.activity.inputText.setText("");
                if (this.activity.extraInput != null) {
                    this.activity.extraInput.setText("");
                }
                // payOrder stays on the activity, since code 2 later forwards it to the result
                // screen.
                this.activity.payOrder = new PayforOrderDecoder().getParserData(this.activity.payOrderMessage);
                if (this.activity.payOrder != null) {
                    respCode = this.activity.payOrder.getRespCode();
                    // Amount and country are overwritten with the userInfo values before any
                    // branch uses the order.
                    this.activity.payOrder.setMerchantOrderAmt(this.activity.userInfo.getMerchantOrderAmt());
                    this.activity.payOrder.setCountry(this.activity.userInfo.getCountry());
                    if ("0000".equals(respCode)) {
                        // On success the CVN2 held in tokens[0] is blanked before the pay result
                        // is queried.
                        this.activity.tokens[0] = "";
                        this.activity.queryPayResult();
                    } else if ("3022".equals(respCode)) {
                        // 3022 shows its code with the message and keeps the user on this screen.
                        DialogUtil.showMessage(respCode, this.activity.payOrder.getRespMsg(), this.activity);
                    } else if (("2037".equals(respCode)) || ("2001".equals(respCode)) || ("2025".equals(respCode))
                            || ("2056".equals(respCode)) || ("2071".equals(respCode))
                            || ("2072".equals(respCode)) || ("2073".equals(respCode))
                            || ("2084".equals(respCode)) || ("2085".equals(respCode))) {
                        // These nine codes end the flow: the failure reason and raw reply go to
                        // PayResultActivity, and this screen finishes.
                        Intent payResultIntent = new Intent(this.activity, PayResultActivity.class);
                        payResultIntent.putExtra("PAY_RESULT_FLAG", "PAY_FAIL_FLAG");
                        payResultIntent.putExtra("FAIL_REASON_FLAG", this.activity.payOrder.getRespMsg());
                        payResultIntent.putExtra("PAYORDER_MESSAGE_FLAG", this.activity.payOrderMessage);
                        this.activity.startActivity(payResultIntent);
                        this.activity.finish();
                    } else {
                        // Any other code keeps the user here. It sets the global flag that marks
                        // the validate-code row as shown, requests a new code image and displays
                        // the server message.
                        Configure.isPayValiteCodeShow = true;
                        this.activity.validateCodeLayout.setVisibility(View.VISIBLE);
                        this.activity.loadValidateCode(this.activity.codeView, this.activity.codeButton, this.activity.codeLabel);
                        DialogUtil.showMessage(this.activity.payOrder.getRespMsg(), this.activity);
                    }
                } else {
                    this.activity.handler.sendEmptyMessage(11);
                }
                return;

            // The position of default among the cases has no effect; an unlisted code such as 5
            // runs only the loading reset above.
            default:
                break;

            case 2:
                // Code 2 comes from PayCreditQueryTask. Any non-null parse opens the success
                // screen with the order, card, reply and mobile number, whatever its response
                // code.
                ConfirmResponse confirmResponse = new LoginCheckDecoder().parse((String) message.obj);
                if (confirmResponse != null) {
                    respCode = confirmResponse.getRespCode();

                    Intent payResultIntent = new Intent(this.activity, PayResultActivity.class);
                    payResultIntent.putExtra("PAY_RESULT_FLAG", "PAY_SUCCESS_FLAG");
                    payResultIntent.putExtra("ORDER_MESSAGE_FLAG", this.activity.payOrder);
                    payResultIntent.putExtra("CARD_MESSAGE_FLAG", this.activity.cardEntity);
                    payResultIntent.putExtra("PAYORDER_MESSAGE_FLAG", this.activity.payOrderMessage);
                    payResultIntent.putExtra("MOBILE_NUMBER_FLAG", this.activity.mobileNumber);
                    // USERNAME_EXIST_FLAG is set only on 0000: true for isExist "1" and false for
                    // "0". For any other value the extra is left out.
                    if ("0000".equals(respCode)) {
                        if ("0".equals(confirmResponse.getIsExist())) {
                            payResultIntent.putExtra("USERNAME_EXIST_FLAG", false);
                        } else if ("1".equals(confirmResponse.getIsExist())) {
                            payResultIntent.putExtra("USERNAME_EXIST_FLAG", true);
                        }
                    }
                    this.activity.startActivity(payResultIntent);
                    this.activity.finish();
                } else {
                    this.activity.handler.sendEmptyMessage(11);
                }
                return;

            case 3:
                // Code 3 means the image task succeeded. The image button gets the drawable, or
                // the fallback button is shown if the drawable is null; the progress bar is hidden
                // either way.
                CardImageHolder cardImageHolder = (CardImageHolder) message.obj;
                if (cardImageHolder != null) {
                    cardImageHolder.button.setVisibility(View.VISIBLE);
                    cardImageHolder.secondButton.setVisibility(View.GONE);
                    cardImageHolder.progressBar.setVisibility(View.GONE);
                    if (cardImageHolder.drawable != null) {
                        cardImageHolder.button.setBackgroundDrawable(cardImageHolder.drawable);
                    } else {
                        cardImageHolder.button.setVisibility(View.GONE);
                        cardImageHolder.secondButton.setVisibility(View.VISIBLE);
                        cardImageHolder.progressBar.setVisibility(View.GONE);
                    }
                }
                return;

            case 4:
                // Code 4 covers every failure from CardImageLoadTask. It shows the fallback button
                // and clears the SMS code, password and extra inputs.
                cardImageHolder = (CardImageHolder) message.obj;
                if (cardImageHolder != null) {
                    cardImageHolder.button.setVisibility(View.GONE);
                    cardImageHolder.secondButton.setVisibility(View.VISIBLE);
                    cardImageHolder.progressBar.setVisibility(View.GONE);
                }
                this.activity.inputText.setText("");
                this.activity.pwdInput.setText("");
                if (this.activity.extraInput != null) {
                    this.activity.extraInput.setText("");
                }
                break;

            case 11:
                // Codes 11, 12 and 14 all show the same HTTP error text, while 13 shows the
                // timeout text and 15 the data-failure text.
                DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
                return;

            case 12:
                DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
                return;

            case 13:
                DialogUtil.showMessage(ResourceUtil.getStringId("warn_httptimeout_text", this.activity), this.activity);
                return;

            case 14:
                DialogUtil.showMessage(ResourceUtil.getStringId("warn_httperror_text", this.activity), this.activity);
                return;

            case 15:
                DialogUtil.showMessage(ResourceUtil.getStringId("warn_obtaindatafail_text", this.activity), this.activity);
                return;

            case 16:
                // Code 16 is posted by the tasks when the reply is HTTPSTATE_SESSION_TIMEOUT.
                DialogUtil.showSessionTimeout(this.activity);
                return;

            case 100:
                // Code 100 comes from PayStatusPoller before each status poll and only clears the
                // inputs.
                this.activity.inputText.setText("");
                this.activity.pwdInput.setText("");
                if (this.activity.extraInput != null) {
                    this.activity.extraInput.setText("");
                }
                break;
        }
    }
}
