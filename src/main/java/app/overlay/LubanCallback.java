/*
 * Adapter from the Luban compressor's listener to CompressCallback: success passes on the output
 * file and error passes on a message, each after a debug log.
 */
package app.overlay;

import android.util.Log;

import java.io.File;

import _sg.compress.CompressCallback;
import _sg.luban.CompressListener;

/**
 * Luban 压缩结果回调：记录日志后把结果转给 CompressCallback。
 */
public final class LubanCallback implements CompressListener {
    public final CompressCallback listener;

    public LubanCallback(CompressCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String inputFilePath, File outputFile) {
        // outputFile may be null; the log then shows null for path and size, and null is still
        // passed on.
        Log.d("iichen", "Success compressing image " + inputFilePath + ' ' + (outputFile != null ? outputFile.getAbsolutePath() : null) + ' ' + (outputFile != null ? Long.valueOf(outputFile.length()) : null));
        this.listener.onSuccess(outputFile);
    }

    @Override
    public void onError(Throwable th) {
        Log.d("iichen", "Error compressing image", th);
        String message = th != null ? th.getMessage() : null;
        if (message == null) {
            // Used when the throwable or its message is null, so onError never receives null.
            message = "luban 压缩失败！";
        }
        this.listener.onError(message);
    }

    @Override
    public void onStart() {
    }
}
