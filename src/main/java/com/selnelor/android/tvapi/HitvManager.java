/*
 * Gives Java callers a single, lazily created gateway to a native TV client library, and routes
 * events coming back from it. Outgoing calls are packed into a Parcel as a command int followed by
 * int arguments and passed to native_invoke through invokeNative. The execute helpers return the
 * native status, and the readValue helpers return the first int of the reply. Incoming events
 * reach postEventFromNative through a weak reference, are queued on EventHandler's looper, and are
 * then fanned out to the callbacks registered for that message type. The accessors hand out the
 * singleton implementation objects, which call back into getInstance for every command.
 */
package com.selnelor.android.tvapi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.SparseArray;
import android.view.Surface;

import com.selnelor.android.tvapi.impl.AtvChannelImpl;
import com.selnelor.android.tvapi.impl.FactoryImpl;
import com.selnelor.android.tvapi.impl.PictureImpl;
import com.selnelor.android.tvapi.impl.SourceManagerImpl;
import com.selnelor.android.tvapi.listener.MessageCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HitvManager {
    private SparseArray<List<MessageCallback>> listeners;
    private EventHandler mEventHandler;
    /**
     * The Java code only reads this field, through getNativeContext; nothing here assigns it.
     */
    @SuppressWarnings(value = {"UnusedDeclaration"})
    public long nativeContext;
    static {
        // The library is loaded and native_init runs once, when the class is initialised, so both
        // are done before any constructor or native method can run; a load failure aborts class
        // initialisation.
        System.load("/system/lib/libhitvclient.so");
        native_init();
    }
    private static HitvManager instance;

    private HitvManager() {
        Looper looper;
        // The looper of the constructing thread is preferred, so events are delivered on that
        // thread; if neither looper exists, mEventHandler stays null and postEventFromNative drops
        // every event.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        }

        // The handler is assigned before this call, so an event posted once the native side holds
        // the reference finds a handler; native code keeps only a weak reference, which does not
        // keep the manager reachable.
        native_setup(new WeakReference<HitvManager>(this));
        listeners = new SparseArray<List<MessageCallback>>();
    }

    /**
     * Never creates the manager: returns null until getInstance has run once.
     */
    public static HitvManager peekInstance() {
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls build exactly one manager and run native_setup once.
     */
    public static synchronized HitvManager getInstance() {
        if(instance == null) {
            instance = new HitvManager();
        }
        return instance;
    }

    /**
     * Request layout is [cmd]; the status from invokeNative is discarded and the result is the
     * first int of the reply, read after the call returns and before both parcels are recycled.
     */
    public int readValue(int cmd) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(cmd);
        invokeNative(request, reply);
        int result = reply.readInt();

        request.recycle();
        reply.recycle();
        return result;
    }

    /**
     * Request layout is [cmd, value]; like readValue, the result comes from the reply and the
     * native status is discarded.
     */
    public int readValuePair(int cmd, int value) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(cmd);
        request.writeInt(value);
        invokeNative(request, reply);
        int result = reply.readInt();

        request.recycle();
        reply.recycle();
        return result;
    }

    /**
     * Unlike readValue, this returns the native status and ignores the reply; callers in this
     * codebase treat 0 as success.
     */
    public int execute(int cmd) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(cmd);
        int result = invokeNative(request, reply);

        request.recycle();
        reply.recycle();
        return result;
    }

    public int executeWithArg(int cmd, int arg) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(cmd);
        request.writeInt(arg);
        int result = invokeNative(request, reply);

        request.recycle();
        reply.recycle();
        return result;
    }

    public int executeWithTwoArgs(int cmd, int arg1, int arg2) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(cmd);
        request.writeInt(arg1);
        request.writeInt(arg2);
        int result = invokeNative(request, reply);

        request.recycle();
        reply.recycle();
        return result;
    }

    public int executeWithThreeArgs(int cmd, int arg1, int arg2, int arg3) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        request.writeInt(cmd);
        request.writeInt(arg1);
        request.writeInt(arg2);
        request.writeInt(arg3);
        int result = invokeNative(request, reply);

        request.recycle();
        reply.recycle();
        return result;
    }

    public AtvChannel getAtvChannel() {
        return AtvChannelImpl.getInstance();
    }

    public Factory getFactory() {
        return FactoryImpl.getInstance();
    }

    public long getNativeContext() {
        return nativeContext;
    }

    public Picture getPicture() {
        return PictureImpl.getInstance();
    }

    public Display2 getDisplay() {
        return SourceManagerImpl.getInstance();
    }

    private class EventHandler extends Handler
    {
        public EventHandler(HitvManager mediaPlayer, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Callbacks are grouped by msg.what, the same key used by registerListener.
            List<MessageCallback> list = listeners.get(msg.what);
            if(list != null) {

                // Dispatch iterates over a copy, so a callback that registers or unregisters
                // during notifyMessage does not change the list being walked.
                List<MessageCallback> snapshot = new ArrayList<MessageCallback>(list);
                for(int i = 0; i < snapshot.size(); i ++) {
                    MessageCallback listener = snapshot.get(i);
                    // msg.obj must be null or a Parcel, or the cast throws here on the handler
                    // thread.
                    listener.notifyMessage(msg.what, msg.arg1, msg.arg2, (Parcel)msg.obj);
                }
            }
        }
    }

    /**
     * Called by the native side with the WeakReference given to native_setup. The event is handed
     * to the handler thread; it is dropped when the manager is gone or no Looper was found.
     */
    private static void postEventFromNative(Object manager_ref, int what, int arg1, int arg2, Object obj) {
        HitvManager manager = (HitvManager) ((WeakReference) manager_ref).get();
        if (manager == null || manager.mEventHandler == null) {
            return;
        }
        // The message carries what, arg1, arg2 and obj unchanged, and sendMessage moves the
        // callbacks off the calling thread onto the handler's looper thread.
        Message m = manager.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        manager.mEventHandler.sendMessage(m);
    }

    private static final native void native_init();
    private final native void native_setup(Object mediaplayer_this);
    public final native int native_invoke(Parcel request, Parcel reply);
    public final native int native_setTTXSurface(Surface surface);

    /**
     * Every request helper in this class, and the hand-built requests in the impl classes, go
     * through this one call.
     */
    public final int invokeNative(Parcel in, Parcel out) {
        return native_invoke(in, out);
    }

    /**
     * Duplicates are not filtered, so a callback registered twice for one type is notified twice
     * per event.
     */
    public void registerListener(int msgType, MessageCallback listener) {
        List<MessageCallback> list = listeners.get(msgType);
        if(list != null) {
            list.add(listener);
        } else {
            list = new ArrayList<MessageCallback>();
            list.add(listener);
            listeners.append(msgType, list);
        }
    }

    /**
     * List.remove drops only the first matching entry, and an emptied list stays in the array.
     */
    public void unregisterListener(int msgType, MessageCallback listener) {
        List<MessageCallback> list = listeners.get(msgType);
        if(list != null && list.contains(listener)) {
            list.remove(listener);
        }
    }
}
