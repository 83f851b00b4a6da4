package unnamed;

import android.util.Log;

import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * Stand-in for the Optimizely Android SDK (not served): the logger used when no slf4j logger can
 * be made; it writes errors to the Android log and drops the rest.
 */
public final class FallbackLogger extends MarkerIgnoringBase {
    @Override public boolean isTraceEnabled() { return false; }
    @Override public void trace(String msg) { }
    @Override public void trace(String format, Object arg) { }
    @Override public void trace(String format, Object arg1, Object arg2) { }
    @Override public void trace(String format, Object... args) { }
    @Override public void trace(String msg, Throwable t) { }
    @Override public boolean isDebugEnabled() { return false; }
    @Override public void debug(String msg) { }
    @Override public void debug(String format, Object arg) { }
    @Override public void debug(String format, Object arg1, Object arg2) { }
    @Override public void debug(String format, Object... args) { }
    @Override public void debug(String msg, Throwable t) { }
    @Override public boolean isInfoEnabled() { return false; }
    @Override public void info(String msg) { }
    @Override public void info(String format, Object arg) { }
    @Override public void info(String format, Object arg1, Object arg2) { }
    @Override public void info(String format, Object... args) { }
    @Override public void info(String msg, Throwable t) { }
    @Override public boolean isWarnEnabled() { return false; }
    @Override public void warn(String msg) { }
    @Override public void warn(String format, Object arg) { }
    @Override public void warn(String format, Object arg1, Object arg2) { }
    @Override public void warn(String format, Object... args) { }
    @Override public void warn(String msg, Throwable t) { }
    @Override public boolean isErrorEnabled() { return true; }
    @Override public void error(String msg) { Log.e("Optimizely", msg); }
    @Override public void error(String format, Object arg) { Log.e("Optimizely", MessageFormatter.format(format, arg).getMessage()); }
    @Override public void error(String format, Object arg1, Object arg2) { Log.e("Optimizely", MessageFormatter.format(format, arg1, arg2).getMessage()); }
    @Override public void error(String format, Object... args) { Log.e("Optimizely", MessageFormatter.arrayFormat(format, args).getMessage()); }
    @Override public void error(String msg, Throwable t) { Log.e("Optimizely", msg, t); }
}
