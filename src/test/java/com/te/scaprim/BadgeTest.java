/*
 * Robolectric tests of the badge section opened from the navigation drawer. They cover sign-in
 * checks, the forgotten password, account creation in a WebView, the balance and recent
 * operations, top-ups through a payment WebView, the monthly history and disconnection. The
 * helpers chain: badgeEntry logs in the demo account and clears the static badge token, fill types
 * the credentials and taps the submit view, and signedIn runs both and waits for the balance.
 * WebView pages never load under Robolectric, so the tests call the WebView client's
 * onPageFinished themselves with chosen URLs. All tests share the static badge token and the
 * server's badge accounts.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.te.scaprim.business.managers.ProfileInfoManager;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.fragments.badgeFragments.BadgeAuthenticationFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeCreationWebviewFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeNewSoldeFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeReloadFragment;
import com.te.scaprim.fragments.badgeFragments.BadgeTransactionsFragment;
import com.te.scaprim.fragments.restaurantsFragments.RestaurantsFragment;
import com.te.scaprim.server.SodexoApi;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

    /**
     * Login of the badge account with working credentials, used by most tests; signIn shows that
     * the same password with a lower-case first letter is refused.
     */
    private static final String CLAIRE = "claire.martin@example.com";

    /** Logs the demo account in and opens the drawer's badge entry, with no badge session yet. */
    static Activity badgeEntry() throws Exception {
        Activity nav = AppDriver.demo();
        // The token is static and outlives earlier tests, so it is emptied first; otherwise the
        // drawer entry could open the signed-in badge screen instead of the sign-in form.
        SodexoManager.sodexoTokenPortail = "";
        pick(nav, R.id.menu_badge);
        return nav;
    }

    static void fill(Activity nav, String login, String password) {
        type(nav, R.id.mail, login);
        type(nav, R.id.password, password);
        // right_layout is the form's submit view; its click runs the field checks and, when they
        // pass, the sign-in request.
        nav.findViewById(R.id.right_layout).performClick();
    }

    /** Signs in to the badge and waits for the badge screen's balance. */
    static Activity signedIn(String login, String password) throws Exception {
        Activity nav = badgeEntry();
        fill(nav, login, password);
        // Waits for both the badge fragment and a balance text starting with "Solde", since the
        // fragment can be shown before its balance is filled in.
        until(() -> screen(nav) instanceof BadgeFragment && text(nav, R.id.amount).startsWith("Solde"));
        return nav;
    }

    @Test
    public void signIn() throws Exception {
        Activity nav = badgeEntry();
        assertTrue(screen(nav) instanceof BadgeAuthenticationFragment);
        // An empty login and a password of one space both get the required-field error, so
        // whitespace-only input counts as empty, and the form stays on screen.
        fill(nav, "", " ");
        assertEquals("Champ obligatoire", error(nav, R.id.mail));
        assertEquals("Champ obligatoire", error(nav, R.id.password));
        assertTrue(screen(nav) instanceof BadgeAuthenticationFragment);

        // Only the first letter's case differs from the right password: the app shows the
        // credentials error dialog and does not leave the form.
        fill(nav, CLAIRE, "badge2024");
        assertEquals("Identifiant ou mot de passe incorrect.", AppDriver.dialogMessage(nav));
        assertTrue(screen(nav) instanceof BadgeAuthenticationFragment);

        fill(nav, CLAIRE, "Badge2024");
        until(() -> screen(nav) instanceof BadgeFragment);
        // A successful sign-in leaves a non-empty badge token in the static field, which later
        // tests rely on to see the signed-in screen.
        assertFalse(SodexoManager.sodexoTokenPortail.isEmpty());
    }

    @Test
    public void forgottenPassword() throws Exception {
        Activity nav = badgeEntry();
        nav.findViewById(R.id.forgotten_password).performClick();
        // With no e-mail typed, the forgotten-password tap only sets the required-field error on
        // the mail field.
        assertEquals("Champ obligatoire", error(nav, R.id.mail));

        type(nav, R.id.mail, "personne@example.com");
        nav.findViewById(R.id.forgotten_password).performClick();
        // An address with no badge account gets an error dialog whose message starts with "Aucun
        // compte".
        assertTrue(AppDriver.dialogMessage(nav).startsWith("Aucun compte"));

        type(nav, R.id.mail, CLAIRE);
        nav.findViewById(R.id.forgotten_password).performClick();
        // The confirmation comes from an asynchronous answer, so the test waits with until until
        // the latest dialog shows the message that names the address.
        until(() -> dialogMessage().equals("Un nouveau mot de passe a été envoyé à " + CLAIRE + "."));
    }

    @Test
    public void createAnAccount() throws Exception {
        Activity nav = badgeEntry();
        nav.findViewById(R.id.left_layout).performClick();
        // settle runs the pending fragment transaction and lets the help dialog open before the
        // screen is checked.
        settle();
        assertTrue(screen(nav) instanceof BadgeCreationWebviewFragment);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        // Opening the creation screen shows a help dialog titled "Aide" at once; it is dismissed
        // so the later dialog checks see only new dialogs.
        assertTrue(help.isShowing() && withText(help.getWindow().getDecorView(), "Aide") != null);
        help.dismiss();

        WebView web = nav.findViewById(R.id.creation_webview);
        String form = shadowOf(web).getLastLoadedUrl();
        // The WebView must have been asked for the account-creation form; the URL is passed as the
        // message so a failure shows what was loaded.
        assertTrue(form, form.contains("e=main.create"));
        // Robolectric's WebView loads nothing: the pages' ends are played here
        shadowOf(web).getWebViewClient().onPageFinished(web, form);
        // Finishing the form page itself must open no new dialog, so the latest dialog is still
        // the dismissed help one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == help);
        // Only the confirmation page's URL leads to the success dialog checked next.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://coeur-defense.my-sodexo.net/index.cfm?e=main.confirm");
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Votre compte badge a été créé.", shadowOf(done).getMessage().toString());
        // Confirming the success dialog brings back the sign-in form so the new account can be
        // used at once.
        confirm(done);
        assertTrue(screen(nav) instanceof BadgeAuthenticationFragment);
    }

    @Test
    public void balanceValidityAndRecentOperations() throws Exception {
        Activity nav = signedIn("thomas.petit@example.com", "Cantine92");
        // Waits for both the transactions text and the invalid-badge banner, which can be set
        // after the balance that signedIn waited for.
        until(() -> text(nav, R.id.transaction_records).length() > 0
                && nav.findViewById(R.id.badge_not_valid).getVisibility() == View.VISIBLE);
        // Amounts use a comma as decimal separator and put the euro sign after the number.
        assertEquals("Solde : 2,15 €", text(nav, R.id.amount));
        assertEquals(View.VISIBLE, nav.findViewById(R.id.badge_not_valid).getVisibility());
        // With an invalid badge the reload view is hidden and the list says "Aucune transaction".
        assertEquals(View.GONE, nav.findViewById(R.id.right_layout).getVisibility());
        assertEquals("Aucune transaction", text(nav, R.id.transaction_records));

        // A second sign-in in the same test: signedIn runs badgeEntry again, which clears the
        // token and opens the badge entry anew.
        Activity valid = signedIn(CLAIRE, "Badge2024");
        // " - " only appears in date-amount lines, so this waits for real operations rather than
        // the "Aucune transaction" placeholder.
        until(() -> text(valid, R.id.transaction_records).contains(" - "));
        assertEquals(View.VISIBLE, valid.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.GONE, valid.findViewById(R.id.badge_not_valid).getVisibility());
        List<String> lines = Arrays.asList(text(valid, R.id.transaction_records).split("\n"));
        // Each line reads "dd/MM/yyyy - amount"; day(1) gives yesterday's date, so the first
        // expected line is yesterday's date followed by " - -9,35 €".
        assertTrue(lines.toString(), lines.contains(day(1) + " - -9,35 €") && lines.contains(day(13) + " - -9,10 €"));
        // Exactly one line starts with the date of three days ago, so the operations of that day
        // come out as a single line.
        assertEquals(1, lines.stream().filter(l -> l.startsWith(day(3))).count());
        // The recent list must leave out a zero-amount operation from nine days ago and an
        // operation from twenty days ago.
        assertFalse(lines.toString(), lines.contains(day(9) + " - 0,00 €") || lines.contains(day(20) + " - -6,80 €"));
    }

    static String day(int daysAgo) {
        // day(0) is today in the default time zone; the dd/MM/yyyy pattern matches the prefix of
        // the app's lines.
        return LocalDate.now().minusDays(daysAgo).toString("dd/MM/yyyy");
    }

    /** From the badge screen: chooses 40 in the amount dialog, then "reload". */
    static WebView reload(Activity nav) {
        nav.findViewById(R.id.reload_amount).performClick();
        settle();
        // The amount chooser is taken as the most recent dialog and cast, since the number picker
        // lives in its custom view.
        AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker picker = numbers.findViewById(R.id.dialog_np_right);
        // The picker allows 20 to 100; the chosen 40 lies inside, and it reappears as montant=40
        // in the payment URL.
        assertEquals(20, picker.getMinValue());
        assertEquals(100, picker.getMaxValue());
        picker.setValue(40);
        confirm(numbers);
        // With the amount chosen, right_layout is the reload button, which
        // balanceValidityAndRecentOperations shows is hidden for an invalid badge.
        nav.findViewById(R.id.right_layout).performClick();
        settle();
        assertTrue(screen(nav) instanceof BadgeReloadFragment);
        return nav.findViewById(R.id.payment_webview);
    }

    @Test
    public void unpaidTopUpGoesBack() throws Exception {
        Activity nav = signedIn(CLAIRE, "Badge2024");
        String before = text(nav, R.id.amount);
        WebView payment = reload(nav);
        // The payment page URL is built from the current badge token and the chosen amount, so a
        // token change or a different amount breaks this equality.
        assertEquals("https://ws.votreextranet.fr?e=webview.reload&token=" + SodexoManager.sodexoTokenPortail + "&montant=40",
                shadowOf(payment).getLastLoadedUrl());
        // the payment service's stand-in answers unpaid: its return page comes with no credit
        shadowOf(payment).getWebViewClient().onPageFinished(payment, "https://ws.votreextranet.fr/PSPReturn?status=unpaid");
        // After the unpaid return the app goes back to the badge screen; the balance read then
        // must equal the one read before the top-up.
        until(() -> screen(nav) instanceof BadgeFragment && text(nav, R.id.amount).startsWith("Solde"));
        assertEquals(before, text(nav, R.id.amount));
    }

    @Test
    public void paidTopUpShowsTheNewBalanceThenARestaurant() throws Exception {
        Activity nav = signedIn(CLAIRE, "Badge2024");
        WebView payment = reload(nav);
        // The server is credited before the return page is played, so the app's next balance
        // request sees the new amount; credit returns that balance already formatted.
        String balance = SodexoApi.credit(CLAIRE, 40);
        shadowOf(payment).getWebViewClient().onPageFinished(payment, "https://ws.votreextranet.fr/PSPReturn?status=paid");
        until(() -> screen(nav) instanceof BadgeNewSoldeFragment);
        assertEquals("Solde : " + balance + " €", text(nav, R.id.new_amount));
        RecyclerView icons = nav.findViewById(R.id.icons_restaurants_rv);
        // The new-balance screen lists three restaurant icons; tapRow taps the icon view of the
        // one at index 1.
        until(() -> icons.getChildCount() == 3);
        tapRow(nav, R.id.icons_restaurants_rv, 1, R.id.icon);
        // Tapping that icon opens the restaurants screen on that restaurant, identified by its
        // theme text.
        until(() -> screen(nav) instanceof RestaurantsFragment && text(nav, R.id.restaurant_theme).equals("La Terrasse"));
    }

    @Test
    public void wholeHistoryByMonth() throws Exception {
        Activity nav = signedIn(CLAIRE, "Badge2024");
        nav.findViewById(R.id.see_all_transactions).performClick();
        until(() -> screen(nav) instanceof BadgeTransactionsFragment && text(nav, R.id.dates).length() > 0);
        // The -1 limit keeps trailing empty strings, so both columns keep every blank line and can
        // be compared position by position.
        String[] dates = text(nav, R.id.dates).split("\n", -1);
        String[] amounts = text(nav, R.id.amounts).split("\n", -1);
        // Dates and amounts are two parallel text columns, one line per operation, so their line
        // counts must match.
        assertEquals(dates.length, amounts.length);
        for (int i = 0; i < dates.length; i++) {
            // a blank line in both columns where the month changes
            assertEquals(dates[i].isEmpty(), amounts[i].isEmpty());
            // Between blank lines the dates share month and year: substring(3) drops "dd/",
            // leaving "MM/yyyy" for the comparison.
            if (i > 0 && !dates[i].isEmpty() && !dates[i - 1].isEmpty()) {
                assertEquals(dates[i].substring(3), dates[i - 1].substring(3));
            }
        }
        List<String> all = Arrays.asList(amounts);
        // Debits carry a minus and credits a plus, and zero-amount operations are never listed.
        assertTrue(all.toString(), all.contains("-8,60 €") && all.contains("+50,00 €") && !all.contains("0,00 €"));
        Screenshots.save(nav.getWindow().getDecorView(), "badge-history.png");
    }

    @Test
    public void disconnect() throws Exception {
        Activity nav = signedIn(CLAIRE, "Badge2024");
        // The sign-in saved the badge token as an account preference on the server.
        serverHas("account/user/preferences", "\"sodexoToken\"");
        // the preference is gone already (another device): the delete fails, the badge session stays
        AppDriver.call("DELETE", "account/user/preferences?type=sodexoToken&name=sodexoToken",
                ProfileInfoManager.currentSession.getAccessToken(), null);
        // With the preference already deleted, disconnect fails and the badge session and token
        // stay.
        nav.findViewById(R.id.disconnect).performClick();
        // Waits for the error dialog before checking that the screen did not change.
        AppDriver.dialogMessage(nav);
        assertTrue(screen(nav) instanceof BadgeFragment && !SodexoManager.sodexoTokenPortail.isEmpty());

        // Reopening the entry with the session still active puts the preference back on the
        // server, which the next line checks, so this disconnect can succeed.
        pick(nav, R.id.menu_badge);
        serverHas("account/user/preferences", "\"sodexoToken\"");
        nav.findViewById(R.id.disconnect).performClick();
        until(() -> screen(nav) instanceof BadgeAuthenticationFragment);
        // A successful disconnect empties the static token and returns to the sign-in form.
        assertEquals("", SodexoManager.sodexoTokenPortail);
        // The preference is also gone from the server, so a later login does not restore the badge
        // session.
        assertFalse(Backend.get("account/user/preferences").contains("\"sodexoToken\""));
    }
}
