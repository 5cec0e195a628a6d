package com.te.scaprim.fragments.servicesPlusFragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.te.scaprim.R;
import com.te.scaprim.business.entities.TodotodayService;
import com.te.scaprim.utils.StringUtils;

public class TodotodayServicesPageFragment extends Fragment {

    public static final String ARG_TODOTODAY_SERVICE = "ARG_TODOTODAY_SERVICE";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_todotoday_service_pager, container, false);

        // May be null; in that case the views keep their layout defaults and no click listener is
        // set.
        final TodotodayService todotodayService = getArguments().getParcelable(ARG_TODOTODAY_SERVICE);

        TextView openingDays = (TextView) view.findViewById(R.id.opening_days_caretaker);
        TextView phoneNumber = (TextView) view.findViewById(R.id.phone_number_caretaker);
        TextView serviceName = (TextView) view.findViewById(R.id.service_title);
        TextView serviceList = (TextView) view.findViewById(R.id.service_list);

        if (todotodayService != null) {
            openingDays.setText(todotodayService.getOpeningDays());
            phoneNumber.setText(todotodayService.getPhoneNumber());
            serviceName.setText(todotodayService.getName());

            // Example: services ["Ironing", "Keys"] give " + Ironing<br /><br /> + Keys<br /><br
            // />", one entry per paragraph.
            StringBuilder services = new StringBuilder();
            for (String s : todotodayService.getServices()) {
                services.append(" + ").append(s).append("<br /><br />");
            }

            serviceList.setText(StringUtils.fromHtml(services.toString()));
            // ScrollingMovementMethod lets the TextView scroll a list longer than its own height.
            serviceList.setMovementMethod(new ScrollingMovementMethod());

            view.findViewById(R.id.layout_phone_number).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Open call screen
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + todotodayService.getPhoneNumber()));

                    startActivity(callIntent);
                }
            });
        }

        return view;
    }
}
