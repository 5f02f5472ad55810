/*
 * Turns a click into a paste-or-clear toggle for one text field, using the system clipboard
 * service fetched once at construction.
 */
package com.bitmovin.playerdemo.input;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class ClipboardPasteListener implements View.OnClickListener {

    private ClipboardManager clipboard;
    private EditText input;

    public ClipboardPasteListener(Context context, EditText input) {
        this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // An empty field with a clip leads to a paste; any other case, including an empty field
        // with no clip at all, clears the field.
        if (input.getText().length() == 0 && clipboard.hasPrimaryClip()) {
            ClipDescription description = clipboard.getPrimaryClipDescription();
            ClipData data = clipboard.getPrimaryClip();

            // Only plain-text clips are pasted, and only their first item, so an empty field with
            // a non-text clip stays empty.
            if (data != null && description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                input.setText(data.getItemAt(0).getText());
            }
        } else {
            input.setText("");
        }
    }
}
