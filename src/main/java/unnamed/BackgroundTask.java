package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A piece of work for the main thread: built on any thread, it posts itself to the main looper with
 * {@link #post()} once the subclass has set its own fields, and there hands its value to
 * {@link #onResult(Object)}. A task built with post=false is run by whoever holds it.
 */
public abstract class BackgroundTask<T> implements Runnable {
	protected final T value;

	protected BackgroundTask() {
		this(null);
	}

	protected BackgroundTask(T value) {
		this(value, false, false);
	}

	protected BackgroundTask(T value, boolean post, boolean sync) {
		this.value = value;
		if(sync && Looper.myLooper() == Looper.getMainLooper()) {
			run();
		} else if(post) {
			post();
		}
	}

	protected final void post() {
		new Handler(Looper.getMainLooper()).post(this);
	}

	@Override
	public final void run() {
		onResult(value);
	}

	protected abstract void onResult(T value);
}
