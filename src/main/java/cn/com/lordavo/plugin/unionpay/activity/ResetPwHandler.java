/*
 * UI-thread handler for the reset-password screen. Code 0 carries the raw reset reply, which is
 * decoded. 0000 shows a confirmation dialog whose confirm button uses ResetPwExitClickListener,
 * 3022 shows the code with its message, and other codes show the message alone. Codes 11 to 16
 * show error, timeout, data-failure or session-timeout prompts, and 100 clears whichever of the
 * three inputs exist. Messages arriving while the activity is inactive are dropped; otherwise a
 * showing progress dialog is dismissed first.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.ResetPwDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ResetPwResult;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ResetPwHandler extends Handler {

    final ResetPwInfoActivity activity;
    
    ResetPwHandler(ResetPwInfoActivity activity)
    {
        this.activity = activity;  
    }
    
    /**
     * Unlike QuickPayInfoHandler, this overrides handleMessage, so Handler's normal dispatch still
     * runs any Runnable posted to it.
     */
    public void handleMessage(Message msg) {
        
        if (!activity.isActive) {
            return;
        }
        
        String message = "";
        
        if(activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }
        
        switch(msg.what){
        case 0:

            message = (String) msg.obj;
            
            ResetPwDecoder resetPwParser = new ResetPwDecoder();
            ResetPwResult resetPwResult = resetPwParser.parse(message);
            
            // A null decode re-posts 15 through activity.handler, so the data-failure prompt
            // appears on a later pass.
            if(resetPwResult == null){
                activity.handler.sendEmptyMessage(15);
                break;
            }
            
            if ("0000".equals(resetPwResult.getRespCode())) {

                // Popup dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // The message text is looked up by a key that ErrorMessages derives from
                // Configure.resetPwdSuccess, then resolved against the activity's resources.
                builder.setMessage(ResourceUtil.getString(
                        ErrorMessages.getMessageKey(Configure.resetPwdSuccess), activity));
                // The confirm listener is given this handler, ResetPwHandler.this, rather than the
                // activity.
                builder.setPositiveButton(
                        ResourceUtil.getString("system_confirm_text", activity), new ResetPwExitClickListener(ResetPwHandler.this));
                AlertDialog alert = builder.create();

                alert.show();

            } else if ("3022".equals(resetPwResult.getRespCode())) {
                DialogUtil.showMessage(resetPwResult.getRespCode(), resetPwResult.getRespMsg(), activity);
            } else {

                DialogUtil.showMessage(resetPwResult.getRespMsg(), activity);
            }
            break;
        // Codes 11, 12 and 14 share the HTTP error text; 13 shows the timeout text.
        case 11: 
            
            activity.progressDialog.dismiss();
            // Prompt http connection error.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httperror_text", activity), activity);
            break;
        case 12: 
            
            activity.progressDialog.dismiss();
            // Prompt http connection error.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httperror_text", activity), activity);
            break;
        case 13:
            
            activity.progressDialog.dismiss();
            // Prompt http timeout.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httptimeout_text", activity), activity);
            break;
        case 14: 
            
            activity.progressDialog.dismiss();
            // Prompt http connection error.
            DialogUtil.showMessage(ResourceUtil.getString(
                    "warn_httperror_text", activity), activity);
            break;
        // Reached from the null-decode branch of case 0.
        case 15:
            
            // Prompt failure of obtaining data.
            DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", activity), activity);
            
            break;
        case 16:
            
            // Prompt session timeout.
            DialogUtil.showSessionTimeout(activity);
            break;
        case 100:
            // Each input is null-checked, so 100 clears only those the activity has set.
            if (activity.newPwEdit != null) {
                activity.newPwEdit.setText("");
            }
            if (activity.confirmPwEdit != null) {
                activity.confirmPwEdit.setText("");
            }
            if (activity.codeEdit != null) {
                activity.codeEdit.setText("");
            }
            break;
        default:
            break;
        }
    }
}
