/*
 * Checks the member's mobile number and password, saves both in the shared session data and then
 * opens the OTP dialog. Only one problem is reported per tap: the mobile number is checked before
 * the password, and the failing field gets the focus.
 */
package com.torravan;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.model.SessionData;

/**
 * The start: the member's mobile number and password. Good input is kept in the session and the
 * OTP dialog opens; a valid OTP leads to HomePage.
 */
public class Login extends BaseActivity {
    EditText mobileInput;
    EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mobileInput = findViewById(R.id.mobile);
        passwordInput = findViewById(R.id.password);
        Button loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(v -> {
            // Only the mobile number is trimmed; the password is kept as typed, spaces included.
            String mobile = mobileInput.getText().toString().trim();
            String password = passwordInput.getText().toString();
            // The check counts characters only, so "98765 43210" (11 characters) fails while any
            // 10 characters, digits or not, pass.
            if (mobile.length() != 10) {
                mobileInput.requestFocus();
                BasePage.showMessage(this, getString(R.string.plsentermobileno), R.drawable.error);
            } else if (password.isEmpty()) {
                passwordInput.requestFocus();
                BasePage.showMessage(this, getString(R.string.plsenterpassword), R.drawable.error);
            } else {
                // The same number goes to both session fields, and all values are saved before the
                // OTP dialog opens.
                SessionData.setLoginMobileNumber(mobile);
                SessionData.setMobileNo(mobile);
                SessionData.setSmsPwd(password);
                new OtpDialogFragment().show(getFragmentManager(), "otp");
            }
        });
    }
}
