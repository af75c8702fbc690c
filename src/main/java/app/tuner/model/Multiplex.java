/*
 * Abstract base for every multiplex: it exposes an ID, a frequency, a name, a version and the
 * network it belongs to, and its setters return an int. It also provides a network type through
 * NetworkTypeProvider.
 */
package app.tuner.model;

import clock.NetworkTypeProvider;

public abstract class Multiplex implements NetworkTypeProvider {
    public enum MultiplexVersion {
        Version_1(0),
        Version_2(1),
        Version_all(2);

        // The value is not stored; lookups go by ordinal.
        MultiplexVersion(int value) {}

        /**
         * Looks up the constant by its position in values(). For example, 2 gives Version_all; any
         * ordinal outside 0..2 throws IndexOutOfBoundsException instead of returning null.
         */
        public static MultiplexVersion fromOrdinal(int ordinal) {
            if (ordinal < 0 || ordinal >= MultiplexVersion.values().length) {
                throw new IndexOutOfBoundsException("EnVersionType Invalid ordinal=" + ordinal);
            }
            return MultiplexVersion.values()[ordinal];
        }
    }

    public abstract int getID();

    public abstract Network getBelongNetwork();
    public abstract int setFrequency(int freq);
    public abstract int getFrequency();
    public abstract MultiplexVersion getVersion();
    public abstract int setVersion(MultiplexVersion version);
    public abstract String getName();
}
