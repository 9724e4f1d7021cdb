// Stand-in for Fabric's Kit under its shrunk name.
package a.a.a.a;

public abstract class i {
}
