/*
 * Implements the channel manager by forwarding most operations to a PM command executor, adding
 * null and range checks and turning enum arguments into ordinals. The main logic converts filters
 * both ways. getLocalFilter flattens a ChannelFilter's tags, favourite groups, network source and
 * name letters into a LocalFilter of bit masks, row IDs and strings. getChannelFilter rebuilds a
 * ChannelFilter from a stored LocalFilter. Channel lists are handed out as LocalChannelList
 * objects keyed by a group type that the executor finds for a filter or lists by group kind;
 * LocalChannelList.setFilter reuses getLocalFilter.
 */
package com.huawei.dtv.channel;

import com.huawei.dtv.commandexecutor.CommonCommandExecutor;
import com.huawei.dtv.commandexecutor.PMCommandExecutor;
import com.huawei.dtv.network.LocalDVBSTransponder;

import dtv.channel.BaseChannel;
import dtv.channel.ChannelFilter;
import dtv.channel.ChannelKind;
import dtv.channel.ChannelList;
import dtv.channel.ChannelManager;
import dtv.channel.ChannelSortType;
import dtv.channel.EditTag;
import dtv.channel.FavGroup;
import dtv.channel.Region;
import dtv.channel.ScrambleType;
import dtv.channel.ServiceTypeMode;
import app.tuner.model.CableMultiplex;
import app.tuner.model.CountryNetwork;
import app.tuner.model.Multiplex;
import app.tuner.model.Network;
import app.tuner.model.NetworkType;
import app.tuner.model.SatelliteNetwork;
import app.tuner.model.TerrestrialMultiplex;
import app.tuner.model.TerrestrialNetwork;
import clock.NetworkTypeProvider;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class LocalChannelManager extends ChannelManager {
    private static final String TAG = "LocalChannelManager";
    /**
     * createChannel refuses any multiplex whose ID is below this value.
     */
    private static final int INVALID_ID_VALUE = 16;
    /**
     * A one-character letters filter must encode to more bytes than this, in the default charset,
     * to be sent as a full service name instead of otherFirstChar.
     */
    private static final int ENGLISH_FRIST_LETTER_BYTE = 1;

    /**
     * Selects which groups getUseGroups reports; the three list getters below pass Favorite, All
     * and Satellite.
     */
    public enum EnUseGroupType {
        Satellite,
        Favorite,
        Common,
        All,
    }

    private CommonCommandExecutor mCommonCommandExecutor = null;
    private PMCommandExecutor mPMCommandExecutor = null;


    public LocalChannelManager() {
        mCommonCommandExecutor = new CommonCommandExecutor();
        mPMCommandExecutor = new PMCommandExecutor();
    }

    /**
     * For each group type, fetches that group's stored filter, converts it and appends a
     * LocalChannelList in groupTypes order; a null argument leaves the caller's list unchanged.
     */
    private void getChannelListByGroupTypes(List<Integer> groupTypes, List<ChannelList> channelList) {
        if (groupTypes == null || channelList == null) {
            return;
        }
        for (int i = 0; i < groupTypes.size(); i++) {
            LocalFilter localFilter = mPMCommandExecutor.getGroupFilter(groupTypes.get(i));
            ChannelFilter filter = getChannelFilter(localFilter);
            channelList.add(new LocalChannelList(groupTypes.get(i), filter));
        }
    }

    /**
     * Static so LocalChannelList.setFilter can call it without a manager; filter must be non-null,
     * and each LocalFilter field is set only when the matching part of filter is present.
     */
    static public LocalFilter getLocalFilter(ChannelFilter filter) {
        LocalFilter localFilter = new LocalFilter();


        //get EditTag
        List<EditTag> editTagList = filter.getEditTags();
        if (editTagList != null) {
            int valueTag = 0;
            // Only HIDE sets a bit (its ordinal bit, 0x02). An empty list gives 0, and DEL contributes nothing.
            for (int i = 0; i < editTagList.size(); i++) {
                if (editTagList.contains(EditTag.HIDE)) {
                    valueTag = valueTag | (1 << EditTag.HIDE.ordinal());
                } else {
                    // EditTag.DEL 不过滤
                }

            }
            String logMsg = "editTagFilter valueTag =" + valueTag;
            localFilter.editTagFilter = valueTag;
        }

        //get TvRadio
        localFilter.enTVRadioFilter = filter.getTvRadio();


        //get DeliverSystem
        if (filter.getNetworkTypeProvider() != null) {
            // A Multiplex source supplies mtpRowID and a Network source supplies
            // deliverySystemRowID, while signalType always comes from the provider's network type
            // value.
            if (filter.getNetworkTypeProvider() instanceof Multiplex) {
                localFilter.mtpRowID = ((Multiplex) filter.getNetworkTypeProvider()).getID();
            }
            String mtpLog = "localFilter.mtpRowID = " + localFilter.mtpRowID;
            if (filter.getNetworkTypeProvider() instanceof Network) {
                localFilter.deliverySystemRowID = ((Network) filter.getNetworkTypeProvider()).getID();
            }

            String deliveryLog = "localFilter.deliverySystemRowID = " + localFilter.deliverySystemRowID;

            localFilter.signalType = filter.getNetworkTypeProvider().getNetworkType().getValue();
            String signalLog = "getLocalFilter localFilter.signalType = " + localFilter.signalType;
        }

        //get FavGroupType
        List<FavGroup> FavGroupType = filter.getFavGroupTypes();
        if (FavGroupType != null) {
            // FAV_ALL overrides any other entries in the list and sets the low 16 bits.
            if (FavGroupType.contains(FavGroup.FAV_ALL)) {
                localFilter.favFilter = 0xFFFF;
            } else {
                int valueTag = 0;
                for (int i = 0; i < FavGroupType.size(); i++) {
                    // Each group sets bit ordinal - 1, so ordinal 1 sets bit 0; for example
                    // ordinals 1 and 3 give 0b101 = 5, which getChannelFilter reverses with
                    // values()[i + 1].
                    int valueTmp = 1 << (FavGroupType.get(i).ordinal() - 1);
                    valueTag = valueTag | valueTmp;
                }
                String logMsg = "favFilter valueTag =" + valueTag;
                localFilter.favFilter = valueTag;
            }
        }

        //get ScrambleType
        if (filter.getScrambleType() != null) {
            // Stored as the ordinal; getChannelFilter only restores a non-zero value that matches
            // FTA or SCRAMBLE, so the type at ordinal 0 is not put back.
            localFilter.CAFilter = filter.getScrambleType().ordinal();
        }

        //get ServiceNameFilter
        localFilter.bServiceNameFilter = filter.isEnabled();


        //get ServiceName
        String serviceName = filter.getLetters();
        // A null or empty letters string leaves every name field unset.
        if (serviceName != null && serviceName.length() > 0) {
            // One character is classified: an ASCII letter goes to firstChar and a digit to
            // firstNumber; anything else is sorted by encoded length. Longer strings always go to
            // serviceName. For example "A" gives firstChar and "7" gives firstNumber. A one-byte
            // character such as "#" gives otherFirstChar, and a character that UTF-8 encodes in
            // three bytes gives serviceName.
            if (serviceName.length() == 1) {
                char ch = serviceName.toCharArray()[0];
                if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
                    localFilter.firstChar = serviceName;
                } else if ((ch >= '0') && (ch <= '9')) {
                    localFilter.firstNumber = serviceName;
                } else {
                    //多字节字符按服务名过滤
                    byte[] serviceNameByte = serviceName.getBytes(Charset.defaultCharset());
                    if (serviceNameByte.length > ENGLISH_FRIST_LETTER_BYTE) {
                        localFilter.serviceName = filter.getLetters();
                    } else {
                        //只有一个字节是其他
                        localFilter.otherFirstChar = serviceName;
                    }
                }

            } else {
                localFilter.serviceName = filter.getLetters();
            }
        }

        //get ciType
        localFilter.ciType = filter.getSourceType().ordinal();


        //get ciOpRowId
        localFilter.ciOpRowId = filter.getIndex();


        return localFilter;
    }


    @Override
    public BaseChannel createChannel(Multiplex tp) {
        if (tp == null) {
            return null;
        }

        // Checked before calling the executor, so such IDs never reach it; the result is also null
        // when the executor creates no node.
        if (tp.getID() < INVALID_ID_VALUE) {
            return null;
        }
        ChannelNode channelNode = mPMCommandExecutor.createChannel(tp);
        LocalChannel baseChannel = null;
        if (channelNode != null) {
            baseChannel = new LocalChannel(channelNode);
        }
        return baseChannel;
    }

    @Override
    public int delChannelByTag(EditTag tag) {
        if (tag == null) {
            return -1;
        }
        // The tag is passed to the executor as its ordinal.
        return mPMCommandExecutor.delChannelByTag(tag.ordinal());
    }

    @Override
    public int deleteAll() {
        // Clears only the program table, whereas recover restores all tables.
        return mPMCommandExecutor.clearTable(EnTableType.PROGRAME);
    }

    @Override
    public int deleteChannelByID(int id) {
        return mPMCommandExecutor.delChannelByID(id);
    }

    @Override
    public int deleteChannelsByNetworkType(NetworkType network) {
        if (network == null) {
            return -1;
        }
        return mPMCommandExecutor.delChannelByNetworkType(network.getValue());
    }

    @Override
    public int deleteChannelsBySIElement(NetworkTypeProvider si) {
        if (si == null) {
            return -1;
        }

        // Multiplex is tested first: for the five listed network types its channels are deleted by
        // transponder ID. A Network of those types is instead deleted by network type value plus
        // its ID.
        if (si instanceof Multiplex) {
            if (si.getNetworkType() == NetworkType.SATELLITE
                    || si.getNetworkType() == NetworkType.CABLE
                    || si.getNetworkType() == NetworkType.DTMB
                    || si.getNetworkType() == NetworkType.TERRESTRIAL
                    || si.getNetworkType() == NetworkType.ISDB_TER) {
                return mPMCommandExecutor.delChannelByTPID(((Multiplex) si).getID());
            }
        }
        if (si instanceof Network) {
            int id = ((Network) si).getID();

            if (si.getNetworkType() == NetworkType.SATELLITE
                    || si.getNetworkType() == NetworkType.CABLE
                    || si.getNetworkType() == NetworkType.DTMB
                    || si.getNetworkType() == NetworkType.TERRESTRIAL
                    || si.getNetworkType() == NetworkType.ISDB_TER) {
                return mPMCommandExecutor.delChannelByNetWorkID(si.getNetworkType().getValue(), id);
            }
        }

        // Reached for providers that are neither a Multiplex nor a Network, or whose network type
        // is outside the five listed.
        return -1;
    }

    @Override
    public int exportDBToFile(String filePath) {
        if (filePath == null) {
            return -1;
        }
        return mPMCommandExecutor.exportDBToFile(filePath);
    }

    @Override
    public BaseChannel getChannelByID(int id) {
        ChannelNode channelNode = mPMCommandExecutor.getChannelByID(id);
        LocalChannel baseChannel = null;
        if (channelNode != null) {
            baseChannel = new LocalChannel(channelNode);
        }
        return baseChannel;
    }

    @Override
    public BaseChannel getChannelByNo(int no) {
        // -1 from the LCN lookup means no channel has that number, so null is returned without a
        // second query.
        int id = mPMCommandExecutor.getChanIdByLcn(no);
        if (id != -1) {
            return getChannelByID(id);
        }
        return null;
    }

    /**
     * Inverse of getLocalFilter, used when a group's stored filter is attached to a list; null
     * input gives null, and zero or empty fields are simply not set.
     */
    public ChannelFilter getChannelFilter(LocalFilter localFilter) {
        if (localFilter == null) {
            return null;
        }
        ChannelFilter filter = new ChannelFilter();

        //set TvRadio
        filter.setTvRadio(localFilter.enTVRadioFilter);


        // Mask bit i becomes EditTag.values()[i] for i from 0 through DEL's ordinal, so a mask
        // built by getLocalFilter comes back as a tag list.
        if (localFilter.editTagFilter > 0) {
            List<EditTag> editTagList = new ArrayList<EditTag>();
            String editTagLog = "editTagFilter = " + localFilter.editTagFilter;
            for (int i = 0; i <= EditTag.DEL.ordinal(); i++) {
                if ((localFilter.editTagFilter & (1 << i)) > 0) {
                    editTagList.add(EditTag.values()[i]);
                }
            }
            filter.setEditTags(editTagList);
        }

        String filterLog = "getChannelFilter localFilter.signalType=" + localFilter.signalType
                + " mtpRowID =" + localFilter.mtpRowID + " deliverySystemRowID =" + localFilter.deliverySystemRowID;

        //set DeliverSystem
        if (localFilter.mtpRowID > 0) {
            if (NetworkType.SATELLITE.getValue() == localFilter.signalType) {
                filter.setNetworkType((LocalDVBSTransponder) mPMCommandExecutor.getTPByID(localFilter.mtpRowID));
            } else if (NetworkType.CABLE.getValue() == localFilter.signalType) {
                filter.setNetworkType((CableMultiplex) mPMCommandExecutor.getTPByID(localFilter.mtpRowID));
            } else if ((NetworkType.TERRESTRIAL.getValue() == localFilter.signalType || NetworkType.DTMB.getValue() == localFilter.signalType
                    || NetworkType.ISDB_TER.getValue() == localFilter.signalType)) {
                Multiplex multiplex = mPMCommandExecutor.getTPByID(localFilter.mtpRowID);
                if (multiplex instanceof TerrestrialMultiplex) {
                    filter.setNetworkType((TerrestrialMultiplex) mPMCommandExecutor.getTPByID(localFilter.mtpRowID));
                }
            }
        }


        // Runs after the multiplex block, so when both row IDs are set the network's
        // setNetworkType call comes last. It applies only when the fetched provider reports the
        // same signal type and has the class expected for it.
        if (localFilter.deliverySystemRowID > 0) {
            NetworkTypeProvider networkTypeProvider = mPMCommandExecutor.getDeliverSystemByID(localFilter.deliverySystemRowID);
            if (networkTypeProvider.getNetworkType().getValue() == localFilter.signalType) {
                if (NetworkType.SATELLITE.getValue() == localFilter.signalType
                        && networkTypeProvider instanceof SatelliteNetwork) {
                    //set satellite
                    filter.setNetworkType((SatelliteNetwork) networkTypeProvider);
                } else if (NetworkType.CABLE.getValue() == localFilter.signalType
                        && networkTypeProvider instanceof CountryNetwork) {
                    //set cable
                    filter.setNetworkType((CountryNetwork) networkTypeProvider);
                } else if ((NetworkType.TERRESTRIAL.getValue() == localFilter.signalType || NetworkType.DTMB.getValue() == localFilter.signalType
                        || NetworkType.ISDB_TER.getValue() == localFilter.signalType) && networkTypeProvider instanceof TerrestrialNetwork) {
                    //set terrestrial
                    filter.setNetworkType((TerrestrialNetwork) networkTypeProvider);
                }
            }
        }

        //set FavGroupType
        if (localFilter.favFilter > 0) {
            List<FavGroup> FavGroupTypes = new ArrayList<FavGroup>();

            // Bit i maps back to ordinal i + 1, the inverse of the ordinal - 1 shift in
            // getLocalFilter; only bits below FAV_16's ordinal are read.
            for (int i = 0; i < FavGroup.FAV_16.ordinal(); i++) {
                if ((localFilter.favFilter & (1 << i)) > 0) {
                    FavGroupTypes.add(FavGroup.values()[i + 1]);
                }
            }
            filter.setFavGroupTypes(FavGroupTypes);
        }

        //set ScrambleType
        if (localFilter.CAFilter > 0) {
            // Zero is skipped, so the ordinal-0 type is never set, and values other than FTA's or
            // SCRAMBLE's are ignored.
            if (ScrambleType.FTA.ordinal() == localFilter.CAFilter) {
                filter.setScrambleType(ScrambleType.FTA);
            } else if (ScrambleType.SCRAMBLE.ordinal() == localFilter.CAFilter) {
                filter.setScrambleType(ScrambleType.SCRAMBLE);
            }
        }

        //set ciType
        if (localFilter.ciType > 0) {
            // Same pattern for the source kind: zero is skipped and only NORMAL, CI and CIPLUS are
            // recognised.
            if (ChannelKind.NORMAL.ordinal() == localFilter.ciType) {
                filter.setSourceType(ChannelKind.NORMAL);
            } else if (ChannelKind.CI.ordinal() == localFilter.ciType) {
                filter.setSourceType(ChannelKind.CI);
            } else if (ChannelKind.CIPLUS.ordinal() == localFilter.ciType) {
                filter.setSourceType(ChannelKind.CIPLUS);
            }
        }


        //set ciOpRowId
        filter.setIndex(localFilter.ciOpRowId);

        //set ServiceName
        if (localFilter.serviceName != null && localFilter.serviceName.length() > 0) {
            // This branch wins over firstChar, firstNumber and otherFirstChar, which are tried in
            // that order; each goes back into letters, so a filter's letters text survives a round
            // trip through getLocalFilter.
            filter.setLetters(localFilter.serviceName);
        } else if (localFilter.firstChar != null && localFilter.firstChar.length() > 0) {
            filter.setLetters(localFilter.firstChar);
        } else if (localFilter.firstNumber != null && localFilter.firstNumber.length() > 0) {
            filter.setLetters(localFilter.firstNumber);
        } else if (localFilter.otherFirstChar != null && localFilter.otherFirstChar.length() > 0) {
            filter.setLetters(localFilter.otherFirstChar);
        }

        return filter;
    }

    @Override
    public ChannelList getChannelList(ChannelFilter condition) {
        if (condition == null) {
            return null;
        }
        // Same substitution as in LocalChannelList.setFilter: a condition without a network type
        // gets a provider that reads the last DTV network type whenever asked, changing the
        // caller's object in place.
        if (condition.getNetworkTypeProvider().getNetworkType() == NetworkType.NONE) {
            NetworkTypeProvider networkTypeProvider = new NetworkTypeProvider() {
                @Override
                public NetworkType getNetworkType() {
                    return mCommonCommandExecutor.commGetLastDTVNetworkType();
                }
            };
            condition.setNetworkType(networkTypeProvider);
        }

        LocalFilter localFilter = getLocalFilter(condition);

        // The executor returns the group matching the converted filter, and a negative value means
        // none, giving null. The new list keeps the caller's condition object as its filter.
        int groupType = mPMCommandExecutor.getChannelGroup(localFilter);
        LocalChannelList channelList = null;
        if (groupType >= 0) {
            channelList = new LocalChannelList(groupType, condition);
        }
        return channelList;
    }

    @Override
    public ChannelList getChannelListByGroupType(int type) {
        // The type is not checked: whatever filter is stored for the group is attached, and when
        // none is stored the list gets a null filter.
        LocalFilter localFilter = mPMCommandExecutor.getGroupFilter(type);
        ChannelFilter filter = getChannelFilter(localFilter);
        return new LocalChannelList(type, filter);
    }

    @Override
    public ServiceTypeMode getChannelServiceTypeMode() {
        int serviceMode = mPMCommandExecutor.getServiceMode();
        // Only values from 0 through DATA's ordinal map to a mode; anything else yields null.
        if (serviceMode < 0 || serviceMode > ServiceTypeMode.DATA.ordinal()) {
            return null;
        }
        return ServiceTypeMode.values()[serviceMode];
    }

    @Override
    public List<Integer> getConflictLcnChannelId(int lcnIndex) {
        return mPMCommandExecutor.getConflictLcnChannelId(lcnIndex);
    }

    @Override
    public int getConflictLcnGroupNum() {
        return mPMCommandExecutor.getConflictLcnGroupNum();
    }


    @Override
    public BaseChannel getDefaultOpenChannel() {
        int channelId = mPMCommandExecutor.getDefaultOpenChannel();
        // A negative ID means no default channel is set, so null is returned without a lookup.
        if (channelId >= 0) {
            return getChannelByID(channelId);
        }
        return null;
    }

    @Override
    public int getDefaultOpenGroupType() {
        return mPMCommandExecutor.getDefaultOpenGroupType();
    }

    @Override
    public List<String> getLcnList(int lcnTpId) {
        return mPMCommandExecutor.getLcnList(lcnTpId);
    }

    @Override
    public ArrayList<Region> getRegionList() {
        return mPMCommandExecutor.pmGetRegionList();
    }

    @Override
    public List<ChannelList> getUseFavGroups() {
        // These three getters always return a list, which is empty when the executor reports no
        // group types.
        ArrayList<ChannelList> channelList = new ArrayList<ChannelList>();
        List<Integer> groupTypes = mPMCommandExecutor.getUseGroups(EnUseGroupType.Favorite);
        getChannelListByGroupTypes(groupTypes, channelList);
        return channelList;
    }

    @Override
    public List<ChannelList> getUseGroups() {
        ArrayList<ChannelList> channelList = new ArrayList<ChannelList>();
        List<Integer> groupTypes = mPMCommandExecutor.getUseGroups(EnUseGroupType.All);
        getChannelListByGroupTypes(groupTypes, channelList);
        return channelList;
    }

    @Override
    public List<ChannelList> getUseStatalliteGroups() {
        ArrayList<ChannelList> channelList = new ArrayList<ChannelList>();
        List<Integer> groupTypes = mPMCommandExecutor.getUseGroups(EnUseGroupType.Satellite);
        getChannelListByGroupTypes(groupTypes, channelList);
        return channelList;
    }

    @Override
    public int importDBFromFile(String filePath) {
        if (filePath == null) {
            return -1;
        }
        return mPMCommandExecutor.importDBFromFile(filePath);
    }

    @Override
    public int importDBFromIniFile(NetworkType network, String filePath) {
        if (filePath == null || network == null) {
            return -1;
        }
        return mPMCommandExecutor.importDBFromIniFile(network, filePath);
    }

    @Override
    public int rebuildAllGroup() {
        return mPMCommandExecutor.rebuildAllGroup();
    }

    @Override
    public int recover() {
        return mPMCommandExecutor.restoreTable(EnTableType.ALL);
    }

    @Override
    public int regenerateChannels() {
        return mPMCommandExecutor.pmRegenerate();
    }

    @Override
    public int restoreChannelByID(int channelRowID) {


        return mPMCommandExecutor.restoreChannelByID(channelRowID);
    }

    @Override
    public int save() {
        // Saves every table; save(int) below passes an index to the same executor call.
        return mPMCommandExecutor.saveTable(EnTableType.ALL);
    }

    @Override
    public int selectLcnList(int lcnTpID, int lcnTpValue) {
        return mPMCommandExecutor.selectLcnList(lcnTpID, lcnTpValue);
    }

    @Override
    public int setChannelServiceTypeMode(ServiceTypeMode mode) {
        if (mode == null) {
            return -1;
        }
        // Sent as the ordinal, the same numbering getChannelServiceTypeMode reads back.
        return mPMCommandExecutor.setServiceMode(mode.ordinal());
    }

    @Override
    public int setDefaultOpenChannel(BaseChannel channel, int groupType) {
        if (channel == null) {
            return -1;
        }
        return mPMCommandExecutor.setDefaultOpenChannel(channel, groupType);
    }

    @Override
    public int setFavNetworkName(String networkName) {
        return mPMCommandExecutor.setFavNetworkName(networkName);
    }

    @Override
    public int setRegionInfo(String languageCode, int regionNameLen,
                             int regionNameVaule, int regionMode, int regionReserve) {
        return mPMCommandExecutor.pmSetRegionInfo(
                languageCode, regionNameLen, regionNameVaule, regionMode, regionReserve);
    }

    @Override
    public int sort(ChannelSortType type, boolean bReverse) {
        if (type == null) {
            return -1;
        }

        // The sort type is sent as its ordinal; a null type returns -1 without calling the
        // executor.
        return mPMCommandExecutor.sort(type.ordinal(), bReverse);
    }

    @Override
    public int sortProgramView(int groupType, ChannelSortType type, boolean bReverse) {
        if (type == null) {
            return -1;
        }

        return mPMCommandExecutor.sortProgramView(groupType, type.ordinal(), bReverse);
    }

    @Override
    public int save(int index) {
        return mPMCommandExecutor.saveTable(EnTableType.ALL, index);
    }
}
