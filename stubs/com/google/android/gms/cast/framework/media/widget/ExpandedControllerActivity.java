// Stand-in for the Cast framework's ExpandedControllerActivity: a plain AppCompat activity with a toolbar as its action bar, which the project's controller screen extends.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class ExpandedControllerActivity extends AppCompatActivity {

    /** The manifest gives it a theme without an action bar: the toolbar carries the options menu. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = new Toolbar(this);
        setContentView(toolbar);
        setSupportActionBar(toolbar);
    }
}
