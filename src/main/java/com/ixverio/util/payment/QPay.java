/*
 * Builds signed order requests for the qmoney payment SDK and hands them to its PayService to pay,
 * to list bound cards or to list accepted banks. Each constructor stores the order fields and then
 * calls initData, which loads an RSA private key from assets into RSATool; getPayRequest signs
 * with RSATool, so that load comes first. Every public action goes through getPayRequest. It
 * validates the fields, shows an error dialog and returns null when one is empty, and otherwise
 * fills FusionField's static order and card info before building the request.
 */
package com.ixverio.util.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixverio.R;
import com.qmoney.base.MemCardInfo;
import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;
import com.qmoney.tools.CommonUtils;
import com.qmoney.tools.FusionField;
import com.qmoney.tools.RSATool;
import com.qmoney.ui.OnRequestListener;
import com.qmoney.ui.PayService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QPay {

    /**
     * 上下文对象
     */
    Context context;

    /** 支付配置 */
    private static final String BILL_MODE = "YOUR_QPAY_MEMBER_CODE";
    private static final String BILL_ONLINE_MOBILE = "https://mobile.99bill.com:443/payment";

    /**
     * The view given to every constructor; it is passed into each PayRequest.
     */
    View payButton = null;
    /**
     * 商户名称
     */
    private String merchantName = "示例商户";
    /**
     * 商品
     */
    private String productName;
    /**
     * 合作伙伴商户UserId
     */
    private String userId;
    /**
     * 订单号
     */
    private String orderNumber;
    /**
     * 商品单价
     */
    private String unitPrice;

    /**
     * 商品总价
     */
    private String total;

    /** 快钱银行卡支付相关信息 */
    private String bankId = "";
    /**
     * These default to empty strings, so only the 13-argument constructor sends real card details;
     * the other constructors send an empty bankId, cardType and card number.
     */
    private String bankName = "";
    private String bankNum = "";
    private String cardType = "";
    private String orderAmount;

    /**
     * Fills fixed sample values: order "1", amount "100", unit price and total "1", user "00000".
     * merchantName keeps its field default, so checkInfo passes.
     */
    public QPay(Context context, View v) {
        this.context = context;
        payButton = v;
        orderNumber = "1";
        orderAmount = "100";
        productName = "魅族MX";
        unitPrice = "1";
        total = "1";
        userId = "00000";
        initData();
    }

    /**
     * merchantName keeps its field default and the bank fields stay empty.
     */
    public QPay(Context context, View v, String orderNumber, String orderAmount, String productName, String unitPrice,
            String sum, String userId) {
        this.context = context;
        payButton = v;
        this.orderNumber = orderNumber;
        this.orderAmount = orderAmount;
        this.productName = productName;
        this.unitPrice = unitPrice;
        this.total = sum;
        this.userId = userId;
        initData();
    }

    public QPay(Context context, View v, String orderNumber, String orderAmount, String merchantName, String productName,
            String unitPrice, String sum, String userId, String bankId, String bankName, String bankNum, String cardType) {
        this.context = context;
        payButton = v;
        this.orderNumber = orderNumber;
        this.orderAmount = orderAmount;
        this.merchantName = merchantName;
        this.productName = productName;
        this.unitPrice = unitPrice;
        this.total = sum;
        this.userId = userId;
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankNum = bankNum;
        this.cardType = cardType;
        initData();
    }

    /**
     * If the key asset cannot be opened, the IOException is only printed, so construction still
     * succeeds.
     */
    public void initData() {
        try {
            RSATool.init(context.getAssets().open("IxveRioQPayPriveteKey.pem"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询绑定银行卡列表
     */
    public void queryBinded() {
        PayRequest request = getPayRequest();
        // A null request means checkInfo failed and the error dialog is already showing, so
        // nothing is sent.
        if (request != null)
            PayService.getBindedCardsList(request);
    }

    /**
     * 支付
     */
    public void pay() {
        PayRequest request = getPayRequest();
        if (request != null)
            PayService.pay(request);
    }

    /**
     * 查询支持银行
     */
    public void querySupportBank() {
        PayRequest request = getPayRequest();
        // Only this call passes requestListener, so its callbacks answer the bank-list query.
        if (request != null)
            PayService.getAcceptBankList(request, requestListener);
    }

    /**
     * 检查信息
     * 
     * @return 错误提示的字符串资源ID，信息完整时为-1
     */
    private int checkInfo() {
        // Stays -1 only when every checked field is non-empty. Only the first empty field is
        // reported: with orderNumber "" and orderAmount "", the result is order_num_null.
        // unitPrice and total are never checked.
        int msg = -1;
        if (TextUtils.isEmpty(orderNumber))
            msg = R.string.order_num_null;
        else if (TextUtils.isEmpty(orderAmount))
            msg = R.string.order_amt_null;
        else if (TextUtils.isEmpty(merchantName))
            msg = R.string.order_merchant_null;
        else if (TextUtils.isEmpty(productName))
            msg = R.string.order_product_null;
        else if (TextUtils.isEmpty(userId))
            msg = R.string.order_partner_null;

        return msg;
    }

    /**
     * 查询回调
     */
    OnRequestListener requestListener = new OnRequestListener() {

        @Override
        public void onFinish(String[] bankIdArray, String[] bankNameArray) {
            // The array form of the result is ignored.
            return;
        }

        @Override
        public void onFinish(HashMap<String, String> bankNumDict, HashMap<String, String> bankNameDict) {
            // Only prints each bank number entry; bankNameDict is never read here.
            if (bankNumDict != null) {
                Set set = bankNumDict.entrySet();
                Iterator i = set.iterator();
                while (i.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();

                    System.out.println(" 键是 = " + entry.getKey() + " 值是 = " + entry.getValue());
                }
            }
            // The dialog is closed only when both maps are null.
            if ((bankNumDict == null) && (bankNameDict == null))
                CommonUtils.closeDialog();
        }
    };

    /**
     * 生成支付请求
     * 
     * @return 支付请求，信息不完整时为null
     */
    public PayRequest getPayRequest() {
        PayRequest request = null;
        int msg = checkInfo();
        if (msg != -1)
            new AlertDialog.Builder(context).setTitle(R.string.error_info_title).setMessage(msg)
                    .setNegativeButton(R.string.sure, null).show();
        else {
            // 获取当前时间日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            // The order time is 14 digits of local time, e.g. 14:05:09 ends in 140509. It is set
            // on info before the signature source is built from info.
            String orderTime = sdf.format(new Date());

            OrderInfo info = new OrderInfo();
            info.setOrderId(orderNumber);
            info.setAmt(orderAmount);
            info.setMerchantName(merchantName);
            info.setProductName(productName);
            info.setUnitPrice(unitPrice);
            info.setTotal(total);
            info.setMerchantOrderTime(orderTime);
            // The signature is computed from info as it stands here, so any new order field must
            // be set before this line.
            String orderSign = RSATool.sign(PayService.generateOrderSignSrc(info));
            info.setOrderSign(orderSign);

            String partnerUserId = userId;

            String bindingId = "YOUR_QPAY_MERCHANT_ID";
            String sourcePackage = "com.ixverio";
            String sourceClass = "com.ixverio.emine.PaymentActivity";
            // 签名
            String querySign = RSATool.sign(PayService.generateCardQuerySignSrc(BILL_MODE, bindingId, partnerUserId));

            info.setQuerySign(querySign);

            /** 将支付相关信息记录静态存储 */
            FusionField.orderInfo = info;

            /** 快钱银行卡信用卡支付相关业务处理 */
            String cardFullPan = this.bankNum;

            /** 记录银行卡基本信息 */
            MemCardInfo card = new MemCardInfo();
            card.setCardName(bankName);
            FusionField.memCardInfo = card;

            /** 生成进行QMoney支付的请求实例 */
            request = new PayRequest((Activity) context, QPay.class, payButton, sourcePackage, sourceClass, BILL_MODE,
                    "YOUR_QPAY_MERCHANT_ID", partnerUserId, bankId, cardType, null, cardFullPan, BILL_ONLINE_MOBILE, info);
        }

        // The request is non-null only when validation passed. Building it casts context to
        // Activity, so callers need an Activity context or a ClassCastException is thrown.
        return request;
    }
}
