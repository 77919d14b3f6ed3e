/*
 * Drives the account screens through Robolectric clicks, and each test registers a fresh
 * phone-number or e-mail account so that tests never share a user. The private register helpers
 * type the account, ask for a code, read that code back from StubServer and set the password
 * abc123. registerAndOpenUserInfo carries on through login and the first location to the user info
 * screen. logInAgain finishes the tests whose last step sends the app back to the login screen.
 * enterCode checks that a wrong code is refused before it types the real one, so the calling
 * screen must already have asked for a code for that account.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;
import com.tordafen.stubserver.StubServer;
import com.tordafen.utils.FormatCheckUtils;

import java.time.Duration;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each on an account it registers: register with a verify code, a forgotten
 * password set anew, the password changed, the phone number and the e-mail bound.
 */
public class AccountJobTest extends AppTestBase {

    @Test
    public void registeredAccountComesBackToTheLoginScreen() {
        launch().findViewById(R.id.tv_login_register).performClick();
        X2RegisterActivity register = waitFor(X2RegisterActivity.class);
        // With the username field still empty, asking for a code must put the username-required
        // message in the instant result line.
        register.findViewById(R.id.tv_register_get_verify_code_btn).performClick();
        assertEquals(app.getString(R.string.register_erro_username_required), text(register, R.id.tv_register_instant_verify_result));
        // The terms link opens its own screen, yet the later register(register) call still types
        // into this same register activity object.
        register.findViewById(R.id.tv_register_usage_and_privacy).performClick();
        waitFor(UsageTermsAndPrivacyPolicyActivity.class);

        String phone = register(register);
        // After registering, the login screen is expected back with the new number already in the
        // username field, so logging in needs only the click.
        X2LoginActivity login = waitFor(X2LoginActivity.class);
        assertEquals(phone, text(login, R.id.et_login_username));
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor(ChooseEnvironmentActivity.class);
    }

    @Test
    public void forgottenPasswordIsSetAnewWithAVerifyCode() {
        launch().findViewById(R.id.tv_login_register).performClick();
        String phone = register(waitFor(X2RegisterActivity.class));
        // The forgotten-password flow starts from the login screen that registration returned to;
        // nothing is typed there first.
        waitFor(X2LoginActivity.class).findViewById(R.id.tv_login_forget_psd).performClick();
        X2GetVerifyCodeActivity verify = waitFor(X2GetVerifyCodeActivity.class);
        type(verify, R.id.et_verify_phone_or_email, phone);
        verify.findViewById(R.id.tv_get_verify_code_btn).performClick();
        // The check button is enabled only once a code has been sent, so the test waits on it
        // before typing any code.
        until(() -> verify.findViewById(R.id.tv_check_verify_btn).isEnabled(), "code sent");
        // A five-digit guess is checked first to see the refusal message; after that, the code
        // StubServer recorded for this phone is typed and accepted.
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
        // The new password is expected prefilled in the login password field, which is why a
        // single click logs in.
        assertEquals("xyz789", text(login, R.id.et_login_pwd));
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor(ChooseEnvironmentActivity.class);
    }

    @Test
    public void passwordIsChangedAndTheNextLoginTakesIt() {
        String phone = newPhone();
        registerAndOpenUserInfo(phone).findViewById(R.id.rl_user_info_psd).performClick();
        ModifyPasswordActivity modify = waitFor(ModifyPasswordActivity.class);
        // With the new-password fields still empty, a wrong old password must already show the
        // old-password error.
        type(modify, R.id.et_modify_psd_old, "wrong1");
        modify.findViewById(R.id.tv_confirm_new_psd).performClick();
        assertEquals(app.getString(R.string.user_info_old_pwd_error), text(modify, R.id.tv_change_psd_show_result));
        // abc123 is the password that every account registered by this class gets.
        type(modify, R.id.et_modify_psd_old, "abc123");
        type(modify, R.id.et_modify_psd_new, "new456");
        type(modify, R.id.et_modify_psd_new_twice, "new456");
        modify.findViewById(R.id.tv_confirm_new_psd).performClick();
        // Changing the password returns the app to the login screen, and logInAgain proves that
        // the new password, not abc123, now logs in.
        logInAgain(phone, "new456");
    }

