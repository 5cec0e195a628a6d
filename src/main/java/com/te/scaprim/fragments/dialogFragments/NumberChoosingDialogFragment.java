/*
 * Dialog that picks an integer with a ColorNumberPicker and writes it into an EditText of the host
 * activity. newInstance stores the EditText id, the title, the range and a colour. onCreateDialog
 * tints the picker divider, the title and both buttons with that colour, starts the picker at the
 * field's current value, and on OK writes the picked value back as text.
 */
package com.te.scaprim.fragments.dialogFragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.te.scaprim.R;
import com.te.scaprim.utils.ColorNumberPicker;

/**
 * Dialog fragment used to chose a number.
 */

public class NumberChoosingDialogFragment extends DialogFragment {
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MIN = "ARG_MIN";
    private static final String ARG_MAX = "ARG_MAX";
    private static final String ARG_COLOR = "ARG_COLOR";

    @NonNull
    public static NumberChoosingDialogFragment newInstance(final int editTextId, final String title,
                                                               final int min, final int max, final int color) {
        NumberChoosingDialogFragment fragment = new NumberChoosingDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_ID, editTextId);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_MIN, min);
        args.putInt(ARG_MAX, max);
        args.putInt(ARG_COLOR, color);
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Looked up in the activity by the id from the arguments, so the field must be in the host
        // activity's view hierarchy.
        final EditText editText = (EditText) getActivity().findViewById(getArguments().getInt(ARG_ID));
        String title = getArguments().getString(ARG_TITLE);

        View view = View.inflate(getActivity(), R.layout.fragment_generic_number_dialog, null);
        final ColorNumberPicker valuesPicker = (ColorNumberPicker) view.findViewById(R.id.dialog_np_right);
        valuesPicker.setDividerColor(getArguments().getInt(ARG_COLOR));
        // A null title gives no title. Otherwise the whole title is coloured with the given
        // colour.
        SpannableString str = null;
        if(title != null) {
            str = new SpannableString(title);
            str.setSpan(new ForegroundColorSpan(getArguments().getInt(ARG_COLOR)), 0,
                    title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Blocks focus on the picker's inner text field, so the value changes only by scrolling
        // the wheel, not by typing.
        valuesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The defaults 0 and 100 apply only when a key is missing, and newInstance always stores
        // both.
        valuesPicker.setMinValue(getArguments().getInt(ARG_MIN, 0));
        valuesPicker.setMaxValue(getArguments().getInt(ARG_MAX, 100));
        // Set before setValue: with wrapping off an out-of-range start value is clamped, so field
        // text "150" with range 0 to 100 starts the wheel at 100.
        valuesPicker.setWrapSelectorWheel(false);
        // An empty field leaves the picker at its minimum; any other text must parse as an
        // integer.
        if(!editText.getText().toString().equals(""))
            valuesPicker.setValue(Integer.valueOf(editText.getText().toString()));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        builder.setTitle(str)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Written as plain decimal text, the same form that is parsed when the
                        // dialog opens again.
                        editText.setText(String.valueOf(valuesPicker.getValue()));
                        dismiss();
                    }
                })
                .setNeutralButton(R.string.generic_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismiss();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

        // The buttons exist only once the dialog has been shown, so they are tinted after show().
        Button n = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
        n.setTextColor(getArguments().getInt(ARG_COLOR));
        Button p = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        p.setTextColor(getArguments().getInt(ARG_COLOR));

        return alert;
    }
}
