package com.ralrelix.newepub;

final class NewEpubActivity$21$2
  implements Runnable
{
  private NewEpubActivity$21 activity;
  
  NewEpubActivity$21$2(NewEpubActivity$21 outer)
  {
    activity = outer;
  }
  
  @Override
  public final void run()
  {
    // Same order as the onReady runnable, but without the UI refresh.
    activity.this$0.refreshPager();
    activity.this$0.moveToLastReadPage();
  }
}
