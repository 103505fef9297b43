package app.overlay

/**
 * Saves each iframe's inline size (or width/height attribute) and transform into data-original-*
 * attributes, then stretches it to the document's client size.
 */
internal val ScaleIframesScript = {
    "var iframes = document.getElementsByTagName('iframe');" +
        "for (var i = 0; i < iframes.length; i++) {" +
        "  var iframe = iframes[i];" +
        "  iframe.setAttribute('data-original-width', iframe.style.width || iframe.width);" +
        "  iframe.setAttribute('data-original-height', iframe.style.height || iframe.height);" +
        "  iframe.setAttribute('data-original-transform', iframe.style.transform || 'none');" +
        "  var parent = iframe.parentElement;" +
        "  parent.style.overflow = 'hidden';" +
        "  iframe.style.transform = 'scale(1.0,1.0)';" +
        "  iframe.style.transformOrigin = '0 0';" +
        "  iframe.style.height = document.documentElement.clientHeight + 'px';" +
        "  iframe.style.width = document.documentElement.clientWidth + 'px';" +
        "}"
}
