/*
 * Holds the criteria for picking channels into a list: network type, TV/radio mode, favourite
 * groups, edit tags, scramble type, letters, channel kind and an index. Every field starts with a
 * default, and the setters overwrite it. The exceptions are that null becomes ALL for tvRadio and
 * that a null network type provider is ignored.
 */
package dtv.channel;

import app.tuner.model.NetworkType;
import clock.NetworkTypeProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelFilter {

    private boolean enabled = true;

    /**
     * The default provider reports NetworkType.NONE until setNetworkType supplies another one.
     */
    private NetworkTypeProvider networkType = new NetworkTypeProvider() {
        @Override
        public NetworkType getNetworkType() {
            return NetworkType.NONE;
        }
    };

    private ServiceTypeMode tvRadio = ServiceTypeMode.ALL;

    private List<FavGroup> favGroupTypes = new ArrayList<FavGroup>();

    private List<EditTag> editTags = new ArrayList<EditTag>();

    private ScrambleType scrambleType = ScrambleType.ALL;

    private String letters = "";

    private ChannelKind sourceType = ChannelKind.ALL;

    private int index = 0;

    public ScrambleType getScrambleType() {
        return scrambleType;
    }

    public int getIndex() {
        return index;
    }

    public ChannelKind getSourceType() {
        return sourceType;
    }

    /**
     * Returns the live list, so changes made by the caller alter this filter; the list setters
     * likewise keep the caller's list without copying it.
     */
    public List<FavGroup> getFavGroupTypes() {
        return favGroupTypes;
    }

    public String getLetters() {
        return letters;
    }

    public ServiceTypeMode getTvRadio() {
        return tvRadio;
    }

    public NetworkTypeProvider getNetworkTypeProvider() {
        return networkType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<EditTag> getEditTags() {
        return editTags;
    }

    public ChannelFilter() {

    }

    public void setScrambleType(ScrambleType scrambleType) {
        this.scrambleType = scrambleType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSourceType(ChannelKind sourceType) {
        this.sourceType = sourceType;
    }

    public void setFavGroupTypes(List<FavGroup> favGroupTypes) {
        this.favGroupTypes = favGroupTypes;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public void setTvRadio(ServiceTypeMode tvRadio) {
        if (tvRadio == null) {
            this.tvRadio = ServiceTypeMode.ALL;
        } else {
            this.tvRadio = tvRadio;
        }
    }

    public void setNetworkType(NetworkTypeProvider networkType) {
        if (networkType != null) {
            this.networkType = networkType;
        }
    }

    public void setEditTags(List<EditTag> editTags) {
        this.editTags = editTags;
    }


    @Override
    public String toString() {
        // Needs networkType, tvRadio, favGroupTypes, scrambleType and editTags to be non-null,
        // since it calls toString on each of them; index, sourceType and enabled are left out.
        // tvRadio prints through ServiceTypeMode.toString, so TV appears as "tvRadio: 1".
        return "NetworkType:" + networkType.getNetworkType().toString() + " tvRadio:" + tvRadio.toString()
                + " favGroupTypes:" + favGroupTypes.toString() + " scrambleType:" + scrambleType.toString()
                + " editTags:" + editTags.toString() + " letters:" + letters;
    }
}
