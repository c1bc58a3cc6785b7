package com.journeyapps.barcodescanner.a;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.appcompat.app.ActionBarDrawerToggle$2;

/**
 * Shared background thread that runs queued tasks on its own handler.
 */

class f {
    private static final String c = "f";
    private static f d;
    final Object b = new Object();
    int a = 0;
    private HandlerThread f;
    private Handler e;

    private f() {
    }

    public static f a() {
        if (d == null) {
            d = new f();
        }
        return d;
    }

    /**
     * Adds a task to the thread's queue.
     * <p/>
     * If no thread currently exists, it will be created.
     *
     * @param runnable the task to run
     */
    protected final void a(Runnable runnable) {
        synchronized (this.b) {
            c();
            this.e.post(runnable);
        }
    }

    private void c() {
        synchronized (this.b) {
            if (this.e == null) {
                if (this.a <= 0) {
                    throw new IllegalStateException(ActionBarDrawerToggle$2.startsWith(29, "^\u007frescWlwcfl)cx,ca{0~bvz"));
                }
                this.f = new HandlerThread(ActionBarDrawerToggle$2.startsWith(74, "\t*!(<.\u00049 651"));
                this.f.start();
                this.e = new Handler(this.f.getLooper());
            }
        }
    }

    /**
     * Stops the thread and drops its handler.
     */
    void b() {
        synchronized (this.b) {
            this.f.quit();
            this.f = null;
            this.e = null;
        }
    }

    /**
     * If no Thread exists, create a new thread. Call the runnable on the thread and increase the pending count.
     *
     * @param runnable the task to run on the thread
     */
    protected final void b(Runnable runnable) {
        synchronized (this.b) {
            this.a++;
            a(runnable);
        }
    }
}
