/*
 * Defines a Binder contract for passing text messages, binary messages and shared-memory file
 * streams between processes. A caller gets an instance from Stub.asInterface: in the same process
 * this is the receiving object itself, and otherwise it is a Proxy that writes the arguments into
 * a Parcel. Stub.onTransact reads them back in the same order and calls one of the three abstract
 * callbacks. The binary message travels both ways: Stub writes it into the reply and Proxy reads
 * it back into the caller's object. A process-wide fallback set once through setDefaultImpl gets a
 * call when transact returns false.
 */
package com.bytedance.vemsgchannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bytedance.vemsgchannel.api.VeBinaryMessage;

/**
 * Each method is one transaction: on the Proxy side it blocks until the remote side replies, and a
 * failure on the remote side comes back as an exception from readException.
 */
public interface IMsgChannelInterfaceV2 extends IInterface {
    /**
     * The message is in/out: whatever the receiver changes in it is written into the reply and
     * copied back into the caller's object by Proxy.
     */
    public void onBinaryMessage(String mid, String type, String meta, VeBinaryMessage message) throws RemoteException;

    /**
     * fileDesc and lock may both be null, and each is sent in a form that keeps the null.
     */
    public void onMemoryFileInputStream(String mid, int size, ParcelFileDescriptor fileDesc, IStreamLockInterface lock) throws RemoteException;

    public void onMessage(String mid, String type, String text) throws RemoteException;

    public static abstract class Stub extends Binder implements IMsgChannelInterfaceV2 {
        /**
         * Proxy writes this token first and Stub checks it with enforceInterface, so both sides
         * must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.bytedance.vemsgchannel.IMsgChannelInterfaceV2";
        /**
         * Proxy and Stub must use the same code for each method; the numbers run in the opposite
         * order to the declarations.
         */
        static final int TRANSACTION_onBinaryMessage = 3;
        static final int TRANSACTION_onMemoryFileInputStream = 2;
        static final int TRANSACTION_onMessage = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so asInterface skips the Proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMsgChannelInterfaceV2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local object under the same descriptor is returned directly; any other binder,
            // including one from another process, is wrapped in a Proxy.
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMsgChannelInterfaceV2)) {
                return new Proxy(obj);
            }
            return (IMsgChannelInterfaceV2) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Tests code 1, then 2, then 3. INTERFACE_TRANSACTION answers with the descriptor, and any
         * other code goes to Binder.onTransact, which reports it as unhandled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onMessage) {
                ParcelFileDescriptor parcelFileDescriptor = null;
                if (code != TRANSACTION_onMemoryFileInputStream) {
                    VeBinaryMessage veBinaryMessage = null;
                    if (code == TRANSACTION_onBinaryMessage) {
                        data.enforceInterface(DESCRIPTOR);
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        String _arg2 = data.readString();
                        // An int flag before a parcelable marks whether it is there: 0 means null
                        // and anything else means the object follows. Proxy writes it as 1 or 0.
                        if (data.readInt() != 0) {
                            veBinaryMessage = VeBinaryMessage.CREATOR.createFromParcel(data);
                        }
                        onBinaryMessage(_arg0, _arg1, _arg2, veBinaryMessage);
                        // Reply layout: the no-exception header, then the same flag and the
                        // message, which Proxy.onBinaryMessage reads in that order.
                        reply.writeNoException();
                        if (veBinaryMessage != null) {
                            reply.writeInt(1);
                            veBinaryMessage.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    } else if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    } else {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    // Same presence flag as for the binary message; a flag of 0 leaves the
                    // descriptor null.
                    if (data.readInt() != 0) {
                        parcelFileDescriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                    }
                    // The lock arrives as a raw binder and is turned back into an
                    // IStreamLockInterface before the call.
                    onMemoryFileInputStream(_arg0, _arg1, parcelFileDescriptor, IStreamLockInterface.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the three strings are read in the
                // order Proxy writes them: mid, type, text.
                onMessage(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        private static class Proxy implements IMsgChannelInterfaceV2 {
            /**
             * Static, so one fallback serves every Proxy in the process; it is set only through
             * Stub.setDefaultImpl.
             */
            public static IMsgChannelInterfaceV2 sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onMessage(String mid, String type, String text) throws RemoteException {
                // Both parcels come from a shared pool and are recycled on every exit path,
                // including when an exception is thrown.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(mid);
                    _data.writeString(type);
                    _data.writeString(text);
                    // When transact returns true, or when there is no fallback, the reply is read
                    // and readException rethrows any error the remote side wrote. Only a false
                    // return with a fallback set sends the call to the default implementation.
                    if (this.mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _reply.recycle();
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().onMessage(mid, type, text);
                    _reply.recycle();
                    _data.recycle();
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }

            public void onMemoryFileInputStream(String mid, int type, ParcelFileDescriptor fileDesc, IStreamLockInterface lock) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(mid);
                    _data.writeInt(type);
                    if (fileDesc != null) {
                        _data.writeInt(1);
                        fileDesc.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null lock is sent as a null binder, which Stub turns back into null.
                    _data.writeStrongBinder(lock != null ? lock.asBinder() : null);
                    if (this.mRemote.transact(Stub.TRANSACTION_onMemoryFileInputStream, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        _reply.recycle();
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().onMemoryFileInputStream(mid, type, fileDesc, lock);
                    _reply.recycle();
                    _data.recycle();
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }

            public void onBinaryMessage(String mid, String type, String meta, VeBinaryMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(mid);
                    _data.writeString(type);
                    _data.writeString(meta);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(Stub.TRANSACTION_onBinaryMessage, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Reads the reply's presence flag and, when it is nonzero, overwrites the
                        // caller's message in place with what the receiver sent back.
                        if (_reply.readInt() != 0) {
                            message.readFromParcel(_reply);
                        }
                        _reply.recycle();
                        _data.recycle();
                        return;
                    }
                    Stub.getDefaultImpl().onBinaryMessage(mid, type, meta, message);
                    _reply.recycle();
                    _data.recycle();
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }
        }

        /**
         * Works at most once per process. Any call after a fallback is set throws, a null impl
         * returns false and changes nothing, and a first non-null impl is stored and returns true.
         */
        public static boolean setDefaultImpl(IMsgChannelInterfaceV2 impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IMsgChannelInterfaceV2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation; every callback ignores its arguments.
     */
    public static class Default implements IMsgChannelInterfaceV2 {
        public void onMessage(String mid, String type, String text) throws RemoteException {
        }

        public void onMemoryFileInputStream(String mid, int size, ParcelFileDescriptor handleItem, IStreamLockInterface streamLockItem) throws RemoteException {
        }

        public void onBinaryMessage(String mid, String type, String meta, VeBinaryMessage message) throws RemoteException {
        }

        /**
         * Returns null because no binder stands behind this object.
         */
        public IBinder asBinder() {
            return null;
        }
    }
}
