/*
 * Lets the user pick a preferred transport from a horizontal bar of icons during onboarding.
 * onCreateView builds the icon list in the same order as Transport.getAllTransports(), so the
 * adapter's click position indexes straight into that list and sets selectedTransport. The shared
 * next or ok button then saves the chosen type id as a TRANSPORT preference and advances the
 * wizard.
 */
package com.te.scaprim.fragments.onboardingFragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.activities.WizardGuideActivity;
import com.te.scaprim.adapters.IconBarAdapter;
import com.te.scaprim.business.entities.IconSet;
import com.te.scaprim.business.entities.Preference;
import com.te.scaprim.business.entities.PreferenceItem;
import com.te.scaprim.business.entities.Transport;
import com.te.scaprim.business.enumerators.UserPreferenceType;

import java.util.ArrayList;
import java.util.List;

public class OnboardingTransportFragment extends BaseOnboardingFragment {

    /**
     * Null until an icon is tapped. Each tap overwrites it, so the last tap is the one that gets
     * saved.
     */
    private Transport selectedTransport;

    public static OnboardingTransportFragment create(String key, boolean isLastPage) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        args.putBoolean(ARG_IS_LAST_PAGE, isLastPage);
        OnboardingTransportFragment f = new OnboardingTransportFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_onboarding_transports, container, false);

        final RecyclerView iconBar = (RecyclerView) rootView.findViewById(R.id.transport_buttons);
        // Tells the RecyclerView that adapter changes never change its size, so it can skip a full
        // layout pass on updates.
        iconBar.setHasFixedSize(true);
        iconBar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        List<IconSet> icons = new ArrayList<>();
        final List<Transport> transportList = Transport.getAllTransports();
        // icons and transportList stay aligned by index: with transports [A, B], position 1 in the
        // adapter maps back to B. Each icon is also flagged with setOnBoarding(true) as it is
        // collected.
        for (Transport t : transportList) {
            IconSet icon = t.getTransportType().getIcon();
            icons.add(icon);
            t.getTransportType().getIcon().setOnBoarding(true);
        }
        IconBarAdapter iconBarAdapter = new IconBarAdapter(icons, new IconBarAdapter.IconListener() {
            @Override
            public void onIconClick(int position) {
                // The position comes from the adapter and is used directly as an index into
                // transportList, which relies on the alignment built above.
                selectedTransport = transportList.get(position);
            }
        }, true);
        iconBar.setAdapter(iconBarAdapter);

        // The shared button is bound last, once the adapter is in place.
        onNextButtonClick();

        return rootView;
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
                // Without a selection the click is ignored and no error is shown. Each click with
                // a selection replaces the TRANSPORT preference, which holds the type id.
                if (selectedTransport != null) {
                    Preference preference = new Preference();
                    preference.setType(UserPreferenceType.TRANSPORT.getType());
                    List<PreferenceItem> items = new ArrayList<>();
                    // Only the transport type's id is stored, not the Transport object itself.
                    items.add(new PreferenceItem("transport", selectedTransport.getTransportType().getId()));
                    preference.setItems(items);
                    removePreferences(UserPreferenceType.TRANSPORT.getType());
                    preferences.add(preference);
                    ((WizardGuideActivity) getActivity()).nextFragment();
                }
            }
        });
    }
}
