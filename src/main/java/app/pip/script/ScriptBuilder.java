/*
 * Hands out one fixed callback per picture-in-picture script, each writing whatever value that
 * script's evaluation returns to the debug log under the tag "dqs", with the script's label in
 * front.
 */
package app.pip.script;

import android.util.Log;
import android.webkit.ValueCallback;

/** The callbacks that log what each picture-in-picture script returned. */
public final class ScriptBuilder {
    public static final ValueCallback<String> canvasResizeCallback = logging("canvasResize");
    public static final ValueCallback<String> canvasRestoreCallback = logging("canvasRestore");
    public static final ValueCallback<String> iframeScaleCallback = logging("iframeScale");
    public static final ValueCallback<String> iframeRestoreCallback = logging("iframeRestore");
    public static final ValueCallback<String> nodeScaleCallback = logging("nodeScale");
    public static final ValueCallback<String> nodeRestoreCallback = logging("nodeRestore");
    public static final ValueCallback<String> recordViewportCallback = logging("recordViewport");

    /**
     * Only static callbacks live here, so no instance is ever made.
     */
    private ScriptBuilder() {
    }

    /**
     * A result of "1" from the resize script logs as "canvasResize result=1"; a null result prints
     * as "null" through string concatenation.
     */
    private static ValueCallback<String> logging(final String script) {
        return value -> Log.d("dqs", script + " result=" + value);
    }
}
