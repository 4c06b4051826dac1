/*
 * Sends a one-string notification from one process to another over Binder. Stub.asInterface hands
 * back the receiver's own object when it lives in the same process, and otherwise wraps the binder
 * in a Proxy. The Proxy writes the interface token and then the string, and makes a blocking call
 * with transaction 1. The Stub's onTransact checks the token, reads the string, calls onCreated
 * and writes the no-exception header.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnFileDownloadCreatedListener extends IInterface
{
  public abstract void onCreated(String file) throws RemoteException;

  public static abstract class Stub extends Binder
    implements OnFileDownloadCreatedListener
  {
    private static final String DESCRIPTOR = "welbetor.aidl.OnFileDownloadCreatedListener";
    static final int TRANSACTION_onCreated = 1;

    public Stub()
    {
      attachInterface(this, "welbetor.aidl.OnFileDownloadCreatedListener");
    }

    public static OnFileDownloadCreatedListener asInterface(IBinder binder)
    {
      // A null binder yields null rather than a Proxy, so callers must check the result.
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnFileDownloadCreatedListener");
      if ((localInterface != null) && ((localInterface instanceof OnFileDownloadCreatedListener)))
        return (OnFileDownloadCreatedListener)localInterface;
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
        reply.writeString("welbetor.aidl.OnFileDownloadCreatedListener");
        return true;
      // handled below the switch
      case TRANSACTION_onCreated:
      }
      // Reached only by falling out of the empty TRANSACTION_onCreated case; the default and
      // descriptor cases return before this point.
      data.enforceInterface("welbetor.aidl.OnFileDownloadCreatedListener");
      onCreated(data.readString());
      // Writes the header that Proxy.readException reads; it is what lets the call return normally
      // on the calling side.
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnFileDownloadCreatedListener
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
        return "welbetor.aidl.OnFileDownloadCreatedListener";
      }

      public void onCreated(String file)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnFileDownloadCreatedListener");
          data.writeString(file);
          // Flags 0 makes the caller wait until onCreated has returned on the other side and the
          // reply is filled in.
          this.mRemote.transact(TRANSACTION_onCreated, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally hands both Parcels back even if transact throws because the
          // remote process is gone.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
