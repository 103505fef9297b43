package com.unity3d.player

/** Stand-in for Unity's player when it is a plain object rather than a View. */
class UnityPlayer {
    val calls = mutableListOf<String>()
    fun onResume() { calls += "onResume" }
    fun onPause() { calls += "onPause" }
    fun windowFocusChanged(focus: Boolean) { calls += "focus:$focus" }
    fun hidePreservedContent() { calls += "hide" }
}
