// Stand-in for the analog-TV service behind com.selnelor.android.tvapi.HitvManager (libhitvclient.so): programme table, tuning, scan, picture and teletext state, answered by command id.
package standin.dtv;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.Surface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests are [int cmd, args...] (no interface token). execute* callers read the return value,
 * readValue callers the reply's first int. Scan events go back through HitvManager.postEventFromNative.
 */
public class AtvServer {
    /** Frequencies (kHz) where the stand-in's air carries an analog programme. */
    static final int[] AIR = {48250, 175250, 224250, 471250, 543250, 783250};
    static final int MIN = 44250, MAX = 863250;

    private static AtvServer sInstance = new AtvServer();

    public static AtvServer get() {
        return sInstance;
    }

    /** Forgets the programmes and settings; the HitvManager client is set up once per process, so its link is kept. */
    public static void reset() {
        Object ref = sInstance.weakRef;
        sInstance = new AtvServer();
        sInstance.weakRef = ref;
    }

    static class Prog {
        int id, freq, offset, band, colour = 1, audio = 2, mts, sort, vol;
        boolean lock, skip, fav, hide, aft = true;
        String name;
    }

    final List<Prog> progs = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    Object weakRef;
    int cur = -1, prev = -1, freq = MIN, colour = 1, audio = 2, mts, ttxRegion, ttxCmd, factory, scanState;
    boolean aftOn = true, changeMode = true, picture = true, ttxShown, forward = true;
    Surface ttxSurface;
    int scanFrom, scanTo, scanAt;

    void setup(Object ref) {
        weakRef = ref;
    }

    int setTtxSurface(Surface s) {
        ttxSurface = s;
        return 0;
    }

    public List<String> log() {
        return log;
    }

