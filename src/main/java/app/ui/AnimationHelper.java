package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * Static animation helpers. Their state is shared by all callers.
 */
public class AnimationHelper {
    /**
     * Scale animations start at half size and grow to full size.
     */
    private static float initialScale = 0.5f;
    /**
     * Holds -1 until setCurrentIndex is called.
     */
    public static int currentIndex = -1;

    /**
     * Sets the current index
     * @param index {@link Integer} index
     */
    public static void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Triggers a specific animation on a view.
     * @param target {@link View} target
     * @param position {@link Integer} position
     * @param which {@link Integer} which animation to perform
     */
    public static void playAnimations(View target, int position, int which) {
        // 1 scales the view up from initialScale and 2 slides it up from 300 px below. Any other
        // value does nothing. Both run for 300 ms.
        switch (which) {
            case 2:
                Animator[] translateAnims =  createTranslateAnimators( target );
                for ( Animator animator : translateAnims ) {
                    animator.setDuration( 300 ).start();
                    animator.setInterpolator( new OvershootInterpolator() );
                }
                break;
            case 1:
                Animator[] scaleAnims =  createScaleAnimators( target );
                for ( Animator animator : scaleAnims ) {
                    animator.setDuration( 300 ).start();
                    animator.setInterpolator( new OvershootInterpolator() );
                }
                break;
            default:
                break;
        }
    }

    /**
     * <p> Make a circular reveal animation </p>
     * @param target The {@link View} to apply animation.
     * @param x Coordinate of source view (Start X value)
     * @param y Coordinate of source view (Start Y value)
     * @param createtargetFromContainer Target will be created from parent
     *                                  <code>true</code> : Target will be create from parent
     *                                  <code>false</code> : No target will be create from parent
     * @param listener Animation listener, may be null
     */
    public static void revealCircular (
            View target,
            int x,
            int y,
            boolean createtargetFromContainer,
            RevealListener listener
    ) {
        // When createtargetFromContainer is true, the reveal runs on a new child added to target.
        // The radius is still measured from target itself.
        final View revealTarget = resolveRevealTarget(target, createtargetFromContainer);

        WindowManager wm = ( WindowManager ) StreamsApplication.getInstance ( ).getSystemService ( Context.WINDOW_SERVICE );
        Display display = wm.getDefaultDisplay ( );
        DisplayMetrics metrics = new DisplayMetrics ( );
        display.getMetrics ( metrics );
        // Any failure here is swallowed, and the listener is then never called.
        try {
            // The circle grows from radius 0 to the larger side of target. A 1080x400 view ends at
            // radius 1080.
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal (
                    revealTarget,
                    x,
                    y,
                    0,
                    Math.max ( target.getWidth ( ) , target.getHeight () ) );
            revealAnimator.setDuration ( 250 );
            revealAnimator.addListener ( new Animator.AnimatorListener ( ) {
                @Override
                public void onAnimationStart ( Animator animation ) {
                    // The target is made visible only when the animation starts, so it can begin
                    // hidden.
                    revealTarget.setVisibility ( View.VISIBLE );
                    if ( listener != null ) {
                        listener.onRevealStart ( animation );
                    }
                }

                @Override
                public void onAnimationEnd ( Animator animation ) {
                    if ( listener != null ) {
                        // The view passed on is the created child when createtargetFromContainer
                        // is true.
                        listener.onRevealEnd ( animation , revealTarget );
                    }
                }

                // The listener gets no callback of its own here. After a cancel, onAnimationEnd
                // still runs and calls onRevealEnd.
                @Override
                public void onAnimationCancel ( Animator animation ) {

                }

                @Override
                public void onAnimationRepeat ( Animator animation ) {

                }
            });
            revealAnimator.start ( );
        } catch ( Exception exception ) {

        }
    }

    /*
     * <p>
     *     Resets the state of the view.
     * </p>
     */
    public static void resetViewState ( View view ) {
        ViewCompat.setAlpha ( view , 1f);
        ViewCompat.setScaleY ( view , 1f);
        ViewCompat.setScaleX ( view , 1f);

        ViewCompat.setTranslationY ( view , 0f);
        ViewCompat.setTranslationX ( view , 0f);
        ViewCompat.setRotation ( view , 0f);
        ViewCompat.setRotationY ( view , 0f);

        ViewCompat.setRotationX ( view , 0f);

        // Uses the measured size with integer division, so a height of 101 px gives 50.
        ViewCompat.setPivotY ( view , view.getMeasuredHeight ( ) / 2 );
        ViewCompat.setPivotX ( view , view.getMeasuredWidth ( ) / 2 );
        ViewCompat.animate ( view )
                .setInterpolator( null )
                .setStartDelay( 0 );
    }

