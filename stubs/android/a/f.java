// Stand-in for the data-binding runtime's DynamicUtil under its shrunk name: a(Boolean) unboxes
// null as false.
package android.a;

public class f {
    public static boolean a(Boolean value) {
        return value != null && value;
    }
}
