/*
 * Moves a game's rendering view (a GL surface, plain surface, WebView, or a class named in config)
 * out of its activity's layout into a floating overlay window, or asks the system for
 * picture-in-picture, and later puts it back. enterPipMode finds the view by breadth-first search,
 * records its parent and child index, pauses or hooks it, and hands it to the lazily created
 * FloatController. restoreGameView undoes those steps using the same gameView, gameViewParent and
 * gameViewIndex fields. Pause and resume are done mostly by calling methods reflectively, with
 * Unity fallbacks, while PipConfigHolder supplies scales, delays, hooks and extra methods to call.
 * enterPipMode registers this object for activity callbacks, and the next onActivityResumed
 * restores the view and unregisters it.
 */
package app.overlay

import _sg.app.ActivityHolder
import _sg.floatwindow.FloatController
import _sg.host.GamePipHost
import _sg.lifecycle.OnLifeCycleCall
import _sg.permission.OverlayPermission
import _sg.reflect.ClassChecks
import app.pip.script.CanvasCommandTask
import app.pip.script.IframeScaleTask
import app.pip.script.PipNodeScaleTask
import app.pip.script.ResizeArgsParser
import app.pip.script.ScriptBuilder
import _sg.surface.SurfaceHooks
import _sg.runnable.ResizeRunnable
import _sg.toast.Toaster
import app.unity.UnityHideTask
import app.unity.UnityUtil
import android.app.Activity
import android.app.Application
import android.app.PictureInPictureParams
import android.content.ContextWrapper
import android.content.res.Configuration
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.WebSettings
import android.webkit.WebView
import com.ssy185.sdk.common.base.hook.GmInstrumentation
import com.ssy185.sdk.feature.floatview.FloatLayoutListener
import com.ssy185.sdk.feature.model.GmSpacePipConfigItem
import java.util.LinkedList

/**
 * 游戏画中画控制器
 */
class GamePipController : Application.ActivityLifecycleCallbacks, GamePipHost, OnLifeCycleCall {
    /**
     * Queued resize work for the float window. restoreGameView removes it from mainHandler and
     * nulls it before tearing the window down, so it cannot fire against a detached window.
     */
    @JvmField var pendingResumeTask: ResizeRunnable? = null
    /**
     * Set by enterPipMode and reused by onPipPermissionResult to retry after the permission
     * prompt. The pause path of restoreGameView also uses it for its reflective onPause/onStop
     * calls.
     */
    var activity: Activity? = null
    @JvmField var gameView: View? = null //拿到游戏根View
    /**
     * Child index of gameView inside gameViewParent, captured just before the view is removed.
     * ViewGroup.addView treats -1 as "append last", so the default still re-adds the view if no
     * index was ever recorded.
     */
    var gameViewIndex = -1 //用于还原小窗时将View添加回指定位置
    /**
     * Non-null only after enterPipMode found a view whose parent is a ViewGroup. Several pause and
     * resume steps dereference it with !!.
     */
    var gameViewParent: ViewGroup? = null //拿到游戏根View的父View
    /**
     * One-shot hook: onActivityStopped runs it once and then clears it.
     */
    var onStopCallback: (() -> Unit)? = null
    /**
     * Created on first getFloatView() call; every later call shares the same FloatController, so
     * its window, container and callbacks persist across enter and restore.
     */
    private val floatViewHolder = lazy { FloatController(NoOpResizeLambda.INSTANCE, RestoreGameViewLambda(this)) }
    /**
     * Main-thread handler; only pendingResumeTask is removed from it here, while other delayed
     * tasks use fresh Handler instances.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    // 缩放与还原 iframe 尺寸的脚本
    private val scaleIframesScript = lazy(ScaleIframesScript)
    private val restoreIframesScript = lazy(RestoreIframesScript)

    /*
    * 缩放整个网页
    * */
    fun applyWebViewSettings(gameView: View) {
        // The scale comes from the first webScale entry whose targetVersion equals the running
        // SDK_INT as text, or is empty. For example, on SDK 33 with entries ("30", 50) then ("",
        // 80), the result is 80. With no config or no match it is 0, which WebView treats as its
        // default scale.
        val gmSpacePipConfig = PipConfigHolder.instance.config
        val webScale = gmSpacePipConfig?.webScale?.firstOrNull {
            Build.VERSION.SDK_INT.toString() == it.targetVersion || it.targetVersion.isEmpty()
        }?.scale ?: 0
        // Only a platform WebView or a view that ViewUtil.isTencentWebView accepts is changed; any
        // other view is left as it is.
        if (gameView is WebView) {
            try {
                gameView.setInitialScale(webScale)
                gameView.settings.javaScriptEnabled = true
                gameView.settings.setSupportZoom(true)//是否支持缩放
                gameView.settings.useWideViewPort = true
                gameView.settings.builtInZoomControls = true //设置是否出现缩放工具在webpage上
                gameView.settings.displayZoomControls = false //使屏幕缩放控件隐藏或显示
                gameView.settings.loadWithOverviewMode = true //页面自适应屏幕大小
                gameView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//布局方式
                Log.d("dqs", ">>>>>>>>>>>>>>>handlerWebView url   " + gameView.url)
            } catch (e: Exception) {
                Log.d("dqs", ">>>>>>>>>>>>>>handlerWebView 异常 " + e.message)
            }
        } else if (ViewUtil.isTencentWebView(gameView)) {
            // Every reflective step shares this one try, so the first missing method stops all
            // settings that follow it; the failure is only logged.
            try {
                val cls: Class<*> = gameView.javaClass
                // Falls back to this controller's loader when the view's class reports no loader
                // (e.g. bootstrap classes), so the nested LayoutAlgorithm class below can still be
                // looked up.
                val classLoader = cls.classLoader ?: GamePipController::class.java.classLoader

                // getMethod sees only public methods, including inherited ones, so the call works
                // on subclasses that do not redeclare setInitialScale.
                val setScale = cls.getMethod("setInitialScale", Int::class.javaPrimitiveType)
                setScale.isAccessible = true
                setScale.invoke(gameView, webScale)

                val getSettings = cls.getMethod("getSettings")
                getSettings.isAccessible = true
                val settings = getSettings.invoke(gameView)

                if (settings != null) {
                    val settingsCls: Class<*> = settings.javaClass

                    // Same flags as the platform branch above, applied by name because the
                    // settings type is only known at runtime.
                    invokeBooleanSetter(settingsCls, settings, "setJavaScriptEnabled", true)
                    invokeBooleanSetter(settingsCls, settings, "setSupportZoom", true)
                    invokeBooleanSetter(settingsCls, settings, "setUseWideViewPort", true)
                    invokeBooleanSetter(settingsCls, settings, "setBuiltInZoomControls", true)
                    invokeBooleanSetter(settingsCls, settings, "setDisplayZoomControls", false)
                    invokeBooleanSetter(settingsCls, settings, "setLoadWithOverviewMode", true)

                    // The enum class is loaded without running its static initializer;
                    // SINGLE_COLUMN is then read as a static field (null receiver) and passed to
                    // setLayoutAlgorithm.
                    val layoutAlgorithmCls = Class.forName(
                        "com.tencent.smtt.sdk.WebSettings\$LayoutAlgorithm",
                        false,
                        classLoader
                    )
                    val singleColumn =
                        layoutAlgorithmCls.getField("SINGLE_COLUMN").get(null)
                    val setLayoutAlgorithm = settingsCls.getMethod("setLayoutAlgorithm", layoutAlgorithmCls)
                    setLayoutAlgorithm.isAccessible = true
                    setLayoutAlgorithm.invoke(settings, singleColumn)
                }

                val getUrl = cls.getMethod("getUrl")
                getUrl.isAccessible = true
                Log.d("dqs", ">>>>>>>>>>>>>>>handlerWebView url   " + getUrl.invoke(gameView))
            } catch (e: Exception) {
                Log.d("iichen", ">>>>>>>>>>>>>>handlerTxWebView 异常 " + e.message)
            }
        }
    }

