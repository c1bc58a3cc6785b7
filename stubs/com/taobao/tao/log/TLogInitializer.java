// Stand-in for TLog's initialiser, which no registry serves and which is not rebuilt: TLog is
// never started here, so there is no controller.
package com.taobao.tao.log;

public final class TLogInitializer {
    private TLogInitializer() {
    }

    public static ITLogController getTLogControler() {
        return null;
    }
}
