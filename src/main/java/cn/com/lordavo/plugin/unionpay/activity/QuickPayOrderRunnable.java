/*
 * Background job that submits a quick-pay order payment. It fills a PayforOrderXmlEntity from the
 * logged-in user, the selected card, the activity's order and the code input, then builds the
 * request XML and posts it. The raw reply goes to the info handler as message 0 for decoding. A
 * builder failure becomes empty message 14. An exception or an error reply becomes 11, no network
 * 12, timeout 13 and session timeout 16.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Message;

import cn.com.lordavo.plugin.unionpay.entity.PayforOrderXmlEntity;
import cn.com.lordavo.plugin.unionpay.xml.PayOrderXmlBuilder;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.HttpClientUtil;

final class QuickPayOrderRunnable implements Runnable {
    
    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    /**
     * Sent as the entity's pan, separately from the stored card id taken from Configure.
     */
    private final String cardNumber;
    /**
     * Optional; becomes the entity's validate code only when non-null, otherwise that field is
     * left unset.
     */
    private final String extraField;

    QuickPayOrderRunnable(QuickPayInfoActivity activity,
            String cardNumber,
            String extraField)
     {
        this.activity = activity;
        this.cardNumber = cardNumber;
        this.extraField = extraField;
    }
    
    public final void run() {
        
        String response = "";
        String xml = "";
        
        // Obtain PayforOrderXmlEntity.
        PayforOrderXmlEntity entity = new PayforOrderXmlEntity();
        
        // Reads Configure.loginUserEntity, Configure.mCardInfoEntity and activity.orderEntity, so
        // each must be set before this runs. The security type is "2", the password is empty, the
        // SMS code is the trimmed code input, and the sign is copied unchanged from the order.
        entity.setSecurityType("2");
        entity.setLoginName(Configure.loginUserEntity.getUserId());
        entity.setPassword("");      
        entity.setMerchantId(activity.orderEntity.getMerchantId());   
        entity.setCardId(Configure.mCardInfoEntity.getCardId());
        entity.setPan(cardNumber); 
        entity.setCardType(Configure.mCardInfoEntity.getPanType());
        entity.setBankCode(Configure.mCardInfoEntity.getBankId());
        entity.setMobileMac(activity.verifyCodeEdit.getText().toString().trim());
        entity.setMerchantName(activity.orderEntity.getMerchantName());
        entity.setMerchantOrderId(activity.orderEntity.getMerchantOrderId());
        entity.setMerchantOrderTime(activity.orderEntity.getMerchantOrderTime());
        entity.setCurrency(activity.orderEntity.getCurrency()); 
        entity.setMerchantOrderDesc(activity.orderEntity.getOrderDesc());
        entity.setBackEndUrl(activity.orderEntity.getBackEndUrl());
        entity.setMerchantOrderAmt(activity.orderEntity.getMerchantOrderAmt());
        entity.setSign(activity.orderEntity.getSign());
        entity.setTransType(activity.orderEntity.getTransType());
        if(extraField!=null){
            entity.setValidateCode(extraField);
        }

        // Build the payment request.
        xml = PayOrderXmlBuilder.build(entity);
        
        // The builder returns the creatxml_false marker rather than throwing, so this is checked
        // before any network call.
        if(xml.equals("creatxml_false")){
            activity.handler.sendEmptyMessage(14);
            return;
        }
        
        try {

            response = HttpClientUtil.post(xml);

        } catch (Exception e) {
            activity.handler.sendEmptyMessage(11);
            return;
        }
        
        // Each sentinel is compared with the literal first, so a null response matches none of
        // them and goes to the handler as message 0 with a null obj.
        if("http_resp_error".equals(response)){
            
            activity.handler.sendEmptyMessage(11);
            
        } else if("http_resp_nonet".equals(response)){
            
            activity.handler.sendEmptyMessage(12);
            
        } else if("http_resp_timeout".equals(response)){
            
            activity.handler.sendEmptyMessage(13);
            
        } else if("HTTPSTATE_SESSION_TIMEOUT".equals(response)){

            activity.handler.sendEmptyMessage(16);
            
        } else {
            
            Message message = new Message();
            // what 0 routes to the handler's payment branch, which decodes the reply and acts on
            // its response code.
            message.what = 0;
            message.obj = response;
            
            activity.handler.sendMessage(message);
        }
    }
}
