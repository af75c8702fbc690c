/*
 * Abstract network that is tied to a country, given as a string.
 */
package app.tuner.model;

public abstract class CountryNetwork extends Network {
    public abstract String getCountry();
}
