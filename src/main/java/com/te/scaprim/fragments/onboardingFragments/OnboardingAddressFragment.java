/*
 * Collects a postal address on one onboarding page: the view only inflates a layout, and the work
 * happens in a click handler attached to the activity's shared next or OK button. The handler
 * reads three fields through the activity and checks them. On success it stores an Address on the
 * activity's static onboardingProfileInfo rather than in the shared preferences list, then asks
 * the activity for the next page.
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
import com.te.scaprim.business.entities.Address;
import com.te.scaprim.utils.StringUtils;

public class OnboardingAddressFragment extends BaseOnboardingFragment {

    public static OnboardingAddressFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);

        OnboardingAddressFragment f = new OnboardingAddressFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_onboarding_address, container, false);
        // The buttons belong to the activity, not to this layout, and setOnClickListener replaces
        // any earlier listener, so a click runs the handler of the page whose view was created
        // most recently.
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

                // The fields are looked up through the activity when the button is pressed, so
                // this page's layout must be attached to the activity at that moment.
                EditText firstAddress = (EditText) getActivity().findViewById(R.id.first_address);
                EditText postalCode = (EditText) getActivity().findViewById(R.id.postal_code);
                EditText city = (EditText) getActivity().findViewById(R.id.city);

                // Accepts only a non-blank first address, a postal code of exactly five characters
                // and a non-blank city; a postal code of "7500" has length 4 and falls to the
                // postal code branch below.
                if(StringUtils.isNotBlank(firstAddress.getText().toString()) && postalCode.getText().toString().length() == 5 && StringUtils.isNotBlank(city.getText().toString())) {
                    Address address = new Address();
                    address.setAddress1(firstAddress.getText().toString());
                    address.setZipCode(postalCode.getText().toString());
                    address.setCity(city.getText().toString());
                    WizardGuideActivity.onboardingProfileInfo.setAddress(address);
                    ((WizardGuideActivity) getActivity()).nextFragment();
                } else if(!StringUtils.isNotBlank(firstAddress.getText().toString())) {
                    // The checks run in field order, so one click focuses and marks only the first
                    // failing field even when several are wrong, and nothing is stored.
                    firstAddress.requestFocus();
                    firstAddress.setError(getString(R.string.profile_first_address_error));
                } else if(postalCode.getText().toString().length() != 5) {
                    postalCode.requestFocus();
                    postalCode.setError(getString(R.string.profile_postal_code_error));
                } else if(!StringUtils.isNotBlank(city.getText().toString())) {
                    city.requestFocus();
                    city.setError(getString(R.string.profile_city_error));
                }

            }
        });
    }
}
