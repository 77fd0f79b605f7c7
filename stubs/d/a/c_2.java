// Stand-in for slf4j's LoggerFactory (d.a.c_2): gives a named logger that writes to
// java.util.logging, as the slf4android binding does.
package d.a;

public class c_2 {

    public static b_2 a(String name) {
        return new b_2(name);
    }
}
