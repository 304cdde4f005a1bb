/*
 * Form for a name, a phone number and optional reply text; which widgets are visible depends on
 * the parenttype extra sent by the caller. onCreate copies the launching Intent's extras into
 * package-visible fields, prefills the inputs when opentype is 1, and attaches click listeners
 * from separate classes, each built with this activity. The rule fields (extBox, vibrate, mute and
 * the rest) start with defaults. onCreate may overwrite them from the Intent, and onActivityResult
 * may overwrite them again from the result of request 20. isInputValid is a static check that
 * takes the activity, and pressing Back with any non-empty input first asks whether to save.
 */
package com.dortarex.MobiMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

public class ActivityAddManually extends Activity {

  private TextView replyHint;

  private Button saveButton;

  private Button cancelButton;

  EditText nameInput;

  EditText phoneInput;

  EditText replyInput;

  RadioButton globalRulesRadio;

  RadioButton customRulesRadio;

  Button vipButton;

  /**
   * Picks the widget layout in onCreate and decides in isInputValid whether reply text is
   * required; stays 0 when the Intent carries no extras.
   */
  int parentType = 0;

  /**
   * When 1, onCreate prefills name, phone and reply from the Intent for editing.
   */
  int openType = 0;

  /**
   * 0 checks the custom-rules radio and enables the VIP button; any other value checks global
   * rules and disables it. It is read from the Intent only when parentType is 0.
   */
  int consistentGlobal = 1;

  /**
   * The fields from extBox to consistentSys mirror Bundle keys, e.g. ringtoneType comes from
   * "ntftype" and separateSound from "sepcsound"; they keep these defaults unless onCreate or
   * onActivityResult overwrites them.
   */
  int extBox = 0;

  int vibrate = 0;

  int mute = 0;

  int ringtoneType = 0;

  int isFake = 0;

  String fakeNumber = "";

  String fakeSms = "";

  int separateSound = 0;

  String vipSound = "";

  int consistentSys = 0;

  /**
   * Created in onCreate; isInputValid shows its prompts through it, so validation must not run
   * before onCreate.
   */
  CryptoUtil ruleHelper;

  /**
   * Each listener is built with this activity, and its behaviour is defined in its own class.
   */
  private View.OnClickListener saveListener = new SaveListener(this);

  private View.OnClickListener cancelListener = new FinishClickListener(this);

  private View.OnClickListener globalRulesListener = new EnableOnCheckListener(this);

  private View.OnClickListener customRulesListener = new AddManuallyCheckListener(this);

  private View.OnClickListener vipListener = new OpenVipSettingsListener(this);

  // checks the required inputs and prompts for the first empty one
  static boolean isInputValid(ActivityAddManually manually) {
    // Inputs are trimmed first, so whitespace-only text counts as empty; compareTo against the
    // empty string returns 0 only for empty text.
    String name = manually.nameInput.getText().toString().trim();
    String phone = manually.phoneInput.getText().toString().trim();
    String replyContent = manually.replyInput.getText().toString().trim();
    boolean valid;
    if (0 == name.compareTo("")) {
      manually.ruleHelper.showMessage(manually.getString(R.string.PROMPT),
            manually.getString(R.string.NAME_CANTBENULL));
      valid = false;
    } else if (0 == phone.compareTo("")) {
      manually.ruleHelper.showMessage(manually.getString(R.string.PROMPT),
            manually.getString(R.string.PHONE_CANTBENULL));
      valid = false;
    } else if (3 == manually.parentType && 0 == replyContent.compareTo("")) {
      manually.ruleHelper.showMessage(manually.getString(R.string.PROMPT),
            manually.getString(R.string.REPLYCON_CANTBENULL));
      valid = false;
    } else {
      valid = true;
    }
    return valid;
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result for request code 20 is handled; any other result leaves the rule
    // fields as they are.
    if (Activity.RESULT_OK != resultCode || 20 != requestCode) {
      return;
    }

    // A result without extras is ignored.
    Bundle bundle = data.getExtras();
    if (bundle == null) {
      return;
    }

    // Overwrites the ten rule fields with the keys onCreate reads for parentType 0;
    // consistentGlobal is not among them, so the radio choice stays as it is, and getInt yields 0
    // for a missing key.
    extBox = bundle.getInt("extbox");
    vibrate = bundle.getInt("vibrate");
    mute = bundle.getInt("mute");
    ringtoneType = bundle.getInt("ntftype");
    isFake = bundle.getInt("isfake");
    fakeNumber = bundle.getString("fakenumber");
    fakeSms = bundle.getString("fakesms");
    separateSound = bundle.getInt("sepcsound");
    vipSound = bundle.getString("vipsound");
    consistentSys = bundle.getInt("consistentsys");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.addmanual);

    setTitle(R.string.ADD_MANUAL);

    // The helper and all views are looked up before the extras are applied, because the branches
    // below change their visibility and checked state.
    ruleHelper = new CryptoUtil(this);
    nameInput = (EditText) findViewById(R.id.txtName);
    phoneInput = (EditText) findViewById(R.id.txtPhone);
    replyInput = (EditText) findViewById(R.id.txtReplyContent);
    replyHint = (TextView) findViewById(R.id.txtInputReplyContent);

