// Stand-in for the ads SDK's AdRequest under its shrunk name; a_2 is its builder.
package com.google.android.gms.ads;

public class c_2 {
    public static final class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
