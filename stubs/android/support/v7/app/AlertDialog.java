// Stand-in for the support library's AlertDialog and its Builder: the builder collects its
// parameters and builds a framework AlertDialog. The shrunk members call the plain ones.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** The builder's parameters; m and n are the negative button's text and listener. */
    public static class Params {
        public final Context a;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveText;
        DialogInterface.OnClickListener positiveListener;
        public CharSequence m;
        public DialogInterface.OnClickListener n;
        CharSequence[] items;
        int checkedItem;
        DialogInterface.OnClickListener itemsListener;

        Params(Context context) {
            this.a = context;
        }
    }

    public static class Builder {
        public final Params a;

        public Builder(Context context) {
            a = new Params(context);
        }

        public Builder setTitle(CharSequence title) {
            a.title = title;
            return this;
        }

        public Builder a(int titleId) {
            return setTitle(a.a.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            a.message = message;
            return this;
        }

        public Builder b(int messageId) {
            return setMessage(a.a.getText(messageId));
        }

        public Builder b(CharSequence message) {
            return setMessage(message);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            a.positiveText = text;
            a.positiveListener = listener;
            return this;
        }

        public Builder a(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /** The positive button with the framework's OK label. */
        public Builder a(DialogInterface.OnClickListener listener) {
            return setPositiveButton(a.a.getText(android.R.string.ok), listener);
        }

        /** The negative button with the framework's Cancel label. */
        public Builder b(DialogInterface.OnClickListener listener) {
            a.m = a.a.getText(android.R.string.cancel);
            a.n = listener;
            return this;
        }

        public Builder setView(View view) {
            a.view = view;
            return this;
        }

        public Builder a(View view) {
            return setView(view);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            a.items = items;
            a.checkedItem = checkedItem;
            a.itemsListener = listener;
            return this;
        }

        public AlertDialog create() {
            final AlertDialog dialog = new AlertDialog(a.a);
            dialog.setTitle(a.title);
            if (a.message != null) {
                dialog.setMessage(a.message);
            }
            if (a.items != null) {
                ListView list = new ListView(a.a);
                list.setAdapter(new ArrayAdapter<>(a.a, android.R.layout.simple_list_item_single_choice, a.items));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setItemChecked(a.checkedItem, true);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        a.itemsListener.onClick(dialog, position);
                    }
                });
                dialog.setView(list);
            } else if (a.view != null) {
                dialog.setView(a.view);
            }
            if (a.positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, a.positiveText, a.positiveListener);
            }
            if (a.m != null) {
                dialog.setButton(BUTTON_NEGATIVE, a.m, a.n);
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /** show() under its shrunk name. */
        public AlertDialog b() {
            return show();
        }
    }
}
