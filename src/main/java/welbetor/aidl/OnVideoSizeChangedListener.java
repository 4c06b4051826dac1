/*
 * Reports a width and height pair from one process to another over Binder. asInterface returns the
 * receiver's Stub directly when it is local, and otherwise wraps the binder in a Proxy. The Proxy
 * writes the token, the width and then the height, and blocks on transaction 1. The Stub's
 * onTransact verifies the token, reads both ints back in that order and calls onVideoSizeChanged,
 * then writes the reply header.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnVideoSizeChangedListener extends IInterface
{
  public abstract void onVideoSizeChanged(int width, int height) throws RemoteException;

  public static abstract class Stub extends Binder
    implements OnVideoSizeChangedListener
  {
    private static final String DESCRIPTOR = "welbetor.aidl.OnVideoSizeChangedListener";
    /**
     * Must equal the code the Proxy passes to transact; 1 is Binder's first code available to user
     * calls.
     */
    static final int TRANSACTION_onVideoSizeChanged = 1;

    public Stub()
    {
      attachInterface(this, "welbetor.aidl.OnVideoSizeChangedListener");
    }

    public static OnVideoSizeChangedListener asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnVideoSizeChangedListener");
      if ((localInterface != null) && ((localInterface instanceof OnVideoSizeChangedListener)))
        return (OnVideoSizeChangedListener)localInterface;
      // Any remote binder is wrapped in a fresh Proxy, so two calls to asInterface can return
      // distinct but equivalent objects.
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
        reply.writeString("welbetor.aidl.OnVideoSizeChangedListener");
        return true;
      // handled below the switch
      case TRANSACTION_onVideoSizeChanged:
      }
      // Checks the token that the Proxy wrote first; a mismatch throws before either int is read.
      data.enforceInterface("welbetor.aidl.OnVideoSizeChangedListener");
      // Arguments are evaluated left to right, so the first int is the width. For a call with 1280
      // and 720, the Proxy writes 1280 then 720, and this line passes width 1280 and height 720.
      onVideoSizeChanged(data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
      implements OnVideoSizeChangedListener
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
        return "welbetor.aidl.OnVideoSizeChangedListener";
      }

      public void onVideoSizeChanged(int width, int height)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnVideoSizeChangedListener");
          data.writeInt(width);
          data.writeInt(height);
          // Flags 0 blocks until the remote method returns.
          this.mRemote.transact(TRANSACTION_onVideoSizeChanged, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          // Both Parcels are recycled whether the call returns or throws.
          data.recycle();
        }
      }
    }
  }
}
