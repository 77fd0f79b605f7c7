// Stand-in for slf4j's MessageFormatter (d.a.a.c_2): fills "{}" placeholders through slf4j-api's
// own org.slf4j.helpers.MessageFormatter.
package d.a.a;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public class c_2 {

    /** args may be null. */
    public static a_2 a(String pattern, Object[] args) {
        FormattingTuple tuple = MessageFormatter.arrayFormat(pattern, args);
        return new a_2(tuple.getMessage(), tuple.getThrowable());
    }
}
