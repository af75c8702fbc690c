/*
 * Builds a ParentalRatings value from one rating per scheme: six USTV categories plus MPAA, Caen
 * and Cafr values, all held in fields inherited from the superclass.
 */
package com.huawei.dtv.pc;

import parental.ParentalControl;
import parental.ParentalRatings;

public class LocalChannelRate extends ParentalRatings {

    public LocalChannelRate(ParentalControl.UstvAllRating enUstvAll, ParentalControl.UstvFvRating enUstvFv,
            ParentalControl.UstvVRating enUstvV, ParentalControl.UstvSRating enUstvS,
            ParentalControl.UstvLRating enUstvL, ParentalControl.UstvDRating enUstvD,
            ParentalControl.MpaaRating enMpaa, ParentalControl.CaenRating enCaen,
            ParentalControl.CafrRating enCafr) {
        // The superclass constructor runs first, then each argument is stored as given in its
        // matching inherited field, so a null argument stays null.
        super();
        this.mEnUstvAll = enUstvAll;
        this.mEnUstvFv = enUstvFv;
        this.mEnUstvV = enUstvV;
        this.mEnUstvS = enUstvS;
        this.mEnUstvL = enUstvL;
        this.mEnUstvD = enUstvD;
        this.mEnMpaa = enMpaa;
        this.mEnCaen = enCaen;
        this.mEnCafr = enCafr;
    }


}
