/*
 * Edits the current user's profile in a form prefilled from the UserBM that buildIntent passes in.
 * A single text watcher enables the submit button once surname, name and email are all non-empty.
 * A click validates each field, builds a new UserBM from the form and sends it through
 * UserBusiness. On success the stored credentials are replaced and the screen closes; on failure a
 * message dialog appears and the form stays open. The action bar's disconnect button logs the user
 * out and returns to HomeActivity.
 */
package com.zenvetro.teraquitaine.alert.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.R;
import com.zenvetro.teraquitaine.alert.businesses.UserBusiness;
import com.zenvetro.teraquitaine.alert.businesses.models.UserBM;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.DisconnectUserListener;
import com.zenvetro.teraquitaine.alert.utils.DialogUtils;
import com.zenvetro.teraquitaine.alert.utils.StringUtils;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class managing user update data form
 */
public class ModUserActivity extends ActionBarActivity {

    /**
     * Extra key written by buildIntent and read back in initWidget; both must use the same key.
     */
    private static final String USER_KEY = "user";
    private EditText etSurname;
    private EditText etName;
    private EditText etEmail;
    private EditText etPassword;
    private Button button;

    /**
     * One watcher instance is registered on all four fields, so any edit re-checks the button
     * state.
     */
    private TextWatcher watcher;
    private UserBM user;
    private UserBusiness userBusiness;
    private ProgressDialog loadingDialog;

    /**
     * Build an intent to start the activity with a UserBM object
     */
    public static Intent buildIntent(Context context, UserBM user) {
        Intent toReturn = new Intent(context, ModUserActivity.class);
        toReturn.putExtra(USER_KEY, user);
        return toReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_user);

