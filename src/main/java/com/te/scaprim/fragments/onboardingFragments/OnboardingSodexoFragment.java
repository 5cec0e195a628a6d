/*
 * Signs the user in to a remote client account during onboarding and offers a password reset from
 * the same page. Each of the two click handlers first sets its own completion flag to true, then
 * runs setEditTextError on the fields it needs. A blank field clears both flags, and a request
 * starts only if the handler's flag is still true. Each request shows the loader, subscribes
 * through an error-handling subscriber and registers the subscription with subscriptionHandler. A
 * response flagged unsuccessful is turned into an exception and passed to the subscriber's
 * onError.
 */
package com.te.scaprim.fragments.onboardingFragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;
import com.te.scaprim.business.entities.SodexoDataTokenPortail;
import com.te.scaprim.business.entities.SodexoNoDataUser;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.ForgottenPasswordErrorHandlingSubscriber;
import com.te.scaprim.utils.DialogUtils;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class OnboardingSodexoFragment extends BaseOnboardingFragment {


    /**
     * Result of validating the next or ok click. It is set to true at the start of each such click
     * and cleared by setEditTextError.
     */
    private boolean isUserProfileComplete;
    /**
     * Result of validating the forgotten-password click. setEditTextError clears both flags
     * whichever click is running, which does no harm because each click sets its own flag first.
     */
    private boolean isLoginComplete;

    public static OnboardingSodexoFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);
        OnboardingSodexoFragment f = new OnboardingSodexoFragment();
        f.setArguments(args);

        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_onboarding_sodexo, container, false);
        initListeners(v);

        onNextButtonClick();
        return v;
    }

    private void initListeners(View v) {
        View forgottenPassword = v.findViewById(R.id.forgotten_password);
        forgottenPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the login is needed to reset the password, so the password field is not
                // checked here.
                isLoginComplete = true;

                // The field is found through the activity rather than the fragment's own view, so
                // the lookup relies on the fragment's view being attached when the click arrives.
                EditText login = (EditText) getActivity().findViewById(R.id.sodexo_mail);

                setEditTextError(login);

                if (isLoginComplete) {
                    resetPassword(login.getText().toString());
                }
            }
        });
    }

    private void resetPassword(final String login) {
        messageHandler.showLoader();

        Subscription subscription = ApplicationController.getSodexoManager()
                .resetPassword(login)
                .subscribe(new ForgottenPasswordErrorHandlingSubscriber<SodexoNoDataUser>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(SodexoNoDataUser sodexoNoDataUser) {
                        // A response can complete normally yet report failure. That case goes to
                        // the base error handling with the server message instead of being shown
                        // as a dialog.
                        if (sodexoNoDataUser.isSuccess()) {
                            AlertDialog dialog = DialogUtils.buildMessage(getActivity(), getString(R.string.login_email_sent_forgotten_password, login));
                            dialog.show();
                        } else {
                            super.onError(new Exception(sodexoNoDataUser.getExceptionMessage()));
                        }

                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }

    @Override
    protected void onNextButtonClick() {
        TextView okButton = (TextView) getActivity().findViewById(R.id.ok_button_wizard);
        View view;
        ImageView next = (ImageView) getActivity().findViewById(R.id.next_button);
        if (!mIsLastPage) {
            view = next;
        } else {
            view = okButton;
        }

        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both fields are checked without stopping at the first
                                        // blank one, so an empty login and an empty password show
                                        // their errors together.
                                        isUserProfileComplete = true;

                                        EditText login = (EditText) getActivity().findViewById(R.id.sodexo_mail);

                                        setEditTextError(login);

                                        EditText password = (EditText) getActivity().findViewById(R.id.sodexo_password);

                                        setEditTextError(password);


                                        if (isUserProfileComplete) {
                                            connectToClient(login.getText().toString(), password.getText().toString());
                                        }

                                    }
                                }
        );
    }

    /**
     * A blank field gets the mandatory-field error and clears both flags. A non-blank field is
     * left untouched.
     */
    private void setEditTextError(EditText editText) {
        if (!StringUtils.isNotBlank(editText.getText().toString())) {
            isUserProfileComplete = false;
            isLoginComplete = false;
            editText.setError(getString(R.string.badge_mandatory_field));
        }
    }

    /**
     * Sends the credentials and, on a successful response, keeps the returned token in three
     * places: a static field of the manager class, the current profile info, and a SODEXO_TOKEN
     * preference added after calling removePreferences for that type. Only after that does it move
     * to the next page.
     */
    private void connectToClient(String login, String password) {
        messageHandler.showLoader();

        Subscription subscription = ApplicationController.getSodexoManager()
                .connectToClient(login, password)
                .subscribe(new ErrorHandlingSubscriber<SodexoDataTokenPortail>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        // Runs only when the stream ends normally, after onNext has handled the
                        // response.
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(final SodexoDataTokenPortail tokenPortail) {
                        if (tokenPortail.isSuccess()) {
                            SodexoManager.sodexoTokenPortail = tokenPortail.getToken().getToken();
                            ApplicationController.getProfileManager().getCurrentProfileInfo().setTokenPortail(tokenPortail.getToken().getToken());
                            Preference preference = new Preference();
                            preference.setType(UserPreferenceType.SODEXO_TOKEN.getType());
                            List<PreferenceItem> items = new ArrayList<>();
                            items.add(new PreferenceItem("sodexoToken",tokenPortail.getToken().getToken()));
                            preference.setItems(items);
                            removePreferences(UserPreferenceType.SODEXO_TOKEN.getType());
                            preferences.add(preference);
                            ((WizardGuideActivity) getActivity()).nextFragment();
                        } else {
                            super.onError(new Exception(tokenPortail.getExceptionMessage()));
                        }

                    }
                });

       subscriptionHandler.addSubscription(subscription);
    }
}
