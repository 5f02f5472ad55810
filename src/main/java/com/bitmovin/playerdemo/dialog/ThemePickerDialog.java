/*
 * Shows a dialog with one radio button per PlayerTheme and pre-checks the given theme, or Default
 * when none is given. On OK it passes the checked button's text, which is the theme's toString
 * form, to a SelectionCallback. newInstance stores the theme both in a field and in the fragment
 * arguments. When the framework recreates the fragment the fields are empty, so onCreateDialog
 * restores the theme from the arguments and takes the callback from the hosting activity if that
 * activity implements SelectionCallback. Each button is tagged with its PlayerTheme so that the
 * initial selection can be found by tag.
 */
package com.bitmovin.playerdemo.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bitmovin.playerdemo.R;
import com.bitmovin.playerdemo.callback.SelectionCallback;
import com.bitmovin.playerdemo.theme.PlayerTheme;

/**
 * Dialog letting the user select a theme for the Bitmovin Player UI.
 */
public class ThemePickerDialog extends DialogFragment {

    private PlayerTheme theme;
    private RadioGroup radioGroup;
    private SelectionCallback callback;

    public static ThemePickerDialog newInstance(SelectionCallback callback, PlayerTheme theme) {
        ThemePickerDialog themePickerDialog = new ThemePickerDialog();
        themePickerDialog.callback = callback;
        // A null theme falls back to Default, so both the arguments and the initial check get a
        // value.
        themePickerDialog.theme = theme == null ? PlayerTheme.Default : theme;
        // Kept in the arguments, so a dialog that the framework rebuilds still has its theme.
        Bundle arguments = new Bundle();
        arguments.putSerializable("theme", themePickerDialog.theme);
        themePickerDialog.setArguments(arguments);
        return themePickerDialog;
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rebuilt by the framework (after a restore), the dialog has only its arguments and its activity.
        if (theme == null) {
            theme = (PlayerTheme) getArguments().getSerializable("theme");
            if (getActivity() instanceof SelectionCallback) {
                callback = (SelectionCallback) getActivity();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflated with a null parent, so layout params from the root element are not applied; the
        // group itself becomes the AlertDialog's view.
        radioGroup = (RadioGroup) inflater.inflate(R.layout.dialog_radio_btn_picker, null, false);

        // Buttons are added in enum declaration order, so Default comes before Rainbow.
        for (PlayerTheme playerTheme : PlayerTheme.values()) {
            radioGroup.addView(createThemeButton(playerTheme), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Works because createThemeButton tags each button with its enum constant; RadioGroup
        // assigns a generated id to each added RadioButton that has none, so getId can be passed
        // to check.
        RadioButton radioButton = radioGroup.findViewWithTag(this.theme);
        radioGroup.check(radioButton.getId());

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.action_change_player_theme)
                .setView(radioGroup)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback, for example after recreation in an activity that is
                        // not a SelectionCallback, OK only closes the dialog.
                        if (callback == null) {
                            return;
                        }

                        int selectedButtonId = radioGroup.getCheckedRadioButtonId();
                        RadioButton selectedButton = radioGroup.findViewById(selectedButtonId);
                        // Sends the toString form, for example rainbow-ui for Rainbow, which
                        // PlayerTheme.fromName maps back to the constant.
                        callback.onSelected(selectedButton.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private RadioButton createThemeButton(PlayerTheme theme) {
        RadioButton button = new RadioButton(getActivity());
        button.setText(theme.toString());
        button.setTag(theme);
        button.setPadding(0, 10, 0, 10);

        return button;
    }
}
