/*
 * Collects a debit card's password and a six-digit code and hands the network work to background
 * runnables, the same way as the credit-card screen. The password comes from a secure keyboard,
 * which stores it in keyboardValues[0]. onCreate registers in the shared Configure.activitys list
 * and starts a refresh thread on a fresh launch. onClick checks the password and then the code
 * before starting the submit thread. Lifecycle flags and AddDebitCardHandler are shared with the
 * helper classes that receive this activity.
 */
package cn.com.lordavo.plugin.unionpay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lordavo.plugin.unionpay.entity.BankCardEntity;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardHelper;
import cn.com.lordavo.plugin.unionpay.keyboard.KeyboardListener;
import cn.com.lordavo.plugin.unionpay.system.CodeCountdown;
import cn.com.lordavo.plugin.unionpay.system.Configure;
import cn.com.lordavo.plugin.unionpay.system.ErrorMessages;
import cn.com.lordavo.plugin.unionpay.util.DialogUtil;
import cn.com.lordavo.plugin.unionpay.util.InputValidator;
import cn.com.lordavo.plugin.unionpay.util.ResourceUtil;

import java.util.ArrayList;

public class AddDebitCardActivity extends Activity
  implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
  EditText macEdit;
  EditText pwdEdit;
  Button getCodeButton;
  BankCardEntity bankInfo;
  String phoneNumber;
  ProgressDialog progressDialog;
  /**
   * True from onCreate until onDestroy.
   */
  boolean alive;
  /**
   * Set true in onResume and never cleared in this class.
   */
  boolean resumed;
  /**
   * Cleared just before finish() by the return button and by BACK.
   */
  boolean active;
  /**
   * Slot 0 is read as the password at confirm, so it must be filled by the secure keyboard rather
   * than by pwdEdit's text.
   */
  private String[] keyboardValues;
  private KeyboardHelper secureKeyboard;
  private Button confirmButton;
  private Button returnButton;
  private TextView cardMessageText;
  private TextView phoneText;
  /**
   * Built as a field initializer, so the handler exists before onCreate runs.
   */
  Handler handler = new AddDebitCardHandler(this);

  @Override
  public void onKeyboardChanged(int i)
  {
  }

  /**
   * Compares the package of the top activity in the front task; contains rather than equals means
   * any package name that includes this one counts as foreground.
   */
  public final boolean isAppInBackground() {
    ActivityManager am = (ActivityManager)getSystemService("activity");
    ComponentName componentName = am.getRunningTasks(1).get(0).topActivity;
    return !componentName.getPackageName().contains(getPackageName());
  }

  public void onClick(View v) {
    if (v == this.returnButton) {
      this.active = false;
      finish();

      return;
    }
    // An empty or missing phone shows the "null" message, and a malformed one the "error" message;
    // only a valid number starts the query thread.
    if (v == this.getCodeButton) {
      if ((this.phoneNumber != null) && (!"".equals(this.phoneNumber))) {
        if (InputValidator.isPhoneNumber(this.phoneNumber)) {
          new Thread(new DebitCardQueryRunnable(this)).start();
        } else {
          int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.bindPhoneNoError), this);
          DialogUtil.showMessage(message, this);
        }
      } else {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.bindPhoneNoNull), this);
        DialogUtil.showMessage(message, this);
      }
    } else if (v == this.confirmButton) {
      // The password is read from the keyboard's array, not from the text of pwdEdit.
      String debitPwd = this.keyboardValues[0];
      String mac = this.macEdit.getText().toString().trim();
      // Order is password present, password at least six characters, then code; the first failure
      // shows one message and stops.
      if ((debitPwd == null) || ("".equals(debitPwd)))
      {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.prepaidPwdNull), this);
        DialogUtil.showMessage(message, this);
      }
      else if (debitPwd.length() < 6) {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.prepaidPwdError), this);
        DialogUtil.showMessage(message, this);
      } else if ((mac != null) && (!"".equals(mac)))
      {
        // "123456" passes, while "12345" or "12345a" shows system_macerror.
        if ((mac.length() == 6) && (InputValidator.isDigits(mac))) {
          if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", this)));
            this.progressDialog.setCancelable(true);
          }
          this.progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", this)));
          this.progressDialog.show();
          // Both the code and the password are handed to the submit thread.
          new Thread(new DebitCardSubmitRunnable(this, mac, debitPwd)).start();
        } else {
          int message = ResourceUtil.getStringId("system_macerror", this);
          DialogUtil.showMessage(message, this);
        }
        return;
      }int message = ResourceUtil.getStringId("system_macnull_text", this);
      DialogUtil.showMessage(message, this);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_adddebit", this));
    if (Configure.activitys == null) {
      Configure.activitys = new ArrayList();
    }
    Configure.activitys.add(this);

    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", this)));
    this.progressDialog.setCancelable(true);

    this.alive = true;
    this.active = true;

    this.returnButton = ((Button)findViewById(ResourceUtil.getId("adddebit_return_btn", this)));
    this.cardMessageText = ((TextView)findViewById(ResourceUtil.getId("adddebit_cardmsg_tv", this)));
    this.phoneText = ((TextView)findViewById(ResourceUtil.getId("adddebit_phone_tv", this)));
    this.macEdit = ((EditText)findViewById(ResourceUtil.getId("adddebit_mac_edt", this)));
    this.pwdEdit = ((EditText)findViewById(ResourceUtil.getId("adddebit_debitpwd_edt", this)));
    this.getCodeButton = ((Button)findViewById(ResourceUtil.getId("adddebit_get_btn", this)));
    // remainingSeconds is static, so its value is shared by every instance and both card screens.
    if (CodeCountdown.remainingSeconds != 60) {
      new CodeCountdown().start(this.getCodeButton, 5);
    }
    this.confirmButton = ((Button)findViewById(ResourceUtil.getId("adddebit_confirm_btn", this)));
    this.keyboardValues = new String[2];

    this.secureKeyboard = new KeyboardHelper(this, this);

    this.pwdEdit.setOnTouchListener(this);
    this.returnButton.setOnClickListener(this);
    this.getCodeButton.setOnClickListener(this);
    this.confirmButton.setOnClickListener(this);
    this.macEdit.setOnEditorActionListener(new DebitCardEditorListener(this));

    // On a restore no refresh thread is started.
    if (savedInstanceState != null) {
      if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
        this.progressDialog.dismiss();
      }
      this.bankInfo = ((BankCardEntity)savedInstanceState.getSerializable("bank_info_data"));
      this.phoneNumber = savedInstanceState.getString("phone_number_data");
    } else {
      Intent intent = getIntent();
      this.bankInfo = ((BankCardEntity)intent.getSerializableExtra("bank_info_data"));
      this.phoneNumber = intent.getStringExtra("phone_number_data");

      new Thread(new DebitCardRefreshRunnable(this)).start();
    }

    // Both paths then read the card and phone again from the launch intent, so the values shown
    // below come from the intent.
    Intent intent = getIntent();
    this.bankInfo = ((BankCardEntity)intent.getSerializableExtra("bank_info_data"));
    this.phoneNumber = intent.getStringExtra("phone_number_data");
    // Needs a PAN of at least four characters; a PAN ending in 1234 shows as "(**1234)".
    String bankNumber = this.bankInfo.getPan();
    int length = bankNumber.length();
    String cardMessage = this.bankInfo.getPanBank() + 
      " " + 
      getString(ResourceUtil.getStringId("supportcard_debitcard_text", this)) + 
      " (**" + bankNumber.substring(length - 4, length) + ")";
    this.cardMessageText.setText(cardMessage);
    this.phoneText.setText(InputValidator.maskPhoneNumber(this.phoneNumber));
  }

  protected void onDestroy()
  {
    super.onDestroy();
    this.alive = false;
    if (Configure.activitys != null) {
      // Removing the entry keeps the shared list from holding a finished activity.
      Configure.activitys.remove(this);
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean retValue = false;
    // Only the first press of BACK finishes the screen; repeats from a held key go to the default
    // handling.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      this.active = false;
      finish();
    } else {
      retValue = super.onKeyDown(keyCode, event);
    }
    return retValue;
  }

  protected void onResume() {
    super.onResume();

    this.resumed = true;
  }

  /**
   * Writes the same keys that onCreate reads on a restore.
   */
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("bank_info_data", this.bankInfo);
    outState.putString("phone_number_data", this.phoneNumber);
  }

  /**
   * Always returns false, so the field still gets its normal touch handling.
   */
  public boolean onTouch(View v, MotionEvent event)
  {
    if (v == this.pwdEdit) {
      // A touch-down opens the secure keyboard for the password and passes the card number along.
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        this.pwdEdit.setFocusable(false);
      }
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.secureKeyboard.show(this.pwdEdit, true, 6, false, 258, this.keyboardValues, this.bankInfo.getPan());
      }
    }
    return false;
  }
}
