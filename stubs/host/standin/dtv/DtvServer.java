// Stand-in for the TV box's DTV server "hisi.dtv.IDTVService" (reached through HiDtvMediaPlayer.dtvInvoke): keeps the box's state in memory and answers each request by command id.
package standin.dtv;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requests are [interface token, int cmd, args...]; replies are [int status (0 = ok), payload...] with
 * the position set back to 0. The numbers are those the executors send (their use, not the constant
 * names). Events go back through HiDtvMediaPlayer.postEventFromNative on the main looper.
 */
public class DtvServer {
    /** Event ids this server posts (arg1, arg2): scan begin (netType, tpCount), progress (percent, freq),
     *  multiplex locked (freq, services), scan end (channels, tps), OTA found (swVersion, 0),
     *  OTA download progress (percent, 0), recording finished (channelId, seconds). */
    public static final int EVT_SCAN_BEGIN = 0x20001, EVT_SCAN_PROGRESS = 0x20002, EVT_SCAN_LOCKED = 0x20003,
            EVT_SCAN_FINISH = 0x20004, EVT_OTA_FOUND = 0x20101, EVT_OTA_PROGRESS = 0x20102, EVT_PVR_END = 0x20201;

    static final int CABLE = 1, SAT = 2, TER = 4, DTMB = 16, ISDB = 32, ATSC_T = 64, ATSC_C = 128;

    /** set command -> get command whose reply is [0] + the set's arguments (table of the plain pairs). */
    static final int[][] PAIRS = {
        {1, 2}, {2050, 2049}, {2052, 2051}, {2057, 2058}, {2059, 2060}, {521, 522}, {523, 535}, {526, 527},
        {528, 529}, {538, 539}, {3073, 3074}, {3079, 3080}, {3338, 3339}, {3333, 3334}, {3589, 3590},
        {3591, 3592}, {3593, 3594}, {3595, 3596}, {3597, 3598}, {3599, 3600}, {3601, 3602}, {3603, 3604},
        {3605, 3606}, {3607, 3608}, {4111, 4112}, {2308, 2307}, {2310, 2309}, {2313, 2317}, {2314, 2318},
        {2320, 2319}, {1570, 1571}, {795, 796}, {1301, 1300}};
    /** defaults of the gets before any set (ints, or a String) */
    static final Map<Integer, Object[]> DEFAULTS = new HashMap<>();
    static {
        DEFAULTS.put(2049, new Object[]{"CHN"});
        DEFAULTS.put(2058, new Object[]{"eng"});
        DEFAULTS.put(3334, new Object[]{"eng"});
        DEFAULTS.put(535, new Object[]{0, 0, 1920, 1080});
        DEFAULTS.put(539, new Object[]{50});
        DEFAULTS.put(4112, new Object[]{18});
        DEFAULTS.put(2051, new Object[]{86});
    }

    private static DtvServer sInstance = new DtvServer();

    public static DtvServer get() {
        return sInstance;
    }

    /** Forgets all state (a fresh box). */
    public static void reset() {
        sInstance = new DtvServer();
    }

    /** From now on the box answers this command with a failed status (-1), as a box whose command fails. */
    public void fail(int cmd) {
        failing.add(cmd);
    }

    // ---------------------------------------------------------------- state
    final Map<Integer, Parcel> stored = new HashMap<>();
    final List<String> log = new ArrayList<>();
    final Set<Integer> failing = new HashSet<>();
    Object weakRef;
    String plugin;
    boolean prepared, dbReleased, avOpen = true, fakeFe;
    int curNetType = CABLE, lastDtvNetType = CABLE;
    final Map<String, String> cfgStr = new HashMap<>();
    final Map<String, Integer> cfgInt = new HashMap<>();

    static class Dlv { int type, id, netId, isDefault, pos; String name; int[] antenna = new int[16]; }
    static class Tp { int id, dlv, type, freq, a, b, ver; }
    static class Ch {
        int net, id, dlv, tp, volume = 50, audioChannel, audioIndex;
        String name;
        int[] f = new int[26];
        List<Object[]> audios = new ArrayList<>(), subs = new ArrayList<>(), ttx = new ArrayList<>();
    }
    static class Flt { int base, tvRadio, edit, ca, fav, signal, dlv, tuner, mtp, net, ci, ciOp; String first, num, other, name; }
    static class Ev { int ch, id, start, dur, parental, c1; String name, desc; }
    static class Task { int[] a = new int[10]; String name; }

    final List<Dlv> dlvs = new ArrayList<>();
    final List<Tp> tps = new ArrayList<>();
    final List<Ch> chs = new ArrayList<>();
    final Map<Integer, Flt> groups = new LinkedHashMap<>();
    final Map<Integer, String> groupNames = new HashMap<>();
    final Map<Integer, int[][]> presets = new HashMap<>();
    final Map<Integer, List<Ev>> epg = new HashMap<>();
    final Map<Integer, Task> tasks = new LinkedHashMap<>();
    final Map<Integer, String> bissKeys = new HashMap<>();
    final Map<Integer, Integer> bissOn = new HashMap<>();
    final Map<String, Integer> rates = new HashMap<>();
    final Map<String, String> userData = new HashMap<>();
    final Map<String, int[]> files = new HashMap<>();
    List<Ch> savedChs;
    List<Tp> savedTps;
    int nextId = 1, nextTp = 1, nextDlv = 20, nextTask = 1, nextGroup = 336, nextLcn = 1;
    int defaultChannel = -1, defaultGroup = 1, lcnConflictSel;
    String regionSel = "", favNetName = "";
    // tuner
    int[] lock = new int[7];
    boolean locked;
    int motorPos, satSel;
    // scan
    final List<int[]> scanQueue = new ArrayList<>();
    int scanState, scanTotal, scanDone, scanFreq, scanTv, scanRadio, scanSvc, scanHave, scanNew;
    int[] scanAttr = new int[2];
    int atscTable;
    // av
    int playCh = -1, prevCh = -1, playStatus, audioIdx, subtIdx;
    int[] ad = {0, 0, 50};
    String[] audioLang = {"eng", "eng"};
    String[] subtLang = {"eng", "eng"};
    int ttxMag = 1, ttxPage = 0, ttxCmd, ccType = 1, ccPos, ccVisible;
    boolean ttxVisible, hbbtvShown;
    int frozen;
    // pvr
    int recCh = -1, recLimit, recStatus;
    long recStart;
    String recPath;
    String playFile;
    int playPosMs, playTrick, playPaused, tsStatus = 5, tsTrick;
    long tsBegin, tsPlayOffset;
    // time
    long timeOffsetSec;
    // ci / ci+ / ota / ginga / parental
    int ciMenuLevel = -1, ciSub, ciPass, ciMode = 1, ciStandby, lockAge = 18, ciPlusMenu = -1;
    String ciAnswer = "", ciPlusAnswer = "";
    final List<Object[]> ops = new ArrayList<>();
    int[] ota;
    String otaFile;
    boolean gingaOn;
    final List<int[]> gingaKeys = new ArrayList<>();

    DtvServer() {
        String[][] names = {{"1", "Cable"}, {"4", "DVB-T"}, {"16", "DTMB"}, {"32", "ISDB-T"}, {"64", "ATSC"},
            {"128", "ATSC Cable"}, {"2", "Astra 19.2E"}};
        for (int i = 0; i < names.length; i++) {
            Dlv d = new Dlv();
            d.type = Integer.parseInt(names[i][0]);
            d.id = i + 1;
            d.netId = 0;
            d.isDefault = 1;
            d.name = names[i][1];
            d.pos = d.type == SAT ? 192 : 0;
            dlvs.add(d);
        }
        // preset frequency tables (kHz): {freq, symbolRate|bandwidth, modulation|polarity, version}
        presets.put(CABLE, new int[][]{{474000, 6875, 2, 0}, {482000, 6875, 2, 0}, {490000, 6875, 2, 0}});
        presets.put(TER, new int[][]{{506000, 8000, 2, 0}, {514000, 8000, 2, 0}});
        presets.put(DTMB, new int[][]{{698000, 8000, 2, 0}, {706000, 8000, 2, 0}});
        presets.put(ISDB, new int[][]{{473143, 6000, 2, 0}, {479143, 6000, 2, 0}});
        presets.put(ATSC_T, new int[][]{{57000, 6000, 1, 0}, {63000, 6000, 1, 0}});
        presets.put(ATSC_C, new int[][]{{57000, 5361, 2, 0}, {63000, 5361, 2, 0}});
        presets.put(SAT, new int[][]{{11362, 22000, 0, 0}, {11494, 22000, 1, 0}, {12603, 22000, 0, 0}});
        cfgStr.put("au8CountryCode", "CHN");
        cfgInt.put("u64TimeShiftDuration", 900);
        cfgInt.put("u64TimeShiftFileSize", 0);
    }

