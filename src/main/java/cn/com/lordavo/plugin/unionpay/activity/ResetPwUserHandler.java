/*
 * Main-thread dispatcher for the reset-password user screen: workers post integer codes, and this
 * switch updates the views those codes refer to. Codes 0 and 1 carry server text to decode, 11 to
 * 16 report failures, 100 and 1000 clear or unfocus the fields, and 1010 and 1013 drive the
 * validation-code image row. For 11 to 13, arg1 picks the recovery: 0 restores the SMS button,
 * 1102 restores the image row, and any other value closes the progress dialog and shows a message.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.lordavo.plugin.unionpay.decoder.SecureInfoDecoder;
import cn.com.lordavo.plugin.unionpay.decoder.SecureQuestionDecoder;
import cn.com.lordavo.plugin.unionpay.entity.ChangePwResult;
import cn.com.lordavo.plugin.unionpay.entity.ResetPwResponse;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class ResetPwUserHandler extends Handler
{
  final ResetPwUserActivity activity;

  ResetPwUserHandler(ResetPwUserActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    // Messages that arrive while the activity is inactive are dropped.
    if (this.activity.isActive)
    {
      switch (msg.what)
      {
      // This case breaks instead of returning, so it is the only code that reaches the decoding
      // below the switch.
      case 0:
        break;
      case 1:
      {
        this.activity.smsCodeEdit.setText("");
        String response = (String)msg.obj;
        // A null result from the decoder is rerouted to 15, which shows the obtain-data-fail text.
        ResetPwResponse resetPwResponse = new SecureQuestionDecoder().parse(response);
        this.activity.progressDialog.dismiss();
        if (resetPwResponse == null)
        {
          this.activity.handler.sendEmptyMessage(15);
          return;
        }
        // "0000" clears and hides the validation-code row and resets Configure.isValiteCodeShow.
        // It then opens ResetPwInfoActivity with the user name, phone number and question extras.
        // Visibility 0 is View.VISIBLE.
        if ("0000".equals(resetPwResponse.getRespCode()))
        {
          Configure.isValiteCodeShow = false;
          if (this.activity.validateCodeLayout.getVisibility() == 0)
            this.activity.validateCodeEdit.setText("");
          this.activity.validateCodeLayout.setVisibility(View.GONE);
          Intent intent = new Intent(this.activity, ResetPwInfoActivity.class);
          intent.putExtra("username", resetPwResponse.getUserName());
          intent.putExtra("phonenumber", resetPwResponse.getPhoneNumber());
          intent.putExtra("question", resetPwResponse.getQuestion());
          this.activity.startActivity(intent);
          return;
        }
        // "3022" shows the code beside its message and leaves the form unchanged.
        if ("3022".equals(resetPwResponse.getRespCode()))
        {
          DialogUtil.showMessage(resetPwResponse.getRespCode(), resetPwResponse.getRespMsg(), this.activity);
          return;
        }
        // Any other code shows the row with a freshly requested image, so the next attempt can
        // include a new validation code.
        if (this.activity.validateCodeLayout.getVisibility() == 0)
          this.activity.validateCodeEdit.setText("");
        Configure.isValiteCodeShow = true;
        this.activity.validateCodeLayout.setVisibility(View.VISIBLE);
        this.activity.refreshValidateCode(this.activity.validateCodeImage, this.activity.validateCodeProgress, this.activity.validateCodeButton);
        DialogUtil.showMessage(resetPwResponse.getRespMsg(), this.activity);
        return;
      }
      case 11:
        // arg1 0 comes from ResetPwUserRequest, including its exception path through
        // sendEmptyMessage. The SMS button is re-enabled in grey and its spinner is hidden.
        if (msg.arg1 == 0)
        {
          this.activity.smsButton.setTextColor(Color.parseColor("#848584"));
          this.activity.smsButton.setEnabled(true);
          this.activity.smsButton.setVisibility(View.VISIBLE);
          this.activity.smsProgress.setVisibility(View.GONE);
          return;
        }
        // arg1 1102 comes from the image-row send task; restoreViewHolder receives null here, not
        // the holder in obj.
        if (msg.arg1 == 1102)
        {
          ResetPwUserActivity.restoreViewHolder(this.activity, null);
          return;
        }
        // Any other arg1, such as 1 from ResetPwSmsRequest, closes the progress dialog and shows
        // the HTTP error text.
        this.activity.progressDialog.dismiss();
        DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", this.activity), this.activity);
        return;
      // Same three-way split as 11; no network also shows the HTTP error text.
      case 12:
        if (msg.arg1 == 0)
        {
          this.activity.smsButton.setTextColor(Color.parseColor("#848584"));
          this.activity.smsButton.setEnabled(true);
          this.activity.smsButton.setVisibility(View.VISIBLE);
          this.activity.smsProgress.setVisibility(View.GONE);
          return;
        }
        if (msg.arg1 == 1102)
        {
          ResetPwUserActivity.restoreViewHolder(this.activity, null);
          return;
        }
        this.activity.progressDialog.dismiss();
        DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", this.activity), this.activity);
        return;
      // Same split again, but the message shows the timeout text.
      case 13:
        if (msg.arg1 == 0)
        {
          this.activity.smsButton.setTextColor(Color.parseColor("#848584"));
          this.activity.smsButton.setEnabled(true);
          this.activity.smsButton.setVisibility(View.VISIBLE);
          this.activity.smsProgress.setVisibility(View.GONE);
          return;
        }
        if (msg.arg1 == 1102)
        {
          ResetPwUserActivity.restoreViewHolder(this.activity, null);
          return;
        }
        this.activity.progressDialog.dismiss();
        DialogUtil.showMessage(ResourceUtil.getString("warn_httptimeout_text", this.activity), this.activity);
        return;
      case 14:
        this.activity.progressDialog.dismiss();
        DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", this.activity), this.activity);
        return;
      case 15:
        this.activity.progressDialog.dismiss();
        DialogUtil.showMessage(ResourceUtil.getString("warn_obtaindatafail_text", this.activity), this.activity);
        return;
      // Shown without dismissing the progress dialog.
      case 16:
        DialogUtil.showSessionTimeout(this.activity);
        return;
      // Sent by ResetPwUserPollTask before each poll; fields that are still null are skipped.
      case 100:
        if (this.activity.userNameEdit != null)
          this.activity.userNameEdit.setText("");
        if (this.activity.phoneEdit != null)
          this.activity.phoneEdit.setText("");
        if (this.activity.smsCodeEdit != null)
          this.activity.smsCodeEdit.setText("");
        return;
      // Posted by HideInputDelayTask after 100 ms. The first three fields must be non-null; only
      // the validation-code field is checked.
      case 1000:
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.userNameEdit.getWindowToken(), 0);
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.phoneEdit.getWindowToken(), 0);
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.smsCodeEdit.getWindowToken(), 0);
        if (this.activity.validateCodeEdit != null)
          this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.validateCodeEdit.getWindowToken(), 0);
        return;
      // The raw image response travels in the Bundle and the widgets in obj; both go to
      // handleSendData.
      case 1010:
      {
        String data = msg.getData().getString("handle_send_data");
        ResetPwUserActivity.handleSendData(this.activity, data, (ResetPwViewHolder)msg.obj);
        return;
      }
      // Posted by ResetPwSessionThread once codeImageData holds the downloaded image.
      case 1013:
        ResetPwUserActivity.restoreViewHolder(this.activity, (ResetPwViewHolder)msg.obj);
        return;
      // Unknown codes are ignored.
      default:
        return;
      }
      // reached for what 0: result of the sms code request
      String result = (String)msg.obj;
      // SecureInfoDecoder reads the SMS-request result; null again reroutes to 15.
      ChangePwResult changePwResult = new SecureInfoDecoder().parse(result);
      if (changePwResult == null)
      {
        this.activity.handler.sendEmptyMessage(15);
      }
      else
      {
        this.activity.smsButton.setVisibility(View.VISIBLE);
        this.activity.smsProgress.setVisibility(View.GONE);
        // Only "0000" starts the countdown on the SMS button, with argument 6; otherwise the
        // button is just shown again.
        if ("0000".equals(changePwResult.getRespCode()))
          new CodeCountdown().start(this.activity.smsButton, 6);
      }
    }
  }
}
