// Stand-in for TLog's levels, which no registry serves: L, the level the wrapper reports when
// TLog has no controller.
package com.taobao.tao.log;

public enum LogLevel {
    L
}
