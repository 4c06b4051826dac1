/*
 * Reports a failure for one named file across a Binder boundary. Stub.asInterface returns the
 * local receiver when queryLocalInterface finds one, and otherwise a Proxy around the remote
 * binder. The Proxy packs the token and the string, then calls transaction 1 and waits for the
 * reply. On the receiving side, onTransact verifies the token, unpacks the string in the same
 * order and passes it to onFailed.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnFileDownloadFailedListener extends IInterface
{
  public abstract void onFailed(String file) throws RemoteException;

  public static abstract class Stub extends Binder
    implements OnFileDownloadFailedListener
  {
    /**
     * Must match each descriptor literal below; the Proxy's token, enforceInterface and
     * attachInterface all rely on them being equal.
     */
    private static final String DESCRIPTOR = "welbetor.aidl.OnFileDownloadFailedListener";
    static final int TRANSACTION_onFailed = 1;

    public Stub()
    {
      attachInterface(this, "welbetor.aidl.OnFileDownloadFailedListener");
    }

    public static OnFileDownloadFailedListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnFileDownloadFailedListener");
      // The instanceof check only returns the local object when it really implements this
      // listener; any other binder gets a new Proxy on every call.
      if ((localInterface != null) && ((localInterface instanceof OnFileDownloadFailedListener)))
        return (OnFileDownloadFailedListener)localInterface;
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
        reply.writeString("welbetor.aidl.OnFileDownloadFailedListener");
        return true;
      // handled below the switch
      case TRANSACTION_onFailed:
      }
      // Fails the call if the sender's token differs from this interface's descriptor, before any
      // argument is read.
      data.enforceInterface("welbetor.aidl.OnFileDownloadFailedListener");
      onFailed(data.readString());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnFileDownloadFailedListener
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
        return "welbetor.aidl.OnFileDownloadFailedListener";
      }

      public void onFailed(String file)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnFileDownloadFailedListener");
          // A null name is encoded as a null string and arrives as null in onFailed, since Parcel
          // marks null strings distinctly.
          data.writeString(file);
          // Flags 0 blocks this thread until the receiver's onFailed has run and the reply is
          // back.
          this.mRemote.transact(TRANSACTION_onFailed, data, reply, 0);
          // Rethrows on this thread an exception that the receiving side recorded in the reply
          // header.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
