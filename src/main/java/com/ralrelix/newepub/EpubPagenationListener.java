/*
 * Forwards page-state callbacks to the activity: onLoaded posts a runnable to the UI thread, while
 * onPagesCounted first updates the page structure on the calling thread and then posts another.
 */
package com.ralrelix.newepub;

import com.ralrelix.epub.jsbridge.PageStateListener;

final class EpubPagenationListener
  implements PageStateListener
{
  final NewEpubActivity activity;
  
  EpubPagenationListener(NewEpubActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onLoaded()
  {
    activity.runOnUiThread(new PagesLoadedRunnable(this));
  }
  
  @Override
  public final void onPagesCounted(int index, int count)
  {
    activity.refreshPageStructure(index, count, false);
    activity.runOnUiThread(new PagesCountedRunnable(this));
  }
}
