/*
 * Dialog that lets the user give a component a star rating and then hands the refreshed component
 * back to the fragment that opened it. newInstance stores the title, component, entity id and
 * content type id as arguments. OK sends the rating through the notation manager, and once the
 * rating is accepted the entity's notations are fetched again and set on the component. When that
 * fetch completes, the component goes to the target fragment's onActivityResult with RESULT_OK
 * under "ARG_RESTAURANT", so the caller must set a target fragment and a request code.
 */
package com.te.scaprim.fragments.dialogFragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.business.entities.Component;
import com.te.scaprim.business.entities.Notation;
import com.te.scaprim.business.entities.Notations;
import com.te.scaprim.business.webservices.NotationErrorHandlingSubscriber;

/**
 * Dialog fragment used to rate a component.
 */

public class ComponentRatingBarDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_VALUES = "ARG_VALUES";
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_CONTENT_TYPE_ID = "ARG_CONTENT_TYPE_ID";

    /**
     * id and contentTypeId are passed unchanged to the rating request, and id also to the notation
     * request.
     */
    @NonNull
    public static ComponentRatingBarDialogFragment newInstance(final @NonNull String title,
                                                 final @NonNull Component component,
                                                 final String id, final String contentTypeId) {
        ComponentRatingBarDialogFragment fragment = new ComponentRatingBarDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putParcelable(ARG_VALUES, component);
        args.putString(ARG_ID, id);
        args.putString(ARG_CONTENT_TYPE_ID, contentTypeId);
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_component_bar_dialog, null);
        final SimpleRatingBar ratingBar = (SimpleRatingBar) view.findViewById(R.id.component_rating_bar);

        final String title = getArguments().getString(ARG_TITLE);
        // This component, read back from the arguments, is the object later updated and returned
        // to the target fragment.
        final Component component = getArguments().getParcelable(ARG_VALUES);
        final String entityId = getArguments().getString(ARG_ID);
        final String contentTypeId = getArguments().getString(ARG_CONTENT_TYPE_ID);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // ratingBar is read when OK is tapped, so the rating sent is the one
                        // selected at that moment.
                        rateComponent(component, entityId, contentTypeId, ratingBar);
                    }
                })
                .setNeutralButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                });

        final AlertDialog d = builder.create();
        d.show();

        return d;
    }

    /**
     * Sends the rating under the component's name for the given entity; onCompleted does nothing
     * because the follow-up request is started from onNext.
     */
    private void rateComponent(final Component component, final String id, final String contentTypeId, SimpleRatingBar ratingBar) {
        ApplicationController.getNotationManager().rateAContent(id, component.getName(),
                contentTypeId, ratingBar.getRating())
                .subscribe(new NotationErrorHandlingSubscriber<Notation>(null, component.getName()) {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Notation notation) {
                        getItemNotation(component, id);
                    }
                });
    }

    /**
     * Fetches the notations for id; onNext stores them on the component and onCompleted delivers
     * that component, so the caller receives it with refreshed notations.
     */
    private void getItemNotation(final Component component, String id) {
        ApplicationController.getNotationManager().getNotationsById(id)
                .subscribe(new NotationErrorHandlingSubscriber<Notations>(null, component.getName()) {

                    @Override
                    public void onCompleted() {
                        Intent data = new Intent();
                        data.putExtra("ARG_RESTAURANT", component);
                        // Passes back the request code the target was registered with, so the
                        // caller can tell this result apart.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }

                    @Override
                    public void onNext(Notations notations) {
                        component.setNotations(notations);
                    }
                });
    }
}
