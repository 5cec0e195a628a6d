/*
 * Signs a user in to the badge service or asks it to reset a password, and offers a sign-up path
 * to the badge creation web view. The click handlers check the mail and password fields through
 * setEditTextError, which clears shared completeness flags, and only then call the manager. Each
 * request shows the loader, hides it on completion and is registered with the subscription
 * handler. A successful login stores the returned token in the static manager field and in the
 * current profile, then swaps this screen for BadgeFragment, which reads that token.
 */
package com.te.scaprim.fragments.badgeFragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.entities.SodexoDataTokenPortail;
import com.te.scaprim.business.entities.SodexoNoDataUser;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.ForgottenPasswordErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.utils.DialogUtils;
import com.te.scaprim.utils.KeyboardUtils;
import com.te.scaprim.utils.StringUtils;

import rx.Subscription;

public class BadgeAuthenticationFragment extends BaseFragment {

    /**
     * Each flag is set to true at the start of its own click handler and cleared by
     * setEditTextError when a checked field is blank, so it only tells whether the latest check
     * passed.
     */
    private boolean isUserProfileComplete, isLoginComplete;

    public BadgeAuthenticationFragment() {
        menuId = R.id.menu_badge;
        shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_badge_authentication, container, false);
        fillBottomStripe(v, 0, getString(R.string.badge_sign_up), 0, getString(R.string.badge_sign_in));
        initListeners(v);
        return v;
    }

    private void initListeners(final View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Hides the soft keyboard before the sign-up web view replaces this screen.
                KeyboardUtils.hideKeyboard(getActivity());

                ((NavigationActivity)getActivity()).replaceCurrentFragment(new BadgeCreationWebviewFragment());

            }
        });

        v.findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                isUserProfileComplete = true;
                final EditText login = ((EditText)getActivity().findViewById(R.id.mail));
                // Both fields are checked before the flag is tested, so an empty mail and an empty
                // password each get their own error mark in a single tap.
                setEditTextError(login);

                final EditText password = ((EditText)getActivity().findViewById(R.id.password));
                setEditTextError(password);

                if(isUserProfileComplete){
                    connectToClient(login.getText().toString(), password.getText().toString());
                }
            }
        });

        v.findViewById(R.id.forgotten_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                isLoginComplete = true;
                final EditText login = ((EditText)getActivity().findViewById(R.id.mail));
                setEditTextError(login);

                // setEditTextError also clears isUserProfileComplete, but the sign-in handler sets
                // that flag again before its own checks, so the two handlers do not disturb each
                // other.
                if(isLoginComplete){
                    resetPassword(login.getText().toString());
                }
            }
        });
    }

    private void resetPassword(final String login) {
        messageHandler.showLoader();
        final Subscription subscription = ApplicationController.getSodexoManager().resetPassword(login)
                .subscribe(new ForgottenPasswordErrorHandlingSubscriber<SodexoNoDataUser>(messageHandler){
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(SodexoNoDataUser sodexoDataUser) {

                        // A reply can arrive without a transport error yet report failure; that
                        // case is passed to the inherited onError with the reply's exception
                        // message.
                        if (sodexoDataUser.isSuccess()) {
                            // The confirmation message includes the login that was typed.
                            final AlertDialog dialog = DialogUtils.buildMessage(getActivity(), getString(R.string.login_email_sent_forgotten_password, login));
                            dialog.show();
                        } else {
                            super.onError(new Exception(sodexoDataUser.getExceptionMessage()));
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }


    private void setEditTextError(final EditText editText) {
        // A blank field clears both flags at once, since each handler reads only the flag it set
        // itself; the platform removes the error mark once the field's text changes.
        if (!StringUtils.isNotBlank(editText.getText().toString())) {
            isUserProfileComplete = false;
            isLoginComplete = false;
            editText.setError(getString(R.string.badge_mandatory_field));
        }
    }

    private void connectToClient(final String login, final String password) {
        messageHandler.showLoader();
        final Subscription subscription = ApplicationController.getSodexoManager().connectToClient(login, password)
                .subscribe(new ErrorHandlingSubscriber<SodexoDataTokenPortail>(messageHandler){
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(SodexoDataTokenPortail tokenPortail) {

                        if (tokenPortail.isSuccess()) {
                            // The token goes into the static manager field, which BadgeFragment
                            // reads for its preference sync and its reload link, and is copied
                            // into the current profile.
                            SodexoManager.sodexoTokenPortail = tokenPortail.getToken().getToken();
                            ApplicationController.getProfileManager().getCurrentProfileInfo().setTokenPortail(SodexoManager.sodexoTokenPortail);
                            // The back stack is popped before the badge screen is shown, the same
                            // order BadgeFragment uses when it returns here on sign-out.
                            getFragmentManager().popBackStack();
                            ((NavigationActivity)getActivity()).replaceCurrentFragment(new BadgeFragment());
                        } else {
                            super.onError(new Exception(tokenPortail.getExceptionMessage()));
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

}
