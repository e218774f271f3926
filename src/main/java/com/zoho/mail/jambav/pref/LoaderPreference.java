/*
 * A preference row that shows a progress bar and is not persisted. Callers set the bar's
 * visibility through setVisibility at any time. The value is stored and pushed to the bar whenever
 * a view is bound or the value changes, so a setting made before binding takes effect once the row
 * appears.
 */
package com.zoho.mail.jambav.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.zoho.mail.streams.R;

public class LoaderPreference extends Preference {

    private View mView;
    private int border;
    private String mKey;
    private int visibility;

    public LoaderPreference(Context context) {
        this(context, null, 0);
        init(context, null);
    }

    public LoaderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public LoaderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setLayoutResource(R.layout.preference_view);
        setWidgetLayoutResource(R.layout.preference_loader);
        setPersistent(false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The bound row is kept so that later setVisibility calls can reach its progress bar.
        this.mView = view;
        invalidateView();
    }

    /**
     * Takes a View visibility constant. The field starts at 0, which is View.VISIBLE, so the bar
     * shows until this is called.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        invalidateView();
    }

    private void invalidateView() {
        // Until the row has been bound there is nothing to update. The bar is looked up by id in
        // the bound row on each call.
        if (mView != null) {
            ProgressBar loader = (ProgressBar) mView
                    .findViewById(R.id.preference_loader);
            loader.setVisibility(visibility);
        }
    }
}
