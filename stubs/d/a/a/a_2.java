// Stand-in for slf4j's FormattingTuple (d.a.a.a_2): a formatted message and its trailing
// throwable.
package d.a.a;

public class a_2 {
    private final String message;
    private final Throwable throwable;

    a_2(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    /** The message with its "{}" filled. */
    public String a() {
        return message;
    }

    /** The trailing throwable argument, or null. */
    public Throwable b() {
        return throwable;
    }
}
