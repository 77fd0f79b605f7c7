/*
 * Checks that an SLF4J call reaches both the log file at App.getLogPath and the InfoLog table, and
 * that the file starts over when it would grow past its size limit. The first test reads the whole
 * file and the joined _value column of the log entries. The second logs 700 lines while tracking
 * the largest file size seen.
 */
package ru.zalleno.vibro.logging;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zalleno.vibro.App;

@RunWith(RobolectricTestRunner.class)
public class LoggingChainTest {

    @Test
    public void loggerCallReachesTheLogFileAndTheInfoTable() throws Exception {
        // SLF4J fills the {} placeholders, so the stored text carries "07:00" and "2".
        org.slf4j.LoggerFactory.getLogger("ChainTest").info("alarm set for {} in slot {}", "07:00", 2);

        String file = new String(Files.readAllBytes(new File(App.getLogPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("INFO"));
        assertTrue(file, file.contains("ChainTest: alarm set for 07:00 in slot 2\n"));

        // The _value strings are joined with no separator before searching, so the match is made
        // on the combined text.
        StringBuilder info = new StringBuilder();
        for (ContentValues entry : InfoLog.getLogEntries()) {
            info.append(entry.getAsString("_value"));
        }
        assertTrue(info.toString(), info.toString().contains(" - alarm set for 07:00 in slot 2\n"));
    }

    @Test
    public void logFileStartsAfreshPastItsLimit() throws Exception {
        org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("LimitTest");
        File file = new File(App.getLogPath());
        long longest = 0;
        for (int i = 0; i < 700; i++) {
            log.info("line {} of a long run of log lines that fill the file", i);
            // The size is sampled after every line, so longest holds the peak reached before a
            // restart.
            longest = Math.max(longest, file.length());
        }
        // 700 lines of ~100 bytes pass 51200 bytes more than once; the file never does.
        assertTrue(longest > 40000 && longest <= 51200);
        // A final size below the peak shows the file was started over at least once.
        assertTrue(file.length() < longest);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The newest line sits at the end of the file even after the restarts.
        assertTrue(text.endsWith("line 699 of a long run of log lines that fill the file\n"));
    }
}
