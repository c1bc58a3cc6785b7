/*
 * Forwards log calls to TLog only if a class named by a fixed string could be loaded when this
 * class was initialized; otherwise each logging method does nothing and currentLogLevel returns an
 * empty string.
 */
package com.taobao.log;

import androidx.appcompat.app.ActionBar$1;

import com.taobao.tao.log.ITLogController;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLog;
import com.taobao.tao.log.TLogInitializer;

/**
 * 打印日志工具类，仅在 TLog 可用时输出
 */
public final class TLogWrapper{
    /**
     * Decided once in the static initializer and never changed afterwards.
     */
    private static boolean available;
    static {
        boolean dexExist = true;
        try{
            // Only ClassNotFoundException is caught here; any other loading error propagates out
            // of class initialization.
            Class.forName(ActionBar$1.split("", 148));
        }catch (ClassNotFoundException e){
            dexExist = false;
        }
        available = dexExist;
    }
    /**
     * Falls back to LogLevel.L when no controller exists or it reports no level.
     */
    public static String currentLogLevel(){
        if(available){
            ITLogController logController = TLogInitializer.getTLogControler();
            if(logController != null){
                LogLevel l = logController.getLogLevel(null);
                if(l != null){
                    return l.toString();
                }
            }
            return LogLevel.L.toString();
        }else{
            return "";
        }
    }
    public static void debug(String tag, String msg){
        if(available){
            TLog.logd(tag,msg);
        }
    }

    public static void warnWithCause(String tag, String msg, Throwable e){
        if(available){
            TLog.logw(tag,msg,e);
        }
    }
    public static void info(String tag, String msg){
        if(available){
            TLog.logi(tag,msg);
        }
    }
    public static void errorWithCause(String tag, String msg, Throwable e){
        if(available){
            TLog.loge(tag,msg,e);
        }
    }
    public static void warn(String tag, String msg){
        if(available){
            TLog.logw(tag,msg);
        }
    }
    public static void error(String tag, String msg){
        if(available){
            TLog.loge(tag,msg);
        }
    }
}
