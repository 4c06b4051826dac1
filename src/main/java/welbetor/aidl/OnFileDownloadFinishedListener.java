/*
 * Delivers a completion notice for one file name between processes over Binder. The Stub is the
 * receiving end: subclasses implement onDownloadFinished, and onTransact unpacks incoming calls
 * into it. The Proxy is the sending end used for a remote binder. Its onDownloadFinished writes
 * the token and the string, blocks on transaction 1 and rethrows any exception reported back.
 * asInterface chooses between the local Stub and a new Proxy.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnFileDownloadFinishedListener extends IInterface
{
  public abstract void onDownloadFinished(String file) throws RemoteException;

  public static abstract class Stub extends Binder
    implements OnFileDownloadFinishedListener
  {
    /**
     * The token checked on every call; changing it on one side only makes enforceInterface reject
     * every transaction.
     */
    private static final String DESCRIPTOR = "welbetor.aidl.OnFileDownloadFinishedListener";
    static final int TRANSACTION_onDownloadFinished = 1;

    public Stub()
    {
      // Without this registration queryLocalInterface would find nothing, and even in-process
      // callers would go through a Proxy and Parcels.
      attachInterface(this, "welbetor.aidl.OnFileDownloadFinishedListener");
    }

    public static OnFileDownloadFinishedListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnFileDownloadFinishedListener");
      if ((localInterface != null) && ((localInterface instanceof OnFileDownloadFinishedListener)))
        return (OnFileDownloadFinishedListener)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      // The Stub is the binder itself, while Proxy.asBinder returns the remote one; either way,
      // passing x.asBinder() to asInterface yields a working listener.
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
        reply.writeString("welbetor.aidl.OnFileDownloadFinishedListener");
        return true;
      // handled below the switch
      case TRANSACTION_onDownloadFinished:
      }
      // Only the empty TRANSACTION_onDownloadFinished case falls through to here; the token check
      // must come before readString, because the token occupies the start of the Parcel.
      data.enforceInterface("welbetor.aidl.OnFileDownloadFinishedListener");
      onDownloadFinished(data.readString());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnFileDownloadFinishedListener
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
        return "welbetor.aidl.OnFileDownloadFinishedListener";
      }

      public void onDownloadFinished(String file)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnFileDownloadFinishedListener");
          data.writeString(file);
          // Flags 0 makes this a two-way call that waits for the remote onDownloadFinished to
          // finish.
          this.mRemote.transact(TRANSACTION_onDownloadFinished, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Both Parcels are released whether the call succeeds or throws, so a failing remote
          // leaves none unreturned.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
