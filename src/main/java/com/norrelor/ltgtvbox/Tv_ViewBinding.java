/*
 * Binds Tv's player view, progress bar and exit image to its fields by view id, and routes clicks
 * on the exit image to Tv.onViewClicked. unbind reverses this by clearing those fields and the
 * click listener. Each binding serves one target and can be unbound only once.
 */
package com.norrelor.ltgtvbox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class Tv_ViewBinding implements Unbinder {
    private Tv target;

    private View view2131230891;

    @UiThread
    public Tv_ViewBinding(Tv target) {
        // Uses the target window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Tv_ViewBinding(final Tv target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the view is missing or has the wrong type, so a layout
        // mismatch fails at bind time rather than later.
        target.videoFullScreenPlayer = Utils.findRequiredViewAsType(source, R.id.videoFullScreenPlayer, "field 'videoFullScreenPlayer'", PlayerView.class);
        target.spinnerVideoDetails = Utils.findRequiredViewAsType(source, R.id.spinnerVideoDetails, "field 'spinnerVideoDetails'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.imageViewExit, "field 'imageViewExit' and method 'onViewClicked'");
        target.imageViewExit = Utils.castView(view, R.id.imageViewExit, "field 'imageViewExit'", ImageView.class);
        // Keeps the exit view so unbind can detach its listener.
        view2131230891 = view;
        // The debouncing listener drops rapid repeat clicks, so a burst does not call
        // onViewClicked more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Tv target = this.target;
        // A second unbind throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoFullScreenPlayer = null;
        target.spinnerVideoDetails = null;
        target.imageViewExit = null;

        // Removing the listener drops the anonymous listener's reference to the Tv target.
        view2131230891.setOnClickListener(null);
        view2131230891 = null;
    }
}
