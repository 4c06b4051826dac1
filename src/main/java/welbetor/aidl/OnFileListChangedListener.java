/*
 * Sends one string value for a change notice from one process to another over Binder. asInterface
 * returns the receiver's own Stub when it shares the caller's process, and otherwise a Proxy over
 * the binder. The Proxy writes the token and the string and sends transaction 1; the receiving
 * onTransact verifies the token, reads the string and calls onChanged. A reply header then lets
 * the Proxy rethrow a remote failure.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnFileListChangedListener extends IInterface
{
  public abstract void onChanged(String files) throws RemoteException;

  public static abstract class Stub extends Binder
    implements OnFileListChangedListener
  {
    /**
     * Kept equal to each literal descriptor in this file, because the Proxy's token must match
     * what enforceInterface expects.
     */
    private static final String DESCRIPTOR = "welbetor.aidl.OnFileListChangedListener";
    static final int TRANSACTION_onChanged = 1;

    public Stub()
    {
      // Makes queryLocalInterface return this object, so asInterface gives in-process callers the
      // Stub itself instead of a Proxy.
      attachInterface(this, "welbetor.aidl.OnFileListChangedListener");
    }

    public static OnFileListChangedListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnFileListChangedListener");
      if ((localInterface != null) && ((localInterface instanceof OnFileListChangedListener)))
        return (OnFileListChangedListener)localInterface;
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
        reply.writeString("welbetor.aidl.OnFileListChangedListener");
        return true;
      // handled below the switch
      case TRANSACTION_onChanged:
      }
      // Rejects the call before reading the string if the token the Proxy wrote first does not
      // match.
      data.enforceInterface("welbetor.aidl.OnFileListChangedListener");
      onChanged(data.readString());
      // Writes the success header that the Proxy's readException consumes.
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnFileListChangedListener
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
        return "welbetor.aidl.OnFileListChangedListener";
      }

      public void onChanged(String files)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnFileListChangedListener");
          data.writeString(files);
          // Synchronous: it blocks until onChanged returns remotely.
          this.mRemote.transact(TRANSACTION_onChanged, data, reply, 0);
          // Turns an exception that the receiver recorded in the reply into one thrown here, after
          // the blocking call returns.
          reply.readException();
          return;
        }
        finally
        {
          // Both Parcels return to the pool on every path, including a throwing transact.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
