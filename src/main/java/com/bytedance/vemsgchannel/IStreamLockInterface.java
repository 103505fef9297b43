package com.bytedance.vemsgchannel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface for the lock that goes with a shared-memory stream (see
 * IMsgChannelInterfaceV2.onMemoryFileInputStream). It declares no calls of its own; only the
 * binder is passed around.
 */
public interface IStreamLockInterface extends IInterface {

    public static abstract class Stub extends Binder implements IStreamLockInterface {
        private static final String DESCRIPTOR = "com.bytedance.vemsgchannel.IStreamLockInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStreamLockInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A Stub in the same process is returned as-is; any other binder is wrapped in a Proxy.
            if (queryLocalInterface instanceof IStreamLockInterface) {
                return (IStreamLockInterface) queryLocalInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IStreamLockInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }
    }
}
