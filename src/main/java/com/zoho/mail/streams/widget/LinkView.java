/*
 * A card showing a link's title, description, URL and an optional strip of preview images, filled
 * either from a Bookmark or from a SelectableItem. Both bind methods copy fields into title,
 * description, url and imageUrls, then call updateViews, which sets text, visibility and click
 * handlers and, when images exist, resets the index to 0 and starts loadImage. The arrow buttons
 * move currentItem within the list and reload, and each load first reports the current image URL
 * to the LinkListener. Call setLinkListener before binding, since the close icon's visibility is
 * decided during updateViews.
 */
package com.zoho.mail.streams.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import app.compose.SelectableItem;
import com.zoho.mail.streams.db.model.Bookmark;
import app.files.MailUtils;
import app.ui.ToastHelper;

import com.bumptech.glide.request.RequestListener;

import app.image.ImageLoader;

import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class LinkView extends LinearLayout implements RequestListener<String, Bitmap> {

    /**
     * Preview image URLs for the bound item; replaced with a new list on every bind and empty when
     * the item has no image field.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Index into imageUrls of the image shown; -1 until a bind with at least one image sets it to
     * 0.
     */
    int currentItem = -1;

    private TextView titleView;

    private TextView descriptionView;

    private TextView urlView;

    private ImageSwitcher imageSwitcher;

    private ImageView linkImage, leftArrow, rightArrow;

    /**
     * Exposed publicly; its visibility and click handler are reset on every bind.
     */
    public ImageView closeIcon;

    private String title, description, url;

    /**
     * Receives image-change and close callbacks; may be null, in which case the close icon is
     * hidden and no image notifications are sent.
     */
    private LinkListener linkListener;

    /**
     * Inflates the link_view layout into this view and gives the image switcher fade in and fade
     * out animations; an animation loading failure is printed and the view stays usable.
     */
    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.link_view, this);

        imageSwitcher = findViewById(R.id.link_image_switcher);
        linkImage = findViewById(R.id.link_image);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        closeIcon = findViewById(R.id.close_icon);

        titleView = findViewById(R.id.link_title);
        descriptionView = findViewById(R.id.link_desc);
        urlView = findViewById(R.id.link_url);
        try {
            Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            imageSwitcher.setInAnimation(in);

            Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            imageSwitcher.setOutAnimation(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads imageUrls[currentItem] into linkImage with a gallery placeholder. Requires currentItem
     * to be a valid index, which updateViews and the arrow handlers guarantee before calling.
     */
    private void loadImage() {
        try {
            // Posting to the image view's queue defers the load until the view is attached and any
            // pending layout is done, so the list is read at run time, not at call time.
            linkImage.post(new Runnable() {

                @Override
                public void run() {
                    if (!imageUrls.isEmpty()) {
                        if (linkListener != null) {
                            // Tells the listener which URL is about to show before the load
                            // begins.
                            linkListener.onImageChanged( imageUrls.get(currentItem));
                        }
                        ImageLoader.with( getContext()).from(String.class)
                                .load(imageUrls.get(currentItem))
                                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_gallery))
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    // On a failed load the placeholder icon is set explicitly;
                                    // returning false lets Glide also apply its default failure
                                    // handling.
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        try {
                                            linkImage.setImageResource(R.drawable.ic_gallery);
                                        } catch (Exception e1) {
                                            ;
                                        }
                                        return false;
                                    }

                                    // Shows the current frame of the loaded drawable; returning
                                    // false lets Glide also deliver it to the target.
                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        linkImage.setImageDrawable(resource.getCurrent());
                                        return false;
                                    }
                                }).into(linkImage);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Binds a bookmark and tags the view with it so click handlers or callers can recover the
     * model via getTag.
     */
    public void bindBookmark(final Bookmark bookmark) {
        setTag(bookmark);
        this.title = bookmark.getTitle();
        // Description falls back by case: a non-null, non-empty link description is used as is; an
        // empty one falls back to the title; a null one falls back to the summary. For example
        // linkDesc "" with title "Docs" gives description "Docs".
        this.description = (bookmark.getLinkDesc() != null) ?
                (!bookmark.getLinkDesc().isEmpty()) ? bookmark.getLinkDesc() : bookmark.getTitle()
                : bookmark.getSummary();
        this.url = bookmark.getLink();
        this.imageUrls = new ArrayList<>();
        if (bookmark.getLinkImg() != null) {
            // The image field is trimmed, then MailUtils.splitCsv builds the list; a null field
            // keeps the empty list.
            this.imageUrls = MailUtils.splitCsv(bookmark.getLinkImg().trim());
        }
        updateViews();
    }

    /**
     * Maps the item's detail to title, link to description and color to url, then follows the same
     * image handling as bindBookmark.
     */
    public void bindItem(final SelectableItem attachment) {
        setTag(attachment);
        this.title =  attachment.getDetail();
        this.description =  attachment.getLink();
        this.url =   attachment.getColor();
        this.imageUrls = new ArrayList<>();
        if (attachment.getIconUrl() != null) {
            this.imageUrls = MailUtils.splitCsv( attachment.getIconUrl().trim());
        }
        updateViews();

    }

    /**
     * Rebuilds all text and handlers from the current fields. The handlers read title, description
     * and url when they fire, so a later bind changes what they open or copy.
     */
    private void  updateViews() {


        titleView.setText(title);
        // Tapping title, description or URL opens url through an ACTION_VIEW intent.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);


            }
        });
        titleView.setLongClickable(true);
        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The long-press handlers cast the context to Activity, so this view must be
                // hosted directly in an Activity context.
                StreamsApplication.copyToClipboard((Activity) getContext(), title);
                ToastHelper.makeToastFromText(getContext(), "BookMark title copied", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        descriptionView.setText(description);
        descriptionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            }
        });
        descriptionView.setLongClickable(true);
        descriptionView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                StreamsApplication.copyToClipboard((Activity) getContext(), description);
                ToastHelper.makeToastFromText(getContext(), "BookMark Description copied", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        urlView.setLongClickable(true);
        urlView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StreamsApplication.copyToClipboard((Activity) getContext(), url);
                ToastHelper.makeToastFromText(getContext(), "BookMark link copied", Toast.LENGTH_LONG).show();
                return true;
            }
        });


        urlView.setText(url);
        urlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);


            }
        });
        // An empty or null title hides the title row, leaving description and URL.
        titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        closeIcon.setVisibility(linkListener!=null?VISIBLE:GONE);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(getResources().getColor(R.color.white));
        gd.setStroke((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getContext().getResources().getDisplayMetrics())), getResources().getColor(R.color.alert_indication_color));

        // With images, the image area is shown, the left-filled border is used and loading starts
        // at index 0; without images the area is hidden and the listener is told null.
        if (!imageUrls.isEmpty()) {

            findViewById(R.id.link_image_switcher_layout).setVisibility(VISIBLE);
            // Arrows appear only when there is more than one image to step through.
            if (imageUrls.size() > 1) {
                findViewById(R.id.navigator_layout).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.navigator_layout).setVisibility(GONE);
            }
            findViewById(R.id.relativeLayout).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.link_left_fill_border));
            currentItem = 0;
            loadImage();

        } else {
            findViewById(R.id.link_image_switcher_layout).setVisibility(GONE);
            if (linkListener != null) {
                linkListener.onImageChanged(null);
            }
            findViewById(R.id.relativeLayout).setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.link_fill_border));
        }

        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linkListener.onCloseRequested(url);
            }
        });

        // Steps back one image, clamping at 0 so repeated taps on the first image just reload it.
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentItem--;
                if (currentItem <= 0)
                    currentItem = 0;

                try {
                    loadImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Steps forward one image; reaching size() is pulled back to size() - 1, so with 3 images
        // index 2 stays 2 on further taps.
        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    currentItem++;
                    if (currentItem == imageUrls.size())
                        currentItem = (imageUrls.size() - 1);

                    loadImage();

                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Returns the shown image index, or -1 if no bind has yet supplied images; a later bind
     * without images leaves the previous value in place.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Bitmap-typed Glide failure callback: shows the gallery placeholder and returns false so
     * default handling still runs.
     */
    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        try {
            linkImage.setImageResource(R.drawable.ic_gallery);
        } catch (Exception e1) {
            ;
        }
        return false;
    }

    /**
     * Bitmap-typed Glide success callback: wraps the bitmap in a BitmapDrawable using this view's
     * resources; any error while setting it is ignored.
     */
    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        try {
            linkImage.setImageDrawable(new BitmapDrawable(getResources(), resource));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Must be set before bindBookmark or bindItem for the close icon to become visible.
     */
    public void setLinkListener(LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    /**
     * Callbacks from the card: the image URL about to show, or null when the bound item has none,
     * and the bound url when the close icon is tapped.
     */
    public interface LinkListener {

        void onImageChanged(String link);

        void onCloseRequested(String link);

    }

}
