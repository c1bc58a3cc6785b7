package com.ralrelix.newepub;

import com.ralrelix.epub.jsbridge.PageStateListener;

final class NewEpubActivity$21
  implements PageStateListener
{
  final NewEpubActivity this$0;
  
  NewEpubActivity$21(NewEpubActivity activity)
  {
    this$0 = activity;
  }
  
  @Override
  public final void onLoaded()
  {
    // Pager work is handed to runOnUiThread, which runs it at once if already on the UI thread.
    this$0.runOnUiThread(new NewEpubActivity$21$1(this));
  }
  
  @Override
  public final void onPagesCounted(int index, int count)
  {
    // The page structure is updated on the calling thread before the pager refresh is posted.
    this$0.refreshPageStructure(index, count, false);
    this$0.runOnUiThread(new NewEpubActivity$21$2(this));
  }
}
