/*
 * Shows the signed-in badge account: whether the badge is valid, its balance and the finished,
 * non-zero transactions of the last two weeks, with reload, full-history and sign-out actions.
 * onCreateView starts three manager requests that each show the loader and share one completion
 * counter, so the loader is hidden after the third completes. A fourth, untracked request stores
 * the current static token in the user's preferences. The balance received is kept for the reload
 * screen, whose link is built from that static token and the typed amount; signing out deletes the
 * stored token and returns to BadgeAuthenticationFragment.
 */
package com.te.scaprim.fragments.badgeFragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.entities.SodexoBadgeHistorique;
import com.te.scaprim.business.entities.SodexoDataBadgeHistorique;
import com.te.scaprim.business.entities.SodexoDataSolde;
import com.te.scaprim.business.entities.SodexoDataUser;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.PreferenceErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.fragments.dialogFragments.NumberChoosingDialogFragment;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import rx.Subscription;

public class BadgeFragment extends BaseFragment {

    /**
     * Balance text from the latest successful balance reply; it stays null if reload is tapped
     * before that reply arrives, and is then passed on as null.
     */
    private String currentSolde;
    /**
     * Counts only getUser, getAmount and getHistory; getPreferences shows no loader and never
     * touches the counter.
     */
    private final int totalNumberOfWSCalls = 3;
    private int webserviceCalls = 0;

    public BadgeFragment() {
        menuId = R.id.menu_badge;
        shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_badge, container, false);

