// Stand-in for the data-binding runtime's TextViewBindingAdapter under its shrunk name: a text is
// set only when it differs from the one shown.
package android.a.a;

import android.text.TextUtils;
import android.widget.TextView;

public class a_2 {
    public static void a(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
