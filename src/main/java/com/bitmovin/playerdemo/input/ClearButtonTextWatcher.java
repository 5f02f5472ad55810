package com.bitmovin.playerdemo.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bitmovin.playerdemo.R;

/**
 * Labels the paste/clear button of a text field after what a click does, as ClipboardPasteListener
 * decides it: "Paste" while the field is empty, "Clear" otherwise.
 */
public class ClearButtonTextWatcher implements TextWatcher {

    private Button button;

    public ClearButtonTextWatcher(Button button) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setText(s.length() == 0 ? R.string.action_paste : R.string.action_clear);
    }
}
