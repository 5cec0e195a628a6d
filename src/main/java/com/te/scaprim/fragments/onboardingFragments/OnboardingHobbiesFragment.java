/*
 * Collects up to three hobbies as free text and, when the shared next or OK button is clicked,
 * records them as one HOBBIES entry in the shared static preferences list before moving to the
 * next page. Only the first field is required; with it blank the click marks an error and leaves
 * the stored answers unchanged.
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

public class OnboardingHobbiesFragment extends BaseOnboardingFragment {

    public static OnboardingHobbiesFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);

        OnboardingHobbiesFragment f = new OnboardingHobbiesFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_onboarding_hobbies, container, false);
        // Claims the activity's button from onCreateView, replacing whichever handler the
        // previously created page had set.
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

                // The three fields are looked up through the activity at click time, so this
                // page's layout must be attached to it when the button is pressed.
                EditText firstHobby = (EditText) getActivity().findViewById(R.id.first_hobby);
                EditText secondHobby = (EditText) getActivity().findViewById(R.id.second_hobby);
                EditText thirdHobby = (EditText) getActivity().findViewById(R.id.third_hobby);

                // Text is trimmed first, so a first field holding only spaces counts as blank and
                // blocks the page.
                if(StringUtils.isNotBlank(firstHobby.getText().toString().trim())) {
                    Preference preference = new Preference();
                    preference.setType(UserPreferenceType.HOBBIES.getType());
                    List<PreferenceItem> items = new ArrayList<>();
                    // Keys follow field position, not the number of filled fields: first "chess",
                    // second blank and third "tennis" give hobby_1 and hobby_3 with no hobby_2.
                    items.add(new PreferenceItem("hobby_1", firstHobby.getText().toString().trim()));
                    if(StringUtils.isNotBlank(secondHobby.getText().toString().trim())) {
                        items.add(new PreferenceItem("hobby_2", secondHobby.getText().toString().trim()));
                    }
                    if(StringUtils.isNotBlank(thirdHobby.getText().toString().trim())) {
                        items.add(new PreferenceItem("hobby_3", thirdHobby.getText().toString().trim()));
                    }
                    preference.setItems(items);
                    // Replaces the HOBBIES preference of an earlier click on this page.
                    removePreferences(UserPreferenceType.HOBBIES.getType());
                    // The earlier HOBBIES entry is removed only on a valid click, so a failed
                    // attempt keeps whatever answer was stored before.
                    preferences.add(preference);
                    ((WizardGuideActivity) getActivity()).nextFragment(); // navigate to next fragment
                } else {
                    // Neither the preferences list nor the wizard page changes on this path; the
                    // user stays here with the error shown.
                    firstHobby.requestFocus();
                    firstHobby.setError(getString(R.string.onboarding_question_skip_error, getString(R.string.onboarding_first_hobby_hint)));
                }
            }
        });
    }
}
