package com.taobao.tao.log;

/**
 * Stand-in for TLog's controller interface, which no registry serves.
 */
public interface ITLogController {
    LogLevel getLogLevel(String module);
}
