/*
 * Collects the extra details needed to bind a credit card and hands the network work to background
 * runnables. The details are an expiry year and month picked from grid pop-ups, a CVN2 typed on a
 * secure keyboard, and a six-digit code. onCreate registers the screen in the shared
 * Configure.activitys list, which onDestroy leaves again. It reads the card and phone from the
 * saved state or the launch intent, and starts a refresh thread only on a fresh launch. onClick
 * validates the form in a fixed order before starting the query or submit thread. The handler and
 * the package-visible fields are left open to the helper classes that receive this activity.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AddCreditCardActivity extends Activity
  implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
  /**
   * Holds the code; confirm accepts it only when, trimmed, it is exactly six digits.
   */
  EditText macEdit;
  EditText cvn2Edit;
  Button validityYearButton;
  Button validityMonthButton;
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
   * Confirm refuses to continue while this or validityMonth is null or empty.
   */
  String validityYear;
  String validityMonth;
  /**
   * Two-slot array handed to the secure keyboard on each show; this class never reads it back.
   */
  String[] keyboardValues;
  private KeyboardHelper secureKeyboard;
  private Button confirmButton;
  private Button returnButton;
  private Button cvn2Button;
  private TextView cardMessageText;
  private TextView phoneText;
  private LinearLayout scrollLayout;
  /**
   * Matches the 50-pixel scroll in onTouch and onKeyboardChanged, which use the literal rather
   * than this field.
   */
  private final int scrollStep = 50;
  /**
   * Built as a field initializer, so the handler exists before onCreate runs.
   */
  Handler handler = new AddCreditCardHandler(this);

  /**
   * Builds one map per month string under the key MONTH, which the adapter binds to each grid
   * cell's text view. The item listener gets the raw month array and the pop-up, and the touch
   * listener gets the grid and the pop-up.
   */
  private void showMonthPicker() {
    String[] month = getResources().getStringArray(ResourceUtil.getArrayId("validit_month", this));
    List data = new ArrayList();
    for (int i = 0; i < month.length; i++) {
      HashMap item = new HashMap();
      item.put("MONTH", month[i]);
      data.add(item);
    }
    LayoutInflater inflater = LayoutInflater.from(this);
    View layout = inflater.inflate(ResourceUtil.getLayoutId("plugin_unionpay_dialog_validate", this), null);
    // -1 by -1 is MATCH_PARENT for both sides, so the pop-up covers the screen; true makes it
    // focusable so it takes the touches.
    PopupWindow pop = new PopupWindow(layout, -1, -1, true);
    TextView titleView = (TextView)layout.findViewById(ResourceUtil.getId("validate_tv", this));
    titleView.setText(ResourceUtil.getStringId("addcredit_validitmonth_text", this));
    GridView gridView = (GridView)layout.findViewById(ResourceUtil.getId("validate_gr", this));
    SimpleAdapter adapter = new SimpleAdapter(this, data, ResourceUtil.getLayoutId("plugin_unionpay_adapter_item_validate", this), new String[] { "MONTH" }, new int[] { ResourceUtil.getId("dialog_validate_tv", this) });
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new MonthItemClickListener(this, month, pop));
    layout.setFocusable(false);
    layout.setOnTouchListener(new MonthPopupTouchListener(this, gridView, pop));
    // Gravity 17 is CENTER, so the pop-up is centred over the form layout.
    pop.showAtLocation(this.scrollLayout, 17, 0, 0);
  }

  @Override
  public void onKeyboardChanged(int i)
  {
    // Scrolls back the 50 pixels that a touch-down on the CVN2 field added; the argument is
    // ignored.
    this.scrollLayout.scrollBy(0, -50);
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

  /**
   * Dispatches on the identity of the clicked view; views with no listener set here never arrive.
   */
  public void onClick(View v) {
    if (v == this.validityYearButton) {
      // Hides the soft keyboard for both text fields so it does not sit over the pop-up.
      InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
      imm.hideSoftInputFromWindow(this.macEdit.getWindowToken(), 0);
      imm.hideSoftInputFromWindow(this.cvn2Edit.getWindowToken(), 0);

      Calendar calendar = Calendar.getInstance();
      // Field 1 is Calendar.YEAR.
      int year = calendar.get(1);
      // Ten consecutive years starting at the current one: for year Y, the grid offers Y through
      // Y+9.
      String[] period = { 
        year + "", 
        year + 1 + "", 
        year + 2 + "", 
        year + 3 + "", 
        year + 4 + "", 
        year + 5 + "", 
        year + 6 + "", 
        year + 7 + "", 
        year + 8 + "", 
        year + 9 + "" };

      List data = new ArrayList();
      for (int i = 0; i < period.length; i++) {
        HashMap item = new HashMap();
        item.put("YEAR", period[i]);
        data.add(item);
      }
      // two empty cells pad out the year grid
      HashMap item = new HashMap();
      data.add(item);
      item = new HashMap();
      data.add(item);

      LayoutInflater inflater = LayoutInflater.from(this);
      View layout = inflater.inflate(ResourceUtil.getLayoutId("plugin_unionpay_dialog_validate", this), null);
      PopupWindow pop = new PopupWindow(layout, -1, -1, true);

      TextView titleView = (TextView)layout.findViewById(ResourceUtil.getId("validate_tv", this));
      titleView.setText(ResourceUtil.getStringId("addcredit_validityear_text", this));
      GridView gridView = (GridView)layout.findViewById(ResourceUtil.getId("validate_gr", this));
      SimpleAdapter adapter = new SimpleAdapter(this, data, ResourceUtil.getLayoutId("plugin_unionpay_adapter_item_validate", this), new String[] { "YEAR" }, new int[] { ResourceUtil.getId("dialog_validate_tv", this) });
      gridView.setAdapter(adapter);
      // The listener gets the map list rather than a string array, so positions 10 and 11 are the
      // padding maps, which carry no YEAR.
      gridView.setOnItemClickListener(new YearItemClickListener(this, data, pop));

      layout.setFocusable(false);
      layout.setOnTouchListener(new YearPopupTouchListener(this, gridView, pop));
      pop.showAtLocation(this.scrollLayout, 17, 0, 0);

      return;
    }if (v == this.validityMonthButton) {
      InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
      imm.hideSoftInputFromWindow(this.macEdit.getWindowToken(), 0);
      imm.hideSoftInputFromWindow(this.cvn2Edit.getWindowToken(), 0);
      showMonthPicker();
    } else if (v == this.getCodeButton) {
      // An empty or missing phone shows the "null" message, and a malformed one the "error"
      // message; only a number passing isPhoneNumber starts the query thread.
      if ((this.phoneNumber != null) && (!"".equals(this.phoneNumber))) {
        if (InputValidator.isPhoneNumber(this.phoneNumber)) {
          new Thread(new CreditCardQueryRunnable(this)).start();
        } else {
          int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.bindPhoneNoError), this);
          DialogUtil.showMessage(message, this);
        }
      } else {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.bindPhoneNoNull), this);
        DialogUtil.showMessage(message, this);
      }
    } else if (v == this.cvn2Button) {
      Intent intent = new Intent(this, AboutCvnTwoActivity.class);
      startActivity(intent);
    } else if (v == this.confirmButton)
    {
      // Trimming keeps surrounding spaces out of the length checks below.
      String cvn2 = this.cvn2Edit.getText().toString().trim();
      String mac = this.macEdit.getText().toString().trim();

      // Checks run in a fixed order (year, month, CVN2 present, CVN2 length, code); the first
      // failure shows its own message and returns, so only one message appears.
      if ((this.validityYear == null) || ("".equals(this.validityYear))) {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.creditValidityYearNull), this);
        DialogUtil.showMessage(message, this);
        return;
      }if ((this.validityMonth == null) || ("".equals(this.validityMonth))) {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.creditValidityMonthNull), this);
        DialogUtil.showMessage(message, this);
        return;
      }if ((cvn2 == null) || ("".equals(cvn2))) {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.creditCVN2Null), this);
        DialogUtil.showMessage(message, this);
        return;
      }if (cvn2.length() < 3) {
        int message = ResourceUtil.getStringId(ErrorMessages.getMessageKey(Configure.creditCVN2Error), this);
        DialogUtil.showMessage(message, this);
        return;
      }if ((mac != null) && (!"".equals(mac)))
      {
        // "123456" passes, while "12345" or "12345a" shows system_macerror.
        if ((mac.length() == 6) && (InputValidator.isDigits(mac))) {
          // onCreate already built the dialog; this rebuilds it only if the field was set to null.
          if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", this)));
            this.progressDialog.setCancelable(true);
          }
          this.progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", this)));
          this.progressDialog.show();
          // Only the code goes to the submit thread.
          new Thread(new CreditCardSubmitRunnable(this, mac)).start();
        } else {
          int message = ResourceUtil.getStringId("system_macerror", this);
          DialogUtil.showMessage(message, this);
        }
        return;
      }int message = ResourceUtil.getStringId("system_macnull_text", this);
      DialogUtil.showMessage(message, this);


    }
    else if (v == this.returnButton) {
      this.active = false;
      finish();

      return;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before any of the findViewById lookups below.
    setContentView(ResourceUtil.getLayoutId("plugin_unionpay_activity_addcredit", this));
    if (Configure.activitys == null) {
      Configure.activitys = new ArrayList();
    }
    Configure.activitys.add(this);

    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage(getResources().getString(ResourceUtil.getStringId("warn_plase_wait", this)));
    this.progressDialog.setCancelable(true);

    this.alive = true;
    this.active = true;
    this.scrollLayout = ((LinearLayout)findViewById(ResourceUtil.getId("addcredit_all_ll", this)));

    this.returnButton = ((Button)findViewById(ResourceUtil.getId("addcredit_return_btn", this)));
    this.cardMessageText = ((TextView)findViewById(ResourceUtil.getId("addcredit_cardmsg_tv", this)));
    this.phoneText = ((TextView)findViewById(ResourceUtil.getId("addcredit_phone_tv", this)));
    this.macEdit = ((EditText)findViewById(ResourceUtil.getId("addcredit_mac_edt", this)));
    this.cvn2Edit = ((EditText)findViewById(ResourceUtil.getId("addcredit_CVN2_edt", this)));
    this.validityYearButton = ((Button)findViewById(ResourceUtil.getId("addcredit_validityear_btn", this)));
    this.validityMonthButton = ((Button)findViewById(ResourceUtil.getId("addcredit_validitmonth_btn", this)));
    this.getCodeButton = ((Button)findViewById(ResourceUtil.getId("addcredit_get_btn", this)));
    // remainingSeconds is static, so its value is shared by every instance and both card screens.
    if (CodeCountdown.remainingSeconds != 60) {
      new CodeCountdown().start(this.getCodeButton, 5);
    }
    this.cvn2Button = ((Button)findViewById(ResourceUtil.getId("addcredit_CVN2_btn", this)));
    this.confirmButton = ((Button)findViewById(ResourceUtil.getId("addcredit_confirm_btn", this)));
    this.keyboardValues = new String[2];

    // The activity is passed twice, as context and as the KeyboardListener that receives
    // onKeyboardChanged.
    this.secureKeyboard = new KeyboardHelper(this, this);

    this.cvn2Edit.setOnTouchListener(this);
    this.validityMonthButton.setOnClickListener(this);
    this.validityYearButton.setOnClickListener(this);
    this.getCodeButton.setOnClickListener(this);
    this.cvn2Button.setOnClickListener(this);
    this.confirmButton.setOnClickListener(this);
    this.returnButton.setOnClickListener(this);
    this.macEdit.setOnEditorActionListener(new CreditCardEditorListener(this));

    // On a restore the card and phone come from the saved bundle and no refresh thread is started.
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

      new Thread(new CreditCardRefreshRunnable(this)).start();
    }

    // Needs a non-null bankInfo with a PAN of at least four characters; a PAN ending in 1234 shows
    // as "(**1234)".
    String bankNumber = this.bankInfo.getPan();
    int length = bankNumber.length();
    String cardMessage = this.bankInfo.getPanBank() + 
      " " + 
      getString(ResourceUtil.getStringId("supportcard_creditcard_text", this)) + 
      " (**" + bankNumber.substring(length - 4, length) + ")";
    this.cardMessageText.setText(cardMessage);
    // Keeps the first three and last three characters: "12345678901" shows as "123*****901". A
    // phone shorter than three characters throws here.
    length = this.phoneNumber.length();
    String phone = this.phoneNumber.substring(length - 3, length);
    phone = this.phoneNumber.substring(0, 3) + "*****" + phone;
    this.phoneText.setText(phone);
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
    // handling. active is cleared before finish, as the return button does.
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
   * Writes the same keys that onCreate reads back on a restore.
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
    if (v == this.cvn2Edit) {
      // A touch-down scrolls the form up 50 pixels and opens the secure keyboard for CVN2.
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
        this.cvn2Edit.setFocusable(false);
      }
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.scrollLayout.scrollBy(0, 50);
        this.secureKeyboard.show(this.cvn2Edit, true, 3, false, 257, this.keyboardValues, "");
      }
    }
    return false;
  }
}
