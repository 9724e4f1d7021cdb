// Stand-in for the support library's AppCompatActivity under its shrunk name: d() is getDelegate().
package android.support.v7.app;

public class c extends AppCompatActivity {
    public AppCompatDelegate d() {
        return getDelegate();
    }
}
