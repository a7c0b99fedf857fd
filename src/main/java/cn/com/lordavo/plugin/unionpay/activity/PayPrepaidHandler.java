/*
 * Turns the prepaid activity's worker messages into UI changes on its thread, after dropping
 * messages for an inactive activity and closing the progress dialog. Code 0 decodes a pay-order
 * reply and then takes one of four paths: a success result screen, a message, a failure result
 * screen, or the validation-code layout with a countdown. Codes 3 and 4 set the image-code
 * widgets, and 4 also clears the password and code fields as 100 does. Codes 11 to 16 show error
 * or session-timeout dialogs.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.system.Configure;

final class PayPrepaidHandler extends Handler {
    final PayPrepaidActivity activity;

    PayPrepaidHandler(PayPrepaidActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // 若activity非前台则消息直接放弃
        if (!(activity.active)) {
            return;
        }

        // 关闭等待窗口
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        switch (message.what) {
            case 0: {
                // 将上次重新获取的结果清空
                if (activity.validEdit != null) {
                    activity.validEdit.setText("");
                }

                // 接受支付订单参数
                activity.orderNo = (String) message.obj;
                PayforOrderDecoder decoder = new PayforOrderDecoder();
                // orderXml is replaced on each reply; a null result from the decoder is re-posted
                // as code 11, which shows the HTTP error dialog.
                activity.orderXml = decoder.getParserData(activity.orderNo);

                if (activity.orderXml != null) {
                    String respCode = activity.orderXml.getRespCode();

                    // The merchant order id and extra text from the activity's orderInfo are set
                    // on the decoded order before any branch uses orderXml.
                    activity.orderXml.setMerchantOrderId(activity.orderInfo
                            .getMerchantOrderId());
                    activity.orderXml.setOrderExtra(activity.orderInfo.getOrderExtra());

                    // "0000" ends the flow here: the result screen opens with the success flag,
                    // the decoded order and the raw reply, and this activity finishes.
                    if ("0000".equals(respCode)) {
                        Intent intent = new Intent(activity,
                                PayResultActivity.class);
                        intent.putExtra("PAY_RESULT_FLAG",
                                "PAY_SUCCESS_FLAG");
                        intent.putExtra("ORDER_MESSAGE_FLAG",
                                activity.orderXml);
                        intent.putExtra(
                                "PAYORDER_MESSAGE_FLAG",
                                activity.orderNo);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if ("3022".equals(respCode)) {
                        DialogUtil.showMessage(respCode,
                                activity.orderXml.getRespMsg(), activity);
                    } else if ("2037".equals(respCode)
                            || "2001".equals(respCode)
                            || "2025".equals(respCode)
                            || "2056".equals(respCode)
                            || "2071".equals(respCode)
                            || "2072".equals(respCode)
                            || "2073".equals(respCode)
                            || "2084".equals(respCode)
                            || "2085".equals(respCode)) {
                        // These nine codes open the result screen with the fail flag, the reply
                        // message as the reason and the raw reply, then finish this activity.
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
                    } else {
                        // 代表需要重新开启计时
                        Configure.isPayValiteCodeShow = true;
                        // 显示出动态码布局
                        activity.validLayout.setVisibility(View.VISIBLE);
                        // Every other code, a null one included, lands here, and the countdown is
                        // restarted on the code button, wait bar and prompt button before the
                        // reply's message is shown.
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
            case 3: {
                // Code 3 arrives from the image task with a PayPrepaidViewHolder; its
                // confirmButton and cancelButton hold the image and refresh buttons the task was
                // given.
                PayPrepaidViewHolder holder = (PayPrepaidViewHolder) message.obj;
                if (holder != null) {
                    holder.confirmButton.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);

                    // With no background loaded, the widgets fall back to the same state code 4
                    // sets.
                    if (holder.background != null) {
                        holder.confirmButton
                                .setBackgroundDrawable(holder.background);
                    } else {
                        holder.confirmButton.setVisibility(View.GONE);
                        holder.cancelButton.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }
                break;
            // With no break, a failed image load also wipes the password and validation-code
            // fields, even when the holder is null.
            case 4: {
                PayPrepaidViewHolder holder = (PayPrepaidViewHolder) message.obj;
                if (holder != null) {
                    holder.confirmButton.setVisibility(View.GONE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
                // 继续执行清空输入
            case 100:
                // 清空原始密码输入
                activity.debitPwdEdit.setText("");
                if (activity.validEdit != null) {
                    activity.validEdit.setText("");
                }
                break;
            case 11: {
                // Codes 11, 12 and 14 all show the HTTP error text, 13 the timeout text and 15 the
                // data-failure text.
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
                // Code 16, sent for the session-timeout reply, opens its own dialog.
                DialogUtil.showSessionTimeout(activity);
            }
                break;
            default:
                // Other codes, 1 and 2 included, do nothing beyond closing the dialog above.
                break;
        }
    }
}