    @Test
    public void phoneNumberIsChangedWithAVerifyCode() {
        registerAndOpenUserInfo(newPhone()).findViewById(R.id.rl_user_info_phone).performClick();
        PhoneNumBindActivity bind = waitFor(PhoneNumBindActivity.class);
        bind.findViewById(R.id.tv_binded_phone_change).performClick();
        // step() lets the change panel appear before its field is typed into; a five-digit number
        // must then give the bind-phone error.
        step();
        type(bind, R.id.et_change_phone_num, "12345");
        bind.findViewById(R.id.tv_change_phone_num_get_verify_code).performClick();
        assertEquals(app.getString(R.string.user_info_bind_phone_num_error), text(bind, R.id.tv_change_phone_show_verify_result));
        // A second fresh number becomes the new phone, and the same account then logs in with it
        // and the unchanged password.
        String phone = newPhone();
        type(bind, R.id.et_change_phone_num, phone);
        bind.findViewById(R.id.tv_change_phone_num_get_verify_code).performClick();
        enterCode(bind, R.id.et_change_phone_num_verify_code, phone, R.id.tv_change_phone_num_next);
        bind.findViewById(R.id.tv_change_phone_num_next).performClick();
        logInAgain(phone, "abc123");
    }

    @Test
    public void emailIsBoundWithThePhoneCodeAndReleased() {
        String phone = newPhone();
        UserInfoActivity info = registerAndOpenUserInfo(phone);
        info.findViewById(R.id.rl_user_info_email).performClick();
        EmailBindActivity bind = waitFor(EmailBindActivity.class);
        // No e-mail is bound yet, so the code goes to the account's phone, and enterCode reads it
        // from StubServer under the phone number.
        bind.findViewById(R.id.tv_get_verify_code).performClick();
        enterCode(bind, R.id.et_verify_code, phone, R.id.tv_get_verify_next);
        bind.findViewById(R.id.tv_get_verify_next).performClick();
        // step() lets the address page replace the code page before the address is typed.
        step();
        // The address is built from the fresh phone number so that no other account holds it.
        String email = phone + "@mail.example";
        type(bind, R.id.et_enter_bind_email, email);
        bind.findViewById(R.id.tv_enter_safe_email_confirm).performClick();
        // The user info row shows the address masked by FormatCheckUtils.hideContactInfo, so the
        // expected value is masked the same way rather than compared with the plain address.
        until(() -> FormatCheckUtils.hideContactInfo(email).equals(text(info, R.id.tv_user_info_email)), "email bound");

        front = info;
        info.findViewById(R.id.rl_user_info_email).performClick();
        EmailBindActivity bound = waitFor(EmailBindActivity.class);
        bound.findViewById(R.id.tv_binded_email_release).performClick();
        // Releasing the bound address must turn the user info row back to the not-bound text.
        until(() -> app.getString(R.string.general_not_binded).equals(text(info, R.id.tv_user_info_email)), "email released");
    }

    @Test
    public void emailAccountChangesItsEmailWithTheNewEmailsCode() {
        // The account itself is an e-mail address here, so its e-mail row is already bound; the
        // change form is filled in after the release dialog is confirmed.
        registerAndOpenUserInfo(newPhone() + "@mail.example").findViewById(R.id.rl_user_info_email).performClick();
        EmailBindActivity bind = waitFor(EmailBindActivity.class);
        bind.findViewById(R.id.tv_binded_email_release).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        // The first new address gets a code and passes the check; the second address below shows
        // that this pass is lost when the address changes.
        String first = newPhone() + "@mail.example";
        type(bind, R.id.et_change_binded_email, first);
        bind.findViewById(R.id.tv_change_email_get_verify_code).performClick();
        enterCode(bind, R.id.et_change_email_verify_code, first, R.id.tv_change_email_confirm);
        // Once the countdown is over, a code asked for another address takes back the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String email = newPhone() + "@mail.example";
        type(bind, R.id.et_change_binded_email, email);
        bind.findViewById(R.id.tv_change_email_get_verify_code).performClick();
        // Right after the code for the second address is asked for, confirm must be disabled
        // again, even though the first address had passed.
        assertFalse(bind.findViewById(R.id.tv_change_email_confirm).isEnabled());
        enterCode(bind, R.id.et_change_email_verify_code, email, R.id.tv_change_email_confirm);
        bind.findViewById(R.id.tv_change_email_confirm).performClick();
        // Afterwards the account logs in under the second address, neither the first one nor the
        // original.
        logInAgain(email, "abc123");
    }

