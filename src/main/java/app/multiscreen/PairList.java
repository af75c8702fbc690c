/*
 * Keeps an ordered, growable list of Pair values; getPairs returns the live list, not a copy.
 */
package app.multiscreen;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class PairList {

    PairList(){

    }
    private List<Pair> pairs = new ArrayList<>();

    public void addPair(Pair pair){
        pairs.add(pair);
    }

    List<Pair> getPairs() {
        return pairs;
    }
}
