package pl.velvenix.slf4android;

import java.io.PrintWriter;
import java.io.StringWriter;

import d.a.a.a_2;
import d.a.a.c_2;

public class y implements x {
    @Override
    public void a(p record, StringBuilder output) {

        a_2 formatted = c_2.a(record.getMessage(), record.getParameters());
        String message = formatted.a();
        Throwable throwable = formatted.b();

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
