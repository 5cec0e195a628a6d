/*
 * Asks which company the user works for through a spinner whose first entry is a prompt, and
 * collects a mail and password used to log in to a client service. The spinner listeners only
 * toggle which fields are shown. The click handler validates the inputs, records a COMPANY_NAME
 * entry in the shared preferences list and calls connectToClient. A successful login stores the
 * returned token on a manager's static field and on the current profile, then fetches the saved
 * user preferences to decide whether the token is saved or updated on the server. The wizard moves
 * on without waiting for that sync.
 */
package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.business.customviews.CustomSpinner;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;
import com.te.scaprim.business.entities.SodexoDataTokenPortail;
import com.te.scaprim.business.entities.UserPreference;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.business.managers.SodexoManager;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.business.webservices.PreferenceErrorHandlingSubscriber;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class OnboardingCompanyFragment extends BaseOnboardingFragment {

    /**
     * The company spinner; the text of its selected item decides which branch the click handler
     * takes.
     */
    private CustomSpinner answer;
    /**
     * Set by the item listener when the other-company entry is picked, and read when the spinner
     * closes to decide whether the other-company field comes back.
     */
    private boolean otherSelected;
    private EditText otherCompany;
    private EditText sodexoMail;
    private EditText sodexoPassword;
    /**
     * Reset to true at the start of each click and cleared by setEditTextError when the mail or
     * password is blank, so it gates the login call.
     */
    private boolean isUserProfileComplete;

    public static OnboardingCompanyFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);

        OnboardingCompanyFragment f = new OnboardingCompanyFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_onboarding_company, container, false);
        otherCompany = (EditText) rootView.findViewById(R.id.other_company);
        answer = (CustomSpinner) rootView.findViewById(R.id.company_answer);
        sodexoMail = (EditText) rootView.findViewById(R.id.sodexo_mail);
        sodexoPassword = (EditText) rootView.findViewById(R.id.sodexo_password);

        // Entry 0 is the prompt text, followed by five fixed company names and a final other
        // entry; the click handler treats a selected prompt as no company chosen.
        String[] items = new String[] {getString(R.string.onboarding_company_hint), "ARTHUR LOYD", "HSBC",
                                       "METLIFE", "NEXTDOOR", "TELERYS", getString(R.string.onboarding_other_company_list)};
        //create custom spinner adapter to disable default item selection
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown_onboarding, items) {

            // Position 0 is built with getView and set GONE, so the prompt never shows as a choice
            // in the open list while still occupying index 0.
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v;
                if (position == 0) {
                    // Passing null as convertView in both branches makes every row a freshly built
                    // view, so a row hidden for the prompt is never reused for a visible entry.
                    TextView tv = (TextView) getView(position, null, parent);
                    tv.setVisibility(View.GONE);
                    v = tv;
                }
                else {
                    v = super.getDropDownView(position, null, parent);
                }

                // Turns off the vertical scrollbar of the dropdown's list each time a row is
                // requested.
                parent.setVerticalScrollBarEnabled(false);
                return v;
            }
        };
        //specify the design
        answer.setAdapter(adapter);

        answer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection that comes with a TextView, the prompt included, makes the mail
                // and password fields visible.
                if(view != null && view instanceof TextView) {
                    TextView selectedItem = (TextView) view;
                    sodexoMail.setVisibility(View.VISIBLE);
                    sodexoPassword.setVisibility(View.VISIBLE);
                    // Compares the displayed text to the other-company string ignoring case; a
                    // match shows the free-text company field and remembers that in otherSelected.
                    if(selectedItem.getText().toString().equalsIgnoreCase(getString(R.string.onboarding_other_company))) {
                        otherCompany.setVisibility(View.VISIBLE);
                        otherSelected = true;
                    } else {
                        otherCompany.setVisibility(View.GONE);
                        otherSelected = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // While the list is open all three input fields are hidden; on close mail and password
        // return, and the other-company field only when otherSelected is set.
        answer.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(Spinner spinner) {
                sodexoMail.setVisibility(View.GONE);
                sodexoPassword.setVisibility(View.GONE);
                otherCompany.setVisibility(View.GONE);
            }

            @Override
            public void onSpinnerClosed(Spinner spinner) {
                sodexoMail.setVisibility(View.VISIBLE);
                sodexoPassword.setVisibility(View.VISIBLE);
                if(otherSelected) {
                    otherCompany.setVisibility(View.VISIBLE);
                }
            }
        });

        onNextButtonClick(); // set up navigation to next fragment
        return rootView;
    }

    @Override
    protected void onNextButtonClick() {

        TextView okButton = (TextView) getActivity().findViewById(R.id.ok_button_wizard);
        ImageView next = (ImageView) getActivity().findViewById(R.id.next_button);
        (!mIsLastPage ? next : okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These locals shadow the fields of the same names and fetch the views through the
                // activity at click time.
                EditText otherCompany = (EditText) getActivity().findViewById(R.id.other_company);
                EditText sodexoMail = (EditText) getActivity().findViewById(R.id.sodexo_mail);
                EditText sodexoPassword = (EditText) getActivity().findViewById(R.id.sodexo_password);

                // Both setEditTextError calls run before any branch, so a blank mail and a blank
                // password are each marked in the same click, and the flag stays false until both
                // are filled.
                isUserProfileComplete = true;
                setEditTextError(sodexoMail);
                setEditTextError(sodexoPassword);

                // Any choice other than the prompt takes this branch; with the prompt still
                // selected the else branch at the end runs instead.
                if(!answer.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.onboarding_company_hint))) {
                    String companyName;
                    if(answer.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.onboarding_other_company))) {
                        companyName = otherCompany.getText().toString().trim();
                        // A blank other-company name stops the click before anything is stored or
                        // sent; any mail and password errors set above remain shown too.
                        if(companyName.equals("")) {
                            otherCompany.requestFocus();
                            otherCompany.setError(getString(R.string.onboarding_question_skip_error, getString(R.string.onboarding_other_company)));
                            return;
                        }
                    } else {
                        companyName = String.valueOf(answer.getSelectedItem());
                    }
                    // With a valid company but a blank mail or password nothing is stored and no
                    // login is attempted.
                    if(isUserProfileComplete) {
                        Preference preference = new Preference();
                        preference.setType(UserPreferenceType.COMPANY_NAME.getType());
                        List<PreferenceItem> items = new ArrayList<>();
                        items.add(new PreferenceItem("companyName", companyName));
                        preference.setItems(items);
                        // Stored before the connection succeeds; a failed login followed by a
                        // retry replaces it.
                        removePreferences(UserPreferenceType.COMPANY_NAME.getType());
                        preferences.add(preference);
                        // Navigation is left to connectToClient and only happens after a
                        // successful login, not here.
                        connectToClient(sodexoMail.getText().toString(), sodexoPassword.getText().toString());
                    }
                } else {  //case when user enters other company name
                    // Reached while the prompt is still selected: non-blank other-company text is
                    // stored as the company name and the page moves on without any login;
                    // otherwise the error goes on the dropdown row found through the activity.
                    if(StringUtils.isNotBlank(otherCompany.getText().toString())) {
                        Preference preference = new Preference();
                        preference.setType(UserPreferenceType.COMPANY_NAME.getType());
                        List<PreferenceItem> items = new ArrayList<>();
                        items.add(new PreferenceItem("companyName", otherCompany.getText().toString().trim()));
                        preference.setItems(items);
                        removePreferences(UserPreferenceType.COMPANY_NAME.getType());
                        preferences.add(preference);
                        ((WizardGuideActivity) getActivity()).nextFragment(); // navigate to next fragment
                    } else {
                        CheckedTextView dropdownElement = (CheckedTextView) getActivity().findViewById(R.id.dropdown_element);
                        dropdownElement.requestFocus();
                        dropdownElement.setError(getString(R.string.onboarding_question_error, getString(R.string.onboarding_company_hint)));
                    }
                }
            }
        });
    }

    /**
     * Only ever clears isUserProfileComplete; the click handler resets it to true before the
     * checks, so a field filled since the previous click can pass.
     */
    private void setEditTextError(EditText editText) {
        if(!StringUtils.isNotBlank(editText.getText().toString())) {
            isUserProfileComplete = false;
            editText.setError(getString(R.string.badge_mandatory_field));
        }
    }

    /**
     * Loads the user's saved preferences only to learn whether a token entry already exists; the
     * token is carried through unchanged to savePreferenceToken in onNext.
     */
    private void getPreferences(final String token) {
        Subscription subscription = ApplicationController.getProfileManager()
                                                          .getPreferences()
                                                          .subscribe(new PreferenceErrorHandlingSubscriber<List<UserPreference>>(messageHandler, "") {
                                                              @Override
                                                              public void onCompleted() {

                                                              }

                                                              @Override
                                                              public void onNext(List<UserPreference> userPreferences) {
                                                                  savePreferenceToken(token, userPreferences);
                                                              }
                                                          });

        subscriptionHandler.addSubscription(subscription);
    }

    private void savePreferenceToken(final String token, final List<UserPreference> preferences) {
        // containsToken becomes true if any entry carries the token name; the loop checks every
        // entry, and that flag alone picks updatePreference over savePreference.
        boolean containsToken = false;
        for(UserPreference preference : preferences) {
            if(preference.getName().equals("sodexoToken")) {
                containsToken = true;
            }
        }

        if(containsToken) {
            // Both branches ignore the returned UserPreference; failures go to
            // PreferenceErrorHandlingSubscriber, tagged with the token preference type.
            Subscription subscription = ApplicationController.getProfileManager()
                                                         .updatePreference(UserPreferenceType.SODEXO_TOKEN.getType(), "sodexoToken", token)
                                                         .subscribe(new PreferenceErrorHandlingSubscriber<UserPreference>(messageHandler, UserPreferenceType.SODEXO_TOKEN.getType()) {
                                                             @Override
                                                             public void onCompleted() {

                                                             }

                                                             @Override
                                                             public void onNext(UserPreference userPreferences) {

                                                             }
                                                         });

            subscriptionHandler.addSubscription(subscription);
        } else {
            Subscription subscription = ApplicationController.getProfileManager()
                                                         .savePreference(UserPreferenceType.SODEXO_TOKEN.getType(), "sodexoToken", token)
                                                         .subscribe(new PreferenceErrorHandlingSubscriber<UserPreference>(messageHandler, UserPreferenceType.SODEXO_TOKEN.getType()) {
                                                             @Override
                                                             public void onCompleted() {

                                                             }

                                                             @Override
                                                             public void onNext(UserPreference userPreferences) {

                                                             }
                                                         });

            subscriptionHandler.addSubscription(subscription);
        }
    }

    private void connectToClient(final String login, final String password) {
        // The loader shown here is hidden again in onCompleted.
        messageHandler.showLoader();
        Subscription subscription = ApplicationController.getSodexoManager()
                                                         .connectToClient(login, password)
                                                         .subscribe(new ErrorHandlingSubscriber<SodexoDataTokenPortail>(messageHandler) {
                                                             @Override
                                                             public void onCompleted() {
                                                                 messageHandler.hideLoader();
                                                             }

                                                             @Override
                                                             public void onNext(SodexoDataTokenPortail tokenPortail) {
                                                                // On success the token is written to the manager's
                                                                // static field and to the current profile before the
                                                                // preference sync starts, and the wizard advances
                                                                // without waiting for getPreferences to finish.
                                                                if(tokenPortail.isSuccess()) {
                                                                    SodexoManager.sodexoTokenPortail = tokenPortail.getToken().getToken();
                                                                    ApplicationController.getProfileManager().getCurrentProfileInfo().setTokenPortail(tokenPortail.getToken().getToken());
                                                                    getPreferences(tokenPortail.getToken().getToken());
                                                                    ((WizardGuideActivity) getActivity()).nextFragment(); // navigate to next fragment
                                                                } else {
                                                                    // A response with success false is turned into an
                                                                    // Exception carrying its message and passed to the
                                                                    // parent onError, the same path a failed request
                                                                    // takes, and nextFragment is not called.
                                                                    super.onError(new Exception(tokenPortail.getExceptionMessage()));
                                                                }
                                                             }
                                                         });
        subscriptionHandler.addSubscription(subscription);
    }
}
