/*
 * Each method forwards to the android.util.Log call of the same level, with or without a
 * Throwable. The tag is taken from the Class argument, not from the call stack, so passing another
 * class logs under that class's name.
 */
package coop.nisc.android.core.log.impl;

import android.util.Log;

/**
 * Static logging through android.util.Log, tagged with the simple name of the calling class.
 */
public final class Logger
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private Logger()
    {
    }

    public static void v(Class<?> cls, String msg)
    {
        // String.valueOf makes a null msg log as the text "null".
        Log.v(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void v(Class<?> cls, String msg, Throwable t)
    {
        Log.v(cls.getSimpleName(), String.valueOf(msg), t);
    }

    public static void d(Class<?> cls, String msg)
    {
        Log.d(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void d(Class<?> cls, String msg, Throwable t)
    {
        Log.d(cls.getSimpleName(), String.valueOf(msg), t);
    }

    public static void w(Class<?> cls, String msg)
    {
        Log.w(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void w(Class<?> cls, String msg, Throwable t)
    {
        Log.w(cls.getSimpleName(), String.valueOf(msg), t);
    }

    public static void e(Class<?> cls, String msg)
    {
        Log.e(cls.getSimpleName(), String.valueOf(msg));
    }

    public static void e(Class<?> cls, String msg, Throwable t)
    {
        Log.e(cls.getSimpleName(), String.valueOf(msg), t);
    }
}
