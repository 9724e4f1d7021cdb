// Stand-in for the support library's Fragment: only Glide's signatures name it; the app's
// fragments are framework fragments.
package android.support.v4.app;

public class Fragment {
}
