/*
 * A FrameLayout-based WebView under the X5 package name whose methods do no web work: each call is
 * recorded as a string in calls. Its WebSettings writes into the same list, so tests can check in
 * one list the order of settings and life-cycle calls.
 */
package com.tencent.smtt.sdk

import android.content.Context
import android.widget.FrameLayout

/** Stand-in for the X5 WebView (a FrameLayout, not an android WebView); records the calls it gets. */
open class WebView(c: Context) : FrameLayout(c) {
    val calls = mutableListOf<String>()
    /**
     * Settings share the view's calls list, so their entries fall into one order with the view's
     * own calls.
     */
    private val settings = WebSettings(calls)
    fun getSettings() = settings
    fun setInitialScale(s: Int) { calls += "scale:$s" }
    /**
     * The URL is always null, whatever was loaded.
     */
    fun getUrl(): String? = null
    fun onResume() { calls += "onResume" }
    fun onPause() { calls += "onPause" }
}

class WebSettings(private val calls: MutableList<String>) {
    enum class LayoutAlgorithm { NORMAL, SINGLE_COLUMN }
    fun setJavaScriptEnabled(b: Boolean) { calls += "js:$b" }
    fun setSupportZoom(b: Boolean) { calls += "zoom:$b" }
    fun setUseWideViewPort(b: Boolean) { calls += "wide:$b" }
    fun setBuiltInZoomControls(b: Boolean) { calls += "builtIn:$b" }
    fun setDisplayZoomControls(b: Boolean) { calls += "display:$b" }
    fun setLoadWithOverviewMode(b: Boolean) { calls += "overview:$b" }
    /**
     * Entries use the enum name, for example "layout:SINGLE_COLUMN".
     */
    fun setLayoutAlgorithm(a: LayoutAlgorithm) { calls += "layout:$a" }
}
