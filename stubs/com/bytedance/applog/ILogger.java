/** Stand-in for the ByteDance AppLog logger interface (SDK not available here). */
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
