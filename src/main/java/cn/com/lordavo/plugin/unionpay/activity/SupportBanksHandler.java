/*
 * Main-thread receiver for the supported-banks screen. It decodes the bank list on code 0 and
 * shows a dialog for codes 11, 12, 13, 14 and 16.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.os.Handler;
import android.os.Message;

import cn.com.lordavo.plugin.unionpay.decoder.BankListDecoder;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

final class SupportBanksHandler extends Handler
{
  final SupportBanksActivity activity;

  SupportBanksHandler(SupportBanksActivity activity)
  {
    this.activity = activity;
  }

  /**
   * This overrides dispatchMessage instead of handleMessage, so every message goes straight into
   * this switch.
   */
  public final void dispatchMessage(Message msg)
  {
    // Messages for an inactive activity are dropped before the dialog is touched.
    if (!this.activity.isActive)
      return;
    // Any message ends the wait, so the progress dialog is closed before branching.
    if (this.activity.progressDialog.isShowing())
      this.activity.progressDialog.dismiss();
    switch (msg.what)
    {
    case 0:
      // The decoded response is stored on the activity; a null result shows nothing.
      this.activity.bankListResponse = new BankListDecoder().decode((String)msg.obj);
      if (this.activity.bankListResponse != null)
      {
        String respCode = this.activity.bankListResponse.getRespCode();
        if ("0000".equals(respCode))
        {
          // "0000" stores the bank list and renders it. "3022" shows the code with its message,
          // and other codes show only the message.
          this.activity.bankList = this.activity.bankListResponse.getBankList();
          this.activity.showBanks();
        }
        else if ("3022".equals(respCode))
        {
          DialogUtil.showMessage(respCode, this.activity.bankListResponse.getRespMsg(), this.activity);
        }
        else
        {
          DialogUtil.showMessage(this.activity.bankListResponse.getRespMsg(), this.activity);
        }
      }
      break;
    case 11:
      DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", this.activity), this.activity);
      break;
    case 12:
      DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", this.activity), this.activity);
      break;
    case 13:
      DialogUtil.showMessage(ResourceUtil.getString("warn_httptimeout_text", this.activity), this.activity);
      break;
    case 14:
      DialogUtil.showMessage(ResourceUtil.getString("warn_httperror_text", this.activity), this.activity);
      break;
    case 16:
      DialogUtil.showSessionTimeout(this.activity);
      break;
    default:
      break;
    }
  }
}
