/*
 * Base for the app's activities: onCreate inflates the layout that a subclass returns from
 * getLayoutResId, and showToast displays long toasts through one reused Toast instance. A new
 * message cancels the visible toast, while the same text repeated is dropped.
 */
package com.bitmovin.playerdemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Last toast created. It is kept so the next call can read its text and cancel it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }

    protected void showToast(String message, boolean appContext) {
        // skip the toast if the same message is already shown
        if (toast != null && toast.getView() != null && toast.getView().isShown()) {
            TextView toastTextView = toast.getView().findViewById(android.R.id.message);
            String toastText = toastTextView != null ? toastTextView.getText().toString() : "";
            if (!TextUtils.isEmpty(toastText) && toastText.equals(message)) {
                return;
            }
            toast.cancel();
        }
        toast = Toast.makeText(appContext ? getApplicationContext() : this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    protected void showResToast(int messageId) {
        showResToast(messageId, false);
    }

    protected void showResToast(int messageId, boolean appContext) {
        showToast(getString(messageId), appContext);
    }

    protected abstract int getLayoutResId();

}
