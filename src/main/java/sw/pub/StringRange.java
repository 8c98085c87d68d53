package sw.pub;

/** A decoded string and the byte range [start, end) it was read from. */
public class StringRange {
    public int start;
    public int end;
    public String string;
}
