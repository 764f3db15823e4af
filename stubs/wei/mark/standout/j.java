/*
 * Stand-in for the StandOut floating-window library's flag constants (outside code that no
 * registry serves), written from PerfMonWindow's use of them.
 */
package wei.mark.standout;

/**
 * These flags have no effect in this stub, because show never reads b(int).
 */
public class j {
    public static final int e = 1;
    public static final int i = 1 << 1;
    public static final int m = 1 << 2;
}
