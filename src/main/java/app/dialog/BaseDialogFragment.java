/*
 * Base for dialogs whose content is inflated by layout name through SpotController and sized from
 * the screen. onCreateView fills context, controller and rootView, styles the dialog window, then
 * calls the subclass's initViews. onStart, which runs after the view exists, sets the root width
 * to sizeRatio times the shorter screen side and records both values in minSide and dialogWidth.
 * Dismissal is passed on to dismissListener when one is set.
 */
package app.dialog;

import _sg.callback.DismissCallback;
import _sg.listener.DismissListener;
import _sg.resource.SpotController;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Fraction of the shorter screen side used for the dialog size, unless sizeRatio is changed.
     */
    private static final double DEFAULT_RATIO = 0.9;

    public Context context;
    public SpotController controller;
    public View rootView;
    public double sizeRatio = DEFAULT_RATIO;
    public boolean fullHeightInLandscape = false;
    public DismissListener dismissListener;

    public int minSide;
    public int dialogWidth;

    /** 返回 XML 布局名（用于 SpotController.inflateLayout） */
    public abstract String getLayoutName();

    /** 初始化 UI 控件、绑定事件 */
    public abstract void initViews();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        this.controller = SpotController.getInstance(context);
        rootView = controller.inflateLayout(getLayoutName());
        getDialog().getWindow().setBackgroundDrawable(
                controller.getDrawable("gamehelper_layout_main_accelerate"));
        getDialog().setCanceledOnTouchOutside(true);
        // Clearing FLAG_ALT_FOCUSABLE_IM restores normal input-method interaction for this window.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // FEATURE_NO_TITLE must be requested before the content view is set, which is why it comes
        // here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs after rootView is assigned and before it is returned, so subclasses can find child
        // views in it.
        initViews();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            ((DismissCallback) dismissListener).onDismissed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        View layout = rootView;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Example: a 1080x2340 display gives minSide 1080 and, with ratio 0.9, a width of 972
        // pixels; using the shorter side gives the same width in both orientations.
        minSide = Math.min(widthPixels, heightPixels);
        layoutParams.width = dialogWidth = (int) (minSide * sizeRatio);
        // Only when the flag is set and the orientation is not portrait is the height also minSide
        // times sizeRatio, which makes the dialog square; otherwise the layout's own height is
        // kept.
        if (fullHeightInLandscape
                && controller != null
                && controller.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = (int) (minSide * sizeRatio);
        }
        layout.setLayoutParams(layoutParams);
    }
}
