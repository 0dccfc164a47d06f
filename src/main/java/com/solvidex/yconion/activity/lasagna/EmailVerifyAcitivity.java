/*
 * Reads the account e-mail and its verification state in onResume, not onCreate, so the screen
 * updates after a visit to the mail app. It then shows either the unverified group, with its
 * actions, or the verified group.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import butterknife.ButterKnife;

import com.solvidex.yconion.R;
import com.solvidex.yconion.services.SignInService;
import com.solvidex.yconion.utils.lasagna.ToastManager;

/**
 * Account e-mail check: names the address, and until it is verified offers to open the mail app
 * or to send the verification mail again.
 */
public class EmailVerifyAcitivity extends AppCompatActivity {
    /**
     * These views are bound by ButterKnife.bind in onCreate.
     */
    TextView emailMsg;
    Button nextButton;
    Group unverifiedView;
    Group verifiedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verify);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on return from the mail app.
        boolean verified = SignInService.isEmailVerified(this);
        emailMsg.setText(getString(R.string.tele_email_msg, SignInService.getEmail(this)));
        // Exactly one of the two groups is visible.
        unverifiedView.setVisibility(verified ? View.GONE : View.VISIBLE);
        verifiedView.setVisibility(verified ? View.VISIBLE : View.GONE);
    }

    void onOpenEmailButtonClicked() {
        // The selector intent targets apps in the e-mail category, and the chooser lets the user
        // pick one.
        startActivity(Intent.createChooser(
                Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL), null));
    }

    void onResendEmailButtonClicked() {
        SignInService.sendEmailVerification(this);
        // The toast is shown right after the send call, without waiting for its outcome.
        ToastManager.show(this, getString(R.string.tele_mail_sent));
    }
}