    saveButton = (Button) findViewById(R.id.btnSave);
    cancelButton = (Button) findViewById(R.id.btnCancel);
    globalRulesRadio = (RadioButton) findViewById(R.id.btnGlobalRules);
    customRulesRadio = (RadioButton) findViewById(R.id.btnCustomRules);
    vipButton = (Button) findViewById(R.id.btnVipSettings);

    Bundle bundle = getIntent().getExtras();
    // Without extras, every widget stays visible and all fields keep their defaults.
    if(bundle != null) {
      openType = bundle.getInt("opentype");
      parentType = bundle.getInt("parenttype");

      // Type 0 hides the reply field but keeps the rule radios, and reads every rule field plus
      // consistentGlobal from the Intent.
      if(0 == parentType) {
        replyInput.setVisibility(View.GONE);
        replyHint.setVisibility(View.GONE);

        consistentGlobal = bundle.getInt("consistentglobal");
        extBox = bundle.getInt("extbox");
        vibrate = bundle.getInt("vibrate");
        mute = bundle.getInt("mute");
        ringtoneType = bundle.getInt("ntftype");
        isFake = bundle.getInt("isfake");
        fakeNumber = bundle.getString("fakenumber");
        fakeSms = bundle.getString("fakesms");
        separateSound = bundle.getInt("sepcsound");
        vipSound = bundle.getString("vipsound");
        consistentSys = bundle.getInt("consistentsys");
        if (0 == consistentGlobal) {
          customRulesRadio.setChecked(true);
          vipButton.setEnabled(true);
        }
        else {
          globalRulesRadio.setChecked(true);
          vipButton.setEnabled(false);
        }
      }
      else if (1 == parentType) {
        // Type 1 hides both radios, the VIP button and the reply field, and reads no rule fields.
        globalRulesRadio.setVisibility(View.GONE);
        customRulesRadio.setVisibility(View.GONE);
        vipButton.setVisibility(View.GONE);

        replyInput.setVisibility(View.GONE);
        replyHint.setVisibility(View.GONE);
      }
      else if (2 == parentType) {
        // Type 2 hides the same widgets as type 1 but keeps extBox and fakeSms from the Intent.
        globalRulesRadio.setVisibility(View.GONE);
        customRulesRadio.setVisibility(View.GONE);
        vipButton.setVisibility(View.GONE);
        replyInput.setVisibility(View.GONE);
        replyHint.setVisibility(View.GONE);

        extBox = bundle.getInt("extbox");
        fakeSms = bundle.getString("fakesms");
      }
      else if (3 == parentType) {
        // Type 3 keeps the reply field visible, and isInputValid then requires it to be non-empty.
        globalRulesRadio.setVisibility(View.GONE);
        customRulesRadio.setVisibility(View.GONE);
        vipButton.setVisibility(View.GONE);

        extBox = bundle.getInt("extbox");
        fakeSms = bundle.getString("fakesms");
      }
      else {
        // Any other type hides the same widgets as type 1.
        replyInput.setVisibility(View.GONE);
        replyHint.setVisibility(View.GONE);

        globalRulesRadio.setVisibility(View.GONE);
        customRulesRadio.setVisibility(View.GONE);
        vipButton.setVisibility(View.GONE);
      }

      // The reply field is prefilled from "fakesms", the same key read into fakeSms above, even
      // when that field is hidden.
      if (1 == openType) {
        // edit operate
        String name = bundle.getString("name");
        String phone = bundle.getString("phone");
        String fkSms = bundle.getString("fakesms");

        nameInput.setText(name);
        phoneInput.setText(phone);
        replyInput.setText(fkSms);
      }
    }

    // Toggles the soft keyboard and asks it to show for the name field.
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    imm.showSoftInput(nameInput, 0);
    
    // Listeners are attached last, after every widget's state has been set.
    saveButton.setOnClickListener(saveListener);
    cancelButton.setOnClickListener(cancelListener);
    globalRulesRadio.setOnClickListener(globalRulesListener);
    customRulesRadio.setOnClickListener(customRulesListener);
    vipButton.setOnClickListener(vipListener);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only Back is intercepted, and only when some trimmed input is non-empty. The Yes/No dialog
    // then offers to save and the key is consumed; with all fields empty, Back falls through to
    // the default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      String name = nameInput.getText().toString().trim();
      String phone = phoneInput.getText().toString().trim();
      String replyContent = replyInput.getText().toString().trim();
      if (0 != name.compareTo("") || 0 != phone.compareTo("")
        || 0 != replyContent.compareTo("")) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.PROMPT);
        builder.setMessage(R.string.WANTTO_SAVE);
        builder.setPositiveButton(R.string.YES, new ManualAddConfirmListener(this));
        builder.setNegativeButton(R.string.NO, new AddManuallyFinishClickListener(this));
        builder.show();
        return true;
      }
    }

    return super.onKeyDown(keyCode, event);
  }
}