        // Each of the three calls shows the loader, and the shared counter hides it once all three
        // have completed; a view made anew counts from 0, whatever an earlier load left.
        webserviceCalls = 0;
        getUser();
        getAmount();
        getHistory();
        // The token is read once, at view creation; it is the value BadgeAuthenticationFragment
        // stored after login.
        getPreferences(SodexoManager.sodexoTokenPortail);
        fillBottomStripe(v, 0, getString(R.string.generic_return), 0, getString(R.string.badge_reload));
        fillPage(v);
        initListeners(v);
        return v;
    }

    private void fillPage(final View v) {
        final TextView disconnectTV = (TextView)v.findViewById(R.id.disconnect_tv);
        // Only the sign-out label's color is set in code; the rest of the page's static content
        // comes from the layout.
        disconnectTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.police_badge_disconnect));
    }

    private void initListeners(final View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });

        v.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                reloadWallet();
            }
        });

        v.findViewById(R.id.reload_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog receives this amount field's id, a title, the numbers 20 and 100 and
                // the home screen's top color, and is shown on the activity's fragment manager
                // with the title as its tag.
                final NumberChoosingDialogFragment dialog = NumberChoosingDialogFragment.newInstance(R.id.reload_amount, getString(R.string.badge_reload_amount), 20, 100, ((NavigationActivity)getActivity()).home.getTopColor());
                dialog.show(getActivity().getFragmentManager(), getString(R.string.badge_reload_amount));
            }
        });

        v.findViewById(R.id.see_all_transactions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((NavigationActivity)getActivity()).replaceCurrentFragment(new BadgeTransactionsFragment());
            }
        });

        v.findViewById(R.id.disconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out first deletes the stored token preference; the local token is cleared
                // and the screen switched only when that delete emits a value.
                deletePreference(UserPreferenceType.SODEXO_TOKEN.getType());
            }
        });
    }

    private void deletePreference(final String type) {
        messageHandler.showLoader();
        final Subscription subscription = ApplicationController.getProfileManager().deletePreference(type, "sodexoToken")
                .subscribe(new PreferenceErrorHandlingSubscriber<Void>(messageHandler, "") {

                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // Clearing the static field drops the token that getPreferences and
                        // reloadWallet read.
                        SodexoManager.sodexoTokenPortail = "";
                        // Pops this screen, then shows the sign-in form, the same order
                        // BadgeAuthenticationFragment uses after login.
                        getFragmentManager().popBackStack();
                        ((NavigationActivity)getActivity()).replaceCurrentFragment(new BadgeAuthenticationFragment());
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }


    private void reloadWallet() {
        final EditText reloadAmount = ((EditText)getActivity().findViewById(R.id.reload_amount));
        // The token and the amount field's text are appended unchanged; an amount of 50 ends the
        // query with montant=50, and an empty field leaves montant with no value.
        final String url = "https://ws.votreextranet.fr?e=webview.reload&token="+ SodexoManager.sodexoTokenPortail+"&montant="+reloadAmount.getText().toString();
        final BadgeReloadFragment fragment = new BadgeReloadFragment();
        final Bundle args = new Bundle();
        args.putString("ARG_URL", url);
        // Hands over the last known balance, which is null if the balance reply has not arrived
        // yet.
        args.putString("ARG_SOLDE", currentSolde);
        fragment.setArguments(args);
        ((NavigationActivity)getActivity()).replaceCurrentFragment(fragment);
    }

    private void getHistory() {
        messageHandler.showLoader();
        // Asks for history starting two weeks before today's local date.
        final Subscription subscription = ApplicationController.getSodexoManager().getHistoriqueFromDate(LocalDate.now().minusWeeks(2))
                .subscribe(new ErrorHandlingSubscriber<SodexoDataBadgeHistorique>(messageHandler){
                    @Override
                    public void onCompleted() {
                        // Each of the three tracked requests increments the counter when it
                        // completes, in any order; the third one to finish brings it to 3, hides
                        // the loader and resets it to 0 for the next load.
                        webserviceCalls++;
                        if(webserviceCalls == totalNumberOfWSCalls) {
                            messageHandler.hideLoader();
                            webserviceCalls = 0;
                        }
                    }

                    @Override
                    public void onNext(SodexoDataBadgeHistorique sodexoDataBadgeHistorique) {
                        if(sodexoDataBadgeHistorique.isSuccess()){
                            final TextView records = ((TextView)getActivity().findViewById(R.id.transaction_records));
                            List<SodexoBadgeHistorique> filteredList = new ArrayList<>();
                            if (!sodexoDataBadgeHistorique.getHistorique().isEmpty()) {
                                for(SodexoBadgeHistorique transaction : sodexoDataBadgeHistorique.getHistorique()) {
                                    // Keeps only finished transactions with a non-zero amount; of
                                    // a zero-amount entry, a pending entry and a finished entry of
                                    // 12, only the last is listed.
                                    if(transaction.getMontant() != 0 && transaction.isOperationFinished()) {
                                        filteredList.add(transaction);
                                    }
                                }
                            }
                            // If nothing is left after filtering, a fixed no-transaction message
                            // is shown instead of the list.
                            records.setText(!filteredList.isEmpty() ? formatRecords(filteredList) : getString(R.string.badge_no_transaction));
                        } else {
                            super.onError(new Exception(sodexoDataBadgeHistorique.getExceptionMessage()));
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private String formatRecords(final List<SodexoBadgeHistorique> records) {
        final StringBuilder recordsString = new StringBuilder();
        for (final SodexoBadgeHistorique transaction : records) {
            // Each line is the first 10 characters of the formatted date, a dash and the formatted
            // amount; a date string shorter than 10 characters makes substring throw.
            recordsString.append(transaction.getDateFormat().substring(0,10))
                    .append(" - ")
                    .append(transaction.getMontantFormat());

            // indexOf gives the entry's position so that no line break follows the last one; two
            // records give two lines joined by one line break.
            if (records.indexOf(transaction) != records.size() - 1) {
                recordsString.append("\n");
            }
        }
        return recordsString.toString();
    }

    private void getAmount() {
        messageHandler.showLoader();
        final Subscription subscription = ApplicationController.getSodexoManager().getSolde()
                .subscribe(new ErrorHandlingSubscriber<SodexoDataSolde>(messageHandler){
                    @Override
                    public void onCompleted() {
                        webserviceCalls++;
                        if(webserviceCalls == totalNumberOfWSCalls) {
                            messageHandler.hideLoader();
                            webserviceCalls = 0;
                        }
                    }

                    @Override
                    public void onNext(SodexoDataSolde sodexoDataSolde) {
                        if (sodexoDataSolde.isSuccess()) {
                            // The balance is inserted into a formatted resource string that is
                            // converted from HTML markup before display.
                            final TextView amountTV = ((TextView)getActivity().findViewById(R.id.amount));
                            amountTV.setText(StringUtils.fromHtml(getString(R.string.badge_solde_amount, sodexoDataSolde.getSolde().getSoldeMontant())));
                            // Kept so that reloadWallet can pass it to the reload screen.
                            currentSolde = sodexoDataSolde.getSolde().getSoldeMontant();
                        } else {
                            super.onError(new Exception(sodexoDataSolde.getExceptionMessage()));
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void getUser() {
        messageHandler.showLoader();
        final Subscription subscription = ApplicationController.getSodexoManager().getUser()
                .subscribe(new ErrorHandlingSubscriber<SodexoDataUser>(messageHandler){
                    @Override
                    public void onCompleted() {
                        webserviceCalls++;
                        if(webserviceCalls == totalNumberOfWSCalls) {
                            messageHandler.hideLoader();
                            webserviceCalls = 0;
                        }
                    }

                    @Override
                    public void onNext(SodexoDataUser sodexoDataUser) {
                        if (sodexoDataUser.isSuccess()) {
                            // A valid badge shows the reload button and hides the invalid-badge
                            // notice, and an invalid one does the opposite, so exactly one of the
                            // two is visible.
                            getActivity().findViewById(R.id.right_layout).setVisibility(sodexoDataUser.getUser().getBadge().isBadgeIsValid() ? View.VISIBLE : View.GONE);
                            getActivity().findViewById(R.id.badge_not_valid).setVisibility(sodexoDataUser.getUser().getBadge().isBadgeIsValid() ? View.GONE : View.VISIBLE);
                        } else {
                            super.onError(new Exception(sodexoDataUser.getExceptionMessage()));
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    private void getPreferences(final String token) {
        // This request shows no loader and does nothing on completion; its only effect is the save
        // or update in savePreferenceToken.
        final Subscription subscription = ApplicationController.getProfileManager().getPreferences()
                .subscribe(new PreferenceErrorHandlingSubscriber<List<UserPreference>>(messageHandler, ""){
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onNext(List<UserPreference> userPreferences) {
                        savePreferenceToken(token, userPreferences);
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }

    private void savePreferenceToken(final String token, final List<UserPreference> preferences) {
        boolean containsToken = false;

        // Scans for a preference with the same name that deletePreference removes, stopping at the
        // first match; an empty list means none is found.
        for (final UserPreference preference : preferences) {
            if (preference.getName().equals("sodexoToken")) {
                containsToken = true;
                break;
            }
        }
        // An existing entry is updated and a missing one is saved; both replies are ignored, and
        // failures go to the preference error subscriber labelled with the token type.
        if (containsToken) {
            final Subscription subscription = ApplicationController.getProfileManager().updatePreference(UserPreferenceType.SODEXO_TOKEN.getType(), "sodexoToken", token)
                    .subscribe(new PreferenceErrorHandlingSubscriber<UserPreference>(messageHandler, UserPreferenceType.SODEXO_TOKEN.getType()){
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onNext(UserPreference userPreferences) {}
                    });
            subscriptionHandler.addSubscription(subscription);
        } else {
            final Subscription subscription = ApplicationController.getProfileManager().savePreference(UserPreferenceType.SODEXO_TOKEN.getType(), "sodexoToken", token)
                    .subscribe(new PreferenceErrorHandlingSubscriber<UserPreference>(messageHandler, UserPreferenceType.SODEXO_TOKEN.getType()){
                        @Override
                        public void onCompleted() { }

                        @Override
                        public void onNext(UserPreference userPreferences) {}
                    });
            subscriptionHandler.addSubscription(subscription);
        }
    }
}
