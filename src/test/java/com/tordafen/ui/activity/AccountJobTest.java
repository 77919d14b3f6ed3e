package com.tordafen.ui.activity;

import android.app.Activity;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.stubserver.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** From the login screen: register an account with a verify code; set a new password when it is forgotten. */
public class AccountJobTest extends AppTestBase {

    @Test
    public void registeredAccountComesBackToTheLoginScreen() {
        launch().findViewById(R.id.tv_login_register).performClick();
        X2RegisterActivity register = waitFor(X2RegisterActivity.class);
        register.findViewById(R.id.tv_register_get_verify_code_btn).performClick();
        assertEquals(app.getString(R.string.register_erro_username_required), text(register, R.id.tv_register_instant_verify_result));
        register.findViewById(R.id.tv_register_usage_and_privacy).performClick();
        waitFor(UsageTermsAndPrivacyPolicyActivity.class);

        String phone = register(register);
        X2LoginActivity login = waitFor(X2LoginActivity.class);
        assertEquals(phone, text(login, R.id.et_login_username));
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor(ChooseEnvironmentActivity.class);
    }

    @Test
    public void forgottenPasswordIsSetAnewWithAVerifyCode() {
        launch().findViewById(R.id.tv_login_register).performClick();
        String phone = register(waitFor(X2RegisterActivity.class));
        waitFor(X2LoginActivity.class).findViewById(R.id.tv_login_forget_psd).performClick();
        X2GetVerifyCodeActivity verify = waitFor(X2GetVerifyCodeActivity.class);
        type(verify, R.id.et_verify_phone_or_email, phone);
        verify.findViewById(R.id.tv_get_verify_code_btn).performClick();
        until(() -> verify.findViewById(R.id.tv_check_verify_btn).isEnabled(), "code sent");
        type(verify, R.id.et_verify_code, "12345");
        verify.findViewById(R.id.tv_check_verify_btn).performClick();
        assertEquals(app.getString(R.string.reset_user_pwd_verify_code_error), text(verify, R.id.tv_instant_verify_result));
        type(verify, R.id.et_verify_code, StubServer.verifyCode(phone));
        verify.findViewById(R.id.tv_check_verify_btn).performClick();

        X2SetNewPasswordActivity newPassword = waitFor(X2SetNewPasswordActivity.class);
        type(newPassword, R.id.et_set_password_new, "xyz789");
        type(newPassword, R.id.et_set_password_new_twice, "xyz789");
        newPassword.findViewById(R.id.tv_confirm_new_psd).performClick();
        X2LoginActivity login = waitFor(X2LoginActivity.class);
        assertEquals("xyz789", text(login, R.id.et_login_pwd));
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor(ChooseEnvironmentActivity.class);
    }

    /** Registers a new phone number (password abc123) on the register screen; returns the number. */
    private String register(X2RegisterActivity register) {
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000);
        type(register, R.id.et_register_username, phone);
        register.findViewById(R.id.tv_register_get_verify_code_btn).performClick();
        until(() -> register.findViewById(R.id.et_register_verify_code).isEnabled(), "code sent");
        type(register, R.id.et_register_verify_code, StubServer.verifyCode(phone));
        until(() -> register.findViewById(R.id.tv_register_btn).isEnabled(), "code accepted");
        type(register, R.id.et_register_new_psd, "abc123");
        type(register, R.id.et_register_new_psd_twice, "abc123");
        register.findViewById(R.id.tv_register_btn).performClick();
        return phone;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
