/*
 * Once the pages are counted, refreshes the listener's reader pager, then moves it to the last
 * page read.
 */
package com.ralrelix.newepub;

final class PagesCountedRunnable
  implements Runnable
{
  private EpubPagenationListener listener;
  
  PagesCountedRunnable(EpubPagenationListener outer)
  {
    listener = outer;
  }
  
  @Override
  public final void run()
  {
    listener.activity.refreshPager();
    listener.activity.moveToLastReadPage();
  }
}
