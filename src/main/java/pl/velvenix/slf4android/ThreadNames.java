/*
 * ThreadLocal behind AndroidLogRecord's thread name; a later Thread.setName is not seen by it.
 */
package pl.velvenix.slf4android;

/**
 * Each thread gets its own name, captured on its first get().
 */
final class ThreadNames extends ThreadLocal<String> {

	@Override
	protected String initialValue() {
		return Thread.currentThread().getName();
	}
}
