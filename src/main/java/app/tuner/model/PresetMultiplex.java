/*
 * Marker subtype of Multiplex for preset entries; it adds no members.
 */
package app.tuner.model;

public abstract class PresetMultiplex extends Multiplex {
}
