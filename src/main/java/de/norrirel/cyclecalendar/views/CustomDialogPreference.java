/*
 * Shows a list preference in a support AlertDialog. Without a custom layout, the entries appear as
 * single-choice items, and the picked index is kept in selectedIndex until the dialog closes. It
 * is committed only on a positive result that the change listener accepts. Every setValue call
 * also refreshes the summary to the matching entry text.
 */
package de.norrirel.cyclecalendar.views;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import unnamed.PreferenceDialogClickListener;
import unnamed.DialogButtonClickListener;

/**
 * A ListPreference whose dialog is built with AlertDialog.Builder and theme 2131558701 instead of
 * the stock dialog.
 */
public class CustomDialogPreference extends ListPreference {

  /**
   * A value of -1 means no entry is chosen, and onDialogClosed commits nothing while it is
   * negative.
   */
  private int selectedIndex = -1;

  /**
   * Static setter that writes selectedIndex on the given instance and returns the same index.
   */
  public static int setSelectedIndex(CustomDialogPreference preference, int index) {
    preference.selectedIndex = index;
    return index;
  }

  public CustomDialogPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setValue(String value) {
    super.setValue(value);
    updateSummary();
  }

  private void updateSummary() {
    int index = findIndexOfValue(getValue());
    // A value that is not among the entry values gives -1 and leaves the summary unchanged.
    if (index >= 0) {
      setSummary(getEntries()[index]);
    }
  }

  @Override
  protected void showDialog(Bundle state) {
    Context context = getContext();

    AlertDialog.Builder builder = new AlertDialog.Builder(context, 2131558701);
    builder.setTitle(getDialogTitle())
        .setIcon(getDialogIcon())
        .setPositiveButton(getPositiveButtonText(), this)
        .setNegativeButton(getNegativeButtonText(), this);

    View contentView = null;
    if (getDialogLayoutResource() != 0) {
      LayoutInflater inflater = LayoutInflater.from(context);
      contentView = inflater.inflate(getDialogLayoutResource(), null);
    }
    if (contentView != null) {
      onBindDialogView(contentView);
      builder.setView(contentView);
    } else {
      builder.setMessage(getDialogMessage());
    }

    if (getDialogLayoutResource() == 0
        && getEntries() != null && getEntryValues() != null) {
      selectedIndex = findIndexOfValue(getValue());
      builder.setSingleChoiceItems(getEntries(), selectedIndex, new PreferenceDialogClickListener(this));
      // In list mode the positive button is removed, and each choice reaches the item click
      // listener built above.
      builder.setPositiveButton(null, null);
    }

    AlertDialog dialog = builder.create();
    if (state != null) {
      dialog.onRestoreInstanceState(state);
    }
    if (contentView != null) {
      contentView.setOnClickListener(new DialogButtonClickListener(this, dialog));
    }
    // Dismissal is handed to this preference, which as a DialogPreference then calls
    // onDialogClosed.
    dialog.setOnDismissListener(this);
    dialog.show();
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    if (getEntries() != null && getEntryValues() != null && selectedIndex >= 0) {
      String value = getEntryValues()[selectedIndex].toString();
      if (positiveResult && callChangeListener(value)) {
        setValue(value);
      }
    }
  }
}
