/*
 * Holds one mutable static int, starting at zero, with no synchronisation.
 */
package sdk.runtime;

public class SharedState {
    public static int value = 0;
}
