/*
 * Checks network availability off the main thread and notifies callbacks if the hosting activity
 * still exists. The activity is held through a WeakReference, so the task does not keep it alive.
 * If it has been collected, connected is still set but no listener is called.
 */
package tw.com.jaltetix.r00.login;

import android.os.AsyncTask;

import com.jaltetix.drm.agent.fileio.DrmAgent2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tw.com.jaltetix.storeassetract.DismissCallback;
import tw.com.jaltetix.storeassetract.HostActivity;

public final class ConnectionCheckTask extends AsyncTask<Void, Void, Void> {
	
	private ArrayList<DismissCallback> listeners = new ArrayList<>();
	
	/**
	 * Written on the worker thread; read it only after a listener fires.
	 */
	public boolean connected;
	
	private final WeakReference<HostActivity> activityRef;
	
	public ConnectionCheckTask(HostActivity activity) {
		
		activityRef = new WeakReference<HostActivity>(activity);
	}
	
	public final void addListener(DismissCallback dismissLister) {
		
		listeners.add(dismissLister);
	}
	
	@Override
	protected final void onPreExecute() {
	}
	
	@Override
	protected final Void doInBackground(Void... params) {
		
		connected = DrmAgent2.getInstance().isNetworkAvailable();
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		
		// If the activity has been collected, no listener is notified.
		HostActivity activity = activityRef.get();
		
		if (activity != null) {
			
			for (DismissCallback listener : listeners) {
				
				listener.onDismiss();
			}
		}
	}
}
