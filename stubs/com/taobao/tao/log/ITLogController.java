// Stand-in for TLog's controller interface, which no registry serves.
package com.taobao.tao.log;

public interface ITLogController {
    LogLevel getLogLevel(String module);
}
