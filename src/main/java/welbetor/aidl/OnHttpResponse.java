/*
 * Delivers a chunk of bytes with two boolean flags from one process to another over Binder. A
 * Proxy, used when the binder is remote, sends the flags as ints and then the byte array, and
 * blocks on transaction 1. The Stub's onTransact checks the token, decodes the flags from the same
 * positions, rebuilds the array and calls onData. asInterface returns the local Stub directly when
 * the receiver is in the same process.
 */
package welbetor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnHttpResponse extends IInterface
{
  public abstract void onData(boolean first, boolean second, byte[] bytes) throws RemoteException;

  public static abstract class Stub extends Binder
          implements OnHttpResponse
  {
    private static final String DESCRIPTOR = "welbetor.aidl.OnHttpResponse";
    static final int TRANSACTION_onData = 1;

    public Stub()
    {
      attachInterface(this, "welbetor.aidl.OnHttpResponse");
    }

    public static OnHttpResponse asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface("welbetor.aidl.OnHttpResponse");
      if ((localInterface != null) && ((localInterface instanceof OnHttpResponse)))
        return (OnHttpResponse)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
      // Both flags start false and become true only when their wire int is non-zero.
      boolean first = false;
      boolean second = false;
      switch (code)
      {
        default:
          return super.onTransact(code, data, reply, flags);
        // INTERFACE_TRANSACTION: report the descriptor
        case 1598968902:
          reply.writeString("welbetor.aidl.OnHttpResponse");
          return true;
        // handled below the switch
        case TRANSACTION_onData:
      }
      data.enforceInterface("welbetor.aidl.OnHttpResponse");
      // For onData(true, false, {7, 8}), the Proxy writes 1, 0 and the array, so this read gives
      // first true, the next gives second false, and createByteArray yields a two-byte array.
      if (data.readInt() != 0)
        first = true;
      if (data.readInt() != 0)
        second = true;
      // createByteArray reads the length that writeByteArray wrote and then that many bytes; a
      // null array sent by the Proxy arrives as null.
      onData(first, second, data.createByteArray());
      reply.writeNoException();
      return true;
    }

    private static class Proxy
            implements OnHttpResponse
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
        return "welbetor.aidl.OnHttpResponse";
      }

      public void onData(boolean first, boolean second, byte[] bytes)
              throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("welbetor.aidl.OnHttpResponse");
          // The flags travel as 1 or 0 in the order first, second, then the array; onTransact
          // depends on this exact order.
          data.writeInt(first ? 1 : 0);
          data.writeInt(second ? 1 : 0);
          data.writeByteArray(bytes);
          // Flags 0 waits for onData to finish on the receiving side before readException runs.
          this.mRemote.transact(TRANSACTION_onData, data, reply, 0);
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
