/*
 * Refreshes the listener's reader pager, returns to the last page read, then refreshes the rest of
 * its interface.
 */
package com.ralrelix.newepub;

final class PagesLoadedRunnable
  implements Runnable
{
  private EpubPagenationListener listener;
  
  PagesLoadedRunnable(EpubPagenationListener outer)
  {
    listener = outer;
  }
  
  @Override
  public final void run()
  {
    listener.activity.refreshPager();
    listener.activity.moveToLastReadPage();
    listener.activity.refreshUI();
  }
}
