/*
 * Receives an activity's resume, pause and destroy, relayed by its ConfigurableActivity.
 */
package me.belratro.activity;

public interface LifecycleCallback {

	void onResume();

	void onPause();

	void onDestroy();
}
