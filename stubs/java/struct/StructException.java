// Stand-in for the JavaStruct library (not served by any registry): raised when a struct cannot be packed or unpacked.
package struct;

public class StructException extends Exception {
    public StructException(String message, Throwable cause) {
        super(message, cause);
    }
}
