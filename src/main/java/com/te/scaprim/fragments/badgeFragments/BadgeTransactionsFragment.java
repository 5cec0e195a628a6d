/*
 * Lists the badge's past transactions as two aligned text columns, one of dates and one of
 * amounts. onCreateView starts getHistory, whose subscriber passes a non-empty history to
 * completeRecords when the response reports success. An unsuccessful response goes to the error
 * handling of ErrorHandlingSubscriber, and the bottom stripe's left layout pops the back stack.
 */
package com.te.scaprim.fragments.badgeFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.SodexoBadgeHistorique;
import com.te.scaprim.business.entities.SodexoDataBadgeHistorique;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;

import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Subscription;

/**
 * Fragment presenting the latest crip transactions.
 */

public class BadgeTransactionsFragment extends BaseFragment {

    public BadgeTransactionsFragment() {
        this.menuId = R.id.menu_badge;
        this.shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_badge_transactions, container, false);

        getHistory();
        fillBottomStripe(v, 0, getString(R.string.generic_return), View.GONE, null);
        initListener(v);
        return v;
    }

    private void initListener(View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Builds both columns line by line, keeping only records with a non-zero amount whose
     * operation is finished. Each builder gets the same newlines, so the nth date lines up with
     * the nth amount. A blank line separates months: kept records in months 2, 2 and 3 read date,
     * date, blank, date. Expects getDateFormat to begin with a dd/MM/yyyy date.
     */
    private void completeRecords(List<SodexoBadgeHistorique> records) {
        // Found through the activity, so the fragment view must be attached before the result
        // arrives.
        TextView dates = (TextView) getActivity().findViewById(R.id.dates);
        TextView amounts = (TextView) getActivity().findViewById(R.id.amounts);

        StringBuilder datesString = new StringBuilder();
        StringBuilder amountsString = new StringBuilder();
        // -1 means no record has been kept yet, so the first kept record gets no leading blank
        // line.
        int previousMonth = -1;
        DateTimeFormatter dtf = DateTimeFormat.forPattern("dd/MM/yyyy");

        for(SodexoBadgeHistorique transaction : records) {
            if(transaction.getMontant()!= 0 && transaction.isOperationFinished()) {
                // Only the first ten characters, the dd/MM/yyyy part, are parsed, and only their
                // month-of-year is compared.
                if(previousMonth != -1 && (LocalDate.parse(transaction.getDateFormat().substring(0, 10), dtf).getMonthOfYear()
                        != previousMonth)) {
                    datesString.append("\n");
                    amountsString.append("\n");
                }

                datesString.append(transaction.getDateFormat().substring(0, 10)).append("\n");
                amountsString.append(transaction.getMontantFormat()).append("\n");
                previousMonth = LocalDate.parse(transaction.getDateFormat().substring(0, 10),dtf).getMonthOfYear();
            }
        }

        dates.setText(datesString.toString());
        amounts.setText(amountsString.toString());
    }

    private void getHistory() {
        this.messageHandler.showLoader();
        Subscription subscription = ApplicationController.getSodexoManager().getHistorique()
                .subscribe(new ErrorHandlingSubscriber<SodexoDataBadgeHistorique>(this.messageHandler) {
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(SodexoDataBadgeHistorique data) {

                        if(data.isSuccess()) {
                            // An empty history leaves both columns with the text they already
                            // have.
                            if(!data.getHistorique().isEmpty()) {
                                completeRecords(data.getHistorique());
                            }
                        } else {
                            super.onError(new Exception(data.getExceptionMessage()));
                        }
                    }
                });
        this.subscriptionHandler.addSubscription(subscription);
    }
}
