/*
 * Shows one user or group picture full screen. The id in the "urlvalue" extra is turned into an
 * icon URL and loaded by Glide, and tapping the empty areas above or below the image closes the
 * screen.
 */
package com.zoho.mail.streams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.response.StreamsApi2;
import app.ui.AnimationHelper;
import com.zoho.mail.streams.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * This is used to display group/user profile image in separate activity.
 */
public class ProfileImageActivity extends AppCompatActivity {

    /**
     * Shared by both empty areas, so tapping either one acts like the back button.
     */
    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image);
        View emptyView = findViewById(R.id.empty_view);
        View emptyViewBottom = findViewById(R.id.empty_view_bottom);
        ImageView photoZoom = findViewById(R.id.photo_zoom);

        // Gives the image the transition name "ProfileImage" for a shared-element animation into
        // this screen.
        AnimationHelper.setViewTransitionName(photoZoom, "ProfileImage");
        Intent intent = getIntent();
        if (null != intent) {
            String urlString = intent.getStringExtra("urlvalue");
            // The extra goes to getGroupOrUserIconUrl with false, the same call ProfileActivity
            // makes for a user's avatar.
            GlideUrl imageRequest= StreamsApi2.getInstance().getGroupOrUserIconUrl(false, urlString);
            Glide.with(this)
                    .load(imageRequest)
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.user_thumbnail))
                    .dontAnimate()
                    .into(photoZoom);
        }
        emptyView.setOnClickListener(onBackClickListener);
        emptyViewBottom.setOnClickListener(onBackClickListener);
    }
}
