// Stand-in for the repository client API's logger: hands on to java.util.logging, one logger per
// source class.
package com.seldevia.fc.common;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Forwards to java.util.logging with a logger named after the source's class, or the source itself
 * if it is a Class, or DfLogger for null; params fill MessageFormat placeholders.
 */
public final class DfLogger
{
    private DfLogger()
    {
    }

    public static void debug(Object source, String message, String[] params, Throwable t)
    {
        log(source, Level.FINE, message, params, t);
    }

    public static void info(Object source, String message, String[] params, Throwable t)
    {
        log(source, Level.INFO, message, params, t);
    }

    public static void warn(Object source, String message, String[] params, Throwable t)
    {
        log(source, Level.WARNING, message, params, t);
    }

    public static void error(Object source, String message, String[] params, Throwable t)
    {
        log(source, Level.SEVERE, message, params, t);
    }

    public static boolean isDebugEnabled(Object source)
    {
        return logger(source).isLoggable(Level.FINE);
    }

    public static boolean isWarnEnabled(Object source)
    {
        return logger(source).isLoggable(Level.WARNING);
    }

    public static boolean isErrorEnabled(Object source)
    {
        return logger(source).isLoggable(Level.SEVERE);
    }

    private static void log(Object source, Level level, String message, String[] params, Throwable t)
    {
        Logger logger = logger(source);
        if (!logger.isLoggable(level))
            return;
        String text = (params == null || message == null) ? message : MessageFormat.format(message, (Object[]) params);
        logger.log(level, text, t);
    }

    private static Logger logger(Object source)
    {
        Class<?> type = (source instanceof Class) ? (Class<?>) source : (source == null ? DfLogger.class : source.getClass());
        return Logger.getLogger(type.getName());
    }
}
