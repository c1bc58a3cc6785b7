/*
 * Runs a shared pool of background threads that keep pulling download records from the task DAO
 * and passing each one to an HTTP transfer. getInstance returns the single manager. startWorkers
 * sets running and builds the pool, or refills it, up to workerCount threads. Each worker loops in
 * run and calls the synchronized assignTask to pick a record that no other worker holds. A worker
 * ends when no record is found, when an unexpected error occurs, or when stopWorkers clears
 * running. currentKey and currentSource carry search filters from one assignTask call to the next,
 * and registered listeners are handed to every new transfer.
 */
package com.ralrelix.downloader;

import android.os.Process;

import androidx.appcompat.app.ActionBar$1;
import androidx.appcompat.app.ActionBarDrawerToggle$2;

import com.ralrelix.dao.AssetDao;
import com.ralrelix.dao.AssetDao2;
import com.ralrelix.dao.AssetDatabaseDao;
import com.ralrelix.dao.FormatDao;
import com.ralrelix.domain.Asset;
import com.ralrelix.domain.DownloadRecord;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.SSLException;

public final class DownloadManager2 {

  /**
   * Created lazily by getInstance and then kept for the life of the process.
   */
  private static DownloadManager2 instance = null;
  /**
   * Target pool size: the first startWorkers creates this many threads, and later calls top the
   * pool back up to it.
   */
  private int workerCount = 4;
  /**
   * Each worker checks this at the top of every loop round, so clearing it lets a transfer in
   * progress finish before the thread exits.
   */
  boolean running = false;
  /**
   * Source of records for assignTask, and the DAO that records a network failure through
   * bumpPageIndex.
   */
  AssetDao2 taskDao = new AssetDatabaseDao();
  /**
   * Used only to write a state column when assignTask takes a record from the waiting set.
   */
  private AssetDao stateDao = new AssetDao();
  /**
   * Shared with every transfer; add and remove lock on the Vector so the contains check and the
   * change happen as one step.
   */
  Vector<DownloadListener> listeners;
  /**
   * Stays null until the first startWorkers call, which is why the methods that read it check for
   * null.
   */
  public List<DownloadWorker> workers;
  /**
   * Preferred key for assignTask; set back to null once no record matches it.
   */
  public String currentKey;
  /**
   * Preferred source for assignTask; set back to null once a lookup with it finds nothing.
   */
  public String currentSource;

  private DownloadManager2() {
    new FormatDao();
    this.listeners = new Vector<>();
  }

  /**
   * Synchronized so that two threads calling at once cannot each create a manager.
   */
  public static synchronized DownloadManager2 getInstance() {
    if (instance == null) {
      instance = new DownloadManager2();
    }
    return instance;
  }

  /**
   * Registers a download listener.
   */
  public final void addListener(DownloadListener listener) {
    if (this.listeners != null) {
      synchronized (this.listeners) {
        // A listener that is already registered is not added again, so it gets each event only
        // once.
        if (!this.listeners.contains(listener)) {
          this.listeners.add(listener);
        }
      }
    }
  }

  /**
   * Unregisters a download listener.
   */
  public final void removeListener(DownloadListener listener) {
    if (this.listeners != null) {
      synchronized (this.listeners) {
        // Removing a listener that was never added leaves the list unchanged.
        if (this.listeners.contains(listener)) {
          this.listeners.remove(listener);
        }
      }
    }
  }

  /**
   * Signals all workers to abort their current download.
   */
  public final void interruptWorkers() {
    if (this.workers != null) {
      for (DownloadWorker worker : this.workers) {
        // DownloadWorker overrides interrupt, so this does not set the thread's interrupt flag. It
        // only signals the worker's current transfer.
        worker.interrupt();
      }
    }
  }

  /**
   * Checks whether all workers have finished.
   */
  public final boolean allIdle() {
    // Returns true when the pool was never started or when every worker has its finished flag set.
    // With four workers and one still running, the result is false.
    if (this.workers != null) {
      for (DownloadWorker worker : this.workers) {
        if (!worker.finished)
          return false;
      }
    }
    return true;
  }

  /**
   * start workers
   */
  public final synchronized void startWorkers() {
    ActionBarDrawerToggle$2.startsWith(-24, "");
    ActionBarDrawerToggle$2.startsWith(-49, "");
    // Set before any thread starts so that new workers enter their loop instead of exiting at
    // once.
    this.running = true;
    if (this.workers == null) {
      this.workers = new ArrayList<DownloadWorker>();
      for (int i = 0; i < this.workerCount; i++) {
        this.workers.add(new DownloadWorker());
      }
      // 启动各个任务
      for (int i = 0; i < this.workers.size(); i++) {
        this.workers.get(i).start();
      }
    } else {
      DownloadWorker worker = null;

      // Takes the first workerCount workers off the front of the list and re-appends only those
      // still running, so finished threads drop out. With four workers of which two are finished,
      // two remain and the loop below starts two new ones. This relies on the list holding
      // workerCount entries, which each refill restores.
      for (int i = 0; i < this.workerCount; i++) {
        worker = this.workers.remove(0);
        if (!worker.finished) {
          ActionBarDrawerToggle$2.startsWith(165, "");
          ActionBarDrawerToggle$2.startsWith(589, "");
          this.workers.add(worker);
        } else {
          ActionBarDrawerToggle$2.startsWith(1071, "");
          ActionBarDrawerToggle$2.startsWith(6, "");
        }
      }

      int size = this.workers.size();
      // Starts from the current size, so only the missing threads are created.
      for (int i = size; i < this.workerCount; i++) {
        worker = new DownloadWorker();
        worker.start();
        this.workers.add(worker);
      }
    }
  }