    // ---------------------------------------------------------------- natives
    void setup(Object ref) {
        weakRef = ref;
    }

    void setPlugins(String p) {
        plugin = p;
    }

    void disconnect() {
        plugin = null;
    }

    void setVolume(float l, float r) {
        cfgInt.put("volume", (int) (l * 100));
    }

    /** Posts an event as the native side would (delivered when the main looper runs). */
    public void post(int what, int arg1, int arg2, Object obj) {
        if (weakRef == null) {
            return;
        }
        try {
            Method m = Class.forName("com.huawei.dtv.HiDtvMediaPlayer").getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class, int.class, Object.class);
            m.setAccessible(true);
            m.invoke(null, weakRef, what, arg1, arg2, 0, obj);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<String> log() {
        return log;
    }

    /** The first n ints of the arguments the box stored for a front-end command (those after the command id). */
    public int[] ints(int cmd, int n) {
        Parcel p = stored.get(cmd);
        p.setDataPosition(0);
        return readInts(p, n);
    }

    int invoke(Parcel q, Parcel r) {
        q.setDataPosition(0);
        q.enforceInterface("hisi.dtv.IDTVService");
        int cmd = q.readInt();
        log.add(String.valueOf(cmd));
        if (failing.contains(cmd)) {
            r.writeInt(-1);
            r.setDataPosition(0);
            return 0;
        }
        try {
            handle(cmd, q, r);
        } catch (RuntimeException e) {
            throw new IllegalStateException("DTV stand-in failed on command " + cmd, e);
        }
        r.setDataPosition(0);
        return 0;
    }

    // ---------------------------------------------------------------- helpers
    static void ints(Parcel r, int... v) {
        for (int x : v) {
            r.writeInt(x);
        }
    }

    static void ok(Parcel r, int... v) {
        r.writeInt(0);
        ints(r, v);
    }

    static void okS(Parcel r, String s) {
        r.writeInt(0);
        r.writeString(s);
    }

    Ch ch(int id) {
        for (Ch c : chs) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Tp tp(int id) {
        for (Tp t : tps) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Dlv dlv(int id) {
        for (Dlv d : dlvs) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    Dlv dlvOfType(int type) {
        for (Dlv d : dlvs) {
            if (d.type == type) {
                return d;
            }
        }
        return null;
    }

    long now() {
        return System.currentTimeMillis() / 1000 + timeOffsetSec;
    }

    int zoneSec() {
        // zone in minutes as the executors' date conversions read it (TimeCommandExecutor, bookInitData)
        return intOf(2307, 0) * 60 + intOf(2309, 0) * 3600;
    }

    int[] wall(long sec) {
        LocalDateTime t = LocalDateTime.ofEpochSecond(sec, 0, ZoneOffset.ofTotalSeconds(zoneSec()));
        return new int[]{t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
    }

    long sec(int[] w) {
        if (w[0] == 0) {
            return 0;
        }
        return LocalDateTime.of(w[0], w[1], w[2], w[3], w[4], w[5]).toEpochSecond(ZoneOffset.ofTotalSeconds(zoneSec()));
    }

    int[] readInts(Parcel q, int n) {
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            v[i] = q.readInt();
        }
        return v;
    }

    /** The int stored by a plain pair (first argument of the last set), or def. */
    int intOf(int getCmd, int def) {
        Parcel p = stored.get(getCmd);
        if (p == null) {
            Object[] d = DEFAULTS.get(getCmd);
            return d != null && d[0] instanceof Integer ? (Integer) d[0] : def;
        }
        p.setDataPosition(0);
        return p.readInt();
    }

    void setInt(int getCmd, int v) {
        Parcel p = Parcel.obtain();
        p.writeInt(v);
        stored.put(getCmd, p);
    }

    static boolean isTv(int t) {
        return t == 1 || t == 0x11 || t == 0x16 || t == 0x19 || t == 0x1F;
    }

    static boolean isRadio(int t) {
        return t == 2 || t == 7 || t == 0x0A;
    }

    // ---------------------------------------------------------------- records
    void writeCh(Parcel r, Ch c) {
        r.writeInt(c.net);
        r.writeInt(c.id);
        r.writeString(c.name);
        ints(r, c.f);
    }

    void writeExt(Parcel r, Ch c) {
        ints(r, c.dlv, c.tp);
        r.writeString(c.name);
        ints(r, c.volume, c.audioChannel, c.audioIndex, c.audios.size());
        for (Object[] a : c.audios) {
            ints(r, (Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
            r.writeString((String) a[4]);
        }
        for (List<Object[]> l : List.of(c.subs, c.ttx)) {
            r.writeInt(l.size());
            for (Object[] a : l) {
                ints(r, (Integer) a[0], (Integer) a[1]);
                r.writeString((String) a[2]);
            }
        }
    }

    void writeAudio(Parcel r, Ch c, int cur) {
        if (c == null) {
            r.writeInt(-1);
            return;
        }
        ok(r, c.audios.size(), cur);
        for (Object[] a : c.audios) {
            ints(r, (Integer) a[1], (Integer) a[0], 0, 0, 192000, 2, (Integer) a[3], 0);
            r.writeString((String) a[4]);
            r.writeString("");
        }
    }

    void writeTask(Parcel r, Task t) {
        ints(r, t.a);
        r.writeString(t.name);
        r.writeInt(0);
        Ch c = ch(t.a[1]);
        r.writeInt(c == null ? 0 : c.f[2]);
        r.writeString(c == null ? "" : c.name);
        r.writeInt(c == null ? 0 : c.net);
    }

    void writeEv(Parcel r, Ev e, boolean utc) {
        ints(r, e.ch, e.id);
        if (utc) {
            r.writeInt(e.start);
        } else {
            ints(r, wall(e.start));
        }
        r.writeInt(e.dur);
        if (!utc) {
            r.writeInt(e.id % 3 == 0 ? 1 : 0);
        }
        ints(r, e.parental, e.c1, 0, 0, 0);
        r.writeString(e.name);
        r.writeInt(e.start <= now() && now() < e.start + e.dur ? 4 : 1);
    }

    // ---------------------------------------------------------------- channel groups
    Flt readFilter(Parcel q, boolean withCi) {
        Flt f = new Flt();
        f.base = q.readInt();
        f.tvRadio = q.readInt();
        f.edit = q.readInt();
        f.ca = q.readInt();
        f.fav = q.readInt();
        f.first = q.readString();
        f.num = q.readString();
        f.other = q.readString();
        f.name = q.readString();
        f.signal = q.readInt();
        f.dlv = q.readInt();
        f.tuner = q.readInt();
        f.mtp = q.readInt();
        f.net = q.readInt();
        if (withCi) {
            f.ci = q.readInt();
            f.ciOp = q.readInt();
        } else {
            q.readInt();
        }
        return f;
    }

    static String key(Flt f) {
        return f.base + "," + f.tvRadio + "," + f.edit + "," + f.ca + "," + f.fav + "," + f.first + "," + f.num + ","
                + f.other + "," + f.name + "," + f.signal + "," + f.dlv + "," + f.mtp + "," + f.net;
    }

    /** The filter of a group type: built-in for all/TV/radio/data/favourites/satellites, stored for others. */
    Flt filterOf(int g) {
        Flt f = groups.get(g);
        if (f != null) {
            return f;
        }
        f = new Flt();
        if (g >= 0 && g <= 3) {
            f.tvRadio = g;
        } else if (g == 19) {
            f.fav = 0xFFFF;
        } else if (g > 19 && g <= 35) {
            f.fav = 1 << (g - 20);
        } else if (g >= 36 && g <= 335) {
            List<Dlv> sats = new ArrayList<>();
            for (Dlv d : dlvs) {
                if (d.type == SAT) {
                    sats.add(d);
                }
            }
            f.dlv = g - 36 < sats.size() ? sats.get(g - 36).id : -2;
        }
        return f;
    }

    static int groupOf(int srvType, int pos) {
        switch (srvType) {
            case 6: return 0;
            case 0: return 1;
            case 4: return 2;
            case 5: return 3;
            case 1: return 19 + pos;
            case 2: return 36 + pos;
            case 3: return 336 + pos;
            default: return 368 + pos;
        }
    }

    boolean match(Flt f, Ch c) {
        int st = c.f[16];
        int tvRadio = f.tvRadio != 0 ? f.tvRadio : (f.base >= 1 && f.base <= 3 ? f.base : 0);
        if (tvRadio == 1 && !isTv(st) || tvRadio == 2 && !isRadio(st) || tvRadio == 3 && (isTv(st) || isRadio(st))) {
            return false;
        }
        if ((c.f[3] & f.edit) != 0 || f.ca == 1 && c.f[1] != 0 || f.ca == 2 && c.f[1] == 0) {
            return false;
        }
        if (f.fav != 0 && (c.f[12] & f.fav) == 0) {
            return false;
        }
        if (f.signal != 0 && c.net != f.signal || f.dlv > 0 && c.dlv != f.dlv || f.dlv == -2
                || f.mtp > 0 && c.tp != f.mtp) {
            return false;
        }
        String n = c.name == null ? "" : c.name;
        for (String p : new String[]{f.first, f.num, f.other}) {
            if (p != null && !p.isEmpty() && !n.toUpperCase().startsWith(p.toUpperCase())) {
                return false;
            }
        }
        return f.name == null || f.name.isEmpty() || n.toLowerCase().contains(f.name.toLowerCase());
    }

    List<Ch> list(int g) {
        Flt f = filterOf(g);
        List<Ch> l = new ArrayList<>();
        for (Ch c : chs) {
            if (match(f, c)) {
                l.add(c);
            }
        }
        return l;
    }

    int groupFor(Flt f) {
        String k = key(f);
        for (int g : new int[]{0, 1, 2, 3, 19}) {
            if (key(filterOf(g)).equals(k)) {
                return g;
            }
        }
        for (int b = 0; b < 16; b++) {
            if (key(filterOf(20 + b)).equals(k)) {
                return 20 + b;
            }
        }
        for (Map.Entry<Integer, Flt> e : groups.entrySet()) {
            if (key(e.getValue()).equals(k)) {
                return e.getKey();
            }
        }
        groups.put(nextGroup, f);
        return nextGroup++;
    }

    // ---------------------------------------------------------------- scanning
    /** Queues the multiplexes to scan ({dlv, type, freq, a, b, ver}) and starts stepping on the main looper. */
    void startScan(List<int[]> muxes) {
        scanQueue.clear();
        scanQueue.addAll(muxes);
        scanTotal = muxes.size();
        scanDone = scanTv = scanRadio = scanSvc = scanHave = scanNew = 0;
        scanState = 1;
        post(EVT_SCAN_BEGIN, curNetType, scanTotal, null);
        new Handler(Looper.getMainLooper()).post(this::scanStep);
    }

    List<int[]> presetMuxes(int type, int dlvId) {
        List<int[]> l = new ArrayList<>();
        for (int[] p : presets.getOrDefault(type, new int[0][])) {
            l.add(new int[]{dlvId, type, p[0], p[1], p[2], p[3]});
        }
        return l;
    }

    void scanStep() {
        if (scanState != 1) {
            return;
        }
        if (scanQueue.isEmpty()) {
            scanState = 3;
            post(EVT_SCAN_FINISH, scanSvc, scanDone, null);
            return;
        }
        int[] m = scanQueue.remove(0);
        scanFreq = m[2];
        int found = tuneAndCollect(m);
        scanDone++;
        scanNew = found;
        scanHave += found > 0 ? 1 : 0;
        post(EVT_SCAN_LOCKED, m[2], found, null);
        post(EVT_SCAN_PROGRESS, scanDone * 100 / Math.max(1, scanTotal), m[2], null);
        new Handler(Looper.getMainLooper()).post(this::scanStep);
    }

    /** What the air carries on one multiplex: two TV services and one radio service. */
    int tuneAndCollect(int[] m) {
        // Nothing is tuned here. A multiplex is recorded with the parameters it was queued with,
        // and the first scan of it always yields three generated services: two TV and one radio,
        // with the second TV one marked scrambled. A rescan of the same delivery system and
        // frequency adds nothing, because it finds the same service ids. A real receiver would
        // report only the services it actually receives.
        Tp t = null;
        for (Tp x : tps) {
            if (x.dlv == m[0] && x.freq == m[2]) {
                t = x;
            }
        }
        if (t == null) {
            t = new Tp();
            t.id = nextTp++;
            t.dlv = m[0];
            t.type = m[1];
            t.freq = m[2];
            t.a = m[3];
            t.b = m[4];
            t.ver = m[5];
            tps.add(t);
        }
        String prefix = new HashMap<Integer, String>() {{
            put(CABLE, "CAB"); put(SAT, "SAT"); put(TER, "DVBT"); put(DTMB, "DTMB"); put(ISDB, "ISDB");
            put(ATSC_T, "ATSC"); put(ATSC_C, "ATSCC");
        }}.getOrDefault(t.type, "DTV");
        int n = 0;
        for (int k = 1; k <= 3; k++) {
            int sid = t.id * 10 + k;
            boolean exists = false;
            for (Ch c : chs) {
                exists |= c.tp == t.id && c.f[15] == sid;
            }
            if (exists) {
                continue;
            }
            Ch c = newChannel(t, sid, k == 3 ? 2 : 1, prefix + " " + (t.freq >= 100000 ? t.freq / 1000 : t.freq)
                    + (k == 3 ? " Radio" : " TV" + k));
            c.f[1] = k == 2 ? 1 : 0;
            n++;
            scanSvc++;
            if (k == 3) {
                scanRadio++;
            } else {
                scanTv++;
            }
        }
        return n;
    }

    Ch newChannel(Tp t, int sid, int svcType, String name) {
        Ch c = new Ch();
        c.id = nextId++;
        c.net = t.type;
        c.dlv = t.dlv;
        c.tp = t.id;
        c.name = name;
        int[] f = c.f;
        f[0] = t.id;
        f[2] = nextLcn++;
        f[14] = 1;
        f[15] = sid;
        f[16] = svcType;
        f[17] = 1;
        f[18] = 1;
        f[19] = 0x100 + sid;
        f[20] = svcType == 1 ? 0x200 + sid : 0x1FFF;
        f[21] = 0x300 + sid;
        f[22] = f[20];
        f[23] = svcType == 1 ? 2 : 0;
        f[25] = 4;
        c.audios.add(new Object[]{0, f[19], 0, 0, "eng"});
        c.audios.add(new Object[]{0, f[19] + 1, 0, 0, "fra"});
        if (svcType == 1) {
            c.subs.add(new Object[]{0, 0x400 + sid, "eng"});
            c.ttx.add(new Object[]{1, 0x500 + sid, "eng"});
        }
        chs.add(c);
        // The guide is generated instead of received. Each new channel gets eight half-hour
        // events, starting at the current half-hour boundary of the box clock. The fourth and
        // eighth events carry a parental rating of 16.
        long start = now() / 1800 * 1800;
        List<Ev> evs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Ev e = new Ev();
            e.ch = c.id;
            e.id = i + 1;
            e.start = (int) (start + i * 1800L);
            e.dur = 1800;
            e.parental = i % 4 == 3 ? 16 : 0;
            e.c1 = i % 4 + 1;
            e.name = name + (i % 2 == 0 ? " News " : " Film ") + (i + 1);
            e.desc = "Programme " + (i + 1) + " on " + name;
            evs.add(e);
        }
        epg.put(c.id, evs);
        return c;
    }

    // ---------------------------------------------------------------- dispatch
    void handle(int cmd, Parcel q, Parcel r) throws RuntimeException {
        for (int[] p : PAIRS) {
            if (cmd == p[0]) {
                Parcel s = Parcel.obtain();
                s.appendFrom(q, q.dataPosition(), q.dataSize() - q.dataPosition());
                stored.put(p[1], s);
                r.writeInt(0);
                return;
            }
            if (cmd == p[1] && cmd != 1300) {
                Parcel s = stored.get(cmd);
                r.writeInt(0);
                if (s != null) {
                    r.appendFrom(s, 0, s.dataSize());
                } else {
                    for (Object o : DEFAULTS.getOrDefault(cmd, new Object[]{0})) {
                        if (o instanceof String) {
                            r.writeString((String) o);
                        } else {
                            r.writeInt((Integer) o);
                        }
                    }
                }
                return;
            }
        }
        int i;
        Ch c;
        switch (cmd) {
            // ---- common
            case 257: prepared = true; ok(r); break;
            case 258: prepared = false; ok(r); break;
            case 259: curNetType = q.readInt(); if (curNetType != 256) { lastDtvNetType = curNetType; } ok(r); break;
            case 260: ok(r, curNetType); break;
            case 261: ok(r, lastDtvNetType); break;
            case 264: okS(r, "DTV stand-in 1.0 (" + plugin + ")"); break;
            case 265: dbReleased = true; ok(r); break;
            case 266: dbReleased = false; ok(r); break;
            case 65793: case 65794: case 65796: case 65797: ok(r); break;
            case 65795: r.writeInt(1); break;
            // ---- config
            case 2053: { String k = q.readString(), d = q.readString(); okS(r, cfgStr.getOrDefault(k, d)); break; }
            case 2054: cfgStr.put(q.readString(), q.readString()); ok(r); break;
            case 2055: { String k = q.readString(); int d = q.readInt(); ok(r, cfgInt.getOrDefault(k, d)); break; }
            case 2056: cfgInt.put(q.readString(), q.readInt()); ok(r); break;
            case 67585: cfgStr.clear(); cfgInt.clear(); cfgStr.put("au8CountryCode", "CHN");
                cfgInt.put("u64TimeShiftDuration", 900); cfgInt.put("u64TimeShiftFileSize", 0); ok(r); break;
            case 67586: { q.readString(); String k = q.readString(); ok(r, cfgInt.getOrDefault(k, q.readInt())); break; }
            // ---- av
            case 513: avOpen = true; ok(r); break;
            case 514: avOpen = false; ok(r); break;
            case 515: c = ch(q.readInt());
                if (c == null || !avOpen) { r.writeInt(-1); break; }
                if (playCh != c.id) { prevCh = playCh; }
                playCh = c.id; playStatus = 1; audioIdx = 0; subtIdx = 0; ok(r); break;
            case 66049: playStatus = 2; ok(r); break;
            case 517: audioLang = new String[]{q.readString(), q.readString()}; ok(r); break;
            case 519: writeAudio(r, ch(playCh), audioIdx); break;
            case 520: audioIdx = q.readInt(); ok(r); break;
            case 530: ok(r, ad); break;
            case 531: ad = readInts(q, 3); ok(r); break;
            case 532: switch (q.readInt()) {
                case 0: ok(r, playStatus); break;
                case 1: ok(r, playCh >= 0 ? 25 : 0, 1920, 1080); break;
                case 2: ok(r, playCh); break;
                case 3: ok(r, 1, 2); break;
                default: ok(r, playStatus == 1 ? 1 : 0); }
                break;
            case 533: case 541: ok(r); break;
            case 534: case 540: ok(r, 1); break;
            // ---- pvr record
            case 769: recCh = q.readInt(); recLimit = q.readInt(); q.readInt(); recPath = q.readString();
                recStart = System.currentTimeMillis(); recStatus = 2; ok(r); break;
            case 770: r.writeInt(stopRecording()); break;
            case 773: ok(r, recStatus == 2 ? (int) (System.currentTimeMillis() - recStart) : 0); break;
            case 774: ok(r, recStatus); break;
            // ---- pvr file play
            case 784: { String fn = q.readString(); int[] fi = files.get(fn);
                if (fi == null && !new File(fn).exists()) { r.writeInt(-1); break; }
                playFile = fn; playPosMs = 0; playPaused = 0; playTrick = 0; ok(r); break; }
            case 785: playFile = null; ok(r); break;
            case 786: playPaused = 1; ok(r); break;
            case 787: playPaused = 0; ok(r); break;
            case 788: playTrick = q.readInt(); ok(r); break;
            case 789: q.readInt(); playPosMs = (int) q.readLong(); ok(r); break;
            case 790: ok(r, playPosMs); break;
            // time-shift plays its buffer through the same player, so 791 answers for it too
            case 791: { int[] fi = playFile == null ? (tsStatus == 5 ? null : new int[]{-1, 0, 0}) : files.getOrDefault(playFile, new int[]{-1, 0, 0});
                if (fi == null) { r.writeInt(-1); break; }
                switch (q.readInt()) {
                    case 0: ok(r, 0, 0, fi[1] * 1000); r.writeLong(fi[2]); r.writeInt(ch(fi[0]) != null && isRadio(ch(fi[0]).f[16]) ? 2 : 1); break;
                    case 1: ok(r, 0, playTrick); break;
                    case 3: ok(r, 1920, 1080, 25); break;
                    default: ok(r, fi[0]); }
                break; }
            case 792: { int[] fi = playFile == null ? null : files.get(playFile);
                writeAudio(r, fi == null ? null : ch(fi[0]), audioIdx); break; }
            case 793: audioIdx = q.readInt(); ok(r); break;
            case 794: ok(r); break;
            case 800: { String fn = q.readString(); files.remove(fn); new File(fn).delete(); ok(r); break; }
            case 801: { String a = q.readString(), b = q.readString(); int[] fi = files.remove(a);
                if (fi != null) { files.put(b, fi); }
                r.writeInt(new File(a).renameTo(new File(b)) || fi != null ? 0 : -1); break; }
            case 803: userData.put(q.readString(), q.readString()); ok(r); break;
            case 804: { String v = userData.get(q.readString()); if (v == null) { r.writeInt(-1); } else { okS(r, v); } break; }
            // ---- time-shift (status 5 = off, 0 = recording, 1 playing, 2 paused, 4 trick)
            // positions are milliseconds into the time-shift buffer; live AV reads STOP while the buffer plays
            case 816: tsStatus = 0; tsBegin = now(); tsPlayOffset = 0; playStatus = 2; ok(r); break;
            case 817: tsStatus = 5; playStatus = 1; ok(r); break;
            case 818: case 820: tsStatus = 1; ok(r); break;
            case 819: tsStatus = 2; ok(r); break;
            case 821: playTrick = tsTrick = q.readInt(); tsStatus = 4; ok(r); break;
            case 822: tsPlayOffset = q.readInt() * 1000L; tsStatus = 3; ok(r); break;
            case 823: ok(r, (int) tsPlayOffset); break;
            case 824: ok(r, 0); break;
            case 825: ok(r, tsStatus == 5 ? 0 : (int) (now() - tsBegin) * 1000); break;
            case 826: ok(r, tsStatus); break;
            // ---- epg
            case 1025: case 1026: case 1027: { int chId = q.readInt(); int ev = cmd == 1027 ? q.readInt() : -1;
                Ev e = null;
                for (Ev x : epg.getOrDefault(chId, List.of())) {
                    boolean present = x.start <= now() && now() < x.start + x.dur;
                    if (cmd == 1027 && x.id == ev || cmd == 1025 && present
                            || cmd == 1026 && e == null && x.start > now()) { e = x; }
                }
                if (e == null) { r.writeInt(-1); } else { r.writeInt(0); writeEv(r, e, false); }
                break; }
            case 1028: case 1039: { int chId = q.readInt(); long from = sec(readInts(q, 6)), to = sec(readInts(q, 6));
                int off = q.readInt(), lim = q.readInt(); List<Ev> l = new ArrayList<>();
                for (Ev x : epg.getOrDefault(chId, List.of())) {
                    if ((from == 0 || x.start + x.dur > from) && (to == 0 || x.start < to)) { l.add(x); }
                }
                l = l.subList(Math.min(off, l.size()), Math.min(l.size(), off + Math.max(0, lim)));
                ok(r, l.size());
                for (Ev x : l) { writeEv(r, x, cmd == 1039); }
                break; }
            case 1029: case 1030: { Ev e = event(q.readInt(), q.readInt());
                if (e == null) { r.writeInt(-1); break; }
                if (cmd == 1029) { okS(r, e.desc); } else { ok(r, 1); r.writeString("Genre"); r.writeString(e.c1 == 1 ? "News" : "Movie");
                    r.writeString(e.desc + ". Extended description."); }
                break; }
            case 1031: cfgStr.put("epgLang", q.readString()); ok(r); break;
            case 1035: { q.readInt(); int chId = q.readInt(), ev = q.readInt(); List<Ev> l = new ArrayList<>();
                for (Ev x : epg.getOrDefault(chId, List.of())) { if (x.id != ev && x.id % 2 == ev % 2) { l.add(x); } }
                ok(r, l.size()); for (Ev x : l) { writeEv(r, x, false); } break; }
            case 1036: case 1037: { int m = q.readInt(), idx = q.readInt(); okS(r, (cmd == 1036 ? "crid://prog/" : "crid://series/") + m + "/" + idx); break; }
            case 66561: ok(r); break;
            // ---- front end
            case 1281: curNetType = q.readInt(); ok(r); break;
            case 1300: r.writeInt(intOf(1300, 0)); break;
            case 1282: ok(r, locked ? lock[2] : curNetType); break;
            case 1283: case 1312: case 1316: case 1317: case 1318: case 1319: case 1320: case 1322: case 1323:
            case 1324: case 1329: case 1330: case 1315: case 1536: case 524:
                if (cmd == 1312) { satSel = q.readInt(); }
                stored.put(cmd, copyRest(q)); ok(r); break;
            case 1321: { q.readInt(); int dir = q.readInt(); motorPos += dir == 1 ? -10 : 10; ok(r); break; }
            case 1325: q.readInt(); cfgInt.put("motorPos" + q.readInt(), motorPos); ok(r); break;
            case 1326: q.readInt(); motorPos = cfgInt.getOrDefault("motorPos" + q.readInt(), 0); ok(r); break;
            case 1327: { q.readInt(); ok(r, usalsAngle(q.readInt())); break; }
            case 525: frozen = q.readInt(); ok(r); break;
            case 1328: q.readInt(); motorPos = q.readInt(); ok(r); break;
            // Lock here depends only on the request's arguments. The front end counts as locked
            // whenever the fourth lock argument is positive, or when the fake front end hook
            // (3843) is on. No signal is measured, so the quality answers that follow return fixed
            // values whenever locked.
            case 1285: lock = readInts(q, 7); locked = fakeFe || lock[3] > 0; ok(r); break;
            case 1286: locked = false; ok(r); break;
            case 1294: ok(r, lock[5]); break;
            case 1295: ok(r, locked ? 1 : 0); break;
            case 1296: ok(r, locked ? 85 : 0); break;
            case 1297: ok(r, locked ? 72 : 0); break;
            case 1298: ok(r, locked ? 31 : 0); break;
            case 1299: ok(r, locked ? 2 : 0, 5, locked ? 1 : 0); break;
            case 66817: if (!locked) { r.writeInt(-1); } else { ok(r, lock[2], lock[3], lock[4], lock[5]); } break;
            case 1344: atscTable = q.readInt(); if (curNetType != ATSC_C && curNetType != ATSC_T) { curNetType = ATSC_T; } ok(r); break;
            case 1356: scanAttr = readInts(q, 2); ok(r); break;
            case 1348: case 1360: { Dlv d = dlvOfType(curNetType); startScan(presetMuxes(curNetType, d == null ? 0 : d.id)); ok(r); break; }
            case 1350: case 1351: { Dlv d = dlv(lock[1]) != null ? dlv(lock[1]) : dlvOfType(lock[2]);
                List<int[]> l = new ArrayList<>(); l.add(new int[]{d == null ? 0 : d.id, lock[2], lock[3], lock[4], lock[5], lock[6]});
                startScan(l); ok(r); break; }
            case 1349: { q.readInt(); int f1 = q.readInt(), f2 = q.readInt(); Dlv d = dlvOfType(curNetType);
                List<int[]> l = new ArrayList<>();
                for (int f = f1; f <= f2 && l.size() < 16; f += 8000) { l.add(new int[]{d.id, curNetType, f, curNetType == CABLE ? 6875 : 8000, 2, 0}); }
                startScan(l); ok(r); break; }
            case 1352: { q.readInt(); int dl = q.readInt(); q.readInt(); int n = q.readInt(); List<int[]> l = new ArrayList<>();
                Dlv d = dlv(dl);
                for (i = 0; i < n; i++) { int[] m = readInts(q, 5); l.add(new int[]{dl, d == null ? curNetType : d.type, m[1], m[2], m[3], m[4]}); }
                startScan(l); ok(r); break; }
            case 1353: { q.readInt(); int sat = q.readInt(); List<int[]> l = new ArrayList<>();
                for (Tp t : tps) { if (t.dlv == sat) { l.add(new int[]{sat, SAT, t.freq, t.a, t.b, t.ver}); } }
                if (l.isEmpty()) { l = presetMuxes(SAT, sat); }
                startScan(l); ok(r); break; }
            case 1358: { int n = q.readInt(); Dlv d = dlvOfType(curNetType); List<int[]> l = new ArrayList<>();
                for (i = 0; i < n; i++) { int[] m = readInts(q, 3); l.add(new int[]{d.id, m[0], m[1], m[2], 0, 0}); }
                startScan(l); ok(r); break; }
            case 1354: if (scanState == 1 || scanState == 2) { scanState = 4; scanQueue.clear(); } ok(r); break;
            case 66818: if (scanState == 1) { scanState = 2; } ok(r); break;
            case 66819: if (scanState == 2) { scanState = 1; new Handler(Looper.getMainLooper()).post(this::scanStep); } ok(r); break;
            case 66820: ok(r, scanTotal == 0 ? 0 : scanDone * 100 / scanTotal); break;
            // read as (already scanned multiplexes, multiplexes with services, services, dropped, new on current frequency)
            case 66821: ok(r, scanDone, scanHave, scanSvc, 0, scanNew); break;
            // ---- programme manager: delivery systems and multiplexes
            case 67122: { int t = q.readInt(), n = 0; for (Dlv d : dlvs) { if (d.type == t) { n++; } } ok(r, n); break; }
            case 67123: { int t = q.readInt(), st = q.readInt(), n = q.readInt(); List<Dlv> l = new ArrayList<>();
                for (Dlv d : dlvs) { if (d.type == t) { l.add(d); } }
                l = l.subList(Math.min(st, l.size()), Math.min(l.size(), st + n));
                ok(r, l.size());
                for (Dlv d : l) { ints(r, d.id, d.netId, d.isDefault); r.writeString(d.name); if (t == SAT) { r.writeInt(d.pos); } }
                break; }
            case 67121: { Dlv d = dlv(q.readInt()); if (d == null) { r.writeInt(-1); break; }
                ok(r, d.type, d.id, d.isDefault); r.writeString(d.name); if (d.type == SAT) { r.writeInt(d.pos); } break; }
            case 67126: { int t = q.readInt(); Dlv d = dlv(q.readInt()); if (d == null) { r.writeInt(-1); break; }
                if (t == SAT) { d.pos = q.readInt(); }
                d.isDefault = q.readInt(); q.readInt(); d.name = q.readString(); ok(r); break; }
            case 1600: { q.readInt(); Dlv d = new Dlv(); d.type = SAT; d.id = nextDlv++; d.name = q.readString();
                readInts(q, 14); d.pos = q.readInt(); dlvs.add(d); ok(r, d.id); break; }
            case 1601: { int id = q.readInt(); dlvs.removeIf(d -> d.id == id); tps.removeIf(t -> t.dlv == id); ok(r); break; }
            case 1602: dlvs.removeIf(d -> d.type == SAT); tps.removeIf(t -> t.type == SAT); ok(r); break;
            case 1607: { Dlv d = dlv(q.readInt()); if (d == null) { r.writeInt(-1); } else { ok(r, d.antenna); } break; }
            case 1608: { Dlv d = dlv(q.readInt()); if (d == null) { r.writeInt(-1); } else { d.antenna = readInts(q, 16); ok(r); } break; }
            case 1610: { Tp t = new Tp(); t.dlv = q.readInt(); t.type = q.readInt(); t.freq = q.readInt(); t.a = q.readInt();
                t.b = q.readInt(); t.ver = q.readInt(); t.id = nextTp++; tps.add(t); ok(r, t.id); break; }
            case 1611: { int dl = q.readInt(), n = 0; for (Tp t : tps) { if (t.dlv == dl) { n++; } } ok(r, n); break; }
            case 1612: { int dl = q.readInt(), st = q.readInt(), n = q.readInt(); List<Tp> l = new ArrayList<>();
                for (Tp t : tps) { if (t.dlv == dl) { l.add(t); } }
                l = l.subList(Math.min(st, l.size()), Math.min(l.size(), st + n));
                ok(r, l.size());
                for (Tp t : l) { ints(r, t.id, t.type, t.freq);
                    if (t.type == SAT) { ints(r, t.a, t.b, t.ver); } else if (t.type == TER || t.type == DTMB || t.type == ISDB) {
                        ints(r, t.a, t.b, t.ver); } else { ints(r, t.a, t.b); } }
                break; }
            case 1614: case 67127: { Tp t = tp(q.readInt()); if (t == null) { r.writeInt(-1); break; }
                q.readInt(); t.freq = q.readInt(); t.a = q.readInt(); t.b = q.readInt(); int v = q.readInt();
                if (cmd == 67127) { t.ver = v; } ok(r); break; }
            case 1615: { int id = q.readInt(); tps.removeIf(t -> t.id == id); ok(r); break; }
            case 67124: { Tp t = tp(q.readInt()); if (t == null) { r.writeInt(-1); break; }
                boolean s = t.type == SAT;
                ok(r, t.type, t.id, t.dlv, t.freq, s || t.type == CABLE || t.type == ATSC_C ? t.a : 0, s ? t.b : 0, t.ver,
                        s ? 0 : t.a, s ? 0 : t.b); break; }
            case 67125: c = ch(q.readInt()); if (c == null) { r.writeInt(-1); } else { ok(r, c.tp); } break;
            case 67128: { q.readInt(); Tp t = tp(q.readInt()); if (t == null) { r.writeInt(-1); } else { okS(r, "TP " + t.freq); } break; }
            case 1586: ok(r, presets.getOrDefault(q.readInt(), new int[0][]).length); break;
            case 1587: { int t = q.readInt(), st = q.readInt(), n = q.readInt(); int[][] p = presets.getOrDefault(t, new int[0][]);
                int e = Math.min(p.length, st + n); ok(r, Math.max(0, e - st));
                for (i = st; i < e; i++) { r.writeInt(i);
                    if (t == SAT) { ints(r, p[i][0], p[i][1], p[i][2], 0); } else if (t == TER || t == DTMB || t == ISDB) {
                        ints(r, p[i][0], p[i][1], p[i][2], p[i][3]); } else { ints(r, p[i][0], p[i][1], p[i][2]); } }
                break; }
            // ---- programme manager: channels
            case 1541: c = ch(q.readInt()); if (c == null) { r.writeInt(-1); } else { r.writeInt(0); writeCh(r, c); } break;
            case 67077: c = ch(q.readInt()); if (c == null) { r.writeInt(-1); } else { r.writeInt(0); writeExt(r, c); } break;
            case 1542: { int lcn = q.readInt(); c = null; for (Ch x : chs) { if (x.f[2] == lcn) { c = x; } }
                if (c == null) { r.writeInt(-1); } else { r.writeInt(0); writeCh(r, c); } break; }
            case 67076: c = ch(q.readInt()); if (c == null) { r.writeInt(-1); } else { ok(r, chs.indexOf(c) + 1); } break;
            case 1543: ok(r, prevCh); break;
            case 67083: { q.readString(); c = ch(q.readInt()); if (c == null) { r.writeInt(-1); break; }
                c.net = q.readInt(); q.readInt(); c.name = q.readString(); int[] f = readInts(q, 26);
                f[3] = f[3] | f[4] << 1 | f[5] << 2; c.f = f; ok(r); break; }
            case 1553: { int id = q.readInt(); r.writeInt(chs.removeIf(x -> x.id == id) ? 0 : -1); break; }
            case 1565: ok(r); break;
            case 67079: { int bit = 1 << q.readInt(); chs.removeIf(x -> (x.f[3] & bit) != 0); ok(r); break; }
            case 67080: { int id = q.readInt(); chs.removeIf(x -> x.dlv == id); ok(r); break; }
            case 67081: { int t = q.readInt(); chs.removeIf(x -> x.net == t); ok(r); break; }
            case 67082: { int id = q.readInt(); chs.removeIf(x -> x.tp == id); ok(r); break; }
            case 67073: { Tp t = tp(q.readInt()); if (t == null) { r.writeInt(-1); break; }
                c = newChannel(t, 0, 1, "New channel"); c.id = Math.max(c.id, 16); nextId = Math.max(nextId, c.id + 1);
                r.writeInt(0); writeCh(r, c); break; }
            case 1572: { int g = groupOf(q.readInt(), q.readInt()); ok(r, list(g).size()); break; }
            case 1573: { int g = groupOf(q.readInt(), q.readInt()); List<Ch> l = list(g); int st = q.readInt(), n = q.readInt();
                l = l.subList(Math.min(st, l.size()), Math.min(l.size(), st + n)); ok(r, l.size());
                for (Ch x : l) { writeCh(r, x); } break; }
            case 67096: { List<Ch> l = list(q.readInt()); int st = q.readInt(), n = q.readInt();
                l = l.subList(Math.min(st, l.size()), Math.min(l.size(), st + n)); ok(r, l.size());
                for (Ch x : l) { writeExt(r, x); } break; }
            case 1574: { List<Ch> l = list(groupOf(q.readInt(), q.readInt())); int idx = l.indexOf(ch(q.readInt()));
                if (idx < 0) { r.writeInt(-1); } else { ok(r, idx); } break; }
            case 1561: { List<Ch> l = list(groupOf(q.readInt(), q.readInt())); c = ch(q.readInt()); int to = q.readInt();
                if (c == null || to < 0 || to >= l.size()) { r.writeInt(-1); break; }
                Ch at = l.get(to); chs.remove(c); chs.add(chs.indexOf(at) + (l.indexOf(c) < to ? 1 : 0), c); ok(r); break; }
            case 1562: { List<Ch> l = list(groupOf(q.readInt(), q.readInt())); int a = q.readInt(), b = q.readInt();
                if (a < 0 || b < 0 || a >= l.size() || b >= l.size()) { r.writeInt(-1); break; }
                int ia = chs.indexOf(l.get(a)), ib = chs.indexOf(l.get(b)); chs.set(ia, l.get(b)); chs.set(ib, l.get(a)); ok(r); break; }
            case 1563: case 67078: { int tag = q.readInt(); boolean rev = q.readInt() == 1;
                Comparator<Ch> cmp = tag == 0 ? Comparator.comparingInt(x -> x.f[2]) : tag == 1 ? Comparator.comparing(x -> x.name)
                        : tag == 3 ? Comparator.comparingInt(x -> x.tp) : tag == 6 ? Comparator.comparingInt(x -> x.f[1])
                        : tag == 7 ? Comparator.comparingInt(x -> x.f[3] & 1) : tag == 8 ? Comparator.comparingInt(x -> x.f[15])
                        : Comparator.comparingInt(x -> x.id);
                chs.sort(rev ? cmp.reversed() : cmp); ok(r); break; }
            case 1564: { int lcn = q.readInt(); c = ch(q.readInt()); if (c == null) { r.writeInt(-1); } else { c.f[2] = lcn; ok(r); } break; }
            case 1566: { c = ch(q.readInt()); int lcn = q.readInt(); if (c != null) { c.f[2] = lcn; } ok(r); break; }
            case 1575: { q.readInt(); List<Integer> l = lcnConflicts(); ok(r, l.size()); for (int x : l) { r.writeString("LCN " + x); } break; }
            case 1576: lcnConflictSel = q.readInt(); ok(r); break;
            case 1577: ok(r, lcnConflicts().size()); break;
            case 1578: { int lcn = q.readInt(); List<Integer> cf = lcnConflicts(); lcn = lcn >= 0 && lcn < cf.size() ? cf.get(lcn) : lcn; List<Integer> l = new ArrayList<>(); for (Ch x : chs) { if (x.f[2] == lcn) { l.add(x.id); } }
                ok(r, l.size()); for (int x : l) { r.writeInt(x); } break; }
            case 1585: case 1588: case 67092: ok(r); break;
            case 1618: { q.readInt(); okS(r, favNetName.isEmpty() ? "Stand-in Network" : favNetName); break; }
            case 1619: ok(r, 1); break;
            case 1620: ok(r, 1); r.writeString(favNetName.isEmpty() ? "Stand-in Network" : favNetName); break;
            case 1621: favNetName = q.readString(); ok(r); break;
            case 1622: bissKeys.put(q.readInt(), q.readString()); ok(r); break;
            case 1623: r.writeInt(bissKeys.containsKey(q.readInt()) ? 1 : 0); break;
            case 1624: bissOn.put(q.readInt(), q.readInt()); ok(r); break;
            case 1625: r.writeInt(bissOn.getOrDefault(q.readInt(), 0)); break;
            case 1626: ok(r, 2); for (String[] g : new String[][]{{"North", "GBR"}, {"South", "GBR"}}) {
                r.writeString(g[0]); r.writeString(g[1]); ints(r, 1, g[0].length(), 0, 0); } break;
            case 1627: regionSel = q.readString() + "/" + q.readInt() + "/" + q.readInt(); ok(r); break;
            case 67074: defaultChannel = q.readInt(); defaultGroup = q.readInt(); ok(r); break;
            case 1537: ok(r, defaultChannel >= 0 ? defaultChannel : playCh); break;
            case 67093: ok(r, defaultGroup); break;
            case 67088: { int g = q.readInt(); okS(r, groupNames.getOrDefault(g, g == 0 ? "All" : g == 1 ? "TV" : g == 2 ? "Radio"
                    : g == 3 ? "Data" : g == 19 ? "All favourites" : g > 19 && g <= 35 ? "Favourite " + (g - 19)
                    : g >= 36 && g <= 335 && dlv(filterOf(g).dlv) != null ? dlv(filterOf(g).dlv).name : "Group " + g)); break; }
            case 67089: groupNames.put(q.readInt(), q.readString()); ok(r); break;
            case 67090: { int g = q.readInt(); groups.put(g, readFilter(q, true)); ok(r); break; }
            case 67091: { Flt f = filterOf(q.readInt());
                ok(r, f.base, f.tvRadio, f.edit, f.ca, f.fav, f.signal, f.dlv, f.tuner, f.mtp, f.net, f.ci, f.ciOp);
                for (String s : new String[]{f.first, f.num, f.other, f.name}) { r.writeString(s); } break; }
            case 67094: ok(r, groupFor(readFilter(q, false))); break;
            case 67095: { int kind = q.readInt(); List<Integer> l = new ArrayList<>();
                if (kind == 0 || kind == 3) { int k = 0; for (Dlv d : dlvs) { if (d.type == SAT) { if (!list(36 + k).isEmpty()) { l.add(36 + k); } k++; } } }
                if (kind == 1 || kind == 3) { for (int g = 19; g <= 35; g++) { if (!list(g).isEmpty()) { l.add(g); } } }
                if (kind == 2 || kind == 3) { for (int g = 0; g <= 3; g++) { if (!list(g).isEmpty()) { l.add(g); } } }
                ok(r, l.size()); for (int g : l) { r.writeInt(g); } break; }
            case 67104: { q.readInt(); String fn = q.readString(); r.writeInt(exportDb(fn)); break; }
            case 67105: case 67106: { if (cmd == 67106) { q.readInt(); } r.writeInt(new File(q.readString()).exists() ? 0 : -1); break; }
            case 67107: { int t = q.readInt(); if (t != 2) { chs.clear(); } if (t != 1) { tps.clear(); } ok(r); break; }
            case 67108: { int t = q.readInt(); if (t != 2) { savedChs = new ArrayList<>(chs); } if (t != 1) { savedTps = new ArrayList<>(tps); } ok(r); break; }
            case 67109: { int t = q.readInt(); if (t != 2 && savedChs != null) { chs.clear(); chs.addAll(savedChs); }
                if (t != 1 && savedTps != null) { tps.clear(); tps.addAll(savedTps); } ok(r); break; }
            // ---- booking
            case 1797: case 1798: case 1796: { Task t = new Task(); t.a = readInts(q, 10); t.name = q.readString();
                if (cmd == 1796) { List<Integer> l = new ArrayList<>();
                    for (Task o : tasks.values()) { if (o.a[0] != t.a[0] && o.a[8] < t.a[8] + t.a[9] && t.a[8] < o.a[8] + o.a[9]) { l.add(o.a[0]); } }
                    ok(r, l.size()); for (int x : l) { r.writeInt(x); } break; }
                if (cmd == 1797) { t.a[0] = nextTask++; tasks.put(t.a[0], t); ok(r, t.a[0]); break; }
                r.writeInt(tasks.containsKey(t.a[0]) ? 0 : -1); if (tasks.containsKey(t.a[0])) { tasks.put(t.a[0], t); } break; }
            case 1799: r.writeInt(tasks.remove(q.readInt()) != null ? 0 : -1); break;
            case 1801: tasks.clear(); ok(r); break;
            case 1794: { Task t = tasks.get(q.readInt()); if (t == null) { r.writeInt(-1); } else { r.writeInt(0); writeTask(r, t); } break; }
            case 1795: { int type = q.readInt(); List<Task> l = new ArrayList<>(); for (Task t : tasks.values()) { if (t.a[4] == type) { l.add(t); } }
                ok(r, l.size()); for (Task t : l) { writeTask(r, t); } break; }
            case 1802: { int type = q.readInt(); Task best = null;
                for (Task t : tasks.values()) { if (t.a[4] == type && t.a[8] > now() && (best == null || t.a[8] < best.a[8])) { best = t; } }
                if (best == null) { r.writeInt(-1); } else { ok(r, (int) (best.a[8] - now())); writeTask(r, best); } break; }
            // ---- time
            case 2305: ok(r, wall(now())); break;
            case 2306: { int[] w = readInts(q, 6); timeOffsetSec = sec(w) - System.currentTimeMillis() / 1000; ok(r); break; }
            case 2311: { int[] w = readInts(q, 6); ok(r, (int) sec(w)); break; }
            case 2312: { int s = q.readInt(); ok(r, wall(s)); ints(r, intOf(2307, 0), intOf(2309, 0)); break; }
            case 2315: ok(r, cfgInt.getOrDefault("sleep", 0)); break;
            case 2316: { int s = q.readInt(); cfgInt.put("wakeup", s); ok(r, s); break; }
            case 67844: ok(r); break;
            // ---- subtitles, teletext, closed captions
            case 3075: { Ch p = ch(playCh); if (p == null) { r.writeInt(-1); break; } ok(r, p.subs.size(), subtIdx);
                for (Object[] s : p.subs) { String l = (String) s[2]; ints(r, (Integer) s[0], l.charAt(0), l.charAt(1), l.charAt(2), 0, 0, 0); } break; }
            case 3076: subtIdx = q.readInt() + 1; ok(r); break;
            case 3078: subtLang[q.readInt() & 1] = q.readString(); ok(r); break;
            case 3329: case 3330: ttxVisible = cmd == 3329; ok(r); break;
            case 3331: ok(r, ttxVisible ? 1 : 0); break;
            case 3332: { Ch p = ch(playCh); ok(r, p != null && !p.ttx.isEmpty() ? 1 : 0); break; }
            case 3335: case 3340: ok(r, ttxMag, ttxPage, ttxCmd); break;
            case 3337: { ttxCmd = q.readInt(); if (ttxCmd <= 9) { ttxPage = (ttxPage * 10 + ttxCmd) % 100; }
                else if (ttxCmd == 11) { ttxPage = (ttxPage + 1) % 100; } else if (ttxCmd == 10) { ttxPage = (ttxPage + 99) % 100; }
                else if (ttxCmd == 15) { ttxMag = ttxMag % 8 + 1; } else if (ttxCmd == 14) { ttxMag = (ttxMag + 6) % 8 + 1; }
                ok(r); break; }
            case 3341: case 3342: hbbtvShown = cmd == 3341; ok(r); break;
            case 3343: ok(r, hbbtvShown ? 1 : 0); break;
            case 3344: ok(r, 1); break;
            case 3345: ok(r); break;
            case 3585: ccVisible = q.readInt(); ok(r); break;
            case 69124: ccVisible = q.readInt(); ccType = q.readInt(); ccPos = q.readInt(); ok(r); break;
            case 69121: ok(r, ccType, ccPos); break;
            case 69122: ok(r, 1 | 2); break;
            case 69125: r.writeInt(ccVisible); break;
            // ---- parental control
            case 4097: case 4105: { int[] a = readInts(q, cmd == 4097 ? 3 : 4); rates.put(cmd + ":" + a[0] + ":" + a[1] + (cmd == 4105 ? ":" + a[2] : ""),
                    a[a.length - 1]); ok(r); break; }
            case 4098: { int[] a = readInts(q, 2); ok(r, rates.getOrDefault("4097:" + a[0] + ":" + a[1], 0)); break; }
            case 4106: { int[] a = readInts(q, 3); ok(r, rates.getOrDefault("4105:" + a[0] + ":" + a[1] + ":" + a[2], 0)); break; }
            case 4099: { c = ch(q.readInt()); int lvl = c == null ? 0 : c.id % 6; ints(r, lvl, lvl > 2 ? 1 : 0, 0, 0, lvl > 3 ? 1 : 0, 0, lvl % 3, lvl % 3, lvl % 5); break; }
            case 4100: rates.keySet().removeIf(k -> k.startsWith("4105")); ok(r); break;
            case 4101: q.readInt(); ok(r, 2); break;
            case 4102: { q.readInt(); int d = q.readInt(); okS(r, d == 0 ? "Entire Audience" : "Violence"); break; }
            case 4103: q.readInt(); q.readInt(); ok(r, 3); break;
            case 4104: { q.readInt(); q.readInt(); int v = q.readInt(); okS(r, new String[]{"None", "Mild", "Strong"}[Math.min(2, Math.max(0, v))]); break; }
            case 4107: { c = ch(q.readInt()); r.writeInt(c == null ? 0 : c.id % 3); break; }
            case 4108: { q.readInt(); Ev e = presentEvent(); ok(r, e == null ? 0 : e.parental); break; }
            case 4109: { q.readInt(); Ev e = presentEvent(); ok(r, e == null ? 0 : Math.min(7, e.c1)); break; }
            case 4110: { q.readInt(); Ev e = presentEvent(); Ch p = ch(playCh);
                ok(r, p != null && (p.f[3] & 1) != 0 || e != null && e.parental >= lockAgeNow() ? 1 : 0); break; }
            // ---- CI
            case 2561: ok(r, 1); break;
            case 2562: ciMenuLevel = 0; ok(r); break;
            case 2563: ciSub = q.readInt(); ciMenuLevel = 1; ok(r); break;
            case 2564: r.writeInt(ciMenuLevel >= 0 ? 1 : 0); break;
            case 2565: case 2566: case 2567: { String s = ciText(cmd); if (s == null) { r.writeInt(-1); } else { ok(r, s.length()); r.writeString(s); } break; }
            case 2568: ok(r, ciMenuLevel == 0 ? 3 : ciMenuLevel == 1 ? 1 : 0); break;
            case 2569: { int n = q.readInt(); okS(r, ciMenuLevel == 0 ? new String[]{"Subscription status", "Smart card", "PIN change"}[n % 3] : "Valid until 2030-12-31"); break; }
            case 2570: ok(r, ciMenuLevel == 1 && ciSub == 2 ? 2 : ciMenuLevel >= 0 ? 1 : 0); break;
            case 2571: ciMenuLevel = Math.max(0, ciMenuLevel - 1); ok(r); break;
            case 2572: ciMenuLevel = -1; ok(r); break;
            case 2573: okS(r, "Enter CA PIN"); break;
            case 2574: ok(r, 4); break;
            case 2575: ok(r, 1); break;
            case 2576: ciAnswer = q.readString(); ok(r); break;
            case 2577: ok(r, 0); break;
            case 2578: ciPass = q.readInt(); ok(r); break;
            // ---- CI+
            case 4865: case 4876: case 4885: case 4887: case 4890: if (cmd == 4885 && ops.isEmpty()) { ops.add(new Object[]{CABLE, 1, "Operator A"}); } ok(r); break;
            case 4866: q.readInt(); ciPlusMenu = 0; ok(r); break;
            case 4867: q.readInt(); ciPlusMenu = 1; ok(r); break;
            case 4868: ciPlusMenu = Math.max(0, ciPlusMenu - 1); ok(r); break;
            case 4869: ciPlusMenu = -1; ok(r); break;
            case 4870: okS(r, ciPlusMenu == 1 ? "Subscription" : "CI+ CAM"); break;
            case 4871: okS(r, "Slot 0"); break;
            case 4872: ok(r, ciPlusMenu == 0 ? 2 : 1); break;
            case 4873: { int n = q.readInt(); okS(r, ciPlusMenu == 0 ? (n == 0 ? "Subscription" : "Operator profile") : "Active"); break; }
            case 4874: okS(r, "Press OK"); break;
            case 4875: q.readInt(); okS(r, "CI+ menu"); break;
            case 4877: ciPlusAnswer = q.readString(); ok(r); break;
            case 4878: okS(r, "Enter PIN"); break;
            case 4879: ok(r, 1); break;
            case 4880: ok(r, 4); break;
            case 4881: ok(r, 0); break;
            case 4882: ok(r, 1, 1); break;
            case 4883: ok(r, ops.size()); break;
            case 4884: { int st = q.readInt(), n = q.readInt(); int e = Math.min(ops.size(), st + n); ok(r, Math.max(0, e - st));
                for (i = st; i < e; i++) { ints(r, (Integer) ops.get(i)[0], (Integer) ops.get(i)[1]); r.writeString((String) ops.get(i)[2]); } break; }
            case 4886: q.readInt(); ok(r); break;
            case 4888: { int id = q.readInt(); ops.removeIf(o -> (Integer) o[1] == id); ok(r); break; }
            case 4889: ciStandby = q.readInt(); ok(r); break;
            case 4891: r.writeInt(ciMode); break;
            // ---- OTA (SSU)
            case 2817: ota = readInts(q, 5); ok(r); post(EVT_OTA_FOUND, ota[4] + 1, 0, null); break;
            case 2818: ota = null; ok(r); break;
            // No download takes place. All four progress events, from 25 up to 100, are queued at
            // once, and the main looper delivers them one after another.
            case 2819: otaFile = q.readString(); ok(r); for (int p = 25; p <= 100; p += 25) { post(EVT_OTA_PROGRESS, p, 0, otaFile); } break;
            case 2820: otaFile = null; ok(r); break;
            // ---- Ginga
            case 4354: gingaOn = true; ok(r); break;
            case 4355: gingaOn = false; ok(r); break;
            case 4353: { int[] k = readInts(q, 2); gingaKeys.add(k); r.writeInt(gingaOn ? 1 : 0); break; }
            case 4358: case 4359: ok(r); break;
            // ---- test hooks
            case 3841: r.writeInt(new File(q.readString()).exists() ? 0 : -1); break;
            case 3842: ok(r); break;
            case 3843: fakeFe = q.readInt() == 1; ok(r); break;
            default:
                log.add("unhandled " + cmd);
                r.writeInt(-1);
        }
    }

    Parcel copyRest(Parcel q) {
        Parcel s = Parcel.obtain();
        s.appendFrom(q, q.dataPosition(), q.dataSize() - q.dataPosition());
        return s;
    }

    Ev event(int chId, int evId) {
        for (Ev e : epg.getOrDefault(chId, List.of())) {
            if (e.id == evId) {
                return e;
            }
        }
        return null;
    }

    Ev presentEvent() {
        for (Ev e : epg.getOrDefault(playCh, List.of())) {
            if (e.start <= now() && now() < e.start + e.dur) {
                return e;
            }
        }
        return null;
    }

    int lockAgeNow() {
        return intOf(4112, 18);
    }

    /** USALS motor angle (0.1 degree, magnitude) for a satellite longitude, from the site set by 1315 [lon, lat]. */
    int usalsAngle(int satLon) {
        Parcel site0 = stored.get(1315);
        int[] ll = {0, 0};
        if (site0 != null) {
            site0.setDataPosition(0);
            ll = readInts(site0, 2);
        }
        double site = Math.toRadians(ll[0] / 10.0);
        double lat = Math.toRadians(ll[1] / 10.0);
        double d = Math.toRadians(satLon / 10.0) - site;
        double a = Math.toDegrees(Math.atan2(Math.sin(d), Math.cos(d) - 6378.0 / 42164.0 * Math.cos(lat)));
        return Math.max(1, (int) Math.round(Math.abs(a) * 10));
    }

    String ciText(int cmd) {
        if (ciMenuLevel < 0) {
            return null;
        }
        if (cmd == 2565) {
            return ciMenuLevel == 0 ? "Conditional Access" : "Sub menu " + ciSub;
        }
        return cmd == 2566 ? "Stand-in CAM" : "Select an item";
    }

    List<Integer> lcnConflicts() {
        Map<Integer, Integer> n = new HashMap<>();
        for (Ch c : chs) {
            n.merge(c.f[2], 1, Integer::sum);
        }
        List<Integer> l = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : n.entrySet()) {
            if (e.getValue() > 1) {
                l.add(e.getKey());
            }
        }
        return l;
    }

    int stopRecording() {
        if (recStatus != 2) {
            return -1;
        }
        // The duration comes from the wall clock since recording began, and advance() can move
        // that start back. What is written to the path is a single text line, not a recorded
        // stream. The entry kept in files (channel, seconds, length of that line) is what the
        // file-play queries later report.
        int secs = Math.max(1, (int) ((System.currentTimeMillis() - recStart) / 1000));
        recStatus = 0;
        String content = "stand-in recording of channel " + recCh + ", " + secs + " s\n";
        try {
            File f = new File(recPath);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            Files.write(f.toPath(), content.getBytes());
        } catch (IOException e) {
            return -1;
        }
        files.put(recPath, new int[]{recCh, secs, content.length()});
        post(EVT_PVR_END, recCh, secs, recPath);
        return 0;
    }

    int exportDb(String fn) {
        try (FileWriter w = new FileWriter(fn)) {
            for (Ch c : chs) {
                w.write(c.id + "\t" + c.f[2] + "\t" + c.name + "\t" + c.net + "\t" + c.tp + "\n");
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Pretend time passes on the box (recordings, time-shift, scan clock). */
    public void advance(int seconds) {
        // Only the recording start and the time-shift start move back. The box clock from now(),
        // the guide and the booking times stay as they were.
        recStart -= seconds * 1000L;
        tsBegin -= seconds;
    }
}
