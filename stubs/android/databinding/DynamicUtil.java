// Stand-in for the data-binding runtime's DynamicUtil: safeUnbox(Boolean) unboxes null as false.
package android.databinding;

public class DynamicUtil {
    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }
}
