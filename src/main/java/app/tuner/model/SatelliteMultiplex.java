/*
 * Abstract satellite multiplex that adds a symbol rate and a polarity to the base multiplex
 * fields.
 */
package app.tuner.model;

public abstract class SatelliteMultiplex extends Multiplex {

    public abstract int getSymbolRate();
    public abstract int setSymbolRate(int symbolRate);

    public enum Polarity {
        HORIZONTAL(0),
        VERTICAL(1),
        LEFTHAND(2),
        RIGHTHAND(3);

        // The value is not stored; lookups go by ordinal.
        Polarity(int value) {}

        /**
         * Returns the constant at that position in values(). For example, 1 gives VERTICAL;
         * anything outside 0..3 throws IndexOutOfBoundsException.
         */
        public static Polarity fromOrdinal(int ordinal) {
            if (ordinal < 0 || ordinal >= Polarity.values().length) {
                throw new IndexOutOfBoundsException("EnPolarity Invalid ordinal=" + ordinal);
            }
            return Polarity.values()[ordinal];
        }
    }

    public abstract Polarity getPolarity();
    public abstract int setPolarity(Polarity polarity);
}
