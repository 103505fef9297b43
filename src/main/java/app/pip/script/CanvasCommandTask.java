/*
 * Builds and injects a script that wraps a JSON payload in a version 1 sg_frame_command message
 * and posts it both to the page's own window and to the contentWindow of each iframe element in
 * the top document. The mode picks the resize_canvas or restore_canvas action and also picks which
 * ScriptBuilder callback gets the JSON summary string the script returns. Android requires
 * evaluateJavascript to be called on the UI thread, so run must execute there.
 */
package app.pip.script;

import _sg.text.IndentUtils;

import _sg.internal.ArgChecks;

import android.webkit.WebView;

public final class CanvasCommandTask implements Runnable {
    public final WebView webView;
    /**
     * Joined directly into the script as the right-hand side of var payload, so it must be JSON
     * object text. ResizeArgsParser.normalizeArgs produces text of that shape and falls back to
     * {}.
     */
    public final String payloadJson;
    public final int mode;

    public CanvasCommandTask(WebView webView, String payloadJson, int mode) {
        this.mode = mode;
        this.webView = webView;
        this.payloadJson = payloadJson;
    }

    @Override
    public final void run() {
        // 0: send a resize_canvas command, otherwise: send a restore_canvas command
        switch (this.mode) {
            case 0:
                ArgChecks.requireParameterNotNull(webView, "$webView");
                ArgChecks.requireParameterNotNull(payloadJson, "$payloadJson");
                // Before sending, the resize script sets payload.sessionId to pip-canvas-, then
                // the current time in milliseconds, a dash and a random integer from 0 to 99999,
                // so each resize carries a new session id. The message id is resize-canvas- plus a
                // millisecond timestamp. Each postMessage uses target origin *, and errors are
                // caught per frame, so one throwing frame does not stop delivery to the rest. Only
                // iframes of this document are reached, not ones nested inside them.
                webView.evaluateJavascript(IndentUtils.trimIndent("\n                (function () {\n                    var payload = " + payloadJson + ";\n                    payload.sessionId = \"pip-canvas-\" + Date.now() + \"-\" + Math.floor(Math.random() * 100000);\n                    var msg = {\n                        type: \"sg_frame_command\",\n                        version: 1,\n                        id: \"resize-canvas-\" + Date.now(),\n                        action: \"resize_canvas\",\n                        payload: payload\n                    };\n                    function sendToDirectFrames() {\n                        var frames = document.getElementsByTagName(\"iframe\");\n                        for (var i = 0; i < frames.length; i++) {\n                            try {\n                                if (frames[i].contentWindow) {\n                                    frames[i].contentWindow.postMessage(msg, \"*\");\n                                }\n                            } catch (e) {}\n                        }\n                    }\n                    try {\n                        window.postMessage(msg, \"*\");\n                    } catch (e) {}\n                    sendToDirectFrames();\n                    return JSON.stringify({\n                        sent: true,\n                        id: msg.id,\n                        action: msg.action,\n                        payload: payload,\n                        directFrameCount: document.getElementsByTagName(\"iframe\").length\n                    });\n                })();\n                "), ScriptBuilder.canvasResizeCallback);
                return;
            default:
                ArgChecks.requireParameterNotNull(webView, "$webView");
                ArgChecks.requireParameterNotNull(payloadJson, "$payloadJson");
                // Delivery and summary are the same as in the resize branch, except that the
                // payload is passed on without a sessionId and the id is prefixed restore-canvas-.
                webView.evaluateJavascript(IndentUtils.trimIndent("\n                (function () {\n                    var payload = " + payloadJson + ";\n                    var msg = {\n                        type: \"sg_frame_command\",\n                        version: 1,\n                        id: \"restore-canvas-\" + Date.now(),\n                        action: \"restore_canvas\",\n                        payload: payload\n                    };\n                    function sendToDirectFrames() {\n                        var frames = document.getElementsByTagName(\"iframe\");\n                        for (var i = 0; i < frames.length; i++) {\n                            try {\n                                if (frames[i].contentWindow) {\n                                    frames[i].contentWindow.postMessage(msg, \"*\");\n                                }\n                            } catch (e) {}\n                        }\n                    }\n                    try {\n                        window.postMessage(msg, \"*\");\n                    } catch (e) {}\n                    sendToDirectFrames();\n                    return JSON.stringify({\n                        sent: true,\n                        id: msg.id,\n                        action: msg.action,\n                        payload: payload,\n                        directFrameCount: document.getElementsByTagName(\"iframe\").length\n                    });\n                })();\n                "), ScriptBuilder.canvasRestoreCallback);
                return;
        }
    }
}
