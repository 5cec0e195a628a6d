/*
 * Exercises the onboarding wizard by typing into its fields and tapping next, previous, skip,
 * cancel and OK, then checking field errors, the page counter, toasts and dialogs, and finally
 * what the server stored. A wizard comes from a real sign-up (signUp), from the home's
 * add-favourite-way button, or is built directly by wizard() from (type, key, mandatory) triples.
 * Finishing starts the navigation activity with the profile redirection extra, which profileOpened
 * waits for. Saved data is read back with Backend.get and matched as JSON substrings, so each name
 * must be followed directly by its value in the answer.
 */
package com.te.scaprim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.te.scaprim.AppDriver.opened;
import static com.te.scaprim.Ui.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.google.gson.JsonParser;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.business.entities.OnboardingElement;
import com.te.scaprim.business.enumerators.OnboardingElementType;
import com.te.scaprim.business.managers.ProfileInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each test works on its own newly created account, so the server-side checks see only that test's
 * saves.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    /** Signs a fresh account up from the login form (job L2) and returns the wizard it opens. */
    private static Activity signUp() throws Exception {
        Activity login = AppDriver.launch().get();
        // Clearing the stored session first lets the assert below prove that the sign-up stored a
        // new one.
        ProfileInfoManager.currentSession = null;
        // The password is given twice, as password and confirmation.
        AppDriver.signUp(login, "new" + System.nanoTime() + "@scaprim.fr", Backend.PASSWORD, Backend.PASSWORD);
        // One main-thread task at a time: the wizard opens only once the new session is stored.
        long end = System.currentTimeMillis() + 30000;
        // Tasks run one by one until the login activity has started another, so the session check
        // runs right after that start.
        while (shadowOf(login).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertNotNull(ProfileInfoManager.currentSession);
        // follow gives the wizard activity that the login started.
        return AppDriver.follow(login).get();
    }

    /** Logs a fresh named account in, then opens the wizard on these pages (type, key, mandatory), as no screen does. */
    private static Activity wizard(Object... pages) throws Exception {
        // Only the session stored by the login matters here; the login activity itself is not
        // kept.
        AppDriver.logIn(Backend.account(true), Backend.PASSWORD);
        ArrayList<OnboardingElement> list = new ArrayList<>();
        // pages is read in triples: (WORKTIME, "worktime", false, ADDRESS_TRANSPORT, "address",
        // true) makes two pages. A length that is not a multiple of three, or values of the wrong
        // type, throw.
        for (int i = 0; i < pages.length; i += 3) {
            OnboardingElement page = new OnboardingElement();
            page.setType((OnboardingElementType) pages[i]);
            page.setKey((String) pages[i + 1]);
            page.setMandatory((Boolean) pages[i + 2]);
            list.add(page);
        }
        // The pages travel in the same extra that the transports prompt fills.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WizardGuideActivity.class)
                .putParcelableArrayListExtra(WizardGuideActivity.ARG_ONBOARDING_PAGES, list);
        // setup creates, starts and resumes the activity.
        Activity wizard = Robolectric.buildActivity(WizardGuideActivity.class, intent).setup().get();
        AppDriver.idle();
        return wizard;
    }

    /** Waits for the wizard to open the profile and returns that intent. */
    private static Intent profileOpened(Activity wizard) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals; each
        // poll stores the intent it found.
        final Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = opened(wizard)) != null);
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
        // The profile redirection extra tells the navigation activity to open on the profile.
        assertTrue(next[0].hasExtra(NavigationActivity.ARG_PROFILE_REDIRECTION));
        return next[0];
    }

    @Test
    public void signUpStoresTheSessionAndTheWizardStepsThroughNamesAndBirthdayThenOpensTheProfile() throws Exception {
        Activity wizard = signUp();
        assertTrue(wizard instanceof WizardGuideActivity);
        List<String> keys = new ArrayList<>();
        for (OnboardingElement page : wizard.getIntent().<OnboardingElement>getParcelableArrayListExtra(WizardGuideActivity.ARG_ONBOARDING_PAGES)) {
            keys.add(page.getKey());
        }
        // Sign-up produces exactly these three pages, in this order.
        assertEquals("[firstname, lastname, birthday]", keys.toString());
        assertEquals("1/3", text(wizard, R.id.page_number));
        // On the first page, previous is invisible but keeps its space, while cancel and skip are
        // gone.
        assertEquals(View.INVISIBLE, shown(wizard, R.id.previous_button));
        assertEquals(View.GONE, shown(wizard, R.id.cancel_onboarding));
        assertEquals(View.GONE, shown(wizard, R.id.skip_button));

        // Next with an empty first name shows the error and stays on 1/3.
        click(wizard, R.id.next_button);
        assertEquals("Champ à renseigner : prénom", error(wizard, R.id.answer));
        assertEquals("1/3", text(wizard, R.id.page_number));
        // The spaces around the name are not stored; the server check below expects the name
        // trimmed.
        type(wizard, R.id.answer, " Léa ");
        click(wizard, R.id.next_button);
        assertEquals(View.VISIBLE, shown(wizard, R.id.previous_button));
        type(wizard, R.id.answer, "Durand");
        click(wizard, R.id.next_button);
        assertEquals("3/3", text(wizard, R.id.page_number));
        // On the last page, next is hidden and OK finishes the wizard instead.
        assertEquals(View.GONE, shown(wizard, R.id.next_button));

        // A birth date six months ago is refused with a toast, and nothing is opened.
        Calendar young = Calendar.getInstance();
        young.add(Calendar.MONTH, -6);
        DatePicker picker = wizard.findViewById(R.id.birthday_picker);
        picker.updateDate(young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        click(wizard, R.id.ok_button_wizard);
        assertEquals("Date de naissance invalide", ShadowToast.getTextOfLatestToast());
        assertNull(opened(wizard));

        // Going back to 2/3 and then forward again returns to the birthday page.
        click(wizard, R.id.previous_button);
        assertEquals("2/3", text(wizard, R.id.page_number));
        type(wizard, R.id.answer, "Durand");
        click(wizard, R.id.next_button);
        ((DatePicker) wizard.findViewById(R.id.birthday_picker)).updateDate(1985, 5, 20);
        Screenshots.save(wizard.getWindow().getDecorView(), "wizard-birthday.png");
        // This OK saves the pages and starts the profile.
        click(wizard, R.id.ok_button_wizard);

        // The navigation activity is built from the intent the wizard started.
        Activity profile = Robolectric.buildActivity(NavigationActivity.class, profileOpened(wizard)).setup().get();
        AppDriver.idle();
        assertTrue(profile.getFragmentManager().findFragmentById(R.id.content_frame) instanceof com.te.scaprim.fragments.ProfileFragment);
        // serverHas polls until the saved names appear.
        serverHas("account/user", "\"firstName\":\"Léa\",\"lastName\":\"Durand\"");
        // DatePicker months are zero-based, so updateDate(1985, 5, 20) is June 20, stored as
        // 06/20/1985.
        assertEquals("06/20/1985", ApplicationController.getProfileManager().getCurrentProfileInfo().getBirthday());
    }

    @Test
    public void homeAddFavouriteWayWizardSavesTheAddressTransportAndWorkTime() throws Exception {
        Activity home = AppDriver.logIn(Backend.account(true), Backend.PASSWORD).get();
        // The add-favourite-way button shows only once the home is laid out.
        AppDriver.waitFor(() -> home.findViewById(R.id.add_favorite_way) != null && home.findViewById(R.id.add_favorite_way).isShown());
        // no address nor transport: the home offers no commute, only the wizard
        assertNull(withText(home.findViewById(R.id.content_frame), home.getString(R.string.section_transport)));
        home.findViewById(R.id.add_favorite_way).performClick();
        Activity wizard = AppDriver.follow(home).get();
        // Opened from the home, the wizard offers cancel.
        assertEquals(View.VISIBLE, shown(wizard, R.id.cancel_onboarding));

        // Errors come one at a time in field order: the address first, then a four-digit zip, then
        // the missing city.
        click(wizard, R.id.next_button);
        assertEquals("L'adresse est obligatoire", error(wizard, R.id.first_address));
        type(wizard, R.id.first_address, "Rue de la République");
        type(wizard, R.id.postal_code, "9280");
        click(wizard, R.id.next_button);
        assertEquals("Le code postal doit avoir 5 chiffres", error(wizard, R.id.postal_code));
        type(wizard, R.id.postal_code, "92800");
        click(wizard, R.id.next_button);
        assertEquals("La ville est obligatoire", error(wizard, R.id.city));
        type(wizard, R.id.city, "Puteaux");
        click(wizard, R.id.next_button);

        // Next with no transport picked stays on 2/3.
        assertEquals("2/3", text(wizard, R.id.page_number));
        click(wizard, R.id.next_button);
        assertEquals("2/3", text(wizard, R.id.page_number));
        // Row 1 of the transport buttons is the choice saved as driving below.
        tapRow(wizard, R.id.transport_buttons, 1, R.id.icon);
        click(wizard, R.id.next_button);

        assertEquals("3/3", text(wizard, R.id.page_number));
        // 8:30 on the picker is saved as 08:30.
        TimePicker time = wizard.findViewById(R.id.worktime_picker);
        time.setHour(8);
        time.setMinute(30);
        click(wizard, R.id.ok_button_wizard);
        profileOpened(wizard);

        String address = Backend.get("account/user/address");
        assertTrue(address, address.contains("\"address1\":\"Rue de la République\",\"zipCode\":\"92800\",\"city\":\"Puteaux\""));
        String preferences = Backend.get("account/user/preferences");
        assertTrue(preferences, preferences.contains("\"name\":\"transport\",\"value\":\"driving\""));
        assertTrue(preferences, preferences.contains("\"name\":\"worktime\",\"value\":\"08:30\""));
    }

    @Test
    public void cancelLeadsToTransportsAndAFailedSaveKeepsTheWizardWithItsMessage() throws Exception {
        Activity wizard = wizard(OnboardingElementType.WORKTIME, "worktime", false,
                OnboardingElementType.ADDRESS_TRANSPORT, "address", true);
        // Skip shows because the first page is not mandatory.
        assertEquals(View.VISIBLE, shown(wizard, R.id.skip_button));
        click(wizard, R.id.cancel_onboarding);
        Intent cancel = opened(wizard);
        // Cancel starts the navigation with transport redirection 1; the default of 0 makes a
        // missing extra fail.
        assertEquals(1, cancel.getIntExtra(NavigationActivity.ARG_TRANSPORT_REDIRECTION, 0));

        // Skip leaves the worktime page unanswered and moves to the address.
        click(wizard, R.id.skip_button);
        assertEquals("2/2", text(wizard, R.id.page_number));
        type(wizard, R.id.first_address, "Parvis de la Défense");
        type(wizard, R.id.postal_code, "92800");
        type(wizard, R.id.city, "Puteaux");
        // The session ends elsewhere (a refresh from another device): the save is refused.
        String refreshed = Backend.get("account/auth/refresh");
        click(wizard, R.id.ok_button_wizard);
        // The refused save shows the unauthorized message, opens nothing and leaves the wizard
        // running.
        assertEquals(wizard.getString(R.string.error_unauthorized_exception), AppDriver.dialogMessage(wizard));
        assertNull(opened(wizard));
        assertTrue(!wizard.isFinishing());

        // With the refreshed session, OK again saves the address and opens the profile.
        ProfileInfoManager.currentSession.setAccessToken(new JsonParser().parse(refreshed).getAsJsonObject().get("token").getAsString());
        // The token is swapped in the stored session, so the same OK on the same wizard now
        // succeeds.
        click(wizard, R.id.ok_button_wizard);
        profileOpened(wizard);
    }

    @Test
    public void skippingTheOnlyPageWithNothingToSaveOpensTheProfile() throws Exception {
        Activity wizard = wizard(OnboardingElementType.QUESTION, "workplace", false);
        // Skipping the single optional page with nothing answered still finishes the wizard.
        click(wizard, R.id.skip_button);
        profileOpened(wizard);
    }

    @Test
    public void companyAndBadgePagesSignInToTheBadgeService() throws Exception {
        Activity wizard = wizard(OnboardingElementType.COMPANY, "company", true,
                OnboardingElementType.SODEXO, "sodexo", true);
        ((Spinner) wizard.findViewById(R.id.company_answer)).setSelection(4);
        // Idling lets the spinner's selection of position 4, the company saved below, take effect
        // before next.
        AppDriver.idle();
        click(wizard, R.id.next_button);
        // Next with both badge fields empty marks each of them as required.
        assertEquals("Champ obligatoire", error(wizard, R.id.sodexo_mail));
        assertEquals("Champ obligatoire", error(wizard, R.id.sodexo_password));
        type(wizard, R.id.sodexo_mail, "claire.martin@example.com");
        type(wizard, R.id.sodexo_password, "wrong");
        click(wizard, R.id.next_button);
        // The refusal of the wrong password appears in a dialog, and the page stays.
        assertEquals("Identifiant ou mot de passe incorrect.", AppDriver.dialogMessage(wizard));
        type(wizard, R.id.sodexo_password, "Badge2024");
        click(wizard, R.id.next_button);
        // The right password moves to 2/2 asynchronously, and the badge token is saved as a
        // preference at that point.
        AppDriver.waitFor(() -> "2/2".equals(text(wizard, R.id.page_number)));
        serverHas("account/user/preferences", "\"name\":\"sodexoToken\"");

        // Forgotten password with an empty mail only marks the mail field.
        click(wizard, R.id.forgotten_password);
        assertEquals("Champ obligatoire", error(wizard, R.id.sodexo_mail));
        type(wizard, R.id.sodexo_mail, "thomas.petit@example.com");
        click(wizard, R.id.forgotten_password);
        // The reset dialog names the mail the reset was asked for.
        AppDriver.waitFor(() -> dialogMessage() != null && dialogMessage().contains("thomas.petit@example.com"));
        type(wizard, R.id.sodexo_password, "Cantine92");
        click(wizard, R.id.ok_button_wizard);
        profileOpened(wizard);
        String preferences = Backend.get("account/user/preferences");
        assertTrue(preferences, preferences.contains("\"name\":\"companyName\",\"value\":\"NEXTDOOR\""));
        // The saved token must equal the static token the badge manager holds after its last
        // sign-in.
        assertTrue(preferences, preferences.contains("\"name\":\"sodexoToken\",\"value\":\""
                + com.te.scaprim.business.managers.SodexoManager.sodexoTokenPortail + "\""));
    }

    @Test
    public void roleHobbiesAndFoodPagesSaveTheirPreferences() throws Exception {
        Activity wizard = wizard(OnboardingElementType.QUESTION, "workplace", false,
                OnboardingElementType.HOBBIES, "hobbies", true,
                OnboardingElementType.ALLERGIES, "allergies", false);
        // On an optional question, next with no answer gives an error that invites the user to
        // skip.
        click(wizard, R.id.next_button);
        assertEquals("Renseignez ce champ (poste) ou passez cette étape", error(wizard, R.id.answer));
        type(wizard, R.id.answer, "Chef de projet");
        click(wizard, R.id.next_button);

        // The hobbies page is mandatory, so it has no skip button.
        assertEquals(View.GONE, shown(wizard, R.id.skip_button));
        click(wizard, R.id.next_button);
        assertEquals("Renseignez ce champ (un loisir) ou passez cette étape", error(wizard, R.id.first_hobby));
        type(wizard, R.id.first_hobby, "Tennis");
        // The second hobby is left empty, so no hobby_2 is saved; this is checked at the end.
        type(wizard, R.id.third_hobby, "Piano");
        click(wizard, R.id.next_button);

        // Rows 1 and 3 of the food list are saved as allergy_1 and allergy_2.
        tapRow(wizard, R.id.food_trends_recycler, 1, R.id.food_name);
        tapRow(wizard, R.id.food_trends_recycler, 3, R.id.food_name);
        type(wizard, R.id.other_allergies, "Arachides");
        click(wizard, R.id.ok_button_wizard);
        profileOpened(wizard);
        String preferences = Backend.get("account/user/preferences");
        // Each entry is matched as the name followed directly by its value.
        for (String saved : new String[]{"companyRole\",\"value\":\"Chef de projet", "hobby_1\",\"value\":\"Tennis",
                "hobby_3\",\"value\":\"Piano", "allergy_1\",\"value\":\"Végan", "allergy_2\",\"value\":\"Omnivore",
                "otherAllergies\",\"value\":\"Arachides"}) {
            assertTrue(preferences, preferences.contains("\"name\":\"" + saved + "\""));
        }
        assertTrue(preferences, !preferences.contains("hobby_2"));
    }

    @Test
    public void pagesAnsweredAgainReplaceTheirEarlierAnswers() throws Exception {
        Activity wizard = wizard(OnboardingElementType.HOBBIES, "hobbies", true,
                OnboardingElementType.ALLERGIES, "allergies", false,
                OnboardingElementType.WORKTIME, "worktime", false);
        type(wizard, R.id.first_hobby, "Tennis");
        type(wizard, R.id.third_hobby, "Piano");
        click(wizard, R.id.next_button);
        // Taps food rows 0 to 2.
        for (int food = 0; food < 3; food++) {
            tapRow(wizard, R.id.food_trends_recycler, food, R.id.food_name);
        }
        click(wizard, R.id.next_button);

        // back to the hobbies: no third one now, and only the omnivore diet
        click(wizard, R.id.previous_button);
        click(wizard, R.id.previous_button);
        type(wizard, R.id.first_hobby, "Tennis");
        // Clearing the third hobby must remove it from the server, not keep the earlier answer.
        type(wizard, R.id.third_hobby, "");
        click(wizard, R.id.next_button);
        // After this single tap, only allergy_1 with Omnivore is expected, so the earlier
        // selections must not remain saved.
        tapRow(wizard, R.id.food_trends_recycler, 3, R.id.food_name);
        click(wizard, R.id.next_button);
        // OK on the worktime page, which is left unset.
        click(wizard, R.id.ok_button_wizard);
        profileOpened(wizard);
        String preferences = Backend.get("account/user/preferences");
        assertTrue(preferences, preferences.contains("\"name\":\"hobby_1\",\"value\":\"Tennis\"")
                && preferences.contains("\"name\":\"allergy_1\",\"value\":\"Omnivore\""));
        // Answers are replaced, not merged: hobby_3 and allergy_2 from the first pass must be
        // gone.
        assertTrue(preferences, !preferences.contains("hobby_3") && !preferences.contains("allergy_2"));
    }
}
