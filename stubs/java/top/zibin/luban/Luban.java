// Stand-in for top.zibin.luban's Luban (the library is not served in a version that fits the
// calls): compresses pictures with Bitmap.compress. launch() compresses each loaded picture on a
// background thread: pictures of at most ignoreBy KB are handed back as they are; larger ones are
// read scaled down (by powers of two until the longer side is at most MAX_SIDE px) and written as
// JPEG into the target folder (default: the app's cache folder "luban_disk_cache") under the name
// the OnRenameListener gives (default: the time and a random number). The listener hears each
// result on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private int ignoreBy = 100;
    private String targetDir;
    private OnRenameListener renameListener;
    private OnCompressListener compressListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    /** Pictures of at most this many KB are not compressed. */
    public Luban ignoreBy(int size) {
        this.ignoreBy = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setRenameListener(OnRenameListener listener) {
        this.renameListener = listener;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    public void launch() {
        for (final String path : paths) {
            if (compressListener != null) {
                compressListener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(path);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (compressListener != null) {
                                    compressListener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (compressListener != null) {
                                    compressListener.onError(e);
                                }
                            }
                        });
                    }
                }
            }, "luban").start();
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no picture at " + path);
        }
        if (source.length() <= ignoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot read " + path);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, jpeg)) {
                throw new IOException("cannot compress " + path);
            }
        } finally {
            bitmap.recycle();
        }
        File target = targetFile(path);
        OutputStream out = new FileOutputStream(target);
        try {
            jpeg.writeTo(out);
        } finally {
            out.close();
        }
        return target;
    }

    private File targetFile(String path) throws IOException {
        File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR) : new File(targetDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = renameListener != null ? renameListener.rename(path) : null;
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + "" + new Random().nextInt(1000) + ".jpg";
        }
        return new File(dir, name);
    }

    /**
     * BitmapFactory.decodeByteArray of the file's bytes (decoding from memory rather than from
     * the file keeps to calls that every host of the app supports).
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        byte[] bytes;
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[16384];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                bytes = buffer.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
