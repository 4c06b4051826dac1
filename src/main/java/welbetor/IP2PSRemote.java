/*
 * Carries a 57-call interface across processes over a binder. Stub.asInterface gives the service
 * object itself in the same process and a Proxy anywhere else. Each Proxy method writes the
 * interface token and its arguments, transacts with code FIRST_CALL_TRANSACTION plus its index,
 * and reads the result back. Stub.onTransact reads the same values in the same order, calls the
 * method at that index and writes its result. Indexes and the order and type of every value must
 * match on both sides; booleans travel as 1 or 0 and listeners as strong binders.
 */
package welbetor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import welbetor.aidl.OnBufferingUpdateListener;
import welbetor.aidl.OnFileDownloadCreatedListener;
import welbetor.aidl.OnFileDownloadFailedListener;
import welbetor.aidl.OnFileDownloadFinishedListener;
import welbetor.aidl.OnFileDownloadProgressListener;
import welbetor.aidl.OnFileListChangedListener;
import welbetor.aidl.OnHttpResponse;
import welbetor.aidl.OnVideoSizeChangedListener;

/**
 * P2PSService's binder interface, used by P2PSPlayer and P2PSMgr. Listeners travel as binders,
 * the surface as a parcelable.
 */
public interface IP2PSRemote extends IInterface
{
    /**
     * Methods appear in transaction index order, from seek at 0 to readHttpRtmfpFile at 56. Any of
     * them may throw RemoteException, for example when the service process has died.
     */
    public abstract boolean seek(int pos) throws RemoteException;
    public abstract void play() throws RemoteException;
    public abstract void pause() throws RemoteException;
    public abstract boolean setDownloadType(String vsid, int type, boolean isCritical) throws RemoteException;
    public abstract boolean ready() throws RemoteException;
    public abstract void setMaxDownload(int max) throws RemoteException;
    public abstract void setBackground(boolean background) throws RemoteException;
    public abstract void allowDownload(int wifiOnly, boolean background) throws RemoteException;
    public abstract boolean createDownload(String url, String url245, String vsid, int type, int duration, OnFileDownloadCreatedListener onCreated, OnFileDownloadFailedListener onFailed) throws RemoteException;
    public abstract boolean existsFile(String vsid) throws RemoteException;
    public abstract boolean addFile(String url, String streamer, String opts, int start, int duration, int index, int type) throws RemoteException;
    public abstract boolean fileReady(int index) throws RemoteException;
    public abstract int duration() throws RemoteException;
    public abstract String getStatus() throws RemoteException;
    public abstract int getOutSidePlayerStreamTime(int time) throws RemoteException;
    public abstract double getOutSidePlayerTimeCode(int time) throws RemoteException;
    public abstract int inTimeShiftMode() throws RemoteException;
    public abstract boolean stopped() throws RemoteException;
    public abstract boolean isLive() throws RemoteException;
    public abstract boolean isEof() throws RemoteException;
    public abstract boolean bufferring() throws RemoteException;
    public abstract boolean error() throws RemoteException;
    public abstract String getCurrentPlayVsid() throws RemoteException;
    public abstract boolean removeFile(int index) throws RemoteException;
    public abstract boolean removeFileByID(String vsid) throws RemoteException;
    public abstract int fileCount() throws RemoteException;
    public abstract void endPlay() throws RemoteException;
    public abstract boolean beginPlay(String method) throws RemoteException;
    public abstract void startPullEvents() throws RemoteException;
    public abstract void stopPullEvents() throws RemoteException;
    public abstract int port() throws RemoteException;
    public abstract String getFileInfo(String id) throws RemoteException;
    public abstract String getFiles() throws RemoteException;
    public abstract int getAllowDownload() throws RemoteException;
    public abstract boolean getAllowDownloadBackground() throws RemoteException;
    public abstract boolean rawBufferring() throws RemoteException;
    public abstract long getRawBufferLength() throws RemoteException;
    public abstract int getRawTime() throws RemoteException;
    public abstract boolean noSignal() throws RemoteException;
    /**
     * Listener setters take AIDL listener types, and only their binders cross the process
     * boundary.
     */
    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener l) throws RemoteException;
    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) throws RemoteException;
    public abstract void setOnFileListChangedListener(OnFileListChangedListener l) throws RemoteException;
    public abstract void setOnFileDownloadProgressListener(OnFileDownloadProgressListener l) throws RemoteException;
    public abstract void setOnFileDownloadFinishedListener(OnFileDownloadFinishedListener l) throws RemoteException;
    public abstract void setSurface(Surface surface) throws RemoteException;
    public abstract String getCacheRoots() throws RemoteException;
    public abstract boolean addCacheRoot(String path, boolean rfc) throws RemoteException;
    public abstract boolean removeCacheRoot(String path, boolean rfc) throws RemoteException;
    public abstract boolean usingRaw() throws RemoteException;
    public abstract boolean cacheSpaceTooSmall() throws RemoteException;
    public abstract void setAllowP2P(boolean allow) throws RemoteException;
    public abstract boolean enableLocalStorage(boolean add) throws RemoteException;
    public abstract boolean isCurrentAllowDownload() throws RemoteException;
    public abstract String getSupportedVideoCodecList() throws RemoteException;
    public abstract int getMaxDownloads() throws RemoteException;
    public abstract void clear() throws RemoteException;
    public abstract void readHttpRtmfpFile(String url, String ua, String contentType, OnHttpResponse cb) throws RemoteException;

    /**
     * Base class for the service side: the service extends it, implements the interface methods
     * and hands it out as its binder. Incoming calls from other processes reach onTransact on a
     * binder thread.
     */
    public static abstract class Stub extends Binder
            implements IP2PSRemote
    {
        /**
         * Written at the head of every request and checked by enforceInterface. It is also the key
         * for queryLocalInterface, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "welbetor.IP2PSRemote";

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it; that is what lets asInterface skip the proxy in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A same-process binder gives the object itself, with no parceling. Anything else gets a
         * proxy.
         */
        public static IP2PSRemote asInterface(IBinder binder)
        {
            // A null binder gives null rather than a proxy, so callers must check the result
            // before using it.
            if (binder == null)
                return null;
            // Finds an object only when the binder was created in this process and attached with
            // the same descriptor; the instanceof check guards against a different type registered
            // under that name.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && ((localInterface instanceof IP2PSRemote)))
                return (IP2PSRemote)localInterface;
            return new Proxy(binder);
        }

        /**
         * The Stub is its own binder, whereas a Proxy returns the remote binder it wraps.
         */
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Writes 0 for a null surface, or 1 followed by the surface's parcel. Case 44 in
         * onTransact reads the flag first and builds a Surface only after a nonzero flag, so both
         * sides must stay in step.
         */
        static void writeSurface(Parcel p, Surface surface)
        {
            if (surface == null) {
                p.writeInt(0);
            } else {
                p.writeInt(1);
                surface.writeToParcel(p, 0);
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            // The framework's interface query is answered with the descriptor before any token
            // check, since that request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside offsets 0 through 56 go to Binder's own handling of the framework's
            // other transaction codes.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 56)
                return super.onTransact(code, data, reply, flags);
            // Throws when the leading token is not DESCRIPTOR; otherwise it moves the read
            // position past the token, so the arguments are read from the right place.
            data.enforceInterface(DESCRIPTOR);
            // The offset from FIRST_CALL_TRANSACTION selects the method. Every case writes the
            // no-exception header before any result, and the Proxy's readException consumes that
            // header before reading the value.
            switch (code - FIRST_CALL_TRANSACTION)
            {
                // Boolean results go back as int 1 or 0, and the Proxy turns any nonzero int into
                // true.
                case 0: { boolean r = seek(data.readInt()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 1: play(); reply.writeNoException(); break;
                case 2: pause(); reply.writeNoException(); break;
                // Reads in the order the Proxy writes: vsid, type, then the flag as an int.
                case 3: { boolean r = setDownloadType(data.readString(), data.readInt(), data.readInt() != 0); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 4: { boolean r = ready(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 5: setMaxDownload(data.readInt()); reply.writeNoException(); break;
                case 6: setBackground(data.readInt() != 0); reply.writeNoException(); break;
                case 7: allowDownload(data.readInt(), data.readInt() != 0); reply.writeNoException(); break;
                // Reads three strings and two ints, then two binders, onCreated before onFailed,
                // and wraps each binder as its listener type.
                case 8: { boolean r = createDownload(data.readString(), data.readString(), data.readString(), data.readInt(), data.readInt(), OnFileDownloadCreatedListener.Stub.asInterface(data.readStrongBinder()), OnFileDownloadFailedListener.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 9: { boolean r = existsFile(data.readString()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                // Reads seven values in write order: url, streamer and opts, then start, duration,
                // index and type. Swapping two of the ints on one side would go unnoticed, since
                // all four are ints.
                case 10: { boolean r = addFile(data.readString(), data.readString(), data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 11: { boolean r = fileReady(data.readInt()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 12: { int r = duration(); reply.writeNoException(); reply.writeInt(r); break; }
                case 13: { String r = getStatus(); reply.writeNoException(); reply.writeString(r); break; }
                case 14: { int r = getOutSidePlayerStreamTime(data.readInt()); reply.writeNoException(); reply.writeInt(r); break; }
                // The only double result; the Proxy must read it with readDouble to stay aligned.
                case 15: { double r = getOutSidePlayerTimeCode(data.readInt()); reply.writeNoException(); reply.writeDouble(r); break; }
                case 16: { int r = inTimeShiftMode(); reply.writeNoException(); reply.writeInt(r); break; }
                case 17: { boolean r = stopped(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 18: { boolean r = isLive(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 19: { boolean r = isEof(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 20: { boolean r = bufferring(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 21: { boolean r = error(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 22: { String r = getCurrentPlayVsid(); reply.writeNoException(); reply.writeString(r); break; }
                case 23: { boolean r = removeFile(data.readInt()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 24: { boolean r = removeFileByID(data.readString()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 25: { int r = fileCount(); reply.writeNoException(); reply.writeInt(r); break; }
                case 26: endPlay(); reply.writeNoException(); break;
                case 27: { boolean r = beginPlay(data.readString()); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 28: startPullEvents(); reply.writeNoException(); break;
                case 29: stopPullEvents(); reply.writeNoException(); break;
                case 30: { int r = port(); reply.writeNoException(); reply.writeInt(r); break; }
                case 31: { String r = getFileInfo(data.readString()); reply.writeNoException(); reply.writeString(r); break; }
                case 32: { String r = getFiles(); reply.writeNoException(); reply.writeString(r); break; }
                case 33: { int r = getAllowDownload(); reply.writeNoException(); reply.writeInt(r); break; }
                case 34: { boolean r = getAllowDownloadBackground(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 35: { boolean r = rawBufferring(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                // The only long result; the Proxy reads it with readLong.
                case 36: { long r = getRawBufferLength(); reply.writeNoException(); reply.writeLong(r); break; }
                case 37: { int r = getRawTime(); reply.writeNoException(); reply.writeInt(r); break; }
                case 38: { boolean r = noSignal(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                // Listener setters unwrap a strong binder into the listener type, so the service
                // can call back through it into the client's process.
                case 39: setOnBufferingUpdateListener(OnBufferingUpdateListener.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); break;
                case 40: setOnVideoSizeChangedListener(OnVideoSizeChangedListener.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); break;
                case 41: setOnFileListChangedListener(OnFileListChangedListener.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); break;
                case 42: setOnFileDownloadProgressListener(OnFileDownloadProgressListener.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); break;
                case 43: setOnFileDownloadFinishedListener(OnFileDownloadFinishedListener.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); break;
                // Mirrors writeSurface: a zero flag means null, and nothing more was written for
                // the surface.
                case 44: setSurface(data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null); reply.writeNoException(); break;
                case 45: { String r = getCacheRoots(); reply.writeNoException(); reply.writeString(r); break; }
                case 46: { boolean r = addCacheRoot(data.readString(), data.readInt() != 0); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 47: { boolean r = removeCacheRoot(data.readString(), data.readInt() != 0); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 48: { boolean r = usingRaw(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 49: { boolean r = cacheSpaceTooSmall(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 50: setAllowP2P(data.readInt() != 0); reply.writeNoException(); break;
                case 51: { boolean r = enableLocalStorage(data.readInt() != 0); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 52: { boolean r = isCurrentAllowDownload(); reply.writeNoException(); reply.writeInt(r ? 1 : 0); break; }
                case 53: { String r = getSupportedVideoCodecList(); reply.writeNoException(); reply.writeString(r); break; }
                case 54: { int r = getMaxDownloads(); reply.writeNoException(); reply.writeInt(r); break; }
                case 55: clear(); reply.writeNoException(); break;
                // Returns no value in the reply; any answer can come back only through the cb
                // binder.
                case 56: readHttpRtmfpFile(data.readString(), data.readString(), data.readString(), OnHttpResponse.Stub.asInterface(data.readStrongBinder())); reply.writeNoException(); break;
            }
            // Every handled code reports true, telling the binder the call was consumed.
            return true;
        }

        /**
         * Client-side implementation that asInterface returns for a binder from another process.
         * It keeps no state besides that binder, so each call stands alone.
         */
        private static class Proxy
                implements IP2PSRemote
        {
            /**
             * The service's binder; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, not this object, so the same service binder can
             * be passed on in other parcels.
             */
            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * Every request starts with the token that the Stub's enforceInterface checks; the
             * caller must recycle the parcel it receives.
             */
            private Parcel obtain()
            {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            // Blocks until the remote method returns; rethrows its exception here
            private void call(int index, Parcel data, Parcel reply) throws RemoteException
            {
                // Flags 0 make this a two-way call rather than a one-way one, so the reply parcel
                // is filled before transact returns.
                this.mRemote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                // Reads the header written by writeNoException; on success it leaves the read
                // position at the result value.
                reply.readException();
            }

            /**
             * Index 0. For seek(30), the request holds the token and then 30, and a reply int of 1
             * gives true. Both parcels are recycled in finally, even when the call throws.
             */
            public boolean seek(int pos) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(pos); call(0, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 1, with no arguments and no result; it still waits for the reply, so a remote
             * exception surfaces here.
             */
            public void play() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(1, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 2, the same empty two-way shape as play.
             */
            public void pause() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(2, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 3: writes vsid, type, then isCritical as 1 or 0, matching the reads in case 3.
             */
            public boolean setDownloadType(String vsid, int type, boolean isCritical) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(vsid); data.writeInt(type); data.writeInt(isCritical ? 1 : 0); call(3, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 4, a bare boolean query; any nonzero reply int counts as true.
             */
            public boolean ready() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(4, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 5: sends max as a plain int, with no range check on this side.
             */
            public void setMaxDownload(int max) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(max); call(5, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 6: the flag goes as 1 or 0, and the Stub turns any nonzero int back into true.
             */
            public void setBackground(boolean background) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(background ? 1 : 0); call(6, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 7: wifiOnly goes as a plain int, not a boolean, and background goes as 1 or 0.
             */
            public void allowDownload(int wifiOnly, boolean background) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(wifiOnly); data.writeInt(background ? 1 : 0); call(7, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 8: a null listener is sent as a null binder, and the two binders must keep the
             * onCreated-then-onFailed order that case 8 reads.
             */
            public boolean createDownload(String url, String url245, String vsid, int type, int duration, OnFileDownloadCreatedListener onCreated, OnFileDownloadFailedListener onFailed) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(url); data.writeString(url245); data.writeString(vsid); data.writeInt(type); data.writeInt(duration); data.writeStrongBinder(onCreated != null ? onCreated.asBinder() : null); data.writeStrongBinder(onFailed != null ? onFailed.asBinder() : null); call(8, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 9: one string goes out and one boolean comes back.
             */
            public boolean existsFile(String vsid) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(vsid); call(9, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 10: three strings, then four ints in the order case 10 reads them; a reply int
             * of 0 gives false.
             */
            public boolean addFile(String url, String streamer, String opts, int start, int duration, int index, int type) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(url); data.writeString(streamer); data.writeString(opts); data.writeInt(start); data.writeInt(duration); data.writeInt(index); data.writeInt(type); call(10, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 11: the index is sent as given; what it refers to is settled on the service
             * side.
             */
            public boolean fileReady(int index) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(index); call(11, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 12: returns the int exactly as the Stub wrote it.
             */
            public int duration() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(12, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 13: returns the string read from the reply, which is null when the service
             * returned null.
             */
            public String getStatus() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(13, data, reply); return reply.readString(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 14: time goes out as an int, and an int comes back.
             */
            public int getOutSidePlayerStreamTime(int time) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(time); call(14, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 15: the one call that reads a double, paired with writeDouble in case 15.
             */
            public double getOutSidePlayerTimeCode(int time) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(time); call(15, data, reply); return reply.readDouble(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 16: the result is an int, not a boolean, and is returned unchanged.
             */
            public int inTimeShiftMode() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(16, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 17: no arguments; a nonzero reply int means true.
             */
            public boolean stopped() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(17, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 18: the same no-argument boolean shape as stopped.
             */
            public boolean isLive() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(18, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 19: the reply holds only the header and one int, so nothing else needs
             * reading.
             */
            public boolean isEof() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(19, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 20: answered by case 20. A missing or extra write on either side would shift
             * every later read in the reply.
             */
            public boolean bufferring() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(20, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 21: boolean query with an empty request apart from the token.
             */
            public boolean error() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(21, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 22: string result; a null written by the Stub comes back as null.
             */
            public String getCurrentPlayVsid() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(22, data, reply); return reply.readString(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 23: removes by position, whereas removeFileByID removes by string; both return
             * the Stub's boolean.
             */
            public boolean removeFile(int index) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(index); call(23, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 24: the vsid string goes out and a boolean comes back.
             */
            public boolean removeFileByID(String vsid) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(vsid); call(24, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 25: the count comes back as a plain int.
             */
            public int fileCount() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(25, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 26: no arguments and no result, yet still a blocking two-way transaction.
             */
            public void endPlay() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(26, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 27: method is passed as a string, and the boolean reply is returned.
             */
            public boolean beginPlay(String method) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(method); call(27, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 28, paired with stopPullEvents at 29; the proxy keeps no record of which was
             * called last.
             */
            public void startPullEvents() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(28, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 29: the request is empty apart from the token.
             */
            public void stopPullEvents() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(29, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 30: returns the int as the service wrote it.
             */
            public int port() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(30, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 31: an id string goes out and a string comes back; either may be null.
             */
            public String getFileInfo(String id) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(id); call(31, data, reply); return reply.readString(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 32: returns the string unparsed, so any structure in it is left to the caller.
             */
            public String getFiles() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(32, data, reply); return reply.readString(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 33: an int result, unlike getAllowDownloadBackground at 34, which returns a
             * boolean.
             */
            public int getAllowDownload() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(33, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 34: the boolean is read as reply int != 0.
             */
            public boolean getAllowDownloadBackground() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(34, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 35: boolean query with no arguments.
             */
            public boolean rawBufferring() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(35, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 36: the only long result; readLong must match writeLong in case 36, or the
             * value is misread.
             */
            public long getRawBufferLength() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(36, data, reply); return reply.readLong(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 37: returns an int with no arguments.
             */
            public int getRawTime() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(37, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 38: boolean query with no arguments.
             */
            public boolean noSignal() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(38, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 39: sends the listener's own binder so the service can call back into this
             * process; a null listener goes as a null binder.
             */
            public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeStrongBinder(l != null ? l.asBinder() : null); call(39, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 40: passes the listener the same way as index 39.
             */
            public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeStrongBinder(l != null ? l.asBinder() : null); call(40, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 41: passes the listener as a binder, like the other setters.
             */
            public void setOnFileListChangedListener(OnFileListChangedListener l) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeStrongBinder(l != null ? l.asBinder() : null); call(41, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 42: passes the listener as a binder, with null sent as a null binder.
             */
            public void setOnFileDownloadProgressListener(OnFileDownloadProgressListener l) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeStrongBinder(l != null ? l.asBinder() : null); call(42, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 43: the last of the listener setters, same binder passing.
             */
            public void setOnFileDownloadFinishedListener(OnFileDownloadFinishedListener l) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeStrongBinder(l != null ? l.asBinder() : null); call(43, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 44: writeSurface adds the presence flag that case 44 checks before reading the
             * surface.
             */
            public void setSurface(Surface surface) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { writeSurface(data, surface); call(44, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 45: string result with no arguments.
             */
            public String getCacheRoots() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(45, data, reply); return reply.readString(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 46: writes path, then rfc as 1 or 0; removeCacheRoot uses the same layout at
             * index 47.
             */
            public boolean addCacheRoot(String path, boolean rfc) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(path); data.writeInt(rfc ? 1 : 0); call(46, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 47: mirrors addCacheRoot's layout under its own index.
             */
            public boolean removeCacheRoot(String path, boolean rfc) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(path); data.writeInt(rfc ? 1 : 0); call(47, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 48: boolean query with no arguments.
             */
            public boolean usingRaw() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(48, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 49: boolean query; nonzero means true.
             */
            public boolean cacheSpaceTooSmall() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(49, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 50: the flag goes as 1 or 0, and no result is read.
             */
            public void setAllowP2P(boolean allow) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(allow ? 1 : 0); call(50, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 51: the flag goes as 1 or 0, and a boolean comes back.
             */
            public boolean enableLocalStorage(boolean add) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeInt(add ? 1 : 0); call(51, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 52: boolean query with no arguments.
             */
            public boolean isCurrentAllowDownload() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(52, data, reply); return reply.readInt() != 0; }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 53: returns the string as the service wrote it, null included.
             */
            public String getSupportedVideoCodecList() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(53, data, reply); return reply.readString(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 54: returns an int with no arguments.
             */
            public int getMaxDownloads() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(54, data, reply); return reply.readInt(); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 55: no arguments and no result.
             */
            public void clear() throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { call(55, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }

            /**
             * Index 56, the highest index that onTransact accepts: three strings, then cb as a
             * binder or null, with no value read back.
             */
            public void readHttpRtmfpFile(String url, String ua, String contentType, OnHttpResponse cb) throws RemoteException
            {
                Parcel data = obtain(), reply = Parcel.obtain();
                try { data.writeString(url); data.writeString(ua); data.writeString(contentType); data.writeStrongBinder(cb != null ? cb.asBinder() : null); call(56, data, reply); }
                finally { reply.recycle(); data.recycle(); }
            }
        }
    }
}
