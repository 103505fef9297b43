package _sg.compress;

import java.io.File;

/** Receives the result of an image compression. */
public interface CompressCallback {
    void onSuccess(File file);

    void onError(String message);
}
