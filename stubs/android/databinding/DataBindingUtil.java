// Stand-in for the data-binding runtime's DataBindingUtil: it inflates a layout (or sets an activity's content) and binds its root with the binding class that the root's
// tag names: "layout/<name>_0" gives <package>.databinding.<Name>Binding, or the same without the
// name's leading words (activity_x gives XBinding).
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    /** The default binding component: none is set in this app. */
    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(layoutId, parent, attachToParent), bindingComponent);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(0), null);
    }

    /**
     * Unlike the library, which looks the binding up by layout id in its generated mapper, this
     * stub finds the class by reflection from the root's tag text.
     */
    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        String tag = (String) root.getTag();
        String[] words = tag.substring("layout/".length(), tag.lastIndexOf('_')).split("_");
        String packageName = root.getContext().getPackageName() + ".databinding.";
        for (int first = 0; first < words.length; first++) {
            StringBuilder name = new StringBuilder(packageName);
            for (int i = first; i < words.length; i++) {
                name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
            }
            try {
                Class<?> type = Class.forName(name.append("Binding").toString());
                return (T) type.getMethod("bind", View.class, DataBindingComponent.class).invoke(null, root, bindingComponent);
            } catch (ClassNotFoundException notThisName) {
                // try the name without its leading word
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("no binding class for " + tag);
    }
}
