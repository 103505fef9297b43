package _sg.lifecycle;

/** Told when the game's activity goes to the background while its view is in the float window. */
public interface OnLifeCycleCall {
    void showGameView();
}
