/*
 * Abstract terrestrial network with a country.
 */
package app.tuner.model;

import java.util.ArrayList;

public abstract class TerrestrialNetwork extends Network {
    public abstract String getCountry();

    /**
     * Narrows the return type covariantly, from List to ArrayList.
     */
    @Override
    public abstract ArrayList<String> getNetworkNameList(int region);
}
