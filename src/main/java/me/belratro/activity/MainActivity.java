/*
 * Shows R.layout.main and relays its own resume, pause and destroy to the callbacks registered
 * through addLifecycleCallback, in the order they were added. On resume the callbacks run after
 * the framework's onResume; on pause and destroy they run before the framework's handler.
 */
package me.belratro.activity;

import android.app.Activity;
import android.os.Bundle;

import com.studia.hardon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher activity: shows the AdFrame and hands its resume, pause and destroy to every callback
 * added.
 */
public class MainActivity extends Activity implements ConfigurableActivity {

	/**
	 * A plain list keeps duplicates, so a callback added twice is called twice, and remove drops
	 * only its first occurrence.
	 */
	private final List<LifecycleCallback> callbacks = new ArrayList<LifecycleCallback>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

	@Override
	public void addLifecycleCallback(LifecycleCallback callback) {
		callbacks.add(callback);
	}

	@Override
	public void removeLifecycleCallback(LifecycleCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (LifecycleCallback callback : callbacks) callback.onResume();
	}

	@Override
	protected void onPause() {
		for (LifecycleCallback callback : callbacks) callback.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		for (LifecycleCallback callback : callbacks) callback.onDestroy();
		super.onDestroy();
	}
}
