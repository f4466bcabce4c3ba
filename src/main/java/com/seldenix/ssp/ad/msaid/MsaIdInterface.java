/*
 * Binder contract for an identifier service that adds isLimited and shutDown to isSupported and
 * three string identifiers. Stub.asInterface hands a client either the local object or a Proxy;
 * each Proxy method writes the descriptor token, sends its transaction code and parses the reply
 * that Stub.onTransact produced for that code. Codes are 1 isSupported, 2 isLimited, 3 getOaid, 4
 * getVaid, 5 getAaid and 6 shutDown, and they must agree between Proxy and onTransact; the same
 * getter names use different codes in DeviceIdInterface, so codes must not be copied between the
 * two.
 */
package com.seldenix.ssp.ad.msaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MsaIdInterface extends IInterface {

    public static abstract class Stub extends Binder implements MsaIdInterface {

        /**
         * Null gives null; a local object registered under the descriptor is returned directly,
         * and any other binder is wrapped in a new Proxy that sends every call through transact.
         */
        public static MsaIdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.bun.lib.MsaIdInterface");
            if (iin == null || !(iin instanceof MsaIdInterface)) {
                return new Proxy(obj);
            }
            return (MsaIdInterface) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    switch (code) {
                        case 1:
                            data.enforceInterface("com.bun.lib.MsaIdInterface");
                            boolean isSupported = isSupported();
                            reply.writeNoException();
                            reply.writeInt(isSupported ? 1 : 0);
                            return true;
                        case 2:
                            data.enforceInterface("com.bun.lib.MsaIdInterface");
                            boolean isLimited = isLimited();
                            reply.writeNoException();
                            reply.writeInt(isLimited ? 1 : 0);
                            return true;
                        case 3:
                            data.enforceInterface("com.bun.lib.MsaIdInterface");
                            String _result = getOaid();
                            reply.writeNoException();
                            reply.writeString(_result);
                            return true;
                        case 4:
                            data.enforceInterface("com.bun.lib.MsaIdInterface");
                            String _result2 = getVaid();
                            reply.writeNoException();
                            reply.writeString(_result2);
                            return true;
                        case 5:
                            data.enforceInterface("com.bun.lib.MsaIdInterface");
                            String _result3 = getAaid();
                            reply.writeNoException();
                            reply.writeString(_result3);
                            return true;
                        // shutDown has no result, so the reply carries only the no-exception
                        // marker.
                        case 6:
                            data.enforceInterface("com.bun.lib.MsaIdInterface");
                            shutDown();
                            reply.writeNoException();
                            return true;
                        default:
                            return super.onTransact(code, data, reply, flags);
                    }
                } else {
                    // Answers Binder's interface query with the descriptor alone.
                    reply.writeString("com.bun.lib.MsaIdInterface");
                    return true;
                }
            } catch (RemoteException e) {
                // RemoteException can only come from super.onTransact here and is rethrown as is.
                throw sneakyThrow(e);
            }
        }

        public static MsaIdInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            // Always throws; the return type exists only so call sites can be written as throw
            // sneakyThrow(e).
            throw (T) throwable;
        }

        static final class Proxy implements MsaIdInterface {
            /**
             * One fallback shared by all proxies, used only when transact returns false.
             */
            public static MsaIdInterface sDefaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public final IBinder asBinder() {
                return this.remote;
            }

            public final boolean isSupported() {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // The reply is parsed when transact succeeds, and also when it fails but no
                    // default is set; only a failed transact with a default present delegates.
                    // Parsing reads the exception marker first, rethrowing any service exception,
                    // then treats any nonzero int as true. Both parcels are recycled in finally on
                    // every path.
                    if (this.remote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isSupported();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final boolean isLimited() {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // Code 2 with the same reply handling as isSupported; a service returning true
                    // writes 1, which reads back as true.
                    if (this.remote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().isLimited();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final String getOaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // Code 3; the reply string is returned as written, null included.
                    if (this.remote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getOaid();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final String getVaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // Code 4 here, whereas DeviceIdInterface sends getVaid as 3.
                    if (this.remote.transact(4, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getVaid();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final String getAaid() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // Code 5, the last string getter.
                    if (this.remote.transact(5, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().getAaid();
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public final void shutDown() {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bun.lib.MsaIdInterface");
                    // When transact succeeds, or fails with no default set, only readException
                    // runs, so an exception thrown by the service's shutDown reaches the caller;
                    // otherwise the default's shutDown is called.
                    if (this.remote.transact(6, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().shutDown();
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The declaration order here is not the wire order; the codes are fixed only by the switch in
     * Stub.onTransact and the literals in Proxy.
     */
    String getAaid();

    String getOaid();

    String getVaid();

    boolean isLimited();

    boolean isSupported();

    void shutDown();
}
