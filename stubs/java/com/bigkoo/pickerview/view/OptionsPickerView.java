// Stand-in for Android-PickerView (com.bigkoo.pickerview): a one-column option list in a dialog;
// the submit button reports the checked position to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String cancelText;
    private final String submitText;
    private List<T> items;
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String cancelText, String submitText) {
        this.context = context;
        this.listener = listener;
        this.cancelText = cancelText;
        this.submitText = submitText;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        selected = 0;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items == null ? 0 : items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selected, (dialog, which) -> selected = which)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(submitText, (dialog, which) -> {
                    if (labels.length > 0 && listener != null) {
                        // The stub shows a single column, so options2 and options3 are always 0.
                        // The library can show up to three linked wheels.
                        listener.onOptionsSelect(selected, 0, 0, ((AlertDialog) dialog).getListView());
                    }
                })
                .show();
    }
}
