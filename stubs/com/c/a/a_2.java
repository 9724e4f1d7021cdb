// Stand-in for Crashlytics under its shrunk name: a kit that reports nothing.
package com.c.a;

public class a_2 extends a.a.a.a.i {
}
