/*
 * Loads the lending rules for one account into lendRules on a background thread, then calls every
 * DismissCallback in listeners. There is no add method, so callers fill the public list directly.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;

import com.ralrelix.domain.BookItem;
import com.ralrelix.service.BaseService;
import com.ralrelix.vo.LendRuleVO;

import java.util.ArrayList;
import java.util.List;

import tw.com.jaltetix.storeassetract.DismissCallback;

@SuppressWarnings("WeakerAccess")
public final class LendRuleTask extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Holds whatever getLendRules returned and is assigned before the listeners run.
	 */
	public LendRuleVO[] lendRules;
	public List<DismissCallback> listeners;

	private BookItem account;
	
	public LendRuleTask(BookItem bookItem) {
		
		this.account = bookItem;
		listeners = new ArrayList<>();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		
		for (DismissCallback listener : listeners) {
			
			listener.onDismiss();
		}
	}

	@Override
	protected final Void doInBackground(Void... params) {

		lendRules = new BaseService(account).getLendRules();
		
		return null;
	}
}
