/*
 * Robolectric tests drive the login screen from launch to the next activity through the AppDriver
 * and Ui helpers, with accounts prepared by AppDriver.register and AppDriver.call. Each test sets
 * up accounts or a stored Session, launches the first activity and acts on its views. It then
 * checks inline field errors, the latest dialog's message, which activity was started, and the
 * session and profile managers held by ApplicationController. The dialog checks read the latest
 * dialog, so each one must come after the action whose reply it expects and, for server replies,
 * after waiting for that reply.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.error;
import static com.te.scaprim.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.business.daos.SessionDAO;
import com.te.scaprim.business.entities.ProfileInfo;
import com.te.scaprim.business.entities.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** Jobs L1-L5: log in, sign up (its wizard: WizardTest), reset a password, resume a session, route the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String freshEmail() {
        return "user" + System.nanoTime() + "@example.com";
    }

    /**
     * Each refused sign-up below stays on the form. Field checks fail before anything is sent,
     * while a taken address is refused by the server and shown in a dialog.
     */
    @Test
    public void signUpShowsFieldErrorsAndRefusesAKnownEmail() throws Exception {
        Activity login = AppDriver.launch().get();
        // A five-letter password is expected to fail the length check before the other checks are
        // reached.
        AppDriver.signUp(login, freshEmail(), "court", "court");
        assertEquals(login.getString(R.string.login_error_too_short_password), error(login, R.id.password));
        AppDriver.signUp(login, freshEmail(), "mot de passe", "mot de passe");
        assertEquals(login.getString(R.string.login_error_spaces_password), error(login, R.id.password));
        // Both passwords are valid on their own, so only the confirmation field may carry the
        // error.
        AppDriver.signUp(login, freshEmail(), "motdepasse", "motdepasse2");
        assertEquals(login.getString(R.string.login_error_confirmation_password), error(login, R.id.password_confirmation));
        // Field errors must stay inline: no dialog shown by this activity is expected after the
        // three attempts.
        assertNull(AppDriver.shownBy(login, ShadowDialog.getLatestDialog()));

        // The demo address is expected to be registered already, so the server refuses it and no
        // next activity is started.
        AppDriver.signUp(login, "demo@scaprim.fr", "motdepasse", "motdepasse");
        assertEquals(login.getString(R.string.error_user_already_exist), AppDriver.dialogMessage(login));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * A new account has no first name, so logging in routes to the onboarding wizard rather than
     * the main screen.
     */
    @Test
    public void logInWithoutFirstNameOpensTheWizard() throws Exception {
        String email = freshEmail();
        AppDriver.register(email, "motdepasse");

        Activity wizard = AppDriver.logIn(email, "motdepasse").get();
        assertTrue(wizard instanceof WizardGuideActivity);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.cancel_onboarding).getVisibility());
    }

    @Test
    public void logInShowsFieldErrorsAndRefusesAWrongPassword() throws Exception {
        Activity login = AppDriver.launch().get();
        // Clicking right_layout submits the form; with the email empty, the required-field error
        // is expected before any format check.
        login.findViewById(R.id.right_layout).performClick();
        assertEquals(login.getString(R.string.login_error_field_required), error(login, R.id.email));
        // An address without a dot in its domain is judged malformed locally, so again no dialog
        // appears.
        type(login, R.id.email, "demo@scaprim");
        login.findViewById(R.id.right_layout).performClick();
        assertEquals(login.getString(R.string.login_error_invalid_email), error(login, R.id.email));
        assertNull(AppDriver.shownBy(login, ShadowDialog.getLatestDialog()));

        // A well-formed address with a wrong password reaches the server; the refusal must leave
        // no session and start nothing.
        type(login, R.id.email, "demo@scaprim.fr");
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.right_layout).performClick();
        assertEquals(login.getString(R.string.error_wrong_login_password), AppDriver.dialogMessage(login));
        assertFalse(ApplicationController.getSessionManager().isLogged());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordAsksThenSendsTheMail() throws Exception {
        Activity login = AppDriver.launch().get();
        type(login, R.id.email, "demo@scaprim.fr");
        login.findViewById(R.id.forgotten_password).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.login_generate_new_password_confirmation), shadowOf(confirm).getMessage().toString());
        // Confirming sends the reset request; the reply comes back asynchronously.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Waiting until a newer alert replaces the confirmation keeps the next assertion from
        // reading the confirmation dialog itself.
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(login.getString(R.string.login_email_sent_forgotten_password, "demo@scaprim.fr"), AppDriver.dialogMessage(login));
    }

    @Test
    public void forgottenPasswordRefusesMalformedAndUnknownEmails() throws Exception {
        Activity login = AppDriver.launch().get();
        // Without an @ the address fails locally, so no confirmation alert is shown at all.
        type(login, R.id.email, "demo.scaprim.fr");
        login.findViewById(R.id.forgotten_password).performClick();
        assertEquals(login.getString(R.string.login_error_invalid_email), error(login, R.id.email));
        assertNull(AppDriver.shownBy(login, ShadowAlertDialog.getLatestAlertDialog()));

        // A well-formed but unregistered address passes the local check and is refused only after
        // the request is confirmed.
        type(login, R.id.email, freshEmail());
        login.findViewById(R.id.forgotten_password).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals(login.getString(R.string.error_user_not_found), AppDriver.dialogMessage(login));
    }

    @Test
    public void storedSessionSkipsTheFormAndLoadsTheAccount() throws Exception {
        // The session must be saved before launch, because the login screen reads the stored
        // session when it starts.
        Session stored = new Session();
        stored.setAccessToken(AppDriver.register(freshEmail(), "motdepasse"));
        new SessionDAO().save(stored);
        // Setting a first name first makes the stored session lead to NavigationActivity instead
        // of the wizard chosen in logInWithoutFirstNameOpensTheWizard.
        AppDriver.call("PUT", "account/user?firstName=Lou", stored.getAccessToken(), null);

        Activity login = AppDriver.launch().get();
        assertTrue(AppDriver.follow(login).get() instanceof NavigationActivity);
        assertEquals("Lou", ApplicationController.getProfileManager().getCurrentProfileInfo().getFirstname());
    }

    @Test
    public void expiredStoredSessionIsDroppedAndTheFormStays() throws Exception {
        Session stale = new Session();
        // The server does not recognise this token, so launch must drop the session and keep the
        // form.
        stale.setAccessToken("expired-token");
        new SessionDAO().save(stale);

        Activity login = AppDriver.launch().get();
        assertEquals(login.getString(R.string.error_session_expired), AppDriver.dialogMessage(login));
        assertFalse(ApplicationController.getSessionManager().isLogged());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void preferencesAndAddressFillTheProfileBeforeTheMainScreen() throws Exception {
        String email = freshEmail();
        String token = AppDriver.register(email, "motdepasse");
        // The first name, preferences and address are all set on the server before login, so one
        // login must merge three sources into one ProfileInfo.
        AppDriver.call("PUT", "account/user?firstName=Lou&lastName=Petit", token, null);
        AppDriver.call("POST", "account/user/preferences", token, "{\"preferences\":["
                + "{\"type\":\"company\",\"items\":[{\"name\":\"company\",\"value\":\"NEXTDOOR\"}]},"
                + "{\"type\":\"worktime\",\"items\":[{\"name\":\"worktime\",\"value\":\"09:00\"}]}]}");
        AppDriver.call("POST", "account/user/address?name=Maison&number=3&address1=Rue%20Pasteur&zipCode=92400"
                + "&city=Courbevoie&country=France", token, null);

        // The first name is set, so login goes straight to NavigationActivity.
        assertTrue(AppDriver.logIn(email, "motdepasse").get() instanceof NavigationActivity);
        ProfileInfo profile = ApplicationController.getProfileManager().getCurrentProfileInfo();
        assertEquals("Lou", profile.getFirstname());
        // The company and work time come from the preference items of types company and worktime,
        // and the city comes from the address.
        assertEquals("NEXTDOOR", profile.getCompanyName());
        assertEquals("09:00", profile.getWorkTime());
        assertEquals("Courbevoie", profile.getAddress().getCity());
    }
}
