package com.ralrelix.newepub;

final class NewEpubActivity$21$1
  implements Runnable
{
  private NewEpubActivity$21 activity;
  
  NewEpubActivity$21$1(NewEpubActivity$21 outer)
  {
    activity = outer;
  }
  
  @Override
  public final void run()
  {
    // The pager is rebuilt before jumping to the last read page, so the jump applies to the new
    // pages. The UI refresh comes last.
    activity.this$0.refreshPager();
    activity.this$0.moveToLastReadPage();
    activity.this$0.refreshUI();
  }
}