        loadingDialog = DialogUtils.buildLoadingDialog(this);
        initWidget();
        initBusiness();
    }

    @Override
    protected int getActionBarLayout() {
        // Supplies the action bar layout this screen uses.
        return R.layout.actionbar_mod_user;
    }

    @Override
    protected void onDisconnectButtonClicked() {
        disconnectUser();
    }

    /**
     * Shows the shared loading dialog while the current user is disconnected, then opens
     * HomeActivity through startActivityAsRoot once the listener reports completion.
     */
    private void disconnectUser() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        userBusiness.disconnectCurrentUser(new DisconnectUserListener() {
            @Override
            public void onUserDisconnected() {
                loadingDialog.dismiss();
                startActivityAsRoot(new Intent(ModUserActivity.this, HomeActivity.class));
            }
        });
    }

    /**
     * ***************************
     * WIDGET MANAGEMENT PART
     * ***************************
     */

    private void initWidget() {
        watcher = initTextWatcher();
        // The activity needs the UserBM extra set by buildIntent; without it user is null and the
        // next use of its fields throws.
        user = getIntent().getParcelableExtra(USER_KEY);
        // The surname field is filled from firstName and the name field from lastName, and
        // buildUserFromForm maps them back the same way.
        etSurname = (EditText) findViewById(R.id.mod_et_surname);
        etSurname.setText(user.firstName);
        // Listeners are added after setText, so prefilling does not call manageButtonStatus; the
        // button keeps its layout state until the first edit.
        etSurname.addTextChangedListener(watcher);
        etName = (EditText) findViewById(R.id.mod_et_name);
        etName.setText(user.lastName);
        etName.addTextChangedListener(watcher);
        etEmail = (EditText) findViewById(R.id.mod_et_email);
        etEmail.setText(user.email);
        etEmail.addTextChangedListener(watcher);
        // The password field is never prefilled. Leaving it empty passes validation and is sent as
        // null.
        etPassword = (EditText) findViewById(R.id.mod_et_password);
        etPassword.addTextChangedListener(watcher);
        button = (Button) findViewById(R.id.mod_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUser();
            }
        });
    }

    private TextWatcher initTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                manageButtonStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    /**
     * Return true if the button can be enabled or not, depending on several conditions
     */
    private boolean isButtonToEnable() {
        // The password is left out of this check because an empty password is allowed. Example:
        // surname "A", name "B" and an empty email give false.
        if (etSurname.length() > 0 && etName.length() > 0 && etEmail.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void enableButton() {
        // The state is changed only when it differs, so repeated keystrokes cause no redundant
        // setEnabled calls.
        if (!button.isEnabled()) {
            button.setEnabled(true);
        }
    }

    private void disableButton() {
        if (button.isEnabled()) {
            button.setEnabled(false);
        }
    }

    private void manageButtonStatus() {
        if (isButtonToEnable()) {
            enableButton();
        } else {
            disableButton();
        }
    }

    private void initBusiness() {
        userBusiness = new UserBusiness();
    }

    private UserBM buildUserFromForm() {
        UserBM toReturn = new UserBM();
        toReturn.firstName = etSurname.getText().toString();
        toReturn.lastName = etName.getText().toString();
        toReturn.email = etEmail.getText().toString();
        // An empty password becomes null in the model rather than an empty string.
        toReturn.password = etPassword.getText().toString().length() == 0 ? null : etPassword.getText().toString();
        return toReturn;
    }

    /**
     * Checks if the data given into the form are correct
     *
     * @return boolean if the form valid
     */
    private boolean isFormValid() {
        // Checks run in field order and stop at the first failure, so one click shows only one
        // dialog. For example, a bad surname and a bad email show only the surname message.
        if (!isNameOrSurnameValid(etSurname)) {
            DialogUtils.buildMessageDialog(this, getString(R.string.account_error_surname)).show();
            return false;
        }
        if (!isNameOrSurnameValid(etName)) {
            DialogUtils.buildMessageDialog(this, getString(R.string.account_error_name)).show();
            return false;
        }
        if (!isEmailValid(etEmail)) {
            DialogUtils.buildMessageDialog(this, getString(R.string.account_error_email)).show();
            return false;
        }
        if (!isPasswordValid(etPassword)) {
            DialogUtils.buildMessageDialog(this, getString(R.string.account_error_password)).show();
            return false;
        }
        return true;
    }

    /**
     * Checks if the text entered in the Name or Surname EditText is valid
     *
     * @return boolean if it is valid
     */
    private boolean isNameOrSurnameValid(EditText et) {
        Pattern pattern;
        Matcher matcher;
        // matches() is used, so the pattern from Constants must cover the whole text, not just
        // part of it.
        pattern = Pattern.compile(Constants.REGEX_NAME_SURNAME);
        matcher = pattern.matcher(et.getText().toString());
        return matcher.matches();
    }

    /**
     * Checks if the email entered is valid
     *
     * @return boolean if it is valid
     */
    private boolean isEmailValid(EditText et) {
        return StringUtils.isValidEmail(et.getText().toString());
    }

    private boolean isPasswordValid(EditText et) {
        // An empty password passes; any non-empty one must satisfy StringUtils.isPasswordValid.
        return StringUtils.isPasswordValid(et.getText().toString()) || et.getText().length() == 0;
    }

    /**
     * Send the user data to the server
     */
    private void updateUser() {
        // An invalid form shows its dialog inside isFormValid and sends nothing, so the user can
        // correct it and click again.
        if (isFormValid()) {
            final UserBM userUpdated = buildUserFromForm();
            showLoading();
            userBusiness.updateUserOnServer(userUpdated, new BusinessListener() {
                @Override
                public void onSuccess(Object result) {
                    // The stored credentials are cleared and then replaced with the email and
                    // password from the server result, not from the form, before the screen
                    // closes.
                    UserBM user = (UserBM) result;
                    UserPrefUtils.clearUser(ApplicationController.getAppContext());
                    UserPrefUtils.save(ApplicationController.getAppContext(), user.email, user.password);
                    hideLoading();
                    finish();
                }

                @Override
                public void onError(OperationException error) {
                    // On failure the activity stays open with the form contents kept, so the same
                    // data can be sent again.
                    DialogUtils.buildMessageDialog(ModUserActivity.this, getResources().getString(R.string.error_server)).show();
                    hideLoading();
                }

                @Override
                public void onNoConnectionError() {
                    DialogUtils.buildMessageDialog(ModUserActivity.this, getResources().getString(R.string.error_no_connection)).show();
                    hideLoading();
                }
            });
        }
    }

    /**
     * The guard avoids showing the dialog twice, since disconnectUser and updateUser share the
     * same loading dialog.
     */
    private void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        // Dismiss only when showing, so every callback path can call this without checking first.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
