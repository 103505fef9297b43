/*
 * Normalizes canvas command arguments into compact JSON object text by round-tripping them through
 * JSONObject. Null, blank or unparsable input, including a JSON array, yields {}, and parse
 * failures are logged at debug level.
 */
package app.pip.script;

import _sg.internal.ArgChecks;
import _sg.text.StringUtils;

import android.util.Log;

import org.json.JSONObject;

public final class ResizeArgsParser {
    public static final ResizeArgsParser INSTANCE = new ResizeArgsParser();

    private ResizeArgsParser() {
    }

    public final String normalizeArgs(String jsonString) {
        if (jsonString == null || StringUtils.isBlank(jsonString)) {
            return "{}";
        }
        try {
            String result = new JSONObject(jsonString).toString();
            ArgChecks.requireNotNull(result);
            return result;
        } catch (Exception exception) {
            Log.d("dqs", "web frame canvas resize args parse failed args=" + jsonString + " error=" + exception.getMessage());
            return "{}";
        }
    }
}