    /**
     * Looks up a public method that takes a primitive boolean and calls it. Missing methods or
     * invocation errors propagate to the caller's catch.
     */
    private fun invokeBooleanSetter(target: Class<*>, instance: Any, methodName: String, value: Boolean) {
        val method = target.getMethod(methodName, java.lang.Boolean.TYPE)
        method.isAccessible = true
        method.invoke(instance, value)
    }

    /**
     * 按配置反射执行游戏View（或配置的目标View）上的方法
     */
    fun invokeConfiguredMethods(configs: ArrayList<GmSpacePipConfigItem>) {
        // Does nothing when no game view has been captured yet, because the work runs inside
        // gameView?.let.
        try {
            gameView?.let { root ->
                val invokeSingleMethod = { methodName: String, cfg: GmSpacePipConfigItem ->
                    try {
                        // Type list is semicolon-separated, trimmed, with blanks dropped. For
                        // example, " int ; ;boolean" becomes [int, boolean], and null or "" means
                        // a no-argument method.
                        val paramTypeNames = (cfg.invokeMethodPramsType ?: "")
                            .split(";")
                            .map { it.trim() }
                            .filter { it.isNotEmpty() }

                        val paramTypes = if (paramTypeNames.isEmpty()) {
                            emptyArray<Class<*>>()
                        } else {
                            // Names that cannot be resolved become Void, which no real method
                            // parameter matches. getMethod then throws, and only this config item
                            // is skipped.
                            paramTypeNames.map { getClassFromTypeName(it) ?: Void::class.java }.toTypedArray()
                        }

                        // With one parameter the whole args string is a single value, so it may
                        // contain ';'. With several, split uses limit = type count, so any extra
                        // ';' stay in the last value. For example, types int;String with args
                        // "5;a;b" gives [5, "a;b"]. Fewer values than types leaves the array
                        // short, and invoke fails for that item.
                        val args = if (paramTypes.isEmpty()) {
                            emptyArray<Any?>()
                        } else if (paramTypes.size == 1) {
                            arrayOf(convertArg(paramTypes[0], cfg.invokeMethodArgs ?: ""))
                        } else {
                            (cfg.invokeMethodArgs ?: "").split(";", limit = paramTypes.size).mapIndexed { idx, s ->
                                convertArg(paramTypes[idx], s)
                            }.toTypedArray()
                        }

                        val targetTypeHint = cfg.invokeMethodTarget
                        // A blank target, or one equal to the root's own class name, means the
                        // call goes to the game view itself. Otherwise the matching view is
                        // searched for under the recorded parent.
                        val targetView: View = if (targetTypeHint.isNullOrBlank() || root.javaClass.name == targetTypeHint) {
                            root
                        } else {
                            ViewUtil.findViewByClassName(gameViewParent!!, targetTypeHint)
                        }

                        val viewClass: Class<*> = targetView.javaClass

                        Log.d("dqs", ">>>>>>>>>>>>>>>>>>>>>findInvokeMatchingView $methodName $targetView $viewClass")

                        // Two calls are used because the empty-parameter case needs
                        // getMethod(name) without a varargs array.
                        if (paramTypes.isEmpty()) {
                            val invokeMethod = viewClass.getMethod(methodName).apply { isAccessible = true }
                            invokeMethod.invoke(targetView)
                        } else {
                            val invokeMethod = viewClass.getMethod(methodName, *paramTypes).apply { isAccessible = true }
                            invokeMethod.invoke(targetView, *args)
                        }
                    } catch (exc: Exception) {
                        // Per-item catch, so one failing config entry does not stop the loop from
                        // trying the rest.
                        Log.d("dqs", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig func error ${exc.message}")
                    }
                }

                // Items run in list order; a null method name becomes "" and fails at getMethod
                // inside the per-item catch.
                for (item in configs) {
                    Log.d("iichen", ">>>>>>>>>>>>config ${item.invokeMethodName}")
                    invokeSingleMethod(item.invokeMethodName ?: "", item)
                }
            }
        } catch (e: Exception) {
            Log.d("iichen", ">>>>>>>>>>>>执行 handleInvokeMethodByConfig Exception 异常 ${e.message}")
        }
    }

    private fun getClassFromTypeName(name: String): Class<*>? {
        Log.d("dqs", ">>>>>>>>>>>> getClassFromTypeName $name")
        // Matching is case-insensitive, and both primitive and boxed spellings map to the
        // primitive class. For example, "java.lang.Integer" resolves to int, so a method declared
        // with an Integer parameter is not matched this way. Unknown names go to Class.forName
        // with their original case, and null is returned if it fails.
        return when (name.trim().lowercase()) {
            "string", "java.lang.string" -> String::class.java
            "int", "java.lang.integer" -> Int::class.javaPrimitiveType
            "boolean", "java.lang.boolean", "bool" -> Boolean::class.javaPrimitiveType
            "float", "java.lang.float" -> Float::class.javaPrimitiveType
            "double", "java.lang.double" -> Double::class.javaPrimitiveType
            "long", "java.lang.long" -> Long::class.javaPrimitiveType
            "short", "java.lang.short" -> Short::class.javaPrimitiveType
            "byte", "java.lang.byte" -> Byte::class.javaPrimitiveType
            "char", "java.lang.character" -> Char::class.javaPrimitiveType
            else -> try { Class.forName(name.trim()) } catch (_: Exception) { null }
        }
    }

    /**
     * Turns the raw text into a value of the parameter type. Numeric parses return null on bad
     * text, e.g. "abc" for int, and that null then fails when passed to a primitive parameter.
     * Strings and any other types receive the raw text unchanged.
     */
    private fun convertArg(cls: Class<*>, raw: String): Any? {
        return when {
            cls == Int::class.javaPrimitiveType || cls == Int::class.javaObjectType -> raw.toIntOrNull()
            // toBoolean is true only for "true" in any letter case; every other text, including
            // "1", gives false.
            cls == Boolean::class.javaPrimitiveType || cls == Boolean::class.javaObjectType -> raw.toBoolean()
            cls == Float::class.javaPrimitiveType || cls == Float::class.javaObjectType -> raw.toFloatOrNull()
            cls == Double::class.javaPrimitiveType || cls == Double::class.javaObjectType -> raw.toDoubleOrNull()
            cls == Long::class.javaPrimitiveType || cls == Long::class.javaObjectType -> raw.toLongOrNull()
            cls == Short::class.javaPrimitiveType || cls == Short::class.javaObjectType -> raw.toShortOrNull()
            cls == Byte::class.javaPrimitiveType || cls == Byte::class.javaObjectType -> raw.toByteOrNull()
            // Takes the first character, or null for empty text; boxed Character is not listed, so
            // it falls through to the raw string.
            cls == Char::class.javaPrimitiveType -> raw.getOrNull(0)
            else -> raw
        }
    }

    /**
     * 反射执行 View 上的无参方法
     */
    fun invokeNoArgMethod(view: View, name: String): Any? {
        // Both branches call invoke; void methods and every failure both yield null, so callers
        // cannot tell them apart. getMethod only finds public methods, so a protected or private
        // method named name counts as a failure.
        return try {
            val m = view.javaClass.getMethod(name)
            m.isAccessible = true
            val ret = if (m.returnType == Void.TYPE) {
                m.invoke(view)
                null
            } else {
                m.invoke(view)
            }
            ret
        } catch (e: Exception) {
            Log.d("iichen", ">>>>>>>>>>>>执行${name} NoSuchMethodException 异常 ${e.message}")
            null
        }
    }

    /**
     * Looks up a public windowFocusChanged(boolean) on the view's runtime class and passes
     * hasFocus. Any lookup or call failure is logged and null is returned.
     */
    fun dispatchWindowFocusChanged(view: View, hasFocus: Boolean): Any? {
        return try {
            val method = view.javaClass.getMethod("windowFocusChanged", java.lang.Boolean.TYPE).apply {
                isAccessible = true
            }
            if (method.returnType == Void.TYPE) {
                method.invoke(view, hasFocus)
                null
            } else {
                method.invoke(view, hasFocus)
            }
        } catch (e: Exception) {
            Log.d("dqs", ">>>>>>>>>>>>执行windowFocusChanged 异常 ${e.message}")
            null
        }
    }

    /**
     * Every call site goes through here, so the FloatController is created on first use. Calls
     * made only for that effect (e.g. in the lifecycle callbacks) ensure it exists.
     */
    fun getFloatView(): FloatController = floatViewHolder.value

    /**********************************     控制小窗游戏开启、关闭、位置使用   ********************************************/
    /**
     * 恢复游戏视图
     * @param shouldRestore 是否需要恢复
     */
    fun restoreGameView(shouldRestore: Boolean) {
        // 没有小窗，直接恢复游戏View
        if (getFloatView().rootLayout().parent == null) {
            // A detached root layout means no float window is showing, so only the resume logic
            // runs. The view is not moved back here.
            gameView?.let { resumeGameView(it) }
            return
        }

        // Cancel before teardown so a queued resize cannot run after the window is gone.
        pendingResumeTask?.let { task ->
            mainHandler.removeCallbacks(task)
        }
        pendingResumeTask = null

        // 1. 清理浮动窗口回调
        getFloatView().restoreCallback = null

        // 2. 移除小窗口视图
        val floatWindow = getFloatView()
        // The parent check at the top means the root is still attached, so it is removed from the
        // window manager synchronously before the game view changes parents.
        floatWindow.windowManager.removeViewImmediate(floatWindow.rootLayout())

        // 3. 获取游戏视图，如果为空则直接返回
        val gameView = gameView ?: return

        // 4. 恢复游戏视图原始布局参数，并将其移出小窗
        val controller = getFloatView()
        // One try covers three steps, so a failure while restoring layout params also skips
        // removing the view from the container and unregistering the receiver.
        try {
            gameView.layoutParams = controller.originalLayoutParams
            controller.containerFl.removeView(gameView)
            controller.hostContext().unregisterReceiver(controller.receiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val floatRoot = getFloatView()
        // Covers a root layout that still sits inside an ordinary ViewGroup after the window
        // manager removal.
        if (floatRoot.rootLayout().parent != null) {
            try {
                (floatRoot.rootLayout().parent as ViewGroup).removeView(floatRoot.rootLayout())
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }
        }

        // 5. 将游戏视图添加回原始父容器的原始位置
        val parent = gameViewParent ?: return
        // Re-inserts at the recorded index so sibling order in the original layout is kept. For
        // example, index 2 puts the view back as the third child.
        parent.addView(gameView, gameViewIndex)

        // 6. 还原 WebView 移动前的页面状态
        if (gameView is WebView) {
            // Each WebView step is driven by a separate config switch. Restore uses
            // CanvasCommandTask mode 1 and PipNodeScaleTask modes 1 and 2, while
            // refreshWebViewLayout uses mode 0 for both.
            val config = PipConfigHolder.instance
            if (config.webFrameCanvasItem() != null) {
                val payload = ResizeArgsParser.INSTANCE.normalizeArgs(config.webFrameCanvasItem()?.invokeMethodArgs)
                Log.d("dqs", "restoreWebFrameCanvasAfterMove called payload=$payload")
                // The same task is posted twice, once right away and once after 200 ms, so the
                // command is sent again after the re-added view has had time to lay out.
                val task = CanvasCommandTask(gameView, payload, 1)
                gameView.post(task)
                gameView.postDelayed(task, 200L)
            }
            if (config.isWebIframeScale()) {
                Log.d("dqs", "restoreWebIframeAfterMove called")
                gameView.post(PipNodeScaleTask(gameView, 1))
            }
            if (config.isWebContentScale()) {
                Log.d("dqs", "restoreWebContentAfterMove called")
                gameView.post(PipNodeScaleTask(gameView, 2))
            }
        }

        // 7. 如果游戏视图是 SurfaceView 但不是 GLSurfaceView，恢复原始状态
        if (gameView is SurfaceView && gameView !is GLSurfaceView) {
            // The first item with isHookSurfaceView unhooks every recorded hook, and the finally
            // block empties the list. Later matching items therefore find nothing to unhook, and
            // with no matching item the hooks stay in place.
            for (item in PipConfigHolder.instance.hookItems()) {
                if (item?.isHookSurfaceView==true) {
                    try {
                        // 清理所有已记录的 hook
                        for (hook in SurfaceHooks.hooks) {
                            hook.unhook()
                        }
                    } catch (ex: Exception) {
                        Log.getStackTraceString(ex)
                    } finally {
                        SurfaceHooks.hooks.clear()
                    }
                }
            }

            // A false flag means the view goes back paused: the parent loses window focus and has
            // pause called, unless config says to skip it.
            if (!shouldRestore) {
                dispatchWindowFocusChanged(gameViewParent!!, false)

                if (!PipConfigHolder.instance.shouldSkipPause()) {
                    invokeNoArgMethod(gameViewParent!!, "pause")
                }
                // 父容器不是 UnityPlayer 时，反射暂停其中持有的 Unity 播放器
                if (gameViewParent?.javaClass?.name != "com.unity3d.player.UnityPlayer") {
                    // The Unity class is probed by name so this runs even when Unity is not
                    // bundled.
                    val isUnityAvailable = try {
                        Class.forName("com.unity3d.player.UnityPlayer")
                        true
                    } catch (e: ClassNotFoundException) {
                        false
                    }
                    if (isUnityAvailable && gameViewParent != null) {
                        try {
                            // Reads the parent's own declared field named b (not inherited ones)
                            // and calls a public onPause on its value. Any failure, including a
                            // null field value, is only logged.
                            val field = gameViewParent!!.javaClass.getDeclaredField("b")
                            field.isAccessible = true
                            val player = field.get(gameViewParent!!)
                            val onPauseMethod = player.javaClass.getMethod("onPause")
                            onPauseMethod.isAccessible = true
                            onPauseMethod.invoke(player)
                        } catch (e: Exception) {
                            Log.d("dqs", ">>>>>>>>>>>>>>>>>>>> handler unityPlayer error ${Log.getStackTraceString(e)}")
                        }
                    }
                }
            }
        }

        // 8. 根据恢复状态决定是恢复游戏视图还是执行暂停操作
        if (!shouldRestore) {
            // 通用生命周期处理（GLSurfaceView/WebView/其他任意view：直接调用目标View的方法）
            when (val view = this.gameView!!) {
                is GLSurfaceView -> view.onPause()
                is WebView -> view.onPause()
                else -> invokeNoArgMethod(view, "onPause")
            }
            // Extra config-driven calls run after the view's own onPause, and only while a game
            // view is set.
            try {
                this.gameView?.let { invokeConfiguredMethods(PipConfigHolder.instance.invokeItemsOnPause()) }
            } catch (e: Exception) {
                Log.d("iichen", ">>>>>>>>>>>>执行 invokeMethodByConfigOnPause Exception ${e.message}")
            }

            // 反射调用 activity 的 onPause()/onStop()
            activity?.let { act ->
                try {
                    // getMethod needs public methods, so this works only when the activity's class
                    // exposes onPause and onStop publicly. Otherwise the exception is logged and
                    // onStop is not attempted.
                    val actOnPause = act.javaClass.getMethod("onPause").apply { isAccessible = true }
                    actOnPause.invoke(act)
                    val actOnStop = act.javaClass.getMethod("onStop").apply { isAccessible = true }
                    actOnStop.invoke(act)
                } catch (e: Exception) {
                    Log.d("dqs", ">>>>>>>>>>>>>>>> ifShow2DismissAndRestore reflect activity onPause or onStop error: ${Log.getStackTraceString(e)}")
                }
            }

        } else {
            // Resume path, used by onActivityResumed: resumeGameView runs first. Configured
            // methods are then posted with mode 0 after the same configured delay.
            this.gameView?.let { view ->
                resumeGameView(view)
                val delayTime = PipConfigHolder.instance.delayMillis()
                val task = ConfiguredMethodsRunnable(this, 0)
                Handler(Looper.getMainLooper()).postDelayed(task, delayTime!!)
            }
        }
    }

    /**
     * Re-measures the WebView after the float window changes it, then applies the page adjustments
     * enabled in config. The reason text is logged, and "resize" also removes the canvas delay.
     */
    fun refreshWebViewLayout(webView: WebView, activity: Activity, reason: String) {
        Log.d("dqs", "refreshPipWebViewLayout reason=" + reason + " view=" + webView.width + "x" + webView.height)
        webView.requestLayout()
        webView.invalidate()
        val config = PipConfigHolder.instance
        // Iframe scaling wins over content scaling when both are enabled, because of the else-if.
        // Either runs 500 ms later so it sees the new layout size.
        if (config.isWebIframeScale()) {
            val screenWidth = ScreenMetrics.width(activity)
            val screenHeight = ScreenMetrics.height(activity)
            Log.d(
                "dqs",
                "scaleWebIframeToPipAfterMove called screen=" + screenWidth + "x" + screenHeight + " view=" +
                    webView.width + "x" + webView.height
            )
            webView.requestLayout()
            webView.invalidate()
            // Screen size is sampled now and passed to the task, so it reflects the activity's
            // metrics at call time rather than when the task runs.
            webView.postDelayed(IframeScaleTask(webView, screenWidth, screenHeight), 500L)
        } else if (config.isWebContentScale()) {
            Log.d("dqs", "scaleWebContentToPipAfterMove called")
            webView.requestLayout()
            webView.invalidate()
            webView.postDelayed(PipNodeScaleTask(webView, 0), 500L)
        }
        val item = config.webFrameCanvasItem()
        if (item != null) {
            val invokeMethodArgs = item.invokeMethodArgs
            // 尺寸变化时立即刷新，其余情况按配置延时
            val delay = if (reason == "resize") 0L else item.timeMillis
            // For example, with timeMillis 300, a "resize" reason posts the canvas command
            // immediately and any other reason posts it after 300 ms.
            val payload = ResizeArgsParser.INSTANCE.normalizeArgs(invokeMethodArgs)
            Log.d("dqs", "resizeWebFrameCanvasAfterMove called delay=$delay payload=$payload")
            webView.postDelayed(CanvasCommandTask(webView, payload, 0), delay)
        }
    }

    /*
    * 恢复游戏View的运行
    */
    fun resumeGameView(view: View) {
        // Resume strategy depends on view type. A GLSurfaceView resumes after the delay; a plain
        // SurfaceView goes through parent and view resume plus a Unity fallback; WebViews use
        // onResume; anything else gets a reflective onResume.
        Log.i("sg", "invokeGameViewOnResume called with " + view)
        val delayMillis = PipConfigHolder.instance.delayMillis()
        // A ConfiguredMethodsRunnable is posted on every resume, whatever the view type, using the
        // same configured delay. delayMillis() must not return null.
        Handler(Looper.getMainLooper()).postDelayed(ConfiguredMethodsRunnable(this, 1), delayMillis!!)
        if (view is SurfaceView) {
            if (view is GLSurfaceView) {
                // GLSurfaceView.onResume is deferred by the same configured delay as the config
                // runnable.
                Handler(Looper.getMainLooper()).postDelayed({
                    view.onResume()
                }, delayMillis)
            } else {
                // 先恢复父容器窗口焦点，再执行resume流程
                gameViewParent?.let { p ->
                    dispatchWindowFocusChanged(p, true)
                    // Focus is restored before resume on the parent, then the view itself gets
                    // resume. Each call is a no-op that only logs if the public method is missing.
                    invokeNoArgMethod(p, "resume")
                }
                invokeNoArgMethod(view, "resume")
                // UnityPlayer 不是 View 时，查找其实例并反射调用恢复方法
                val isNormalObjectMode = if (ClassChecks.exists("com.unity3d.player.UnityPlayer")) {
                    // The Unity fallback runs only when the UnityPlayer class exists and is not a
                    // View subclass. Any error while checking counts as "not applicable".
                    try {
                        !View::class.java.isAssignableFrom(Class.forName("com.unity3d.player.UnityPlayer"))
                    } catch (e: Throwable) {
                        false
                    }
                } else {
                    false
                }
                // When UnityPlayer is itself a View, nothing more is done here, because the resume
                // calls above already reached the view and its parent.
                if (!isNormalObjectMode) {
                    Log.i("sg", "UnityUtil callUnitPlayerResumeInNormalObjectMode, is not unity player normal object.")
                } else {
                    // The class may still fail to load here. The field search below then relies
                    // only on the name check.
                    val unityPlayerClass: Class<*>? = try {
                        Class.forName("com.unity3d.player.UnityPlayer")
                    } catch (e: Throwable) {
                        null
                    }
                    // 先在父容器链的字段中查找 UnityPlayer，找不到再从 Activity 中查找
                    val player: Any? = run findPlayer@{
                        // Search order: each ancestor's own declared fields, nearest parent first.
                        // A value matches if it is an instance of UnityPlayer or its class name
                        // contains "UnityPlayer", and the first match returned ends the whole
                        // search.
                        try {
                            var parent: ViewParent? = view.parent
                            while (parent != null) {
                                // declaredFields skips inherited fields, so a player stored in a
                                // superclass field of an ancestor is not found here.
                                for (field in parent.javaClass.declaredFields) {
                                    try {
                                        field.isAccessible = true
                                        val value = field.get(parent)
                                        if (value != null) {
                                            if (unityPlayerClass != null && unityPlayerClass.isInstance(value)) {
                                                return@findPlayer value
                                            }
                                            if (value.javaClass.name.contains("UnityPlayer")) {
                                                return@findPlayer value
                                            }
                                        }
                                    } catch (e: Throwable) {
                                    }
                                }
                                // The climb stops at the first ancestor that is not a View, such
                                // as the view root.
                                parent = (parent as? View)?.parent
                            }
                            // Unwraps ContextWrapper layers until an Activity is reached. If none
                            // is found, the currently tracked activity is used for the UnityUtil
                            // lookup.
                            var context = view.context
                            while (context is ContextWrapper && context !is Activity) {
                                context = context.baseContext
                            }
                            UnityUtil.INSTANCE.getUnityPlayer((context as? Activity) ?: ActivityHolder.getCurrentActivity())
                        } catch (e: Throwable) {
                            Log.d("sg", "findUnityPlayerInNormalObjectMode error: " + e.message)
                            null
                        }
                    }
                    if (player == null) {
                        Log.d("sg", "callUnitPlayerResumeInNormalObjectMode: UnityPlayer instance not found")
                    } else {
                        try {
                            // The first method found, in the order onResume, resume, resumeUnity,
                            // is called.
                            var resumeMethod = UnityUtil.INSTANCE.findMethod(player.javaClass, "onResume")
                            if (resumeMethod == null) {
                                resumeMethod = UnityUtil.INSTANCE.findMethod(player.javaClass, "resume")
                                if (resumeMethod == null) {
                                    resumeMethod = UnityUtil.INSTANCE.findMethod(player.javaClass, "resumeUnity")
                                }
                            }
                            if (resumeMethod != null) {
                                resumeMethod.isAccessible = true
                                resumeMethod.invoke(player)
                                Log.i("sg", "UnityUtil call " + resumeMethod.name + "() success")
                            }
                            // Window focus is then given back to the player, if such a method
                            // exists.
                            val focusMethod =
                                UnityUtil.INSTANCE.findMethod(player.javaClass, "windowFocusChanged", java.lang.Boolean.TYPE)
                            if (focusMethod != null) {
                                focusMethod.isAccessible = true
                                focusMethod.invoke(player, true)
                                Log.i("sg", "UnityUtil call windowFocusChanged(true) success")
                            }
                            val resumeUnityMethod = UnityUtil.INSTANCE.findMethod(player.javaClass, "resumeUnity")
                            if (resumeUnityMethod != null) {
                                resumeUnityMethod.isAccessible = true
                                resumeUnityMethod.invoke(player)
                                Log.i("sg", "UnityUtil call resumeUnity() success")
                            }
                            // After the calls above, the player is refreshed and three
                            // UnityHideTask runs are staged at 50, 200 and 500 ms with modes 0, 1
                            // and 2. Any throw here is logged and cancels the rest.
                            UnityUtil.INSTANCE.refreshPlayer(player)
                            val unityHandler = Handler(Looper.getMainLooper())
                            unityHandler.postDelayed(UnityHideTask(player, 0), 50L)
                            unityHandler.postDelayed(UnityHideTask(player, 1), 200L)
                            unityHandler.postDelayed(UnityHideTask(player, 2), 500L)
                        } catch (e: Throwable) {
                            Log.e("sg", "callUnitPlayerResumeInNormalObjectMode failed", e)
                        }
                    }
                }
            }
        } else if (view is WebView) {
            view.onResume()
        } else if (ViewUtil.isTencentWebView(view)) {
            // Walks up the superclass chain until it reaches the WebView class loaded by name from
            // the view's own loader. If the view does not inherit from it, the walk ends at null
            // and nothing is called.
            var targetClass: Class<*>? = view.javaClass
            val webViewClass =
                Class.forName("com.tencent.smtt.sdk.WebView", false, view.javaClass.classLoader)
            while (targetClass != null && targetClass != webViewClass) {
                targetClass = targetClass.superclass
            }
            // getDeclaredMethod on that exact class reaches onResume even if it is not public;
            // setAccessible allows the call.
            if (targetClass != null) {
                val onResumeMethod = targetClass.getDeclaredMethod("onResume")
                onResumeMethod.isAccessible = true
                onResumeMethod.invoke(view)
            }
        } else {
            // Fallback for any other view; failures are logged inside invokeNoArgMethod.
            invokeNoArgMethod(view, "onResume")
        }
    }

    /**
     * Chooses the PiP method from config and starts it. The activity is stored first so a
     * permission callback can retry with it.
     */
    fun enterPipMode(activity: Activity) {
        this.activity = activity
        val gmSpacePipConfig = PipConfigHolder.instance.config
        // Uses the same version-matching rule as the web scale. For example, on SDK 30 an entry
        // with targetVersion "30" wins over later entries, and with no config the mode is 1 (float
        // window).
        val pipMode = gmSpacePipConfig?.pipMode?.firstOrNull {
            Build.VERSION.SDK_INT.toString() == it.targetVersion || it.targetVersion.isEmpty()
        }?.pipMode ?: 1
        when (pipMode.toString()) {
            "0" -> {
                //使用系统画中画
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.activity != null) {
                    // Aspect ratio follows orientation: portrait gives 9:16, landscape gives 16:9,
                    // and any other orientation keeps the 9:16 default.
                    var aspectRatio = Rational(9, 16)
                    when (this.activity!!.resources.configuration.orientation) {
                        Configuration.ORIENTATION_PORTRAIT -> aspectRatio = Rational(9, 16)
                        Configuration.ORIENTATION_LANDSCAPE -> aspectRatio = Rational(16, 9)
                    }
                    val pictureInPictureParams = PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build()
                    try {
                        // Returns only when entering system PiP succeeds. An exception, or an SDK
                        // below O, falls through to the "not supported" toast.
                        this.activity!!.enterPictureInPictureMode(pictureInPictureParams)
                        return
                    } catch (e: Exception) {
                        // 进入失败时走下方的提示
                    }
                }
                Toaster.show("当前游戏暂不支持小窗模式哦！", 0)
            }

            "1" -> {
                //使用自定义浮窗方式实现
                if (!OverlayPermission.has(activity)) {
                    //没有权限
                    //申请权限
                    OverlayPermission.request(activity, this)
                    // The permission request gets this object as its result handler, and
                    // onPipPermissionResult calls enterPipMode again when permission is granted.
                    return
                }
                //注册生命周期回调，在 onActivityResumed 中还原游戏View
                ActivityHolder.application().registerActivityLifecycleCallbacks(this)

                // Registration happens before the search, so even if no view is found below, the
                // next resumed activity still triggers restoreGameView(true) and unregistration.
                val root = activity.window.decorView
                val startTime = System.currentTimeMillis()
                // First pass is breadth-first from the decor view. It stops at the first view
                // matching the configured class, a GLSurfaceView, or either kind of WebView. A
                // plain SurfaceView is only remembered, so the last one met in breadth-first order
                // is kept unless a stronger match stops the loop.
                var availableView: View? = null
                //非递归的查找目标Viwe
                var availableViews = LinkedList<View>()
                availableViews.add(root)
                val setTargetType = PipConfigHolder.instance.targetClassName()
                while (availableViews.isNotEmpty()) {
                    // 从双端队列头部取出一个节点
                    val currentView = availableViews.poll()!!
                    // 如果是想要查找的目标就停止遍历
                    if (
                        (setTargetType.isNotBlank() && currentView.javaClass.name == setTargetType) ||
                        currentView is GLSurfaceView ||
                        currentView is WebView ||
                        ViewUtil.isTencentWebView(currentView)
                    ) {
                        availableView = currentView
                        break
                    }
                    if (currentView is SurfaceView) {
                        // For example, with two plain SurfaceViews at depths 2 and 3 and no other
                        // match, the depth-3 one is chosen.
                        availableView = currentView
                    }
                    if (currentView is ViewGroup) {
                        // 如果是布局，则将其子View加入双端队列尾部
                        for (i in 0 until currentView.childCount) {
                            val child = currentView.getChildAt(i)
                            availableViews.add(child)
                        }
                    }
                }
                //如果未找到目标View，再次遍历，取目标类名的View或第一个非布局View
                if (availableView == null) {
                    // Second pass, used only if the first found nothing. It takes the configured
                    // class, or else the first non-ViewGroup in breadth-first order, i.e. the
                    // shallowest leaf.
                    availableViews = LinkedList<View>()
                    availableViews.add(root)
                    while (availableViews.isNotEmpty()) {
                        val view = availableViews.poll()!!
                        if ((setTargetType.isNotBlank() && view.javaClass.name == setTargetType) || view !is ViewGroup) {
                            //找到目标
                            availableView = view
                            break
                        }
                        // 如果是布局，则将其子View加入双端队列尾部
                        for (i in 0 until view.childCount) {
                            val child = view.getChildAt(i)
                            availableViews.add(child)
                        }
                    }
                }

                // No candidate at all, e.g. a decor view with no leaf children: nothing is moved
                // and no float window is set up.
                if (availableView == null) {
                    return
                }

                // Makes sure the FloatController exists before the view is handed to it.
                getFloatView()
                gameView = availableView
                Log.d(
                    "iichen", ">>>>>>>>>>>>>>>>>>>>>>>>>findTargetView " + when (availableView) {
                        is GLSurfaceView -> "GLSurfaceView "
                        is SurfaceView -> "SurfaceView "
                        else -> if (ViewUtil.isTencentWebView(availableView)) "tencent WebView " else if (availableView is WebView) "WebView " else "未知："
                    } + availableView.javaClass.name + " " + activity + " " + (System.currentTimeMillis() - startTime)
                )

                // One catch guards the whole move. A parent that is not a ViewGroup, or is null,
                // throws on the cast, gets logged, and leaves the view in place.
                try {
                    //get the gameViewParent;
                    gameViewParent = gameView!!.parent as ViewGroup
                    // Recorded before removeView below, so restoreGameView can put the view back
                    // at the same position.
                    gameViewIndex = gameViewParent!!.indexOfChild(gameView)
                    GmInstrumentation.instance.inPipActivity = activity.localClassName
                    Log.d("iichen", ">>>>>>>>>>>>>>> gameViewParent ${gameViewParent?.javaClass?.name} InstrumentationIsInitSuccess:${GmInstrumentation.instance.isInitSuccess}")
                    // Surface views are paused or hooked before leaving their parent. The hooks
                    // installed here are the ones restoreGameView removes when an item has
                    // isHookSurfaceView.
                    if (gameView is SurfaceView) {
                        // Leftover surface hooks are dropped first, then the GL view is paused.
                        if (gameView is GLSurfaceView) {
                            // 取消之前记录的针对SurfaceView的hook
                            SurfaceHooks.unhookAll()
                            (gameView as GLSurfaceView).onPause()
                        } else {
                            // Pause is skipped when config asks for it. Hooks are installed on the
                            // class named layaair.game.browser.GLSurfaceView when it exists, then
                            // for each configured hook item.
                            if (!PipConfigHolder.instance.shouldSkipPause()) {
                                invokeNoArgMethod(gameViewParent!!, "pause")
                            }
                            var isExist = true
                            try {
                                Class.forName("layaair.game.browser.GLSurfaceView")
                            } catch (ignore: ClassNotFoundException) {
                                isExist = false
                            }
                            if (isExist) {
                                SurfaceHooks.hook(
                                    gameView!!.javaClass,
                                    "layaair.game.browser.GLSurfaceView",
                                    "onDetachedFromWindow;onAttachedToWindow;c"
                                )
                            }
                            for (item in PipConfigHolder.instance.hookItems()) {
                                if (item?.isHookSurfaceView==true) {
                                    SurfaceHooks.hook(
                                        gameView!!.javaClass,
                                        item.hookClassName,
                                        item.hookMethods
                                    )
                                }
                            }

                        }
                        // setFixedSize keeps the surface buffer at its current pixel size while
                        // the view is resized in the float window. For example, a 1080x2400 view
                        // keeps a 1080x2400 buffer.
                        val isNeedFixedSize = PipConfigHolder.instance.isNeedFixedSize()
                        if (isNeedFixedSize) {
                            val surfaceView = gameView as SurfaceView
                            surfaceView.holder.setFixedSize(surfaceView.width, surfaceView.height)
                        }

                    } else if (gameView is WebView || ViewUtil.isTencentWebView(gameView)) {
                        //缩放整个网页
                        applyWebViewSettings(gameView!!)
                        // Before the move, the page's inner and visual viewport sizes,
                        // devicePixelRatio and URL are stored on window. The JSON result goes to
                        // ScriptBuilder.recordViewportCallback.
                        if (gameView is WebView && PipConfigHolder.instance.isWebIframeScale()) {
                            // 记录移动前的页面视口信息
                            Log.d("dqs", "recordWebViewportBeforeMove called")
                            (gameView as WebView).evaluateJavascript(
                                "(function () {\n    window.__sg_pip_before_viewport = {\n        innerW: window.innerWidth || document.documentElement.clientWidth || 0,\n        innerH: window.innerHeight || document.documentElement.clientHeight || 0,\n        visualW: window.visualViewport && window.visualViewport.width || 0,\n        visualH: window.visualViewport && window.visualViewport.height || 0,\n        dpr: window.devicePixelRatio || 1,\n        href: String(location && location.href || \"\")\n    };\n    return JSON.stringify(window.__sg_pip_before_viewport);\n})();",
                                ScriptBuilder.recordViewportCallback
                            )
                        }
                    }
                    //将游戏内容从父View移除后再添加
                    gameViewParent?.removeView(gameView)
                    // The container is hidden before the view is attached, and the game view is
                    // then handed to the float window.
                    getFloatView().containerFl.visibility = View.GONE
                    getFloatView().addGameView(gameView!!)

                    //默认处理游戏内容还原事件
                    getFloatView().restoreCallback = ResizeLambda(this, gameView!!, activity)

                    //设置小窗大小和默认位置
                    val width = 0
                    // Initial float size is width 0 and half the screen height. For example, a
                    // 2400 px tall screen gives 1200.
                    val height = ScreenMetrics.height(activity) / 2
                    getFloatView().resize(width, height)

                    // Registers this object with GmInstrumentation for lifecycle calls. A layout
                    // listener holding its own ResizeLambda is attached to the root layout.
                    GmInstrumentation.instance.onLifeCycleCall = this
                    getFloatView().rootLayout().setLayoutListener(FloatLayoutListener(ResizeLambda(this, gameView!!, activity)))
                } catch (e: Exception) {
                    Log.d("iichen", ">>>>>>>>>>>>>>> handleGameView异常 " + e.message)
                }
            }

            else -> {
                Toaster.show("当前游戏暂不支持小窗模式哦！", 0)
            }
        }
    }

    /**
     * 执行并清除退出时的回调
     *
     * @param activity lifecycleCallback
     */
    override fun onActivityStopped(activity: Activity) {
        // Runs the stop hook at most once per assignment.
        onStopCallback?.invoke()
        onStopCallback = null
        getFloatView()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Drops pending float-window messages, stops its animation and clears its restore
        // callback. The FloatController object itself remains for reuse.
        val controller = getFloatView()
        controller.handler.removeCallbacksAndMessages(null)
        controller.animator().cancel()
        controller.restoreCallback = null
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d("dqs",">>>>>>>>>>>>>>>>>>>> onActivityResumed <<<<<<<<<<<<<<<<<<<")
        // Restores with shouldRestore = true and then unregisters, so this fires once per
        // float-window entry.
        restoreGameView(true)
        getFloatView()

        ActivityHolder.application().unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun showGameView() {
        // Resumes the captured view and makes it visible; does nothing if no view was captured.
        gameView?.let { view ->
            resumeGameView(view)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * 获取悬浮窗权限的结果处理
     */
    override fun onPipPermissionResult(granted: Boolean) {
        // On grant, retries enterPipMode with the stored activity; on denial, shows a warning.
        if (granted) activity?.let { enterPipMode(it) }
        else Toaster.warn("开启画中画需要相应悬浮窗权限，请打开后重试~")
    }


}
