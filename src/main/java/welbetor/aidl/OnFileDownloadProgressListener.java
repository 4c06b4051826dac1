/*
 * Passes a file name and an int progress value from one process to another over Binder. A Proxy,
 * used when the binder is remote, writes the interface token, the string and the int in that
 * order, then makes transaction 1 and waits. The Stub's onTransact checks the token, reads the
 * string and the int in the same order and calls onProgress. asInterface skips the Proxy whenever
 * the receiver is in the caller's process.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnFileDownloadProgressListener extends IInterface
{
  public abstract void onProgress(String file, int progress) throws RemoteException;

  public static abstract class Stub extends Binder
    implements OnFileDownloadProgressListener
  {
    private static final String DESCRIPTOR = "welbetor.aidl.OnFileDownloadProgressListener";
    /**
     * Shared code for the single call; the Proxy sends it and the Stub's switch matches it, so
     * both must keep the same value.
     */
    static final int TRANSACTION_onProgress = 1;

    public Stub()
    {
      attachInterface(this, "welbetor.aidl.OnFileDownloadProgressListener");
    }

    public static OnFileDownloadProgressListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnFileDownloadProgressListener");
      // A local object of this type is returned as is, so in-process calls to onProgress are plain
      // Java calls with no Parcel.
      if ((localInterface != null) && ((localInterface instanceof OnFileDownloadProgressListener)))
        return (OnFileDownloadProgressListener)localInterface;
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
        reply.writeString("welbetor.aidl.OnFileDownloadProgressListener");
        return true;
      // handled below the switch
      case TRANSACTION_onProgress:
      }
      data.enforceInterface("welbetor.aidl.OnFileDownloadProgressListener");
      // Java evaluates arguments left to right, so the string is read before the int, matching the
      // Proxy's writes. For onProgress("x", 40), the wire holds the token, "x" and 40, which come
      // back as file "x" and progress 40; swapping the writes would misread both.
      onProgress(data.readString(), data.readInt());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnFileDownloadProgressListener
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
        return "welbetor.aidl.OnFileDownloadProgressListener";
      }

      public void onProgress(String file, int progress)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnFileDownloadProgressListener");
          data.writeString(file);
          data.writeInt(progress);
          // Flags 0 waits for the remote method to finish.
          this.mRemote.transact(TRANSACTION_onProgress, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          // Recycling in finally returns the Parcels even if transact or readException throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
