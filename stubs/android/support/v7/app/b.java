// Stand-in for the support library's AlertDialog under its shrunk name; a_2 is its Builder.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class b {
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        @Override
        public a_2 a(int titleId) {
            super.a(titleId);
            return this;
        }

        @Override
        public a_2 b(int messageId) {
            super.b(messageId);
            return this;
        }

        @Override
        public a_2 a(DialogInterface.OnClickListener listener) {
            super.a(listener);
            return this;
        }

        @Override
        public a_2 b(DialogInterface.OnClickListener listener) {
            super.b(listener);
            return this;
        }

        /** create() under its shrunk name. */
        public AlertDialog a() {
            return create();
        }
    }
}
