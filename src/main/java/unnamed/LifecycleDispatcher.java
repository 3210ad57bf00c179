/*
 * Forwards each lifecycle call to every entry of a fixed callback array, in array order. Adding an
 * entry makes it receive all three calls.
 */
package unnamed;

import android.content.Context;

final class LifecycleDispatcher implements LifecycleCallbacks{
	private final LifecycleCallbacks[] callbacks = new LifecycleCallbacks[]{
		new CrashLockManager()
	};
	
	@Override
	public void onInit(Context context) {
		for(LifecycleCallbacks callback : callbacks){
			callback.onInit(context);
		}		
	}
	
	@Override
	public void onStart(Context context) {
		for(LifecycleCallbacks callback : callbacks){
			callback.onStart(context);
		}
	}

	@Override
	public void onStop(Context context) {
		for(LifecycleCallbacks callback : callbacks){
			callback.onStop(context);
		}
	}
}
