/*
 * Turns the message codes posted by the debit activity's worker tasks into UI changes on the
 * activity's thread. Every message first passes the same steps: it is dropped for an inactive
 * activity, the progress dialog is dismissed, and the get-code button replaces its progress bar.
 * Code 0 decodes a secure-info reply, 1 a pay-order reply, and 2 a login-check reply that opens
 * the result screen. Codes 3 and 4 set the image-code widgets, 100 clears input fields, and 11 to
 * 16 show error dialogs or the session-timeout dialog.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;
import cn.com.lordavo.plugin.unionpay.decoder.LoginCheckDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.entity.ConfirmResponse;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;

final class PayDebitHandler extends Handler {
    final PayDebitActivity activity;

    PayDebitHandler(PayDebitActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // 若activity非前台则消息直接放弃
        if (!(activity.active)) {
            return;
        }

        // 关闭提示框
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // 隐藏进度条，显示获取验证码按钮
        activity.getCodeProgressBar.setVisibility(View.GONE);
        activity.getCodeTextButton.setVisibility(View.VISIBLE);

        switch (message.what) {
            case 0: {
                // Code 0 is posted by the query task with the raw reply string as obj.
                String resultDate = (String) message.obj;
                SecureInfoDecoder decoder = new SecureInfoDecoder();
                ChangePwResult secureInfo = decoder.parse(resultDate);

                if (secureInfo != null) {
                    String strRespCode = secureInfo.getRespCode();

                    if ("0000".equals(strRespCode)) {
                        // 提示输入动态密码
                        activity.macPromptView.setText(secureInfo.getSecureInfo());
                        // Only a "0000" reply updates the prompt and starts the countdown on the
                        // get-code button; "3022" shows a dialog with the code and its message,
                        // and any other code shows the message alone.
                        new CodeCountdown().start(activity.getCodeTextButton, 3);
                    } else if ("3022".equals(strRespCode)) {
                        DialogUtil.showMessage(strRespCode,
                                secureInfo.getRespMsg(), activity);
                    } else {
                        DialogUtil.showMessage(secureInfo.getRespMsg(),
                                activity);
                    }
                } else {
                    // A null result from the decoder is re-posted as code 11, which shows the HTTP
                    // error dialog.
                    activity.handler.sendEmptyMessage(11);
                }
            }
                break;
            // Code 1 comes from the order task; the raw reply string is kept in orderNo, which the
            // failure branch also forwards to the result screen.
            case 1: {
                // 接受支付订单参数
                activity.orderNo = (String) message.obj;

                // 将上次重新获取的结果清空
                activity.macEdit.setText("");
                if (activity.validEdit != null) {
                    activity.validEdit.setText("");
                }

                PayforOrderDecoder decoder = new PayforOrderDecoder();
                // orderXml is replaced on every reply, and the merchant order id and extra text
                // from orderInfo are copied into it before any branch uses it.
                activity.orderXml = decoder.getParserData(activity.orderNo);

                if (activity.orderXml != null) {
                    String respCode = activity.orderXml.getRespCode();

                    activity.orderXml.setMerchantOrderId(activity.orderInfo.getMerchantOrderId());
                    activity.orderXml.setOrderExtra(activity.orderInfo.getOrderExtra());

                    if ("0000".equals(respCode)) {
                        // A "0000" reply does not open a result screen here; it goes on through
                        // the activity's showWaitAndRequest.
                        activity.showWaitAndRequest();
                    } else if ("3022".equals(respCode)) {
                        DialogUtil.showMessage(respCode,
                                activity.orderXml.getRespMsg(), activity);
                    } else if ("2037".equals(respCode) || "2001".equals(respCode)
                            || "2025".equals(respCode)
                            || "2056".equals(respCode)
                            || "2071".equals(respCode)
                            || "2072".equals(respCode)
                            || "2073".equals(respCode)
                            || "2084".equals(respCode)
                            || "2085".equals(respCode)) {

                        // Any of these nine codes ends the flow: the result screen opens with the
                        // fail flag, the reply message as the reason and the raw reply, and this
                        // activity finishes.
                        Intent intent = new Intent(activity,
                                PayResultActivity.class);
                        intent.putExtra(
                                "PAY_RESULT_FLAG",
                                "PAY_FAIL_FLAG");
                        intent.putExtra(
                                "FAIL_REASON_FLAG",
                                activity.orderXml.getRespMsg());
                        intent.putExtra(
                                "PAYORDER_MESSAGE_FLAG",
                                activity.orderNo);
                        activity.startActivity(intent);
                        activity.finish();

                    } else { // 此处需要输入手机动态验证码

                        // 代表需要重新开启计时
                        Configure.isPayValiteCodeShow = true;
                        // 显示出动态码布局
                        activity.validLayout.setVisibility(View.VISIBLE);
                        // Every other response code, a null one included, lands in this branch;
                        // the countdown drives getCodeButton, getCodeWaitBar and
                        // getCodePromptButton, which differ from the getCodeTextButton reset at
                        // the top.
                        activity.startCountdown(activity.getCodeButton,
                                activity.getCodeWaitBar,
                                activity.getCodePromptButton);

                        DialogUtil.showMessage(activity.orderXml.getRespMsg(),
                                activity);
                    }
                } else {
                    activity.handler.sendEmptyMessage(11);
                }
            }
                break;
            case 2: {
                // Code 2 is posted by the request task with the raw login-check reply.
                String loginResult = (String) message.obj;
                LoginCheckDecoder decoder = new LoginCheckDecoder();
                ConfirmResponse confirm = decoder.parse(loginResult);

                if (confirm != null) {
                    String strRespCode = confirm.getRespCode();

                    // 支付结束跳转到支付结果页面
                    Intent intent = new Intent(activity,
                            PayResultActivity.class);
                    // The success flag is set whatever the response code is, as long as the reply
                    // decoded to a non-null result.
                    intent.putExtra("PAY_RESULT_FLAG",
                            "PAY_SUCCESS_FLAG");
                    intent.putExtra("ORDER_MESSAGE_FLAG",
                            activity.orderXml);
                    intent.putExtra("CARD_MESSAGE_FLAG",
                            activity.cardInfo);
                    intent.putExtra("PAYORDER_MESSAGE_FLAG",
                            activity.orderNo);
                    intent.putExtra("MOBILE_NUMBER_FLAG",
                            activity.phoneNumber);

                    // The exist extra is added only for "0000" with isExist "0" or "1"; any other
                    // value leaves the intent without USERNAME_EXIST_FLAG.
                    if ("0000".equals(strRespCode)) {
                        if ("0".equals(confirm.getIsExist())) {
                            intent.putExtra(
                                    "USERNAME_EXIST_FLAG", false);
                        } else if ("1".equals(confirm.getIsExist())) {
                            intent.putExtra(
                                    "USERNAME_EXIST_FLAG", true);
                        }
                    }

                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.handler.sendEmptyMessage(11);
                }
            }
                break;
            case 3: {
                // Codes 3 and 4 come from the image-code task with a PayDebitImageHolder as obj; a
                // null holder leaves the widgets untouched.
                PayDebitImageHolder imageHolder = (PayDebitImageHolder) message.obj;

                if (imageHolder != null) {
                    imageHolder.imageButton.setVisibility(View.VISIBLE);
                    imageHolder.refreshButton.setVisibility(View.GONE);
                    imageHolder.progressBar.setVisibility(View.GONE);
                    // Even under code 3 the drawable is checked; with none, the widgets fall back
                    // to the code 4 state, with the refresh button shown and the image hidden.
                    if (imageHolder.imageDrawable != null) {
                        imageHolder.imageButton
                                .setBackgroundDrawable(imageHolder.imageDrawable);
                    } else {
                        imageHolder.imageButton.setVisibility(View.GONE);
                        imageHolder.refreshButton.setVisibility(View.VISIBLE);
                        imageHolder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
                break;
            case 4: {
                PayDebitImageHolder imageHolder = (PayDebitImageHolder) message.obj;
                if (imageHolder != null) {
                    imageHolder.imageButton.setVisibility(View.GONE);
                    imageHolder.refreshButton.setVisibility(View.VISIBLE);
                    imageHolder.progressBar.setVisibility(View.GONE);
                }
            }
                break;
            case 100:
                // 清空原始密码输入
                activity.debitPwdEdit.setText("");
                activity.macEdit.setText("");
                if (activity.validEdit != null) {
                    activity.validEdit.setText("");
                }
                break;
            // Codes 11, 12 and 14 all show the HTTP error text, 13 shows the timeout text and 15
            // the data-failure text.
            case 11: {
                DialogUtil.showMessage(ResourceUtil.getString(
                        "warn_httperror_text", activity), activity);
            }
                break;
            case 12:
                DialogUtil.showMessage(ResourceUtil.getString(
                        "warn_httperror_text", activity), activity);
                break;
            case 13:
                DialogUtil.showMessage(ResourceUtil.getString(
                        "warn_httptimeout_text", activity), activity);
                break;
            case 14:
                DialogUtil.showMessage(ResourceUtil.getString(
                        "warn_httperror_text", activity), activity);
                break;
            case 15:
                DialogUtil.showMessage(ResourceUtil.getString(
                        "warn_obtaindatafail_text", activity), activity);
                break;
            case 16: {
                // Code 16, posted for the session-timeout reply, opens its own dialog instead of a
                // message.
                DialogUtil.showSessionTimeout(activity);
            }
                break;
            default:
                // Unknown codes do nothing more than the dialog dismissal and button reset done
                // above.
                break;
        }
    }
}
