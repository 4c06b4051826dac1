/*
 * Carries a single int callback from one process to another over Binder. A caller gets an instance
 * through Stub.asInterface. In the receiver's own process that returns the receiver's Stub object,
 * which is called directly. Elsewhere it returns a Proxy that writes the interface token and the
 * int into a Parcel and sends transaction 1. The receiving Stub's onTransact checks the token,
 * reads the int back and calls the subclass's onBufferingUpdate, then writes the exception header
 * that the Proxy reads before it returns.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnBufferingUpdateListener extends IInterface
{
    public abstract void onBufferingUpdate(int percent) throws RemoteException;

    public static abstract class Stub extends Binder
            implements OnBufferingUpdateListener
    {
        /**
         * Interface token for this listener; every literal copy of it in this file must stay
         * identical, or the token checks and local lookups stop matching.
         */
        private static final String DESCRIPTOR = "welbetor.aidl.OnBufferingUpdateListener";
        /**
         * Both sides switch on this code; 1 is Binder's first code open to user calls, so the
         * Proxy and the Stub must keep the same value.
         */
        static final int TRANSACTION_onBufferingUpdate = 1;

        public Stub()
        {
            // Registers this object under the descriptor, so queryLocalInterface on it returns the
            // object itself and asInterface can skip the Proxy in-process.
            attachInterface(this, "welbetor.aidl.OnBufferingUpdateListener");
        }

        public static OnBufferingUpdateListener asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnBufferingUpdateListener");
            if ((localInterface != null) && ((localInterface instanceof OnBufferingUpdateListener)))
                return (OnBufferingUpdateListener)localInterface;
            return new Proxy(binder);
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                default:
                    return super.onTransact(code, data, reply, flags);
                // INTERFACE_TRANSACTION: report the descriptor
                case 1598968902:
                    reply.writeString("welbetor.aidl.OnBufferingUpdateListener");
                    return true;
                case TRANSACTION_onBufferingUpdate:
                    // Throws unless the incoming Parcel starts with the same token that the Proxy
                    // writes first, so a call meant for another interface never reaches the read
                    // below.
                    data.enforceInterface("welbetor.aidl.OnBufferingUpdateListener");
                    onBufferingUpdate(data.readInt());
                    reply.writeNoException();
            }
            return true;
        }

        private static class Proxy
                implements OnBufferingUpdateListener
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return "welbetor.aidl.OnBufferingUpdateListener";
            }

            public void onBufferingUpdate(int percent)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("welbetor.aidl.OnBufferingUpdateListener");
                    data.writeInt(percent);
                    // Flags 0 blocks until the remote method returns.
                    this.mRemote.transact(TRANSACTION_onBufferingUpdate, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    // Both Parcels return to the pool even when transact or readException throws.
                    data.recycle();
                }
            }
        }
    }
}
