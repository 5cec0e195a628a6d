/*
 * Robolectric tests cover the profile screen reached from the navigation drawer. Each test logs in
 * an account prepared by Backend.account, opens the profile and edits one category through its
 * modify and validate buttons. It then checks the shown text, field errors or toasts, and what the
 * server stored, read with serverHas or Backend.get. Opening waits for five notification switch
 * rows before any edit. Saves reach the server asynchronously, so values that arrive late are
 * waited for. The completion percentage is checked after edits that fill more of the profile.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.batch.android.Batch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Hobbies, food choices, company role, transport, work time and notification choices are all
     * saved under this one path.
     */
    private static final String PREFERENCES = "account/user/preferences";

    /** Logs the account in and opens the profile from the drawer, once its preferences are read. */
    private static Activity openProfile(String email) throws Exception {
        return openProfile(AppDriver.logIn(email, Backend.PASSWORD).get());
    }

    /**
     * The profile opens inside the given activity, so the same activity is returned. The caller
     * may have just logged in or may be reopening the profile on an existing screen.
     */
    private static Activity openProfile(Activity home) throws Exception {
        AppDriver.openDrawerEntry(home, R.id.menu_profile);
        // Five switch rows appear only after the preferences are read. Waiting for them keeps a
        // test from editing a form that is still loading.
        AppDriver.waitFor(() -> ((ViewGroup) home.findViewById(R.id.layout_switch_notifications)).getChildCount() == 5);
        return home;
    }

    @Test
    public void picturesAreKeptInTheLocalAccountForTheNextStart() throws Exception {
        // The prepared account starts at 33% completion, before any picture is set.
        Activity profile = openProfile(Backend.account(true));
        assertEquals("33%", text(profile, R.id.completion));
        // Camera permission is granted up front so each picture button goes straight to a chooser
        // intent.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int[] buttons = {R.id.take_cover_picture, R.id.take_profile_picture};
        for (int i = 0; i < 2; i++) {
            click(profile, buttons[i]);
            ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
            // The chooser result is fed back as if an image had been picked. idle then lets the
            // screen handle it before the next button is clicked.
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/" + i)));
            AppDriver.idle();
        }
        // Adding the two pictures raises completion from 33% to 50%.
        assertEquals("50%", text(profile, R.id.completion));

        // Next start: the stored session skips the login form.
        Activity again = openProfile(AppDriver.follow(AppDriver.launch().get()).get());
        assertEquals("content://media/images/0", ApplicationController.getProfileManager().getCurrentProfileInfo().getCoverPicture());
        assertEquals("content://media/images/1", ApplicationController.getProfileManager().getCurrentProfileInfo().getProfilePicture());
        assertEquals("50%", text(again, R.id.completion));
    }

    @Test
    public void identityIsSavedAndBlankNamesOrATooYoungBirthdayRefused() throws Exception {
        Activity profile = openProfile(Backend.account(true));
        click(profile, R.id.modify_name_category);
        // The name editor is prefilled from the prepared account.
        assertEquals("Camille", text(profile, R.id.edit_text_firstname));
        // A single space counts as blank, the same as an empty field.
        type(profile, R.id.edit_text_firstname, " ");
        click(profile, R.id.validate_name_category);
        assertEquals("Le prénom est obligatoire", error(profile, R.id.edit_text_firstname));
        type(profile, R.id.edit_text_firstname, "Jeanne");
        type(profile, R.id.edit_text_lastname, "");
        click(profile, R.id.validate_name_category);
        assertEquals("Le nom est obligatoire", error(profile, R.id.edit_text_lastname));
        type(profile, R.id.edit_text_lastname, "Leroy");
        Calendar young = Calendar.getInstance();
        DatePicker birthday = profile.findViewById(R.id.birthday_date_picker);
        // Today's date as a birthday is refused with a toast, and the still-visible validate
        // button shows the form stayed open.
        birthday.updateDate(young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        click(profile, R.id.validate_name_category);
        assertEquals("Date de naissance invalide", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, shown(profile, R.id.validate_name_category));

        // DatePicker months are zero-based: month 6 is July, so the third of July 1990 is expected
        // back as 07/03/1990, month first.
        birthday.updateDate(1990, 6, 3);
        type(profile, R.id.edit_text_company_role, "Comptable");
        click(profile, R.id.validate_name_category);
        assertEquals("Jeanne Leroy", text(profile, R.id.name));
        // One validation writes to two places: the name goes to account/user and the company role
        // goes to the preferences.
        serverHas("account/user", "\"firstName\":\"Jeanne\",\"lastName\":\"Leroy\"");
        serverHas(PREFERENCES, "\"name\":\"companyRole\",\"value\":\"Comptable\"");
        // The birthday reaches the profile later than the name, so it is waited for instead of
        // read once.
        AppDriver.waitFor(() -> "07/03/1990".equals(ApplicationController.getProfileManager().getCurrentProfileInfo().getBirthday()));
    }

    @Test
    public void hobbiesAndFoodAreSavedUpdatedAndDeleted() throws Exception {
        Activity profile = openProfile(Backend.account(true));
        click(profile, R.id.modify_hobbies_category);
        type(profile, R.id.edit_text_first_hobby, "Tennis");
        type(profile, R.id.edit_text_second_hobby, "Piano");
        click(profile, R.id.validate_hobbies_category);
        // Each hobby is shown on its own line, followed by a newline even after the last one.
        assertEquals("Tennis\nPiano\n", text(profile, R.id.hobbies));
        serverHas(PREFERENCES, "\"name\":\"hobby_1\",\"value\":\"Tennis\"", "\"name\":\"hobby_2\",\"value\":\"Piano\"");

        click(profile, R.id.modify_allergies_category);
        // Rows 0 and 2 are tapped in that order and are saved as allergy_1 and allergy_2
        // respectively.
        tapRow(profile, R.id.food_trends_recycler, 0, R.id.food_name);
        tapRow(profile, R.id.food_trends_recycler, 2, R.id.food_name);
        type(profile, R.id.edit_text_other_allergies, "Gluten");
        click(profile, R.id.validate_allergies_category);
        serverHas(PREFERENCES, "\"name\":\"allergy_1\",\"value\":\"Végétarien\"", "\"name\":\"allergy_2\",\"value\":\"Carnivore\"",
                "\"name\":\"otherAllergies\",\"value\":\"Gluten\"");
        // Hobbies and food choices together bring completion to 50% here.
        assertEquals("50%", text(profile, R.id.completion));

        // Opened anew, the screen reads the saved list once; the first screen's fetch, sent along
        // with its saves, may answer after the others and leave it choosing to create again.
        openProfile(profile);
        click(profile, R.id.modify_hobbies_category);
        assertEquals("Piano", text(profile, R.id.edit_text_second_hobby));
        type(profile, R.id.edit_text_first_hobby, "Golf");
        // Emptying the second hobby must delete hobby_2 on the server, not save an empty value.
        type(profile, R.id.edit_text_second_hobby, "");
        click(profile, R.id.validate_hobbies_category);
        click(profile, R.id.modify_allergies_category);
        // Tapping row 0 again deselects it, so the remaining choice moves up to allergy_1.
        tapRow(profile, R.id.food_trends_recycler, 0, R.id.food_name);
        type(profile, R.id.edit_text_other_allergies, "");
        click(profile, R.id.validate_allergies_category);
        serverHas(PREFERENCES, "\"name\":\"hobby_1\",\"value\":\"Golf\"", "\"name\":\"allergy_1\",\"value\":\"Carnivore\"");
        // The deletions are polled until they reach the server. An IOException from the read is
        // rethrown as AssertionError, so a failed read fails the test instead of the wait.
        AppDriver.waitFor(() -> {
            try {
                String saved = Backend.get(PREFERENCES);
                return !saved.contains("hobby_2") && !saved.contains("allergy_2") && !saved.contains("otherAllergies");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Carnivore", text(profile, R.id.allergies));
    }

    @Test
    public void addressTransportAndWorkTimeAreSaved() throws Exception {
        Activity profile = openProfile(Backend.account(true));
        click(profile, R.id.modify_location_category);
        type(profile, R.id.edit_text_first_address, "10 rue de Rivoli");
        // A three-digit postal code is refused inline; five digits are required.
        type(profile, R.id.edit_text_postal_code, "750");
        type(profile, R.id.edit_text_city, "Paris");
        click(profile, R.id.validate_location_category);
        assertEquals("Le code postal doit avoir 5 chiffres", error(profile, R.id.edit_text_postal_code));
        type(profile, R.id.edit_text_postal_code, "75001");
        click(profile, R.id.validate_location_category);
        serverHas("account/user/address", "\"address1\":\"10 rue de Rivoli\",\"zipCode\":\"75001\",\"city\":\"Paris\"");
        // Editing the address a second time must update the saved address, checked by the new city
        // value.
        click(profile, R.id.modify_location_category);
        type(profile, R.id.edit_text_city, "Paris 1er");
        click(profile, R.id.validate_location_category);
        serverHas("account/user/address", "\"city\":\"Paris 1er\"");
        // The address is shown as its street line, then the postal code and city on a second line.
        assertEquals("10 rue de Rivoli\n75001 Paris 1er", text(profile, R.id.location));

        click(profile, R.id.modify_transport_category);
        // Tapping row 3 of the transport list saves walking at once, before the category is
        // validated.
        tapRow(profile, R.id.transport_recycler, 3, R.id.icon);
        serverHas(PREFERENCES, "\"name\":\"transport\",\"value\":\"walking\"");
        TimePicker time = profile.findViewById(R.id.working_time_picker);
        time.setHour(7);
        time.setMinute(45);
        click(profile, R.id.validate_transport_category);
        // The picked work time is shown with spaced colons (07 : 45) but saved as 07:45.
        assertEquals("07 : 45", text(profile, R.id.departure_time));
        serverHas(PREFERENCES, "\"name\":\"worktime\",\"value\":\"07:45\"");
        // With the address, transport and work time added, completion rises to 58%.
        assertEquals("58%", text(profile, R.id.completion));
    }

    @Test
    public void passwordFormChecksItsThreeFieldsThenClears() throws Exception {
        Activity profile = openProfile(Backend.account(true));
        click(profile, R.id.modify_password_category);
        int[] fields = {R.id.old_password, R.id.new_password, R.id.new_password_confirmation};
        // Each validate click reports the first empty field, in the order old, new, confirmation.
        // Filling that field moves the error to the next one.
        for (int field : fields) {
            click(profile, R.id.validate_password_category);
            assertEquals("Champ obligatoire", error(profile, field));
            type(profile, field, "motdepasse1");
        }
        click(profile, R.id.validate_password_category);
        // With all three fields filled, validation empties them and hides them.
        for (int field : fields) {
            assertEquals("", text(profile, field));
            assertEquals(View.GONE, shown(profile, field));
        }
    }

    @Test
    public void backOnTheProfileShowsTheFoodChoicesOnceAndTheSwitchesAgain() throws Exception {
        Activity profile = openProfile(Backend.account(true));
        AppDriver.openDrawerEntry(profile, R.id.menu_actualities);
        AppDriver.idle();
        // Back returns from the news screen to the profile, which rebuilds its views; until then
        // the switch layout can be missing, hence the null check.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.waitFor(() -> profile.findViewById(R.id.layout_switch_notifications) != null
                && ((ViewGroup) profile.findViewById(R.id.layout_switch_notifications)).getChildCount() == 5);
        // After the rebuild the food list must hold its four choices once, not a doubled list.
        assertEquals(4, ((RecyclerView) profile.findViewById(R.id.food_trends_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void notificationSwitchSavesItsPreferenceAndBatchAttribute() throws Exception {
        Activity profile = openProfile(Backend.account(true));
        ViewGroup switches = profile.findViewById(R.id.layout_switch_notifications);
        // The first switch row is the weather notification, which the prepared account has turned
        // on.
        SwitchCompat weather = switches.getChildAt(0).findViewById(R.id.switch_notifications);
        assertEquals("Meteo", weather.getText().toString());
        assertTrue(weather.isChecked());
        weather.performClick();
        AppDriver.idle();
        // Turning the switch off writes the notification_Meteo preference as false and a lowercase
        // Batch user attribute holding the Boolean false.
        serverHas(PREFERENCES, "\"name\":\"notification_Meteo\",\"value\":\"false\"");
        assertEquals(false, Batch.User.getSavedAttributes().get("notification_meteo"));
    }
}
