package _sg.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up the app's resources by name. A name is looked up in the app's own package unless it
 * is fully qualified ("pkg:type/name"), which getIdentifier also accepts.
 */
public final class SpotController {
    private static SpotController instance;

    private final Context context;

    private SpotController(Context context) {
        this.context = context;
    }

    /**
     * One instance per process. It holds the application context (or the given context when
     * that has none), so keeping it does not keep an Activity alive.
     */
    public static synchronized SpotController getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new SpotController(app != null ? app : context);
        }
        return instance;
    }

    /** Inflates the named layout with no parent; throws Resources.NotFoundException if it is missing. */
    public View inflateLayout(String name) {
        return LayoutInflater.from(context).inflate(identifier(name, "layout"), null);
    }

    /** The named drawable; throws Resources.NotFoundException if it is missing. */
    public Drawable getDrawable(String name) {
        return context.getDrawable(identifier(name, "drawable"));
    }

    public Resources getResources() {
        return context.getResources();
    }

    private int identifier(String name, String type) {
        int id = getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + " '" + name + "' not found in " + context.getPackageName());
        }
        return id;
    }
}
