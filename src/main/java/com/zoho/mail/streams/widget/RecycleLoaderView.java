/*
 * A loader/status area for a list, switching between a progress bar, a Lottie animation, and an
 * icon with a message according to a LoadingState. Callers set the message and the error icon
 * first, because setState reads them at the moment it runs. Error and empty states check network
 * availability and, when offline, replace the caller's message with a no-network prompt.
 */
package com.zoho.mail.streams.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zoho.mail.jambav.widget.ImageLoader;
import com.zoho.mail.streams.R;

import app.ui.AnimationHelper;
import app.ui.NetworkUtils;

import app.files.LoadingState;

public class RecycleLoaderView extends RelativeLayout {


    private ProgressBar progressBar;
    private LottieAnimationView gifLoader;
    private ImageView stateIcon;
    private TextView statusText;
    /**
     * Text shown in the ERROR and EMPTY states while the network is available.
     */
    private String statusMessage;
    /**
     * Drawable resource for the ERROR state while online; -1 hides the icon instead.
     */
    private int statusIcon;


    /**
     * Inflates the loader layout and tints the Lottie animation black when that view exists in the
     * layout.
     */
    public RecycleLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loader, this);

        progressBar = findViewById(R.id.progressBar);
        gifLoader = findViewById(R.id.gif_loader);
        stateIcon = findViewById(R.id.state_icon);
        statusText = findViewById(R.id.recycler_view_status);
        if (gifLoader != null) {
            AnimationHelper.applyLottieColor(gifLoader, Color.BLACK);
        }

    }


    /**
     * Applies one display state by showing or hiding each child. Cases change only the views they
     * name, so a view left visible by an earlier state stays as it was unless the new case touches
     * it.
     */
    public void setState(LoadingState state) {

        switch (state) {
            case PROGRESS:

                stateIcon.setVisibility(GONE);
                statusText.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);

                break;
            case ERROR:

                gifLoader.setVisibility(GONE);
                // Online errors use the caller's icon and message; offline errors always show the
                // no-network drawable and pull-to-refresh text.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (statusIcon != -1) {
                        stateIcon.setImageResource(statusIcon);
                        stateIcon.setVisibility(VISIBLE);
                    } else {
                        stateIcon.setVisibility(GONE);
                    }
                    statusText.setText(statusMessage);
                    statusText.setVisibility(VISIBLE);

                } else {
                    stateIcon.setImageResource(R.drawable.no_network_connection);
                    statusText.setText(getResources().getString(R.string.network_not_available_pull_to_refresh));
                    stateIcon.setVisibility(VISIBLE);
                    statusText.setVisibility(VISIBLE);
                }
                break;
            case EMPTY:

                gifLoader.setVisibility(GONE);
                if (NetworkUtils.isNetworkAvailable()) {
                    // The EMPTY state always shows the grey-tinted send arrow; only the text
                    // depends on connectivity.
                    ImageLoader.with(getContext()).tint(getResources().getColor(R.color.grey_more)).icon((R.drawable.send_arrow)).build().into(stateIcon);
                    statusText.setText(statusMessage);
                    stateIcon.setVisibility(VISIBLE);
                    statusText.setVisibility(VISIBLE);

                } else {
                    ImageLoader.with(getContext()).tint(getResources().getColor(R.color.grey_more)).icon((R.drawable.send_arrow)).build().into(stateIcon);
                    statusText.setText(getResources().getString(R.string.network_not_available_pull_to_refresh));
                    stateIcon.setVisibility(VISIBLE);
                    statusText.setVisibility(VISIBLE);
                }
                break;
            case GIFLOADER:
                stateIcon.setVisibility(GONE);
                statusText.setVisibility(GONE);
                gifLoader.setVisibility(VISIBLE);
                break;
            case BLANK:
                gifLoader.setVisibility(GONE);
                stateIcon.setVisibility(GONE);
                statusText.setVisibility(GONE);
                break;
        }
    }


    /**
     * <p> can set the id</p>
     * @param statusIcon
     *      resource id
     */
    public void setStatusIcon(int statusIcon) {
        // The value is stored only; it takes effect on the next setState(ERROR) call.
        this.statusIcon = statusIcon;
    }


    /**
     * Stored for the next ERROR or EMPTY state shown while the network is available.
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }


}
