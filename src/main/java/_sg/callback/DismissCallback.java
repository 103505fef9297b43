package _sg.callback;

import _sg.listener.DismissListener;

/** Hears that a dialog was dismissed; usable as a BaseDialogFragment's dismissListener. */
public interface DismissCallback extends DismissListener {
    void onDismissed();
}
