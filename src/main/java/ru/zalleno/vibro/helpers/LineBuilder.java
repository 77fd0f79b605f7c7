/*
 * Joins strings with newlines and skips null or empty ones; the constructor's seed text is
 * appended as given.
 */
package ru.zalleno.vibro.helpers;

public class LineBuilder {

	private StringBuilder lines = new StringBuilder();

	public LineBuilder() {
	}

	public LineBuilder(String v){
		lines.append(v);
	}

	public LineBuilder appendLine(String v) {
		if (v != null && !v.isEmpty()) {
			// A newline is added only between lines, so the result never starts or ends with one.
			if (lines.length() != 0) {
				lines.append("\n");
			}
			lines.append(v);
		}
		return this;
	}

	@Override
	public String toString() {
		return lines.toString();
	}
}
