// Stand-in for top.zibin.luban's OnCompressListener (the library is not served in a version that
// fits the calls): told, on the main thread, when a compression starts, its result file, or its
// error.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
