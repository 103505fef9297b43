package _sg.listener;

/** The type of BaseDialogFragment's dismissListener. */
public interface DismissListener {
}
