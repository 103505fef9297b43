/*
 * Shrinks a page's first iframe so content laid out for a larger origin viewport fits the current,
 * smaller one, and returns a JSON report to ScriptBuilder.iframeScaleCallback. The injected script
 * first undoes any earlier pass using the style snapshots in window.__sg_pip_iframe_scaled_styles.
 * It then works out the origin size and keeps it in window.__sg_pip_iframe_origin_w and _h for
 * later runs. Finally it snapshots and restyles the iframe and its ancestors up to body.
 * PipNodeScaleTask's iframe-restore mode consumes the same snapshot array, so both must keep its
 * {node, style} record shape.
 */
package app.pip.script;

import _sg.text.IndentUtils;

import _sg.internal.ArgChecks;

import android.webkit.WebView;

public final class IframeScaleTask implements Runnable {
    /**
     * Target page to restyle; its current pixel size feeds the ratio fallback, and
     * evaluateJavascript on it requires the UI thread.
     */
    public final WebView webView;
    /**
     * Reference width for the view's current width: ratioW = viewWidth / screenWidth. For example,
     * a 540 px view over 1080 gives 0.5. A zero or negative value makes the ratio 0, and the ratio
     * fallback then yields the current viewport width.
     */
    public final int screenWidth;
    /**
     * Paired with screenWidth: ratioH = viewHeight / screenHeight, and a ratio of 0 makes that
     * axis fall back to the viewport height.
     */
    public final int screenHeight;