    Prog prog(int id) {
        for (Prog p : progs) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    void write(Parcel r, Prog p) {
        for (int v : new int[]{p.id, p.freq, p.offset, p.id, p.freq, p.band, p.colour, p.audio, p.lock ? 1 : 0,
                p.skip ? 1 : 0, p.fav ? 1 : 0, p.hide ? 1 : 0, 0, 0, p.aft ? 1 : 0, p.mts == 1 ? 1 : 0, p.sort}) {
            r.writeInt(v);
        }
        r.writeString(p.name);
        r.writeInt(0);
    }

    static int band(int f) {
        return f < 300000 ? 0 : f < 470000 ? 1 : 2;
    }

    void post(int what, int a1, int a2, Parcel p) {
        try {
            Method m = Class.forName("com.selnelor.android.tvapi.HitvManager").getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class, Object.class);
            m.setAccessible(true);
            m.invoke(null, weakRef, what, a1, a2, p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void startScan(int from, int to, boolean clear) {
        if (clear) {
            progs.clear();
        }
        scanFrom = Math.min(from, to);
        scanTo = Math.max(from, to);
        scanAt = 0;
        scanState = 1;
        post(131074, 0, 0, Parcel.obtain());
        new Handler(Looper.getMainLooper()).post(this::scanStep);
    }

    void scanStep() {
        if (scanState != 1) {
            return;
        }
        if (scanAt >= AIR.length) {
            scanState = 0;
            post(131077, 0, 0, Parcel.obtain());
            return;
        }
        int f = AIR[scanAt++];
        if (f >= scanFrom && f <= scanTo) {
            freq = f;
            boolean known = false;
            for (Prog p : progs) {
                known |= p.freq == f;
            }
            if (!known) {
                Prog p = new Prog();
                p.id = progs.size() + 1;
                p.freq = f;
                p.band = band(f);
                p.sort = p.id;
                p.name = "ATV " + (f / 1000);
                progs.add(p);
            }
        }
        Parcel info = Parcel.obtain();
        info.writeInt(f);
        info.writeInt(band(f));
        info.writeInt(progs.size());
        info.writeInt(scanAt * 100 / AIR.length);
        info.setDataPosition(0);
        post(131075, 0, 0, info);
        new Handler(Looper.getMainLooper()).post(this::scanStep);
    }

    int invoke(Parcel q, Parcel r) {
        q.setDataPosition(0);
        int cmd = q.readInt();
        log.add(String.valueOf(cmd));
        int ret = handle(cmd, q, r);
        r.setDataPosition(0);
        return ret;
    }

    int handle(int cmd, Parcel q, Parcel r) {
        Prog p;
        switch (cmd) {
            case 24576: r.writeInt(MAX); return 0;
            case 24577: r.writeInt(MIN); return 0;
            case 24578: startScan(MIN, MAX, true); return 0;
            case 24579: startScan(q.readInt(), q.readInt(), true); return 0;
            case 24580: { int a = q.readInt(), b = q.readInt(); forward = q.readInt() == 1; startScan(a, b, false); return 0; }
            case 24581: { forward = q.readInt() == 1; int next = -1;
                for (int f : AIR) { if (forward ? f > freq && next < 0 : f < freq) { next = f; } }
                if (next < 0) { return -1; } startScan(next, next, false); return 0; }
            case 24582: case 24601: { int i = progs.indexOf(prog(cur)) + (cmd == 24582 ? 1 : -1);
                if (progs.isEmpty()) { return -1; } return select(progs.get((i + progs.size()) % progs.size()).id); }
            case 24586: return prev < 0 ? -1 : select(prev);
            case 24583: case 24587: if (scanState == 1) { scanState = cmd == 24587 ? 2 : 0; } return 0;
            case 24600: if (scanState == 2) { scanState = 1; new Handler(Looper.getMainLooper()).post(this::scanStep); } return 0;
            case 24599: if (scanState != 0) { scanState = 0; post(131077, 0, 0, Parcel.obtain()); } return 0;
            case 24598: return cur < 0 ? -1 : select(cur);
            case 24585: r.writeInt(freq); return 0;
            case 24588: freq = q.readInt(); p = prog(cur); if (p != null) { p.offset = freq - p.freq; } return 0;
            case 24589: aftOn = q.readInt() == 1; p = prog(cur); if (p != null) { p.aft = aftOn; } return 0;
            case 24590: r.writeInt(aftOn ? 1 : 0); return 0;
            case 24595: changeMode = q.readInt() == 1; return 0;
            case 24596: r.writeInt(changeMode ? 1 : 0); return 0;
            case 24591: for (Prog x : progs) { write(r, x); } return 0;
            case 24592: r.writeInt(cur); return 0;
            case 24593: p = prog(q.readInt()); if (p == null) { return -1; } write(r, p); return 0;
            case 24594: r.writeInt(progs.size()); return 0;
            case 24597: return select(q.readInt());
            case 24602: colour = q.readInt(); p = prog(cur); if (p != null) { p.colour = colour; } return 0;
            case 24603: r.writeInt(colour); return 0;
            case 24604: audio = q.readInt(); p = prog(cur); if (p != null) { p.audio = audio; } return 0;
            case 24605: r.writeInt(audio); return 0;
            case 24606: mts = q.readInt(); p = prog(cur); if (p != null) { p.mts = mts; } return 0;
            case 24610: r.writeInt(band(q.readInt())); return 0;
            case 24611: p = prog(q.readInt()); if (p == null) { return -1; } p.vol = q.readInt(); return 0;
            case 24612: p = prog(q.readInt()); r.writeInt(p == null ? 0 : p.vol); return 0;
            case 24613: case 24615: case 24616: { p = prog(q.readInt()); if (p == null) { return -1; } boolean v = q.readInt() == 1;
                if (cmd == 24613) { p.lock = v; } else if (cmd == 24615) { p.fav = v; } else { p.skip = v; } return 0; }
            case 24614: p = prog(q.readInt()); return p != null && progs.remove(p) ? 0 : -1;
            case 24618: p = prog(q.readInt()); if (p == null) { return -1; } p.name = q.readString(); return 0;
            case 24619: { Prog a = prog(q.readInt()), b = prog(q.readInt()); if (a == null || b == null) { return -1; }
                int ia = progs.indexOf(a), ib = progs.indexOf(b); progs.set(ia, b); progs.set(ib, a);
                int s = a.sort; a.sort = b.sort; b.sort = s; return 0; }
            case 24620: progs.clear(); cur = -1; return 0;
            case 24627: p = prog(q.readInt()); if (p == null) { return -1; } p.sort = q.readInt(); return 0;
            case 24628: p = prog(q.readInt()); r.writeInt(p == null ? -1 : p.sort); return 0;
            case 4151: picture = q.readInt() == 1; return 0;
            case 4152: r.writeInt(picture ? 1 : 0); return 0;
            case 28688: ttxShown = q.readInt() == 1; return 0;
            case 28689: r.writeInt(ttxShown ? 1 : 0); return 0;
            case 28690: ttxCmd = q.readInt(); return 0;
            case 28710: ttxRegion = q.readInt(); return 0;
            case 28711: r.writeInt(ttxRegion); return 0;
            case 36918: factory = q.readInt(); return 0;
            case 32805: r.writeInt(4); return 0;
            default:
                log.add("unhandled " + cmd);
                return -1;
        }
    }

    int select(int id) {
        Prog p = prog(id);
        if (p == null) {
            return -1;
        }
        if (cur != id) {
            prev = cur;
        }
        cur = id;
        freq = p.freq + p.offset;
        colour = p.colour;
        audio = p.audio;
        mts = p.mts;
        aftOn = p.aft;
        return 0;
    }
}
