/*
 * Mostly static helpers that animate Android views: scale-up and slide-up entry animators,
 * circular reveals that report to an AnimListener, shared-element activity launches, a toolbar
 * drop-in, slide-out TranslateAnimations, a check of the system animation scales and a Lottie
 * tint. The three circular-reveal methods differ only in centre and duration. Each gets its target
 * from getchildView, which either returns the given view or adds a full-size overlay to it, and
 * then reports start, end or failure to the listener. Version checks limit the reveal and
 * transition APIs to Lollipop and later, falling back to a failure callback or a plain activity
 * start. Static fields hold the start scale, the shared animator duration and a lastPosition value
 * set through setLastPosition.
 */
package com.zoho.mail.jambav.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

public class AnimationUtil {
    private static boolean isFirst = true;
    /**
     * Public and static, so one value is shared by every caller; it can be written through
     * setLastPosition or directly.
     */
    public static int lastPosition = -1;
    private static final int CARD_TYPE = 1;
    public static final int RECYCLE_TYPE = 2;

    /**
     * Starting scale for the card scale-up animators: the view grows from half size (0.5) to full
     * size (1).
     */
    private static float mFrom = 0.5f;

    /**
     * Used as the duration, not as a start delay, of every animator started by both cardViewAnim
     * overloads: 300 ms.
     */
    private static final long DELAY_TIME = 300;

    public static void setLastPosition(int lastPosition) {
        AnimationUtil.lastPosition = lastPosition;
    }

    public static void cardViewAnim(View view, int position) {
        // Both animators are started in the same loop, so the two axes run in step and the view
        // keeps its aspect ratio while growing.
        for (Animator animator : getAnimators(view)) {
            animator.setDuration(DELAY_TIME).start();
            {
                animator.setInterpolator(new OvershootInterpolator());
            }
        }

    }