    protected static Animator[] createScaleAnimators ( View view ) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat( view , "scaleX" , initialScale , 1.f );
        ObjectAnimator scaleY = ObjectAnimator.ofFloat( view , "scaleY" , initialScale , 1.f );
        return new ObjectAnimator[] { scaleX , scaleY };
    }

    protected static Animator[] createTranslateAnimators ( View view ) {
        // The view starts 300 px below and ends at 1 px.
        ObjectAnimator translateY = ObjectAnimator.ofFloat ( view , "translationY" , 300f , 1.0f);
        return new ObjectAnimator[]{translateY};
    }

    /**
     * <p>
     *     Creates a view programmatically inside its parent.
     * </p>
     * @param view The target {@link View}
     * @param createFromContainer Boolean
     *      <code>true</code>: Create a view inside the given parent
     *      <code>false</code>: Return the given view itself
     */
    public static View resolveRevealTarget (
            View view,
            boolean createFromContainer
    ) {
        // Returns null if constructing the view throws. If a later step throws, the view is
        // returned as far as it got.
        View mFrameLayout = null;

        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        if ( createFromContainer ) {
            try {
                // The new view takes the current activity as its context, not the context of the
                // given view.
                mFrameLayout = new View(StreamsApplication.getCurrentActivity());
                mFrameLayout.setLayoutParams(params);

                // Only these three layout types get the child. For any other view, the new view is
                // returned without a parent.
                if ( view instanceof  RelativeLayout ) {
                    ((RelativeLayout) view).addView(mFrameLayout);
                } else if ( view instanceof LinearLayout ) {
                    ((LinearLayout) view).addView(mFrameLayout);
                } else if ( view instanceof CoordinatorLayout ) {
                    ((CoordinatorLayout) view).addView( mFrameLayout );
                }
                // Filled with the primary color, so the reveal shows as a colored circle.
                mFrameLayout.setBackgroundColor( mFrameLayout.getResources().getColor( R.color.colorPrimary ) );
            } catch ( Exception exception ) {

            }
            return mFrameLayout;
        }

        return view;
    }

    /**
     * <p>
     *     Apply a color filter to a Lottie Animation view.
     * </p>
     * @param view {@link LottieAnimationView}
     * @param targetColor {@link Integer} color
     */
    public static void applyLottieColor ( LottieAnimationView view , @ColorInt int targetColor ) {
        SimpleColorFilter shapeColorFilter = new SimpleColorFilter ( targetColor );
        view.addValueCallback (
                new KeyPath ( "**" ),
                LottieProperty.COLOR_FILTER ,
                new LottieValueCallback < > ( shapeColorFilter ) );
    }

    public static void setViewTransitionName(View view, String name) {
        view.setTransitionName(name);
    }

    /**
     * <p>
     *     Creates an shared element transition with the specified parameters.
     *     This method will gracefully fallback to normal activity transition.
     * </p>
     * @param context The {@link Activity} from context to be created
     * @param intent An {@link Intent} to holds the activity
     * @param sharedView The {@link View} to be shared
     * @param transitionName The {@link String} unique name for the shared view
     * @param requestCode 0 starts the activity for a result with request code 0, any other value starts it without a result
     */
    public static void startActivityWithTransition ( Activity context , Intent intent , View sharedView , String transitionName , int requestCode ) {
        try {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation (
                    context ,
                    sharedView ,
                    transitionName
            );
            if ( requestCode != 0 ) {
                context.startActivity( intent , options.toBundle() );
            } else {
                ActivityCompat.startActivityForResult ( context , intent , requestCode , options.toBundle ( ) );
            }
        } catch ( Exception ex ) {
            // Any failure falls back to a plain start with no transition. This start asks for no
            // result, even when requestCode is 0.
            context.startActivity( intent );
        }
    }


    /**
     * onRevealStart runs after the target has been made visible.
     */
    public interface RevealListener {
        void onRevealStart ( Animator animator );
        void onRevealEnd ( Animator animator , View targetView );
    }
}
