package app.ui.attrs;

import com.zoho.mail.streams.R;

import app.resources.ResourceIds;

/**
 * The attribute arrays the app's views pass to obtainStyledAttributes; each reader's indices are
 * positions in its array. The library ones come from app.resources.ResourceIds, the app's own from
 * res/values/attrs.xml.
 */
public final class StyleableAttrs {
    /** FlowLayout: android:gravity (read), then two spacing attributes numbered as in the first build. */
    public static final int[] flowLayout = ResourceIds.STYLEABLE_48;
    /** FlowLayout's children: android:layout_gravity. */
    public static final int[] flowLayoutParams = ResourceIds.STYLEABLE_2;
    /** A fragment tag: android:name, android:id, android:tag. */
    public static final int[] fragmentAttrs = ResourceIds.STYLEABLE_52;

    public static final int[] avatarViewAttrs = R.styleable.AvatarView;
    public static final int[] actionButtonAttrs = R.styleable.ZActionButton;
    public static final int[] mailViewAttrs = R.styleable.MailView;
    public static final int[] navigationMenuItem = R.styleable.NavigationMenuItem;
    public static final int[] taskMenuItemViewAttrs = R.styleable.TaskMenuItemView;

    private StyleableAttrs() {
    }
}
