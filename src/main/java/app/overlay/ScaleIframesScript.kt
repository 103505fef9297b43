package app.overlay

/**
 * Saves each iframe's inline size and transform, and its parent's inline overflow (once per
 * parent), into data-original-* attributes, then stretches it to the document's client size.
 */
internal val ScaleIframesScript = {
    "var iframes = document.getElementsByTagName('iframe');" +
        "for (var i = 0; i < iframes.length; i++) {" +
        "  var iframe = iframes[i];" +
        "  iframe.setAttribute('data-original-width', iframe.style.width);" +
        "  iframe.setAttribute('data-original-height', iframe.style.height);" +
        "  iframe.setAttribute('data-original-transform', iframe.style.transform || 'none');" +
        "  var parent = iframe.parentElement;" +
        "  if (!parent.hasAttribute('data-original-overflow')) parent.setAttribute('data-original-overflow', parent.style.overflow);" +
        "  parent.style.overflow = 'hidden';" +
        "  iframe.style.transform = 'scale(1.0,1.0)';" +
        "  iframe.style.transformOrigin = '0 0';" +
        "  iframe.style.height = document.documentElement.clientHeight + 'px';" +
        "  iframe.style.width = document.documentElement.clientWidth + 'px';" +
        "}"
}
