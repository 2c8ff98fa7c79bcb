package me.belratro.activity;

/**
 * An Activity that hands its lifecycle to the callbacks added to it.
 */
public interface ConfigurableActivity {

	void addLifecycleCallback(LifecycleCallback callback);

	void removeLifecycleCallback(LifecycleCallback callback);
}
