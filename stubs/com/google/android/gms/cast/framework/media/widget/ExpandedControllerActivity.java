// Stand-in for the Cast framework's ExpandedControllerActivity: a plain AppCompat activity the project's controller screen extends.
package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

public class ExpandedControllerActivity extends AppCompatActivity {
}
