package _sg.luban;

import java.io.File;

/** What the image compressor reports while it works. */
public interface CompressListener {
    void onStart();

    void onSuccess(String inputFilePath, File outputFile);

    void onError(Throwable error);
}
