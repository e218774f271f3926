/*
 * Holds three layout resource ids as int constants assigned in a static initializer.
 */
package app.resources;

public final class LayoutIds {
	public static final int dialogLayout;
	public static final int listItemLayout;
	public static final int toolbarLayout;

	static {
		dialogLayout = 2131427330;
		listItemLayout = 2131427360;
		toolbarLayout = 2131427376;
	}
}
