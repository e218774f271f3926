// Stand-in for the old support library's Fragment, which Glide 3.7.0 names in its with(..) overloads and
// instanceof checks; the support library is not in the build (the app uses androidx). Nothing in the app
// extends it, so Glide takes its android.app.Activity / Context paths.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
