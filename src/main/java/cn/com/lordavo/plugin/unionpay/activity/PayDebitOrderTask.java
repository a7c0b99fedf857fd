package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;
import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

/**
 * Builds the pay order request from orderInfo, the card and the form input. The reply is posted as
 * message 1.
 */
final class PayDebitOrderTask implements Runnable {
    private final String extraInfo;

    final PayDebitActivity activity;

    PayDebitOrderTask(PayDebitActivity activity, String extraInfo) {
        this.activity = activity;
        this.extraInfo = extraInfo;
    }

    /**
     * The SMS code is trimmed, only pwdDigits[0] is sent, and the notify URL, return URL, valid
     * date and CVV2 are always sent empty.
     */
    public void run() {
        String payOrderHttpRequestXML = "";
        PayforOrderXmlEntity payforOrderXmlEntity = new PayforOrderXmlEntity();
        payforOrderXmlEntity.setTransType("1");
        // 后台通知地址
        payforOrderXmlEntity.setNotifyUrl("");
        // 页面通知地址
        payforOrderXmlEntity.setReturnUrl("");
        // 商户号
        payforOrderXmlEntity.setMerchantId(activity.orderInfo.getMerchantId());
        // 手机号码
        payforOrderXmlEntity.setPhoneNumber(activity.phoneNumber);
        // 手机动态密码
        payforOrderXmlEntity.setSmsCode(activity.macEdit.getText()
                .toString().trim());
        // 卡号
        payforOrderXmlEntity.setCardNumber(activity.cardInfo.getCardNumber());
        // 密码摘要
        payforOrderXmlEntity.setPwdDigit(activity.pwdDigits[0]);
        // 有效期
        payforOrderXmlEntity.setValidDate("");
        // CVV2
        payforOrderXmlEntity.setCvv2("");
        // 订单时间
        payforOrderXmlEntity.setOrderTime(activity.orderInfo.getOrderTime());
        // 订单号
        payforOrderXmlEntity.setOrderNo(activity.orderInfo.getOrderNo());
        // 支付金额
        payforOrderXmlEntity.setAmount(activity.orderInfo.getAmount());
        // 币种
        payforOrderXmlEntity.setCurrency(activity.orderInfo.getCurrency());
        // 商户名称
        payforOrderXmlEntity.setMerchantName(activity.orderInfo
                .getMerchantName());
        // 商品名称
        payforOrderXmlEntity.setGoodsName(activity.orderInfo.getGoodsName());
        // 商品备注
        payforOrderXmlEntity.setOrderExtra(activity.orderInfo.getOrderExtra());
        // 订单说明
        payforOrderXmlEntity.setOrderDesc(activity.orderInfo.getOrderDesc());
        // 终端号
        payforOrderXmlEntity.setTerminalId(activity.orderInfo.getTerminalId());

        // extraInfo is set only when given. Otherwise the entity keeps its own value.
        if (extraInfo != null) {
            payforOrderXmlEntity.setExtraInfo(extraInfo);
        }
        payOrderHttpRequestXML = PayOrderXmlBuilder.build(payforOrderXmlEntity);

        // "creatxml_false" means the builder failed. Message 14 is posted and nothing is sent.
        if (payOrderHttpRequestXML.equals("creatxml_false")) {
            activity.handler.sendEmptyMessage(14);
        } else {
            String strpayOrderResult = "";
            try {
                strpayOrderResult = HttpClientUtil.post(payOrderHttpRequestXML);
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(11);
            }

            if ("http_resp_error".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(11);
            } else if ("http_resp_nonet".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(12);
            } else if ("http_resp_timeout".equals(strpayOrderResult)) {
                activity.handler.sendEmptyMessage(13);
            } else {
        	// Message 1 makes PayDebitHandler decode the order reply.
        	Message mess = new Message();
        	mess.what = 1;
        	mess.obj = strpayOrderResult;
        	activity.handler.sendMessage(mess);
            }
        }
    }
}