    /**
     * ObjectAnimator resolves the property names "scaleX" and "scaleY" to the view's setScaleX and
     * setScaleY. A fresh pair is built on each call, so no animator is shared between views.
     */
    protected static Animator[] getAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1),
                ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1)};
    }


    /**
     * Resets the view's transform properties and pending animation settings.
     */
    public static void clear(View v) {
        ViewCompat.setAlpha(v, 1f);
        ViewCompat.setScaleY(v, 1f);
        ViewCompat.setScaleX(v, 1f);
        ViewCompat.setTranslationY(v, 0f);
        ViewCompat.setTranslationX(v, 0f);
        ViewCompat.setRotation(v, 0);
        ViewCompat.setRotationY(v, 0);
        ViewCompat.setRotationX(v, 0);
        // Pivots go back to the centre of the last measured size using integer division: a view
        // measured 201 by 100 gets pivot (100, 50), and an unmeasured view gets (0, 0).
        ViewCompat.setPivotY(v, v.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
        // Only the settings of the view's ViewPropertyAnimator are reset here; an animation
        // already running on it is not cancelled.
        ViewCompat.animate(v)
                .setInterpolator(null)
                .setStartDelay(0);
    }


    /**
     * Reveals either revealView itself or an overlay added to it, growing a circle from (x, y) in
     * the target's own coordinates over 500 ms. The final radius is the larger side of revealView,
     * for example 1080 for a 1080 by 600 view.
     */
    public static void circularRevealAnim(final View revealView, int x, int y, final boolean ischildview, final AnimListener listener) {
        // With ischildview true, every call adds another overlay child to a supported layout.
        View tempView = getchildView(revealView, ischildview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Animator anim = ViewAnimationUtils.createCircularReveal(tempView, x, y, 0, Math.max(revealView.getWidth(), revealView.getHeight()));
                anim.setDuration(500);
                final View finalTempView = tempView;
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The target becomes visible only when the animation actually starts, so a
                        // view hidden beforehand stays hidden if creating or starting the reveal
                        // fails.
                        finalTempView.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onAnimStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (ischildview) {
                            Debug.print(new String());
                        }
                        if (listener != null) {
                            // The listener receives the view that was animated, which is the added
                            // overlay when ischildview is true, so the caller can reach a view it
                            // did not create.
                            listener.onAnimEnd(animation, finalTempView);
                        }
                    }

                    // Cancellation calls no listener method, so a cancelled reveal reports neither
                    // end nor failure.
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // If creating or starting the reveal throws, for example on a detached view, the
                // listener receives onAminFailed instead.
                anim.start();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAminFailed();
                }
            }

        } else {
            // Below Lollipop there is no circular reveal, so the failure callback fires
            // synchronously, before this method returns.
            if (listener != null) {
                listener.onAminFailed();
            }

        }

    }

    /**
     * Follows the same flow as circularRevealAnim, but runs for 1000 ms and uses a centre computed
     * here instead of one taken from the arguments.
     */
    public static void circularRevealAnimForSettings(final View revealView, int y, int z, final boolean ischildview, final AnimListener listener) {

        View tempView = getchildView(revealView, ischildview);
        // The metrics come from the application's window service, so the height is that of the
        // default display in pixels, not that of revealView.
        Display display = ((WindowManager) StreamsApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int mScreenWidth = outMetrics.widthPixels;
        int mScreenHeight = outMetrics.heightPixels;
        // reveal starts from the bottom-left corner of the screen
        int x = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // createCircularReveal reads the centre in tempView's coordinates. The centre
                // meets the bottom edge only when tempView is as tall as the display: on a
                // 2340-pixel-high display the centre is (0, 2340).
                Animator anim = ViewAnimationUtils.createCircularReveal(tempView, x, mScreenHeight, 0, Math.max(revealView.getWidth(), revealView.getHeight()));
                anim.setDuration(1000);
                final View finalTempView = tempView;
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        finalTempView.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onAnimStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (ischildview) {
                            Debug.print(new String());
                        }
                        if (listener != null) {
                            listener.onAnimEnd(animation, finalTempView);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAminFailed();
                }
            }

        } else {
            if (listener != null) {
                listener.onAminFailed();
            }

        }
    }

    /**
     * Follows the same flow as circularRevealAnim with the caller's (x, y) as centre, but with a
     * shorter 250 ms duration.
     */
    public static void circularRevealAnimForModule(final View revealView, int x, int y, final boolean ischildview, final AnimListener listener) {

        View tempView = getchildView(revealView, ischildview);
        Display display = ((WindowManager) StreamsApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int mScreenWidth = outMetrics.widthPixels;
        int mScreenHeight = outMetrics.heightPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Animator anim = ViewAnimationUtils.createCircularReveal(tempView, x, y, 0, Math.max(revealView.getWidth(), revealView.getHeight()));
                anim.setDuration(250);
                final View finalTempView = tempView;
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        finalTempView.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onAnimStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (ischildview) {
                            Debug.print(new String());
                        }
                        if (listener != null) {
                            listener.onAnimEnd(animation, finalTempView);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            } catch (Exception e) {
                if (listener != null) {
                    listener.onAminFailed();
                }
            }

        } else {
            if (listener != null) {
                listener.onAminFailed();
            }

        }
    }

    /**
     * Returns the view to animate. That is revealView itself when ischildView is false; otherwise
     * it is a new full-size view added as the last child, drawn after revealView's existing
     * children.
     */
    public static View getchildView(View revealView, boolean ischildView) {
        // LinearLayout params with MATCH_PARENT in both directions are used whatever the parent
        // type is.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View tempView = null;
        if (ischildView) {
            try {
                // The overlay takes its context from StreamsApplication.getCurrentActivity(), not from
                // revealView.
                tempView = new View(StreamsApplication.getCurrentActivity());
                tempView.setLayoutParams(layoutParams);

                // Only RelativeLayout, LinearLayout and CoordinatorLayout receive the overlay. For
                // any other type the view is still built, coloured and returned, but never
                // attached.
                if (revealView instanceof RelativeLayout) {
                    ((RelativeLayout) revealView).addView(tempView);

                } else if (revealView instanceof LinearLayout) {
                    ((LinearLayout) revealView).addView(tempView);

                } else if (revealView instanceof CoordinatorLayout) {
                    ((CoordinatorLayout) revealView).addView(tempView);
                }
                // The overlay is filled with the app's primary colour, so the reveal shows as a
                // growing disc of that colour.
                tempView.setBackgroundColor(tempView.getResources().getColor(R.color.colorPrimary));


            } catch (Exception e) {

            }

        } else {
            tempView = revealView;
        }
        return tempView;
    }

    /**
     * Callbacks for the reveal methods. onAnimStart and onAnimEnd come from the animator;
     * onAminFailed replaces both when the API level is below Lollipop or when creating or starting
     * the reveal throws.
     */
    public interface AnimListener {
        void onAnimStart(Animator animation);

        void onAnimEnd(Animator animation, View animView);

        void onAminFailed();
    }


    /**
     * Picks the animator set by type. 1 (CARD_TYPE) scales the view up as the two-argument
     * overload does, 2 (RECYCLE_TYPE) slides it up, and any other value starts nothing.
     */
    public static void cardViewAnim(View view, int position, int animationType) {
        switch (animationType) {
            case CARD_TYPE: {
                for (Animator animator : getCardViewAnimators(view)) {
                    animator.setDuration(DELAY_TIME).start();
                    {
                        animator.setInterpolator(new OvershootInterpolator());
                    }
                }
            }
            break;
            case RECYCLE_TYPE: {
                for (Animator animator : getRecycleAnimators(view)) {
                    animator.setDuration(DELAY_TIME).start();
                    {
                        animator.setInterpolator(new OvershootInterpolator());
                    }
                }
            }
            break;
        }
    }


    protected static Animator[] getCardViewAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1),
                ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1)};
    }

    /**
     * Slides the view up from translationY 300 to 1 pixel over the duration the caller sets, 300
     * ms in cardViewAnim.
     */
    protected static Animator[] getRecycleAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "translationY", 300, 1)};
    }

    /**
     * Starts intnet with a scene transition that carries view, matched by transitionName, into the
     * new activity. A resultcode of 0 means a plain start; any other value is used as the request
     * code for a result.
     */
    public static void sharedElementTransition(Activity currentActivty, Intent intnet, View view, String transitionName, int resultcode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                        (currentActivty, view, transitionName);

                if (resultcode == 0) {
                    currentActivty.startActivity(intnet, options.toBundle());
                } else {
                    ActivityCompat.startActivityForResult(currentActivty, intnet, resultcode, options.toBundle());
                }
            } else {
                // Below Lollipop the same request-code rule applies, without transition options.
                if (resultcode != 0) {
                    currentActivty.startActivityForResult(intnet, resultcode);
                } else {
                    currentActivty.startActivity(intnet);
                }
            }
        } catch (Exception exc) {
            // Any failure falls back to a plain startActivity without options, even when a result
            // was requested, so no result comes back for that launch. An exception thrown by this
            // call propagates to the caller.
            currentActivty.startActivity(intnet);
        }


    }

    public static void setTransitionName(View view, String transitionName) {
        // Below Lollipop the name is dropped, which matches sharedElementTransition skipping the
        // transition on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(transitionName);
        }
    }

    /*------toolbar animation-----*/

    public static void toolbarAnimation(View toolbar) {
        // Cancelling first stops a previous run from carrying on from its midpoint, so every call
        // restarts from 100 pixels above with alpha 0.
        toolbar.animate().cancel();
        toolbar.setTranslationY(-100);
        toolbar.setAlpha(0);
        // ViewPropertyAnimator starts on its own at the next frame, so no start() call is needed.
        toolbar.animate().alpha(1).translationY(0).setDuration(300);
    }


    /**
     * An instance method, unlike most here, so it needs an AnimationUtil object. It shifts the
     * view right by its own width over 500 ms, and fillAfter keeps it drawn at the end position.
     */
    public void slideToRight(View view, final int visibility) {
        TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        // Visibility is applied right after the animation starts, not when it ends. A view of
        // width 0, such as one not yet laid out, does not move.
        view.setVisibility(visibility);
    }

    public void slideToLeft(View view, final int visibility) {
        // Mirrors slideToRight, shifting the view left by its width.
        TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }

    public void slideToBottom(View view, final int visibility) {
        // Mirrors slideToRight, shifting the view down by its height; a height of 0 gives no
        // movement.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }

    public void slideToTop(View view, final int visibility) {
        // Mirrors slideToBottom, shifting the view up by its height.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressWarnings("deprecation")
    public static boolean areSystemAnimationsEnabled(Context context) {
        float duration;
        float transition;

        // From API 17 these scales live in Settings.Global, and older releases keep them in
        // Settings.System. A missing setting defaults to 1, which counts as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            duration = Settings.Global.getFloat(
                    context.getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1);

            transition = Settings.Global.getFloat(
                    context.getContentResolver(),
                    Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
        } else {
            duration = Settings.System.getFloat(
                    context.getContentResolver(),
                    Settings.System.ANIMATOR_DURATION_SCALE, 1);

            transition = Settings.System.getFloat(
                    context.getContentResolver(),
                    Settings.System.TRANSITION_ANIMATION_SCALE, 1);
        }

        return duration != 0 && transition != 0;
    }

    /**
     * Tints the animation with colorCode by registering a colour-filter value callback on the
     * Lottie view.
     */
    public static void onLottieBgColor(LottieAnimationView lottieAnimationView, int colorCode) {
        SimpleColorFilter simpleColorFilter = new SimpleColorFilter(colorCode);
        KeyPath keyPath = new KeyPath("**");// matches every layer
        LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(simpleColorFilter);
        lottieAnimationView.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
    }

}
