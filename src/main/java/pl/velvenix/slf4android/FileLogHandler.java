/*
 * A java.util.logging Handler that writes records to one file. Each line comes from an inline
 * RecordFormatter wrapped in FormatterAdapter: date, LogLevel name, thread name in brackets,
 * logger name, a colon, then the message with any stack trace. publish is synchronized and opens
 * and closes the file for every record, so flush and close have nothing to do.
 */
package pl.velvenix.slf4android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Appends each record as one formatted line to a file. A line that would take the file past its
 * size limit starts the file afresh.
 */
public class FileLogHandler extends Handler {
    private final File file;
    /**
     * Stays at Integer.MAX_VALUE until setMaxFileSize is called, so by default the file only
     * grows.
     */
    private int maxFileSize = Integer.MAX_VALUE;

    FileLogHandler(File file) {
        this.file = file;
        setFormatter(new FormatterAdapter(new RecordFormatter() {
            private final RecordPartAppender logger = new LoggerNameAppender();
            private final RecordPartAppender message = new MessageAppender();

            @Override
            public String format(AndroidLogRecord record) {
                StringBuilder line = new StringBuilder();
                // Builds a fresh SimpleDateFormat for each line with a fixed US locale, so no
                // formatter state is shared between calls.
                line.append(new SimpleDateFormat("dd.MM HH:mm:ss.SSS", Locale.US).format(record.getDate()))
                        .append(' ').append(record.getLogLevel().name())
                        .append(" [").append(record.getThreadName()).append("] ");
                logger.append(record, line);
                line.append(": ");
                message.append(record, line);
                return line.append('\n').toString();
            }
        }));
    }

    /**
     * The file's size limit in bytes.
     */
    public void setMaxFileSize(int limit) {
        maxFileSize = limit;
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    @Override
    public synchronized void publish(LogRecord record) {
        byte[] line = getFormatter().format(record).getBytes(StandardCharsets.UTF_8);
        // File.length is 0 for a missing file. Example: a 990-byte file, a 20-byte line and a
        // limit of 1000 give 1010 > 1000, so append is false and the file is cut down to just this
        // line.
        boolean append = file.length() + line.length <= maxFileSize;
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(line);
        } catch (IOException e) {
            // The IOException goes to the handler's ErrorManager and is not rethrown, so the
            // record is lost.
            reportError(null, e, ErrorManager.WRITE_FAILURE);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