  /**
   * stop workers
   */
  public final void stopWorkers() {
    ActionBarDrawerToggle$2.startsWith(5, "");
    ActionBarDrawerToggle$2.startsWith(3, "");
    // Does not wait for the threads or cancel transfers. Each worker stops after its current
    // record.
    this.running = false;
  }

  /**
   * assign a task to worker
   */
  public final synchronized void assignTask(DownloadWorker worker) {
    // 找任务
    DownloadRecord task = null;

    // Collects the item ids held by other workers and passes them to each lookup as exclusions, so
    // two workers never fetch the same item. The calling worker clears its own task first, so it
    // adds nothing here.
    List<String> nextItems = new ArrayList<String>();
    for (DownloadWorker otherWorker : this.workers) {
      if (otherWorker != null) {
        if (otherWorker.task != null) {
          nextItems.add(otherWorker.task.itemId);
        }
      }
    }

    // Narrows and then widens the search: first the key with the source, then the key from any
    // source. When neither matches, the key is cleared, and the in-progress search below runs in
    // this same call. Each filter that finds nothing is nulled, so later calls start from the
    // broader search.
    if (this.currentKey != null) {
      if (this.currentSource != null) {
        task = this.taskDao.findFirstMatch(this.currentKey, this.currentSource,
            nextItems);
      }
      if (task == null) {
        this.currentSource = null;
        task = this.taskDao.findFirstMatch(this.currentKey, this.currentSource,
            nextItems);
      }
      if (task == null) {
        this.currentKey = null;
      }
    }

    // With no key, the search looks for records whose status is DOWNLOADING, first under the
    // remembered source and then under any source, so interrupted downloads resume before new ones
    // start.
    if (this.currentKey == null) {
      if (this.currentSource != null) {
        task = this.taskDao.findFirstUnlisted(String.valueOf(Asset.DownloadStatus.DOWNLOADING.value),
            this.currentSource, nextItems);
      }
      if (task == null) {
        this.currentSource = null;
        task = this.taskDao.findFirstUnlisted(String.valueOf(Asset.DownloadStatus.DOWNLOADING.value),
            this.currentSource, nextItems);
      }
    }

    // Only when nothing is in progress does a waiting record get picked, from any source.
    if (task == null) {
      task = this.taskDao.findFirstUnlisted(String.valueOf(Asset.DownloadStatus.WAIT_DOWNLOAD.value), null,
          nextItems);

      if (task != null) {
        String state = null;

        // Of the two state values, the one written depends on the record's zip flag.
        if (task.zip) {
          state = ActionBarDrawerToggle$2.startsWith(8, "");
        } else {
          state = ActionBarDrawerToggle$2.startsWith(5, "");
        }

        // The state is written only for records just taken from the waiting set. A null task
        // assigned below makes the worker leave its loop.
        this.stateDao.updateColumn(task.assetId, state, "");
      }
    }
    // 分配任务
    worker.task = task;
  }

  /**
   * download worker thread
   */
  public final class DownloadWorker extends Thread {
    /**
     * Read by other workers in assignTask to exclude this item, so it is cleared whenever the
     * worker has nothing in hand.
     */
    DownloadRecord task;
    /**
     * Replaced for every record; interrupt signals the most recent one.
     */
    private DownloadListener2 transfer;
    /**
     * Set only when run returns; allIdle and startWorkers read it to tell live threads from
     * finished ones.
     */
    boolean finished = false;

    @Override
    public final void interrupt() {
      // When no transfer has been created yet, this does nothing.
      if (this.transfer != null) {
        this.transfer.onStart();
      }
    }

    @Override
    public final void run() {
      ActionBar$1.split("", 60);
      new StringBuilder().append(ActionBar$1.split("", 66)).append(this.getId())
        .append(ActionBar$1.split("", 1881));
      // Runs at the lowest priority so downloads yield to foreground work.
      Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
      while (DownloadManager2.this.running) {
        // Cleared before assignTask so this worker's previous item is not in the exclusion list.
        this.task = null;
        // find task to download
        DownloadManager2.this.assignTask(this);
        try {
          if (this.task != null) {
            // Each record gets a fresh transfer. It receives the listener list before onDownloaded
            // runs the download for the record.
            this.transfer = new HttpTransfer();
            if (DownloadManager2.this.listeners != null) {
              this.transfer.onListLoaded(DownloadManager2.this.listeners);
            }
            this.transfer.onDownloaded(this.task);
            this.task = null;
            continue;
          }
        } catch (SocketTimeoutException | SSLException | UnknownHostException | NumberFormatException ex) {
          // For timeouts, TLS, host-lookup and number-format failures, the task field still holds
          // the record because the line that clears it was not reached. The failure is recorded
          // through bumpPageIndex, and the worker waits 10 seconds (10000 ms) before it asks for
          // another record, so a failing host is not retried in a tight loop.
          DownloadRecord failed = this.task;
          if (failed != null) {
            DownloadManager2.this.taskDao.bumpPageIndex(failed);
            ActionBarDrawerToggle$2.startsWith(63, "");
            new StringBuilder().append(ActionBarDrawerToggle$2.startsWith(7, ""))
                .append(failed.itemId).append(ActionBarDrawerToggle$2.startsWith(5, ""));
            try {
              sleep(10000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
          continue;
        } catch (IOException ex) {
          // Any other IOException or exception is printed and falls through to break, which ends
          // this worker.
          ex.printStackTrace();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // no task was assigned, or an unexpected error occurred: stop this worker
        break;
      }

      // Set only after the loop ends, so a worker that is between records still counts as busy.
      this.finished = true;
    }
  }
}
