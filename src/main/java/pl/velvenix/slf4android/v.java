package pl.velvenix.slf4android;

class v  implements x {
    private final String a;
    private final x b;

    /**
     * Refuses any pattern C.a accepts; output comes only from next, and the pattern is only
     * returned by a().
     */
    public v(String pattern, x next) {
        if(C.a(pattern)) {
            throw new IllegalArgumentException("patter is required got '" + pattern + "'");
        }
        this.a = pattern;
        this.b = next;
    }

    public String a() {
        return a;
    }

    @Override
    public void a(p record, StringBuilder output) {
        b.a(record, output);
    }
}