    /**
     * Builds an eleven-digit number from 139 and the last eight decimal digits of
     * System.nanoTime(), zero padded: a nanoTime ending in 01234567 gives 13901234567. Two calls
     * differ only as far as the clock has moved between them.
     */
    private static String newPhone() {
        return String.format("139%08d", System.nanoTime() % 100_000_000);
    }

    /**
     * Registers the account (password abc123) from the login screen, logs in, makes its first
     * location and opens its user info from the side menu.
     */
    private UserInfoActivity registerAndOpenUserInfo(String account) {
        // launch() gives the login screen, whose register link starts the same flow as the first
        // test.
        launch().findViewById(R.id.tv_login_register).performClick();
        register(waitFor(X2RegisterActivity.class), account);
        waitFor(X2LoginActivity.class).findViewById(R.id.tv_login_btn).performClick();
        ChooseEnvironmentActivity choose = waitFor(ChooseEnvironmentActivity.class);
        choose.findViewById(R.id.tv_choose_environment_home).performClick();
        choose.findViewById(R.id.tv_choose_environment_next).performClick();
        // The side menu's user info row is the entry to every account change tested here.
        waitFor(HomeActivity.class).findViewById(R.id.rl_slide_user_info_container).performClick();
        return waitFor(UserInfoActivity.class);
    }

    /**
     * After the app logged out to the login screen: logs in with the changed account, when the
     * user would (a hidden fragment of the e-mail screen logs out once more on the way).
     */
    private void logInAgain(String account, String password) {
        // The first waitFor only confirms that the login screen came back; the twenty steps let
        // queued work, such as the second logout, run before the login screen used for typing is
        // looked up again.
        waitFor(X2LoginActivity.class);
        for (int i = 0; i < 20; i++) {
            step();
        }
        // Looked up afresh because the second logout may have opened another login activity.
        X2LoginActivity login = waitFor(X2LoginActivity.class);
        type(login, R.id.et_login_username, account);
        type(login, R.id.et_login_pwd, password);
        login.findViewById(R.id.tv_login_btn).performClick();
        // HomeActivity appearing is taken as proof that the account and password were accepted.
        waitFor(HomeActivity.class);
    }

    /**
     * Once the code is sent: a wrong code is refused and leaves the button disabled; then types the
     * code the stand-in made up for the account and waits for it to be taken.
     */
    private void enterCode(Activity activity, int field, String account, int enabledWhenValid) {
        // The wrong code is picked to differ from the real one: 111111 when StubServer's code is
        // 000000, otherwise 000000.
        until(() -> StubServer.verifyCode(account) != null, "code sent");
        String code = StubServer.verifyCode(account);
        type(activity, field, code.equals("000000") ? "111111" : "000000");
        String refused = app.getString(R.string.register_check_verify_code_fail);
        // The refusal text is searched for across the whole window, not under one view id, because
        // each calling screen shows it in its own place.
        until(() -> shows(activity.getWindow().getDecorView(), refused), "wrong code refused");
        // enabledWhenValid is the caller's next or confirm button; it must stay disabled while the
        // field holds the wrong code and turn enabled once the right code is typed.
        assertFalse(activity.findViewById(enabledWhenValid).isEnabled());
        type(activity, field, code);
        until(() -> activity.findViewById(enabledWhenValid).isEnabled(), "code accepted");
    }

    /** Registers the account (password abc123) on the register screen. */
    private String register(X2RegisterActivity register) {
        // A fresh number from newPhone serves as the account.
        return register(register, newPhone());
    }

    /**
     * Works for phone numbers and e-mail addresses alike, since StubServer.verifyCode is looked up
     * with the same string that is typed as the username; the string is returned for later logins.
     */
    private String register(X2RegisterActivity register, String phone) {
        type(register, R.id.et_register_username, phone);
        register.findViewById(R.id.tv_register_get_verify_code_btn).performClick();
        // The code field only opens after the send, and the register button only after a right
        // code, so each step waits on the one before it.
        until(() -> register.findViewById(R.id.et_register_verify_code).isEnabled(), "code sent");
        type(register, R.id.et_register_verify_code, StubServer.verifyCode(phone));
        until(() -> register.findViewById(R.id.tv_register_btn).isEnabled(), "code accepted");
        type(register, R.id.et_register_new_psd, "abc123");
        type(register, R.id.et_register_new_psd_twice, "abc123");
        register.findViewById(R.id.tv_register_btn).performClick();
        return phone;
    }

    /**
     * Sets the text directly in place of real typing; any TextWatcher on the field still fires, as
     * it does for every setText.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
