package com.norrelor.ltgtvbox;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A text toast as a device at target SDK 28 makes it: its view is a LinearLayout holding the
 * message's TextView. Robolectric's own toast has no view.
 */
@Implements(Toast.class)
public class ToastWithView extends ShadowToast {

    private LinearLayout layout;

    @Implementation
    @Override
    protected View getView() {
        View view = super.getView();
        if (view != null) {
            return view;
        }
        if (layout == null) {
            layout = new LinearLayout(RuntimeEnvironment.getApplication());
            TextView message = new TextView(RuntimeEnvironment.getApplication());
            message.setText(ReflectionHelpers.<String>getField(this, "text"));
            layout.addView(message);
        }
        return layout;
    }
}
