/*
 * Wraps android.util.Log with a tag taken from a class's simple name, and each level method
 * formats its message only when it is given arguments.
 */
package com.tordafen.utils;

import android.util.Log;

/**
 * 日志工具，tag 为所属类的类名；带参数时消息按 String.format 格式化
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /**
     * 消息原样输出，异常的堆栈跟在后面
     */
    public void e(String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message passes through untouched, so a literal % in it is not read
        // as a format specifier.
        if (args == null || args.length == 0) {
            return msg;
        }
        return String.format(msg, args);
    }
}
