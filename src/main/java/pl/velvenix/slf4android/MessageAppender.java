/*
 * Builds the message part of a log line from an slf4j-style pattern and its parameters, then adds
 * the stack trace of any throwable.
 */
package pl.velvenix.slf4android;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class MessageAppender implements RecordPartAppender {
    @Override
    public void append(AndroidLogRecord record, StringBuilder output) {

        // arrayFormat fills each {} with the next parameter, and a Throwable left over as the last
        // parameter becomes getThrowable. Example: "failed {}" with ("x", ex) gives "failed x" and
        // ex.
        FormattingTuple formatted = MessageFormatter.arrayFormat(record.getMessage(), record.getParameters());
        String message = formatted.getMessage();
        Throwable throwable = formatted.getThrowable();

        // When a throwable is present, its full stack trace follows the message after one space.
        if(throwable != null) {
            StringWriter sw = new StringWriter(100);
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.flush();
            // The writer is flushed and closed before the text is read from sw.
            pw.close();
            sw.flush();
            message = message + " " + sw.toString();
        }

        output.append(message);

    }
}
