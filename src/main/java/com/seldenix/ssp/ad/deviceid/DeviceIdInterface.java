/*
 * Defines a Binder contract for a device identifier service that answers isSupported and four
 * string identifiers, with Stub as the service-side dispatcher and Stub.Proxy as the client-side
 * marshaller. A client passes a service binder to Stub.asInterface and calls methods on the
 * result; each Proxy call writes the descriptor token, sends a numbered transaction and reads the
 * reply that onTransact wrote for the same number. The numbering must stay identical on both
 * sides: 1 isSupported, 2 getOaid, 3 getVaid, 4 getAaid, 5 getUdid.
 */
package com.seldenix.ssp.ad.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdInterface extends IInterface {
    public static abstract class Stub extends Binder implements DeviceIdInterface {

        /**
         * A null binder yields null. When the binder is a local object registered under the
         * descriptor and implements this interface it is returned as is, so calls skip parceling;
         * any other binder, such as one from another process, is wrapped in a new Proxy.
         */
        public static DeviceIdInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof DeviceIdInterface)) {
                return new Proxy(iBinder);
            }
            return (DeviceIdInterface) queryLocalInterface;
        }

        /**
         * Every handled code first enforces the descriptor token, which throws SecurityException
         * on a mismatch, then writes the no-exception marker before the result because the Proxy
         * reads them in that order. Booleans travel as ints, 1 for true and 0 for false, and
         * unknown codes fall through to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    switch (code) {
                        case 1:
                            data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            boolean isSupported = isSupported();
                            reply.writeNoException();
                            reply.writeInt(isSupported ? 1 : 0);
                            return true;
                        case 2:
                            data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            String oaid = getOaid();
                            reply.writeNoException();
                            reply.writeString(oaid);
                            return true;
                        case 3:
                            data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            String vaid = getVaid();
                            reply.writeNoException();
                            reply.writeString(vaid);
                            return true;
                        case 4:
                            data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            String aaid = getAaid();
                            reply.writeNoException();
                            reply.writeString(aaid);
                            return true;
                        case 5:
                            data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                            String udid = getUdid();
                            reply.writeNoException();
                            reply.writeString(udid);
                            return true;
                        default:
                            return super.onTransact(code, data, reply, flags);
                    }
                } else {
                    // INTERFACE_TRANSACTION asks which interface this binder implements, so only
                    // the descriptor is written.
                    reply.writeString("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    return true;
                }
            } catch (RemoteException e) {
                // Only super.onTransact declares RemoteException here; it is rethrown unchanged
                // because this override declares no checked exceptions.
                throw sneakyThrow(e);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            // The method never returns; its RuntimeException return type only lets callers write
            // throw sneakyThrow(e) so the compiler treats the branch as ending, and T is inferred
            // as unchecked so no throws clause is needed.
            throw (T) throwable;
        }

        static final class Proxy implements DeviceIdInterface {
            /**
             * Static and shared by every Proxy; consulted only when transact returns false.
             */
            public static DeviceIdInterface sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final boolean isSupported() {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Flags 0 makes the call synchronous, so the reply is filled before transact
                    // returns. If transact reports the code unhandled and a default implementation
                    // is set, the answer comes from that default; otherwise readException rethrows
                    // any exception the service recorded, and any nonzero int means true, e.g. the
                    // 1 written by onTransact for true. The finally block recycles both parcels on
                    // every path, including the delegated return.
                    if (!this.remote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isSupported();
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getOaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Same sequence as isSupported with code 2; the string is returned as the
                    // service wrote it, which may be null.
                    if (!this.remote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getOaid();
                    }
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getVaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 3, matching the getVaid case in onTransact.
                    if (!this.remote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getVaid();
                    }
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getAaid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 4, matching the getAaid case in onTransact.
                    if (!this.remote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getAaid();
                    }
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getUdid() {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 5 is the highest code the Stub handles; anything above it reaches
                    // Binder's default handling.
                    if (!this.remote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getUdid();
                    }
                    reply.readException();
                    return reply.readString();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Reads Proxy's static field, so Stub and all proxies share one fallback.
         */
        public static DeviceIdInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Declared in a different order from the transaction codes; the numbering lives only in
     * Stub.onTransact and Proxy, so reordering these declarations changes nothing on the wire.
     */
    String getAaid();

    String getOaid();

    String getUdid();

    String getVaid();

    boolean isSupported();
}
