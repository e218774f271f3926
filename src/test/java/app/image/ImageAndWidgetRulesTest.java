package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zoho.mail.jambav.widget.CircleImageView;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.widget.fab.FloatingActionsMenu;
import com.zoho.mail.streams.widget.fab.FloatingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The app's application: the image loader's module (JambavModule) takes its request queue.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAndWidgetRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A load with no model (no icon URL for the item) shows the placeholder instead of failing. */
    @Test
    public void nullModelShowsPlaceholder() {
        ImageView view = new ImageView(activity);
        ColorDrawable placeholder = new ColorDrawable(Color.GREEN);
        ImageLoader.with(activity).load(null).placeholder(placeholder).dontAnimate().into(view);
        ShadowLooper.idleMainLooper();
        assertSame(placeholder, view.getDrawable());
    }

    /** The tint builder colours the icon with the given colour, and leaves it alone without one. */
    @Test
    public void tintBuilderTintsOnlyWhenAColourIsGiven() {
        ImageView tinted = new ImageView(activity);
        com.zoho.mail.jambav.widget.ImageLoader.with(activity).tint(Color.RED)
                .icon(R.drawable.send_arrow).build().into(tinted);
        ImageView plain = new ImageView(activity);
        com.zoho.mail.jambav.widget.ImageLoader.with(activity).icon(R.drawable.send_arrow).build().into(plain);

        assertEquals(Color.RED, centrePixel(tinted));
        assertTrue(centrePixel(plain) != Color.RED);
    }

    private static int centrePixel(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 4, 4);
        view.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    /** The fab menu starts collapsed, shows its buttons while expanded, and a tap reports the
     *  button and its position, then collapses the menu. */
    @Test
    public void fabMenuShowsButtonsWhileExpandedAndReportsTheTappedOne() {
        FloatingActionsMenu menu = new FloatingActionsMenu(activity);
        FloatingButton first = new FloatingButton(activity);
        FloatingButton second = new FloatingButton(activity);
        second.setId(R.id.fab_mail);
        menu.addView(first);
        menu.addView(second);
        List<Object> taps = new ArrayList<>();
        menu.setOnMenuItemClickListener((m, index, item, event) -> { taps.add(index); taps.add(item.getId()); });

        assertFalse(menu.isExpanded());
        assertEquals(View.GONE, second.getVisibility());
        menu.toggle();
        assertTrue(menu.isOpened());
        assertEquals(View.VISIBLE, second.getVisibility());

        second.performClick();
        assertEquals(List.of(1, R.id.fab_mail), taps);
        assertFalse(menu.isExpanded());
        assertEquals(View.GONE, first.getVisibility());
    }

    /** The group list layout, inflated as its fragments inflate it, makes its round group icon. */
    @Test
    public void groupListLayoutMakesItsCircleIcon() {
        View root = LayoutInflater.from(activity).inflate(R.layout.fragment_group_list, null, false);
        assertTrue(root.findViewById(R.id.group_icon) instanceof CircleImageView);
    }
}
