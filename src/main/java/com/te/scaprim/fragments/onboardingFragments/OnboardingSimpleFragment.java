/*
 * Shows one free-text onboarding question, chosen by the key in the fragment arguments: first
 * name, last name or workplace. create puts the key and the last-page flag in a Bundle, and
 * onCreateView fills in the question and hint for that key and then binds the activity's shared
 * next or ok button. On click, a non-blank answer is trimmed and stored before the activity moves
 * on: the names go on the static WizardGuideActivity.onboardingProfileInfo and the workplace goes
 * in the inherited preferences list. A blank answer instead shows an error on the field.
 */
package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;
import com.te.scaprim.business.enumerators.UserPreferenceType;
import com.te.scaprim.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OnboardingSimpleFragment extends BaseOnboardingFragment {

    /**
     * Set in onCreateView before the button listener is bound, and read by that listener on every
     * click.
     */
    private EditText answer;

    /**
     * The key and the last-page flag go in the arguments Bundle, which the system keeps when it
     * recreates the fragment, unlike constructor fields.
     */
    public static OnboardingSimpleFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);
        OnboardingSimpleFragment f = new OnboardingSimpleFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_onboarding_simple, container, false);
        TextView hello = (TextView) rootView.findViewById(R.id.onboarding_hello);
        TextView question = (TextView) rootView.findViewById(R.id.question);
        answer = (EditText) rootView.findViewById(R.id.answer);

        // Only these three keys are handled, so any other key leaves the layout's default texts.
        // On later pages the greeting is made INVISIBLE rather than GONE, so it still takes up its
        // space and the question stays in the same place.
        switch (mKey){
            case "firstname":
                hello.setVisibility(View.VISIBLE);
                question.setText(getString(R.string.onboarding_first_name_question));
                answer.setHint(R.string.onboarding_first_name_hint);
                break;
            case "lastname":
                hello.setVisibility(View.INVISIBLE);
                question.setText(getString(R.string.onboarding_last_name_question));
                answer.setHint(R.string.onboarding_last_name_hint);
                break;
            case "workplace":
                hello.setVisibility(View.INVISIBLE);
                question.setText(R.string.onboarding_workplace_question);
                answer.setHint(R.string.onboarding_workplace_hint);
                break;
        }

        // This call comes last so that answer is already assigned. A view keeps only one click
        // listener, so the onboarding fragment that created its view most recently is the one that
        // handles the shared button.
        onNextButtonClick();
        return rootView;
    }

    @Override
    protected void onNextButtonClick() {
        TextView okButton = (TextView) getActivity().findViewById(R.id.ok_button_wizard);
        View view;
        ImageView next = (ImageView) getActivity().findViewById(R.id.next_button);
        // Normal pages advance with the arrow, and the last page uses the ok button instead.
        if (!mIsLastPage) {
            view = next;
        } else {
            view = okButton;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the raw text but the stored value is trimmed, so " Ann " is
                // saved as "Ann".
                if (StringUtils.isNotBlank(answer.getText().toString())){
                    switch (mKey){
                        case "firstname":
                            WizardGuideActivity.onboardingProfileInfo.setFirstname(answer.getText().toString().trim());
                            break;
                        case "lastname":
                            WizardGuideActivity.onboardingProfileInfo.setLastname(answer.getText().toString().trim());
                            break;
                        // The workplace answer is saved as a COMPANY_ROLE preference rather than
                        // on the profile info; going through this page twice replaces the first.
                        case "workplace":
                            Preference preference = new Preference();
                            preference.setType(UserPreferenceType.COMPANY_ROLE.getType());
                            List<PreferenceItem> items = new ArrayList<>();
                            items.add(new PreferenceItem("companyRole",answer.getText().toString().trim()));
                            preference.setItems(items);
                            removePreferences(UserPreferenceType.COMPANY_ROLE.getType());
                            preferences.add(preference);
                            break;
                    }
                    ((WizardGuideActivity) getActivity()).nextFragment();
                } else {
                    // Every branch focuses the field and shows an error built from its lowercased
                    // hint. The workplace page uses a different message resource from the two name
                    // pages.
                    switch (mKey) {
                        case "firstname":
                            answer.requestFocus();
                            answer.setError(getString(R.string.onboarding_question_error, answer.getHint().toString().toLowerCase()));
                            break;
                        case "lastname":
                            answer.requestFocus();
                            answer.setError(getString(R.string.onboarding_question_error, answer.getHint().toString().toLowerCase()));
                            break;
                        case "workplace":
                            answer.requestFocus();
                            answer.setError(getString(R.string.onboarding_question_skip_error, answer.getHint().toString().toLowerCase()));
                            break;
                    }
                }
            }
        });
    }
}
