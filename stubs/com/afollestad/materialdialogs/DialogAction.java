// Stand-in for the material-dialogs library's button enum (b.a.a.c_2): which dialog button was
// pressed.
package b.a.a;

public enum c_2 {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
