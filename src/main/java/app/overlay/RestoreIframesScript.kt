package app.overlay

/**
 * Reads the data-original-* attributes written by ScaleIframesScript, so that script must have run
 * first on the same iframes. Each parent's overflow is restored once and its record removed.
 */
internal val RestoreIframesScript = {
    "var iframes = document.getElementsByTagName('iframe');" +
        "for (var i = 0; i < iframes.length; i++) {" +
        "    var iframe = iframes[i];" +
        "    var originalWidth = iframe.getAttribute('data-original-width');" +
        "    var originalHeight = iframe.getAttribute('data-original-height');" +
        "    var originalTransform = iframe.getAttribute('data-original-transform');" +
        "    iframe.style.width = originalWidth;" +
        "    iframe.style.height = originalHeight;" +
        "    iframe.style.transform = originalTransform;" +
        "    var parent = iframe.parentElement;" +
        "    if (parent.hasAttribute('data-original-overflow')) {" +
        "        parent.style.overflow = parent.getAttribute('data-original-overflow');" +
        "        parent.removeAttribute('data-original-overflow');" +
        "    }" +
        "}"
}
