// Stand-in for the data-binding runtime's DataBindingComponent under its shrunk name.
package android.a;

public interface d {
}
