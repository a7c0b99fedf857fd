/*
 * UI-thread dispatcher for the quick-pay screen. Background runnables post their results here
 * under what codes: 0 a payment reply, 1 the reply to the selected-card request, 2 the bound-card
 * list, 3 and 4 a validate-code image result, 11 to 16 transport and session failures, and 100 an
 * input-clear request from the poll loop. Before any case, messages for an inactive activity are
 * dropped. Otherwise the progress dialog is dismissed, the loading view hidden and the code button
 * shown. When decoding returns null, several cases re-post 11 through activity.handler, so the
 * HTTP error dialog appears on a later pass.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.BankCardListDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.PayforOrderDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class QuickPayInfoHandler extends Handler {

    // Declaration of all class-level Java variables.
    final QuickPayInfoActivity activity;
    
    QuickPayInfoHandler(QuickPayInfoActivity activity)
    {
        this.activity = activity;  
    }

    /**
     * dispatchMessage itself is overridden without calling super, so Runnables posted to this
     * handler are never run; only the what codes below are acted on.
     */
    public final void dispatchMessage(Message msg)
    {      
        // Once the activity is inactive, every message is dropped, including any re-posted 11.
        if (!activity.isActive) {
            return;
        }
        
        // Dismiss the dialog that is displayed during obtaining data.
        if(activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }
        
        // These resets run for every code that gets past the active check, including 100 from the
        // poll loop.
        activity.loadingView.setVisibility(View.GONE);
        
        activity.codeButton.setVisibility(View.VISIBLE);

        String message = "";
        
        switch(msg.what){
        case 0:           
            String respCode = null;
            
            // The image-code input is null-checked; the SMS code input is used without a check.
            if (activity.imageCodeEdit != null) {
                activity.imageCodeEdit.setText(message);
            }
            activity.verifyCodeEdit.setText(message);
            // The raw reply is kept on the activity because both result screens receive it as the
            // PAYORDER_MESSAGE_FLAG extra.
            activity.payResponse = (String) msg.obj;
            activity.payResult = new PayforOrderDecoder().getParserData(activity.payResponse);
            
            if(activity.payResult ==  null){
                activity.handler.sendEmptyMessage(11);
                break;
            }

            respCode = activity.payResult.getRespCode();
            // Order id and amount are copied from activity.orderEntity onto the decoded result,
            // which the success branch passes on as ORDER_MESSAGE_FLAG.
            activity.payResult.setMerchantOrderId(activity.orderEntity.getMerchantOrderId());
            activity.payResult.setMerchantOrderAmt(activity.orderEntity.getMerchantOrderAmt());
            if("0000".equals(respCode)){
                
                // Success clears the shared image-code flag that the default branch sets, then
                // replaces this screen with the result screen.
                Configure.isQuickPayValiteCodeShow = false;

                // Open activity for displaying info of successful payment.
                Intent intent = new Intent(activity, PayResultActivity.class);
                
                intent.putExtra("PAY_RESULT_FLAG", "PAY_SUCCESS_FLAG");
                intent.putExtra("ORDER_MESSAGE_FLAG", activity.payResult);
                intent.putExtra("CARD_MESSAGE_FLAG", Configure.mCardInfoEntity);
                intent.putExtra("PAYORDER_MESSAGE_FLAG", activity.payResponse);
                
                activity.startActivity(intent);
                
                activity.finish();
            } else if("3022".equals(respCode)){
                // 3022 goes to showMessage together with the code, unlike the generic
                // message-only branches.
                DialogUtil.showMessage(respCode, activity.payResult.getRespMsg(), activity);
            } else if("5309".equals(respCode)){
                // 5309 is shown the same way as 3022, with the code passed alongside the message.
                DialogUtil.showMessage(respCode, activity.payResult.getRespMsg(), activity);
            } else if("2037".equals(respCode) || "2001".equals(respCode)
                    || "2025".equals(respCode) || "2056".equals(respCode)
                    || "2071".equals(respCode) || "2072".equals(respCode)
                    || "2073".equals(respCode) || "2084".equals(respCode)
                    || "2085".equals(respCode)){
                
                // Open activity for displaying the failure reason.
                Intent intent = new Intent(activity, PayResultActivity.class);
                
                // The listed codes replace this screen with the result screen in failure mode,
                // with the reply message as the reason. Unlike success, no order or card extras
                // are sent.
                intent.putExtra("PAY_RESULT_FLAG", "PAY_FAIL_FLAG");
                intent.putExtra("FAIL_REASON_FLAG", activity.payResult.getRespMsg());
                intent.putExtra("PAYORDER_MESSAGE_FLAG", activity.payResponse);
                
                activity.startActivity(intent);
                activity.finish();
            } else if("3011".equals(respCode)){
                
                // 3011 only shows the message; the image-code step and the shared flag are left
                // unchanged.
                DialogUtil.showMessage(activity.payResult.getRespMsg(), activity);

            } else {
                
                // Any other code turns on the image validate-code step: the shared flag is set,
                // the layout is shown and a fresh image load starts before the message appears.
                Configure.isQuickPayValiteCodeShow = true;
                activity.imageCodeLayout.setVisibility(View.VISIBLE);
                
                // Reset the validate code image.
                activity.loadImageCode(activity.imageCodeButton, activity.imageRetryButton, activity.imageProgressBar);
                
                DialogUtil.showMessage(activity.payResult.getRespMsg(), activity);
            }
            
            break;
            
        case 1:
            
            SecureInfoDecoder secureInfoDecoder = new SecureInfoDecoder();
            
            // A null result re-posts 11 and stops; the second null check below is then never
            // reached with null.
            ChangePwResult chanPassword = secureInfoDecoder.parse((String) msg.obj);
            
            if(chanPassword == null){
                activity.handler.sendEmptyMessage(11);
                break;
            }
            
            if(chanPassword == null){
                break;
            }
            
            respCode = chanPassword.getRespCode();
            
            // On 0000 the countdown runs on activity.codeButton, the button made visible at the
            // top of this method.
            if("0000".equals(respCode)){
                
                // Start the countdown on the code button.
                CodeCountdown codeCountdown = new CodeCountdown();
                codeCountdown.start(activity.codeButton, 4);
                
            } else if("3022".equals(respCode)){
                DialogUtil.showMessage(respCode, chanPassword.getRespMsg(), activity);
            } else {

                // Clear the code input.
                activity.verifyCodeEdit.setText(message);
                
                // Prompt failure message.
                DialogUtil.showMessage(chanPassword.getRespMsg(), activity);
            }
            
            break;
            
        case 2:
            
            // The code and pay buttons are re-enabled as soon as any list reply arrives, even one
            // that fails to decode.
            activity.codeButton.setEnabled(true);
            activity.payButton.setEnabled(true);
            
            // Configure.isFreshManageCard is cleared whether or not decoding succeeds.
            Configure.isFreshManageCard = false;
            
            // Parse data of bank card list.
            BankCardListDecoder listDecoder = new BankCardListDecoder();
            // The decoded list replaces the shared Configure.mCardListEntity that the add-card and
            // card-select listeners read; a null result leaves it null.
            Configure.mCardListEntity = listDecoder.parse((String) msg.obj);
            
            if(Configure.mCardListEntity == null){
                activity.handler.sendEmptyMessage(11);
                break;
            }
            
            respCode = Configure.mCardListEntity.getRespCode();
            
            if("0000".equals(respCode)){
                // On 0000 further handling is left to the activity's onCardListLoaded.
                activity.onCardListLoaded();
            } else if("3022".equals(respCode)){
                DialogUtil.showMessage(respCode, Configure.mCardListEntity.getRespMsg(), activity);
            } else {
                
                // Popup failure window.
                DialogUtil.showMessage(Configure.mCardListEntity.getRespMsg(), activity);
            }
            
            break;
            
        // Codes 11, 12 and 14 all show the same HTTP error text; only 13 shows the timeout text.
        case 11: 
                
            // Prompt http connection error.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httperror_text", activity), activity);
            break;
        case 12: 
                
            // Prompt http connection error.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httperror_text", activity), activity);
            break;
        case 13: 
                
            // Prompt http timeout.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httptimeout_text", activity), activity);
            break;
        case 14: 
                
            // Prompt http connection error.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httperror_text", activity), activity);
            break;
        case 15:
                
            // Prompt failure of obtaining data.
            DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", activity), activity);
                
            break;
        case 16:
                
            // Prompt session timeout.
            DialogUtil.showSessionTimeout(activity);
            break;
        // On image success the image button shows the drawable and the second button and spinner
        // are hidden. If no drawable came, the second button shows instead.
        case 3:{

            // Reset validate code image.
            QuickPayCardImageHolder imageHolder = (QuickPayCardImageHolder) msg.obj;
            if (imageHolder != null) {

                imageHolder.button.setVisibility(View.VISIBLE);
                imageHolder.secondButton.setVisibility(View.GONE);
                imageHolder.progressBar.setVisibility(View.GONE);

                // Assign value for image.
                if (imageHolder.background != null) {
                    imageHolder.button.setBackgroundDrawable(imageHolder.background);
                } else {
                    imageHolder.button.setVisibility(View.GONE);
                    imageHolder.secondButton.setVisibility(View.VISIBLE);
                    imageHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
            break;
        // On image failure the second button replaces the image, and then control falls into case
        // 100 so both code inputs are also cleared.
        case 4:{

            // Reset validate code image.
            QuickPayCardImageHolder imageHolder = (QuickPayCardImageHolder) msg.obj;
            if (imageHolder != null) {

                imageHolder.button.setVisibility(View.GONE);
                imageHolder.secondButton.setVisibility(View.VISIBLE);
                imageHolder.progressBar.setVisibility(View.GONE);
            }
        }
            // Falls through to clear the inputs.
        case 100:
            // Case 100 from the poll loop clears the SMS code input and, when present, the image
            // code input.
            activity.verifyCodeEdit.setText(message);
            if (activity.imageCodeEdit != null) {
                activity.imageCodeEdit.setText(message);
            }
            break;
        default:
            break;
        }

    }

}
