/*
 * Shows toasts on ActivityHolder's application, so ActivityHolder.start must have run; warn uses
 * the long duration.
 */
package _sg.toast;

import android.widget.Toast;

import _sg.app.ActivityHolder;

public final class Toaster {
    private Toaster() {
    }

    public static void show(String text, int duration) {
        Toast.makeText(ActivityHolder.application(), text, duration).show();
    }

    public static void warn(String text) {
        show(text, Toast.LENGTH_LONG);
    }
}
