/*
 * Injects one of three scripts depending on mode: one scales down the largest overflowing element
 * to fit the viewport, one undoes IframeScaleTask's changes, and one undoes the element scaling.
 * The element scaler and its restorer share window.__sg_pip_scaled_node and
 * window.__sg_pip_scaled_style, which hold the single scaled element and its original style
 * attribute. The iframe restorer reads the record array that IframeScaleTask fills. Each branch
 * hands the script's result string to its own ScriptBuilder callback and must run on the UI
 * thread.
 */
package app.pip.script;

import _sg.internal.ArgChecks;

import android.webkit.WebView;

public final class PipNodeScaleTask implements Runnable {
    public final WebView webView;
    public final int mode;

    public PipNodeScaleTask(WebView webView, int mode) {
        this.mode = mode;
        this.webView = webView;
    }

    @Override
    public final void run() {
        // 0: scale the largest node, 1: restore the iframe chain, otherwise: restore the scaled node
        switch (this.mode) {
            case 0:
                ArgChecks.requireParameterNotNull(webView, "$webView");
                // Measures html, body and at most the first 200 descendants of body, taking each
                // size as the largest of scroll, client, bounding-box and computed size, then
                // sorts by area. It picks the largest element other than html and body that is
                // wider or taller than 1.2 times the viewport, else the largest measured node. Any
                // earlier scaled element is restored first. Scale = min(vw/w, vh/h) is applied
                // only below 0.98; for example, 800×600 in a 360×640 viewport gives 0.45. Body
                // overflow is set directly, outside the saved style.
                webView.evaluateJavascript("(function () {\n    var vw = window.innerWidth || document.documentElement.clientWidth || 0;\n    var vh = window.innerHeight || document.documentElement.clientHeight || 0;\n    var nodes = [];\n    function pushNode(node, name) {\n        if (!node) return;\n        var rect = node.getBoundingClientRect ? node.getBoundingClientRect() : { width: 0, height: 0 };\n        var style = window.getComputedStyle ? window.getComputedStyle(node) : {};\n        var w = Math.max(node.scrollWidth || 0, node.clientWidth || 0, rect.width || 0, parseFloat(style.width) || 0);\n        var h = Math.max(node.scrollHeight || 0, node.clientHeight || 0, rect.height || 0, parseFloat(style.height) || 0);\n        nodes.push({ node: node, name: name, w: w, h: h, tag: node.tagName || name, id: node.id || \"\", cls: String(node.className || \"\") });\n    }\n    pushNode(document.documentElement, \"html\");\n    pushNode(document.body, \"body\");\n    var all = document.body ? document.body.getElementsByTagName(\"*\") : [];\n    for (var i = 0; i < all.length && i < 200; i++) {\n        pushNode(all[i], \"node\" + i);\n    }\n    nodes.sort(function (a, b) { return (b.w * b.h) - (a.w * a.h); });\n    var chosen = null;\n    for (var j = 0; j < nodes.length; j++) {\n        var item = nodes[j];\n        if (item.node === document.documentElement || item.node === document.body) continue;\n        if (item.w > vw * 1.2 || item.h > vh * 1.2) {\n            chosen = item;\n            break;\n        }\n    }\n    if (!chosen) {\n        chosen = nodes[0] || null;\n    }\n    var scale = 1;\n    var applied = false;\n    function restoreNode() {\n        var target = window.__sg_pip_scaled_node;\n        var oldStyle = window.__sg_pip_scaled_style;\n        if (target) {\n            if (oldStyle === null || oldStyle === undefined) {\n                target.removeAttribute(\"style\");\n            } else {\n                target.setAttribute(\"style\", oldStyle);\n            }\n        }\n        window.__sg_pip_scaled_node = null;\n        window.__sg_pip_scaled_style = null;\n    }\n    restoreNode();\n    if (chosen && chosen.w > 0 && chosen.h > 0 && vw > 0 && vh > 0) {\n        scale = Math.min(vw / chosen.w, vh / chosen.h);\n        if (scale > 0 && scale < 0.98) {\n            var target = chosen.node;\n            window.__sg_pip_scaled_style = target.getAttribute(\"style\");\n            window.__sg_pip_scaled_node = target;\n            target.style.setProperty(\"left\", \"0px\", \"important\");\n            target.style.setProperty(\"top\", \"0px\", \"important\");\n            target.style.setProperty(\"right\", \"auto\", \"important\");\n            target.style.setProperty(\"bottom\", \"auto\", \"important\");\n            target.style.setProperty(\"margin\", \"0px\", \"important\");\n            target.style.setProperty(\"transform-origin\", \"0 0\", \"important\");\n            target.style.setProperty(\"transform\", \"scale(\" + scale + \")\", \"important\");\n            target.style.setProperty(\"width\", chosen.w + \"px\", \"important\");\n            target.style.setProperty(\"height\", chosen.h + \"px\", \"important\");\n            if (document.body) {\n                document.body.style.overflow = \"hidden\";\n            }\n            applied = true;\n        }\n    }\n    window.dispatchEvent(new Event(\"resize\"));\n    window.dispatchEvent(new Event(\"orientationchange\"));\n    return JSON.stringify({\n        vw: vw,\n        vh: vh,\n        chosen: chosen ? { name: chosen.name, tag: chosen.tag, id: chosen.id, cls: chosen.cls, w: chosen.w, h: chosen.h } : null,\n        scale: scale,\n        applied: applied,\n        top: nodes.slice(0, 5).map(function (x) {\n            return { name: x.name, tag: x.tag, id: x.id, cls: x.cls, w: x.w, h: x.h };\n        })\n    });\n})();", ScriptBuilder.nodeScaleCallback);
                return;
            case 1:
                ArgChecks.requireParameterNotNull(webView, "$webView");
                // Undoes IframeScaleTask's snapshots in reverse order, putting back each style
                // attribute or removing it when none existed, then empties the array. The restored
                // count includes every record, even skipped empty ones.
                webView.evaluateJavascript("(function () {\n    var records = window.__sg_pip_iframe_scaled_styles || [];\n    for (var i = records.length - 1; i >= 0; i--) {\n        var record = records[i];\n        if (!record || !record.node) continue;\n        if (record.style === null || record.style === undefined) {\n            record.node.removeAttribute(\"style\");\n        } else {\n            record.node.setAttribute(\"style\", record.style);\n        }\n    }\n    window.__sg_pip_iframe_scaled_styles = [];\n    window.dispatchEvent(new Event(\"resize\"));\n    window.dispatchEvent(new Event(\"orientationchange\"));\n    return JSON.stringify({ restored: records.length });\n})();", ScriptBuilder.iframeRestoreCallback);
                return;
            default:
                ArgChecks.requireParameterNotNull(webView, "$webView");
                // Puts back the scaled element's style attribute and clears the shared globals.
                // Body overflow is cleared to an empty inline value whatever it held before
                // scaling, undoing the hidden set by the scaling branch. The string restored is
                // returned even when nothing was scaled.
                webView.evaluateJavascript("(function () {\n    var target = window.__sg_pip_scaled_node;\n    if (target) {\n        var oldStyle = window.__sg_pip_scaled_style;\n        if (oldStyle === null || oldStyle === undefined) {\n            target.removeAttribute(\"style\");\n        } else {\n            target.setAttribute(\"style\", oldStyle);\n        }\n        window.__sg_pip_scaled_node = null;\n    }\n    window.__sg_pip_scaled_style = null;\n    if (document.body) {\n        document.body.style.overflow = \"\";\n    }\n    window.dispatchEvent(new Event(\"resize\"));\n    window.dispatchEvent(new Event(\"orientationchange\"));\n    return \"restored\";\n})();", ScriptBuilder.nodeRestoreCallback);
                return;
        }
    }
}
