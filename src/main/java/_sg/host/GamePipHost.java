package _sg.host;

/** Hears whether the overlay permission was granted. */
public interface GamePipHost {
    void onPipPermissionResult(boolean granted);
}