    public IframeScaleTask(WebView webView, int screenWidth, int screenHeight) {
        this.webView = webView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Declarations are set inline with important priority, which outranks the page's ordinary
     * stylesheet rules. Restoring writes back the saved style attribute text, so inline style
     * changes made to those nodes after the snapshot are lost.
     */
    @Override
    public final void run() {
        // getWidth and getHeight are read while the script is built, so they reflect the view's
        // size when run executes, not when the task was created. Before layout both are 0 and the
        // ratios become 0.
        ArgChecks.requireParameterNotNull(webView, "$webView");

        // The origin size comes from up to three steps. It starts from innerW/innerH, else
        // visualW/visualH, in window.__sg_pip_before_viewport. If either is missing or not larger
        // than the current vw by vh, it becomes vw/ratioW by vh/ratioH; for example, vw 360 with
        // ratioW 0.5 gives 720. If that is still not larger, it becomes the maximum of that value,
        // the remembered origin and the viewport. In that last case it can equal the viewport,
        // which gives scale 1.
        String javaScript = "\n"
            + "                (function () {\n"
            + "                    function restoreIframeScale() {\n"
            + "                        var records = window.__sg_pip_iframe_scaled_styles || [];\n"
            + "                        for (var i = records.length - 1; i >= 0; i--) {\n"
            + "                            var record = records[i];\n"
            + "                            if (!record || !record.node) continue;\n"
            + "                            if (record.style === null || record.style === undefined) {\n"
            + "                                record.node.removeAttribute(\"style\");\n"
            + "                            } else {\n"
            + "                                record.node.setAttribute(\"style\", record.style);\n"
            + "                            }\n"
            + "                        }\n"
            + "                        window.__sg_pip_iframe_scaled_styles = [];\n"
            + "                    }\n"
            + "\n"
            + "                    function remember(node) {\n"
            + "                        if (!node) return;\n"
            + "                        var records = window.__sg_pip_iframe_scaled_styles;\n"
            + "                        for (var i = 0; i < records.length; i++) {\n"
            + "                            if (records[i].node === node) return;\n"
            + "                        }\n"
            + "                        records.push({ node: node, style: node.getAttribute(\"style\") });\n"
            + "                    }\n"
            + "\n"
            + "                    restoreIframeScale();\n"
            + "\n"
            + "                    var vw = window.innerWidth || document.documentElement.clientWidth || 0;\n"
            + "                    var vh = window.innerHeight || document.documentElement.clientHeight || 0;\n"
            + "                    var viewW = "
            + webView.getWidth()
            + ";\n"
            + "                    var viewH = "
            + webView.getHeight()
            + ";\n"
            + "                    var screenW = "
            + screenWidth
            + ";\n"
            + "                    var screenH = "
            + screenHeight
            + ";\n"
            + "                    var ratioW = viewW > 0 && screenW > 0 ? viewW / screenW : 0;\n"
            + "                    var ratioH = viewH > 0 && screenH > 0 ? viewH / screenH : 0;\n"
            + "                    var before = window.__sg_pip_before_viewport || {};\n"
            + "                    var originSource = \"before-move\";\n"
            + "                    var originW = Number(before.innerW) || Number(before.visualW) || 0;\n"
            + "                    var originH = Number(before.innerH) || Number(before.visualH) || 0;\n"
            + "\n"
            + "                    if (!originW || !originH || originW <= vw || originH <= vh) {\n"
            + "                        originSource = \"ratio-fallback\";\n"
            + "                        originW = ratioW > 0 ? vw / ratioW : vw;\n"
            + "                        originH = ratioH > 0 ? vh / ratioH : vh;\n"
            + "                    }\n"
            + "\n"
            + "                    if (!originW || !originH || originW <= vw || originH <= vh) {\n"
            + "                        originSource = \"memory-fallback\";\n"
            + "                        originW = Math.max(originW || 0, window.__sg_pip_iframe_origin_w || 0, vw);\n"
            + "                        originH = Math.max(originH || 0, window.__sg_pip_iframe_origin_h || 0, vh);\n"
            + "                    }\n"
            + "                    window.__sg_pip_iframe_origin_w = originW;\n"
            + "                    window.__sg_pip_iframe_origin_h = originH;\n"
            + "\n"
            + "                    var iframe = null;\n"
            + "                    var iframes = document.getElementsByTagName(\"iframe\");\n"
            + "                    if (iframes.length > 0) {\n"
            + "                        iframe = iframes[0];\n"
            + "                    }\n"
            + "                    if (!iframe) {\n"
            + "                        return JSON.stringify({\n"
            + "                            applied: false,\n"
            + "                            reason: \"iframe-not-found\",\n"
            + "                            vw: vw,\n"
            + "                            vh: vh,\n"
            + "                            viewW: viewW,\n"
            + "                            viewH: viewH,\n"
            + "                            screenW: screenW,\n"
            + "                            screenH: screenH,\n"
            + "                            originW: originW,\n"
            + "                            originH: originH,\n"
            + "                            originSource: originSource\n"
            + "                        });\n"
            + "                    }\n"
            + "\n"
            + "                    window.__sg_pip_iframe_scaled_styles = [];\n"
            + "                    remember(document.documentElement);\n"
            + "                    remember(document.body);\n"
            + "                    var chain = [];\n"
            + "                    for (var node = iframe; node && node !== document.documentElement; node = node.parentElement) {\n"
            + "                        chain.push(node);\n"
            + "                        remember(node);\n"
            + "                        if (node === document.body) break;\n"
            + "                    }\n"
            + "\n"
            + "                    document.documentElement.style.setProperty(\"overflow\", \"hidden\", \"important\");\n"
            + "                    if (document.body) {\n"
            + "                        document.body.style.setProperty(\"overflow\", \"hidden\", \"important\");\n"
            + "                        document.body.style.setProperty(\"margin\", \"0px\", \"important\");\n"
            + "                        document.body.style.setProperty(\"padding\", \"0px\", \"important\");\n"
            + "                    }\n"
            + "\n"
            + "                    for (var i = 0; i < chain.length; i++) {\n"
            + "                        var item = chain[i];\n"
            + "                        item.style.setProperty(\"width\", originW + \"px\", \"important\");\n"
            + "                        item.style.setProperty(\"height\", originH + \"px\", \"important\");\n"
            + "                        item.style.setProperty(\"max-width\", \"none\", \"important\");\n"
            + "                        item.style.setProperty(\"max-height\", \"none\", \"important\");\n"
            + "                        item.style.setProperty(\"min-width\", \"0px\", \"important\");\n"
            + "                        item.style.setProperty(\"min-height\", \"0px\", \"important\");\n"
            + "                        item.style.setProperty(\"overflow\", \"hidden\", \"important\");\n"
            + "                    }\n"
            + "\n"
            + "                    iframe.style.setProperty(\"position\", \"absolute\", \"important\");\n"
            + "                    iframe.style.setProperty(\"left\", \"0px\", \"important\");\n"
            + "                    iframe.style.setProperty(\"top\", \"0px\", \"important\");\n"
            + "                    iframe.style.setProperty(\"right\", \"auto\", \"important\");\n"
            + "                    iframe.style.setProperty(\"bottom\", \"auto\", \"important\");\n"
            + "                    iframe.style.setProperty(\"margin\", \"0px\", \"important\");\n"
            + "                    iframe.style.setProperty(\"border\", \"0px\", \"important\");\n"
            + "\n"
            + "                    var scale = Math.min(vw / originW, vh / originH);\n"
            + "                    iframe.style.setProperty(\"transform-origin\", \"0 0\", \"important\");\n"
            + "                    iframe.style.setProperty(\"transform\", \"scale(\" + scale + \")\", \"important\");\n"
            + "\n"
            + "                    window.dispatchEvent(new Event(\"resize\"));\n"
            + "                    window.dispatchEvent(new Event(\"orientationchange\"));\n"
            + "\n"
            + "                    return JSON.stringify({\n"
            + "                        applied: true,\n"
            + "                        vw: vw,\n"
            + "                        vh: vh,\n"
            + "                        viewW: viewW,\n"
            + "                        viewH: viewH,\n"
            + "                        screenW: screenW,\n"
            + "                        screenH: screenH,\n"
            + "                        ratioW: ratioW,\n"
            + "                        ratioH: ratioH,\n"
            + "                        originW: originW,\n"
            + "                        originH: originH,\n"
            + "                        originSource: originSource,\n"
            + "                        before: before,\n"
            + "                        scale: scale,\n"
            + "                        iframeSrc: iframe.getAttribute(\"src\") || \"\",\n"
            + "                        chain: chain.map(function (node) {\n"
            + "                            return {\n"
            + "                                tag: node.tagName || \"\",\n"
            + "                                id: node.id || \"\",\n"
            + "                                cls: String(node.className || \"\")\n"
            + "                            };\n"
            + "                        })\n"
            + "                    });\n"
            + "                })();\n"
            + "            ";

        // The script returns a JSON string. With no iframe it reports applied false and reason
        // iframe-not-found, but earlier scaling has already been undone and the origin memory
        // updated. Otherwise html, body and each node from the iframe up to body are snapshotted
        // once, and each chain node is forced to the origin size with overflow hidden. The iframe
        // is then pinned at 0,0 and scaled by min(vw/originW, vh/originH); for example, 360×640
        // into 720×1280 gives 0.5. Resize and orientationchange events are dispatched afterwards.
        webView.evaluateJavascript(IndentUtils.trimIndent(javaScript), ScriptBuilder.iframeScaleCallback);
    }
}
