/*
 * Runs GamePipController against a Robolectric game activity whose box holds fake game views: a
 * WebView, a SurfaceView under a parent, a GLSurfaceView and an X5 WebView, all appending to one
 * shared log. Each test fills PipConfigHolder's config, opens the game and enters
 * picture-in-picture. It then drives the activity through pause, stop, resume or destroy while
 * advancing the main looper clock. Finally it checks the log, where the game view sits and the
 * float window's state, and static state is cleared before and after each test.
 */
package app.overlay

import _sg.app.ActivityHolder
import _sg.surface.SurfaceHooks
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Rational
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.ssy185.sdk.common.base.hook.GmInstrumentation
import com.ssy185.sdk.feature.model.GmSpacePipConfig
import com.ssy185.sdk.feature.model.GmSpacePipConfigItem
import com.unity3d.player.UnityPlayer
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GamePipControllerTest {
    /**
     * Kept in a companion so the nested fake views, which hold no test reference, can append;
     * reset clears it.
     */
    companion object { val log = mutableListOf<String>() }

    /** The game: a FrameLayout holding the game view (added at index 0) and a sibling. */
    class Game : Activity() {
        lateinit var box: FrameLayout
        var pip: PictureInPictureParams? = null
        var refuse = false
        override fun onCreate(b: Bundle?) {
            super.onCreate(b); box = FrameLayout(this); box.addView(TextView(this)); setContentView(box)
        }
        /**
         * check throws IllegalStateException while refuse is set, which stands in for the system
         * declining picture-in-picture.
         */
        override fun enterPictureInPictureMode(p: PictureInPictureParams): Boolean { check(!refuse); pip = p; return true }
    }
    class Web(c: Context) : WebView(c) {
        /**
         * hit, two and mix exist only as targets for the reflective config calls.
         */
        fun hit(s: String) { log += "hit:$s" }
        fun two(a: Int, b: Boolean) { log += "two:$a,$b" }
        fun mix(a: Int, s: String) { log += "mix:$a,$s" }
        override fun onResume() { log += "web.resume"; super.onResume() }
        override fun onPause() { log += "web.pause"; super.onPause() }
        /**
         * Logs the script text so the scripts property can label it.
         */
        override fun evaluateJavascript(s: String, cb: ValueCallback<String>?) { log += s; super.evaluateJavascript(s, cb) }
    }
    /** A SurfaceView game's parent, holding a UnityPlayer object. */
    class Player(c: Context) : FrameLayout(c) {
        val b = UnityPlayer()
        fun pause() { log += "pause" }
        fun resume() { log += "resume" }
        fun windowFocusChanged(f: Boolean) { log += "focus:$f" }
    }
    class Surf(c: Context) : SurfaceView(c) {
        fun resume() { log += "surf.resume" }
        /**
         * Wraps the real holder in a dynamic proxy that records setFixedSize as "fixed:WxH" and
         * forwards every call.
         */
        override fun getHolder(): SurfaceHolder = super.getHolder().let { h ->
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SurfaceHolder::class.java)) { _, m, a ->
                if (m.name == "setFixedSize") log += "fixed:${a[0]}x${a[1]}"
                // No-argument methods arrive with null args, so an empty array is passed on.
                m.invoke(h, *(a ?: arrayOf()))
            } as SurfaceHolder
        }
    }
    class X5(c: Context) : com.tencent.smtt.sdk.WebView(c)
    class GL(c: Context) : GLSurfaceView(c) {
        /**
         * These overrides only log and never call the GLSurfaceView versions.
         */
        override fun onResume() { log += "gl.resume" }
        override fun onPause() { log += "gl.pause" }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val cfg get() = PipConfigHolder.instance.config
    /**
     * JUnit makes a new test instance per test, so each test gets a new controller.
     */
    private val c = GamePipController()
    private lateinit var ctl: ActivityController<Game>
    private lateinit var act: Game

    @Before fun setUp() {
        // Clears anything an earlier test left behind before this test's config is set.
        reset()
        PipConfigHolder.instance.config = GmSpacePipConfig()
        // With overlay permission granted, entering goes straight to the small window unless a
        // test withdraws it.
        ShadowSettings.setCanDrawOverlays(true)
        ActivityHolder.start(app)
    }

    /** Static state outlives a test: leave none behind. */
    @After fun reset() {
        log.clear(); SurfaceHooks.hooks.clear(); PipConfigHolder.instance.config = null
        GmInstrumentation.instance.inPipActivity = null
        GmInstrumentation.instance.onLifeCycleCall = null
    }

    /** Starts the game with these views before the sibling in its FrameLayout. */
    private fun open(vararg views: View) {
        ctl = Robolectric.buildActivity(Game::class.java).setup(); act = ctl.get()
        // Inserting at index 0 in reverse keeps the given order: open(a, b) gives [b, sib], then
        // [a, b, sib].
        views.reversed().forEach { act.box.addView(it, 0) }
        idle()
    }
    /**
     * Advances the main looper's clock by ms and runs every task due by then.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun item(name: String, types: String, args: String, target: String? = null) = GmSpacePipConfigItem().apply {
        invokeMethodName = name; invokeMethodPramsType = types; invokeMethodArgs = args; invokeMethodTarget = target
    }
    /**
     * Child 1 of the float root is the close control.
     */
    private fun close() = c.getFloatView().rootLayout().getChildAt(1).performClick()

    /**
     * Each log entry is labelled by the first marker it contains; entries with no marker are
     * dropped.
     */
    private val scripts get() = log.mapNotNull { s ->
        listOf("__sg_pip_before_viewport = " to "record", "resize_canvas" to "canvas", "restore_canvas" to "uncanvas",
            "screenW" to "iframe", "nodes.sort" to "node", "restored: records" to "uniframe", "return \"restored\"" to "unnode")
            .firstOrNull { it.first in s }?.second
    }

    // Job 1
    @Test fun systemPipUsesOrientationRatioAndToastsWhenRefused() {
        // A pipMode entry of 0 with a blank targetVersion selects the system picture-in-picture
        // path.
        cfg.pipMode.add(GmSpacePipConfigItem().apply { pipMode = 0 })
        open(View(app))
        c.enterPipMode(act)
        // Portrait gives 9:16; the activity is reopened in landscape below to get 16:9.
        assertEquals(Rational(9, 16), act.pip!!.aspectRatio)
        RuntimeEnvironment.setQualifiers("+land")
        open(View(app))
        c.enterPipMode(act)
        assertEquals(Rational(16, 9), act.pip!!.aspectRatio)
        act.refuse = true
        c.enterPipMode(act)
        assertEquals("当前游戏暂不支持小窗模式哦！", ShadowToast.getTextOfLatestToast())
    }

    // Job 2, without permission
    @Test fun withoutOverlayPermissionAsksThenEntersOnGrantAndWarnsOnRefusal() {
        ShadowSettings.setCanDrawOverlays(false)
        val web = Web(app); open(web)
        c.enterPipMode(act)
        // Without permission, the controller opens the overlay settings screen instead.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(act).nextStartedActivity.action)
        ShadowSettings.setCanDrawOverlays(true)
        // The pause and resume round trip is what makes the controller check the permission again.
        ctl.pause().resume()
        assertSame(c.getFloatView().containerFl, web.parent)

        // A second controller facing a still-refused permission warns with a toast on resume.
        ShadowSettings.setCanDrawOverlays(false)
        GamePipController().enterPipMode(act)
        ctl.pause().resume()
        assertEquals("开启画中画需要相应悬浮窗权限，请打开后重试~", ShadowToast.getTextOfLatestToast())
    }

    // Job 2, with permission
    @Test fun smallWindowTakesGameViewIntoHalfScreenWindow() {
        val web = Web(app); open(web)
        val lp = web.layoutParams
        c.enterPipMode(act)
        // Waiting 300 ms lets the delayed window setup run.
        idle(300)
        val fc = c.getFloatView()
        assertSame(web, c.gameView)
        assertSame(act.box, c.gameViewParent)
        assertEquals(0, c.gameViewIndex)
        assertSame(fc.containerFl, web.parent)
        assertSame(lp, fc.originalLayoutParams)
        // The window stays hidden while the game is in front.
        assertEquals(View.GONE, fc.containerFl.visibility)
        assertEquals(ScreenMetrics.height(act) / 2, fc.rootLayout().layoutParams.height)
        with(web.settings) {
            assertTrue(javaScriptEnabled && supportZoom() && useWideViewPort && builtInZoomControls && !displayZoomControls && loadWithOverviewMode)
            assertEquals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN, layoutAlgorithm)
        }
    }

    // Job 3
    @Test fun leavingTheGameShowsTheWindowAndResumesTheGameInIt() {
        cfg.resumeMethods.add(item("hit", "String", "r"))
        val web = Web(app); open(web)
        c.enterPipMode(act)
        // The close-system-dialogs broadcast alone makes the window visible.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        idle()
        assertEquals(View.VISIBLE, c.getFloatView().containerFl.visibility)
        ctl.pause(); idle()
        // On pause, the web view is resumed and the resume methods run, keeping the game alive in
        // the window.
        assertEquals(listOf("web.resume", "hit:r"), log)
        ctl.stop(); idle()
        // Stop repeats both calls, giving one round for pause and one for stop.
        assertEquals(listOf("web.resume", "hit:r", "web.resume", "hit:r"), log)
        assertSame(c.getFloatView().containerFl, web.parent)
    }

    // Job 4
    @Test fun closeControlPutsTheGameBackPausedWithPauseCalls() {
        cfg.pauseMethods.add(item("hit", "String", "p"))
        val web = Web(app); open(web)
        val lp = web.layoutParams
        c.enterPipMode(act); idle(300)
        close()
        // The game view returns to index 0 with its original LayoutParams object.
        assertSame(web, act.box.getChildAt(0))
        assertSame(lp, web.layoutParams)
        assertNull(c.getFloatView().rootLayout().parent)
        // The web view is paused before the configured pause methods run.
        assertEquals(listOf("web.pause", "hit:p"), log)
    }

    // Job 5
    @Test fun backInTheGameRestoresAndResumesItThenRunsConfigCallsAfterTheDelay() {
        cfg.delayMillis = 300
        cfg.restoreMethods.add(item("hit", "String", "restore"))
        cfg.resumeMethods.add(item("hit", "String", "resume"))
        val web = Web(app); open(web)
        val lp = web.layoutParams
        // Enter, leave into the window, let everything settle, then clear the log so only the
        // return is seen.
        c.enterPipMode(act); ctl.pause(); idle(1000); log.clear()
        ctl.resume()
        assertSame(web, act.box.getChildAt(0))
        assertSame(lp, web.layoutParams)
        // Only the web view's resume happens at once; the configured calls wait for delayMillis.
        assertEquals(listOf("web.resume"), log)
        idle(299)
        assertEquals(listOf("web.resume"), log)
        idle(1)
        // At exactly 300 ms, the resume methods run before the restore methods.
        assertEquals(listOf("web.resume", "hit:resume", "hit:restore"), log)
        // The controller has unregistered its lifecycle callbacks, so a later pause does nothing.
        assertFalse(ReflectionHelpers.getField<List<*>>(app, "mActivityLifecycleCallbacks").contains(c))
        log.clear(); ctl.pause(); idle(1000)
        assertEquals(listOf<String>(), log)
    }

    // Job 6
    @Test fun backInTheGameResumesTheSurfaceParentAndTheUnityPlayerItHolds() {
        val player = Player(app).apply { addView(Surf(app)) }; open(player)
        c.enterPipMode(act); ctl.pause(); idle(1000); log.clear(); player.b.calls.clear()
        ctl.resume()
        // The surface's parent gets focus and resume before the surface itself is resumed.
        assertEquals(listOf("focus:true", "resume", "surf.resume"), log)
        assertEquals(listOf("onResume", "focus:true"), player.b.calls)
        // Further recorded calls arrive at 50 ms and 200 ms after the return, and one more by 500
        // ms.
        idle(49); assertEquals(2, player.b.calls.size)
        idle(1); assertEquals(3, player.b.calls.size)
        idle(149); assertEquals(3, player.b.calls.size)
        idle(1); assertEquals(4, player.b.calls.size)
        idle(300); assertEquals(listOf("onResume", "focus:true", "hide", "hide", "hide"), player.b.calls)
    }

    // Job 8
    @Test fun webGameScalesAfterTheWindowResizesAndRestoresOnTheWayBack() {
        cfg.webIframeScale = true; cfg.webContentScale = true
        cfg.webFrameCanvas = GmSpacePipConfigItem().apply { invokeMethodArgs = " {\"w\": 1} "; timeMillis = 5000 }
        open(Web(app))
        c.enterPipMode(act); idle(2000)
        // distinct ignores repeats, so this checks the order of first runs: record, canvas,
        // iframe.
        assertEquals(listOf("record", "canvas", "iframe"), scripts.distinct())
        // The padded argument object is normalised before it is put into the script.
        assertTrue(log.any { "var payload = {\"w\":1};" in it })
        log.clear()
        close(); idle(1000)
        // Closing restores the canvas, the iframe and the nodes, then the canvas again.
        assertEquals(listOf("uncanvas", "uniframe", "unnode", "uncanvas"), scripts)
        // Every script touching the canvas carries the same payload.
        assertTrue(log.all { "var payload = {\"w\":1};" in it || "canvas" !in it })
    }

    // Job 9
    @Test fun surfaceGamePausesItsParentHooksAndFixesSizeThenUnhooksOnTheWayBack() {
        cfg.needFixedSize = true
        cfg.hookItems.add(GmSpacePipConfigItem().apply {
            isHookSurfaceView = true; hookClassName = Player::class.java.name; hookMethods = "pause;resume"
        })
        val player = Player(app).apply { addView(Surf(app)) }; open(player)
        val surf = player.getChildAt(0)
        c.enterPipMode(act)
        // The parent's pause runs first, then setFixedSize with the surface's current size.
        assertEquals(listOf("pause", "fixed:${surf.width}x${surf.height}"), log)
        val hooks = SurfaceHooks.hooks.toList()
        // There is one hook per name in hookMethods.
        assertEquals(listOf("pause", "resume"), hooks.map { it.method.name }.sorted())
        log.clear()
        close()
        // Closing deactivates and drops every hook.
        assertTrue(SurfaceHooks.hooks.isEmpty() && hooks.none { it.active })
        assertEquals(listOf("focus:false", "pause"), log)
        assertEquals(listOf("onPause"), player.b.calls)

        cfg.skipPause = true; log.clear()
        GamePipController().enterPipMode(act)
        // skipPause stops the parent's pause on entry.
        assertFalse("pause" in log)
    }

    // Job 10
    @Test fun stopRunsTheCallbackOnceAndDestroyCancelsPendingWork() {
        open(Web(app))
        var stops = 0
        c.onStopCallback = { stops++ }
        c.enterPipMode(act)
        val fc = c.getFloatView()
        var ran = false
        // A task posted on the float window's handler, which destroy must remove.
        fc.handler.postDelayed({ ran = true }, 50)
        ctl.pause().stop()
        // A second stop report does not run the callback again.
        c.onActivityStopped(act)
        assertEquals(1, stops)
        assertTrue(fc.animator().isRunning)
        ctl.destroy()
        // Destroy stops the animator, drops pending posts and clears restoreCallback.
        assertFalse(fc.animator().isRunning)
        idle(1000)
        assertFalse(ran)
        assertNull(fc.restoreCallback)
    }

    @Test fun glGamePausesOnEntryAndResumesAfterTheDelay() {
        cfg.delayMillis = 100
        // A hook left over from before; entering with a GL game clears it.
        SurfaceHooks.hook(Player::class.java, Player::class.java.name, "pause")
        open(GL(app))
        c.enterPipMode(act)
        assertEquals(listOf("gl.pause"), log)
        assertTrue(SurfaceHooks.hooks.isEmpty())
        idle(1000)
        // Leaving resumes the GL view only after delayMillis, here 100 ms.
        ctl.pause(); idle(99)
        assertEquals(listOf("gl.pause"), log)
        idle(1)
        assertEquals(listOf("gl.pause", "gl.resume"), log)
    }

    @Test fun searchTakesNamedClassGlOrWebFirstElseTheLastSurfaceElseTheShallowestLeaf() {
        // Opens a game with these views and returns the game view that a new controller picks.
        fun found(target: String = "", vararg kids: View): View? {
            cfg.targetClassName = target
            open(*kids)
            return GamePipController().apply { enterPipMode(act) }.gameView
        }
        val deepSurf = Surf(app)
        // Without a target name, the last SurfaceView in the tree wins over an earlier, shallower
        // one.
        assertSame(deepSurf, found("", Surf(app), FrameLayout(app).apply { addView(deepSurf) }))
        val gl = GL(app)
        // A GLSurfaceView wins over a SurfaceView.
        assertSame(gl, found("", Surf(app), FrameLayout(app).apply { addView(gl) }))
        val named = Player(app)
        // The named class wins over a WebView found earlier.
        assertSame(named, found(Player::class.java.name, FrameLayout(app).apply { addView(Web(app)) }, named))
        val leaf = View(app)
        // Without special views, the shallowest leaf is taken rather than the nested one.
        assertSame(leaf, found("", FrameLayout(app).apply { addView(View(app)) }, leaf))
    }

    @Test fun pipModeTakesTheFirstEntryForThisSdkOrABlankOne() {
        open(View(app))
        fun mode(vararg e: Pair<String, Int>): String {
            cfg.pipMode = ArrayList(e.map { (v, m) -> GmSpacePipConfigItem().apply { targetVersion = v; pipMode = m } })
            act.pip = null; ShadowToast.reset()
            val pc = GamePipController().apply { enterPipMode(act) }
            return if (act.pip != null) "system" else if (pc.gameView != null) "window" else ShadowToast.getTextOfLatestToast()
        }
        // The test runs on SDK 35, so "34" is skipped; the blank entry with 1 matches first and
        // gives the small window.
        assertEquals("window", mode("34" to 0, "" to 1, "35" to 0))
        // Here "35" comes first and gives the system path.
        assertEquals("system", mode("35" to 0, "" to 1))
        // With no matching entry, the controller falls back to the small window.
        assertEquals("window", mode("34" to 0))
        // Mode 2 is refused with the unsupported toast.
        assertEquals("当前游戏暂不支持小窗模式哦！", mode("35" to 2))
    }

    @Test fun configCallsConvertTypedArgumentsFindTheTargetAndSurviveAFailingEntry() {
        val web = Web(app); open(web)
        c.gameView = web; c.gameViewParent = act.box
        // Type names are trimmed and case-insensitive, so "int; Bool" with "7;TRUE" gives 7 and
        // true. The last parameter takes the remaining arguments, so "3;a;b" gives 3 and "a;b".
        // "x" cannot become an int, so that entry is skipped while the rest still run. A target
        // class name picks the matching view in the game's parent, here the TextView sibling, and
        // empty types add nothing to the log.
        c.invokeConfiguredMethods(arrayListOf(
            item("two", "int; Bool", "7;TRUE"),
            item("mix", "java.lang.Integer;string", "3;a;b"),
            item("two", "int;boolean", "x;true"),
            item("hit", "String", "a;b", web.javaClass.name),
            item("setText", "java.lang.CharSequence", "sib", TextView::class.java.name),
            item("hit", "", ""),
        ))
        assertEquals(listOf("two:7,true", "mix:3,a;b", "hit:a;b"), log)
        assertEquals("sib", (act.box.getChildAt(1) as TextView).text.toString())
    }

    @Test fun sizeChangesWithin120msCollapseIntoOneRefresh() {
        cfg.webFrameCanvas = GmSpacePipConfigItem().apply { invokeMethodArgs = "[1]" }
        open(Web(app))
        c.enterPipMode(act); idle(2000); log.clear()
        val fc = c.getFloatView()
        // Each call within 120 ms restarts the wait, so three calls 100 ms apart refresh nothing
        // until 120 ms after the last.
        repeat(3) { fc.restoreCallback.invoke(100, 100); idle(100) }
        assertTrue(log.isEmpty())
        idle(20)
        assertEquals(listOf("canvas"), scripts)
        // "[1]" is not an object, so the payload becomes {}.
        assertTrue("var payload = {};" in log[0])
    }

    @Test fun x5GameIsTakenWholeGetsFirstMatchingScaleAndSettingsAndIsResumedThroughItsBase() {
        // "34" does not match this SDK, so the blank entry's 80 is used before "35" is reached.
        cfg.webScale = ArrayList(listOf("34" to 50, "" to 80, "35" to 90).map { (v, s) ->
            GmSpacePipConfigItem().apply { targetVersion = v; scale = s }
        })
        val x5 = X5(app).apply { addView(Surf(app)) }
        open(x5)
        c.enterPipMode(act)
        // The X5 view is taken whole, even though a SurfaceView sits inside it.
        assertSame(x5, c.gameView)
        assertEquals(listOf("scale:80", "js:true", "zoom:true", "wide:true", "builtIn:true", "display:false",
            "overview:true", "layout:SINGLE_COLUMN"), x5.calls)
        x5.calls.clear()
        ctl.pause()
        close()
        // After leaving and closing, the view was resumed once and then paused once.
        assertEquals(listOf("onResume", "onPause"), x5.calls)
    }
}
