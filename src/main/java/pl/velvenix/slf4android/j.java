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
public class j extends Handler {
    private final File a;
    private int b = Integer.MAX_VALUE;

    j(File file) {
        this.a = file;
        setFormatter(new r(new q() {
            private final x logger = new u();
            private final x message = new y();

            @Override
            public String a(p record) {
                StringBuilder line = new StringBuilder();
                line.append(new SimpleDateFormat("dd.MM HH:mm:ss.SSS", Locale.US).format(record.a()))
                        .append(' ').append(record.b().name())
                        .append(" [").append(record.c()).append("] ");
                logger.a(record, line);
                line.append(": ");
                message.a(record, line);
                return line.append('\n').toString();
            }
        }));
    }

    /**
     * The file's size limit in bytes.
     */
    public void a(int limit) {
        b = limit;
    }

    public String a() {
        return a.getAbsolutePath();
    }

    @Override
    public synchronized void publish(LogRecord record) {
        byte[] line = getFormatter().format(record).getBytes(StandardCharsets.UTF_8);
        boolean append = a.length() + line.length <= b;
        try (OutputStream out = new FileOutputStream(a, append)) {
            out.write(line);
        } catch (IOException e) {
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
