/*
 * Defines a Binder IPC contract with one call that returns a string, plus the two ends that carry
 * it. On the serving side, the stub's onTransact answers transaction code 1 by checking the
 * interface token, calling the local getApkSourceDir, and writing a no-exception marker followed
 * by the string. On the calling side, the proxy writes the same token, sends code 1 through the
 * remote binder, and reads the exception marker before the string, so both ends must keep that
 * write and read order. asInterface joins the two. It hands back the local object when the binder
 * lives in the same process and wraps any other binder in a proxy.
 */
package jaldalix.common.host;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public interface ApkSourceDirFetcher extends IInterface {
    /**
     * Implemented by the serving object. Through a proxy, the value is whatever string the other
     * side wrote into the reply.
     */
    String getApkSourceDir() throws RemoteException;

    abstract class ApkSourceDirFetcherStub extends Binder implements ApkSourceDirFetcher {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Transaction code that both the stub and the proxy use. If the two disagree, the call
         * falls through to the Binder default handling.
         */
        static final int TRANSACTION_getApkSourceDir = 1;

        /**
         * Interface token the proxy writes and the stub checks with enforceInterface. The stub
         * also returns it for INTERFACE_TRANSACTION, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.bytedance.ttgame.tob.common.host.base.impl.applog.IApkSourceDirFetcher";

        /**
         * attachInterface makes queryLocalInterface(DESCRIPTOR) return this object, which lets
         * asInterface skip the proxy inside the same process.
         */
        public ApkSourceDirFetcherStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when the token matches. Any other
         * binder is wrapped in a new proxy on each call.
         */
        public static ApkSourceDirFetcher asInterface(IBinder obj) {
            // When the patch hook returns a result, that result replaces the whole method body;
            // the same pattern guards every method below.
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj}, null, changeQuickRedirect, true, "dd27b9ef50bdeb6a357f81ffc5522bea");
            if (patchProxyResult != null) {
                return (ApkSourceDirFetcher) patchProxyResult.result;
            }
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            if (iIn != null && iIn instanceof ApkSourceDirFetcher) {
                return (ApkSourceDirFetcher) iIn;
            }
            return new ApkSourceDirFetcherProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            try {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{Integer.valueOf(code), data, reply, Integer.valueOf(flags)}, this, changeQuickRedirect, false, "54b8df85d8f8fd196d495ef2f73ca994");
                if (patchProxyResult != null) {
                    return ((Boolean) patchProxyResult.result).booleanValue();
                }
                switch (code) {
                    case TRANSACTION_getApkSourceDir: {
                        // enforceInterface rejects a parcel whose leading token differs from
                        // DESCRIPTOR before any work is done.
                        data.enforceInterface(DESCRIPTOR);
                        String _result = this.getApkSourceDir();
                        // The no-exception marker must come before the string because the proxy
                        // calls readException first and only then readString.
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    }
                    case INTERFACE_TRANSACTION: {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    default: {
                        // Unknown codes go to Binder's default handling, which reports them as not
                        // handled.
                        return super.onTransact(code, data, reply, flags);
                    }
                }
            } catch (Throwable throwable) {
                // onTransact declares no checked exceptions, so sneakyThrow rethrows the caught
                // Throwable unchanged instead of wrapping it.
                throw sneakyThrow(throwable);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked under erasure, so the original exception is thrown as is;
            // the RuntimeException return type only lets callers write throw sneakyThrow(...).
            throw (T) thrown;
        }

        public static class ApkSourceDirFetcherProxy implements ApkSourceDirFetcher {
            public static ChangeQuickRedirect changeQuickRedirect;
            /**
             * Remote binder that receives every call made through this proxy.
             */
            public IBinder mRemote;

            ApkSourceDirFetcherProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public String getApkSourceDir() throws RemoteException {
                try {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e13a74d3e65422ff9bad24a023550900");
                    if (patchProxyResult != null) {
                        return (String) patchProxyResult.result;
                    }
                    // Both parcels come from the shared pool, and the finally block returns them
                    // even when transact or readException throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String result;
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        mRemote.transact(TRANSACTION_getApkSourceDir, data, reply, 0);
                        // Rethrows any exception the serving side wrote into the reply, so a
                        // failure there surfaces here instead of a string.
                        reply.readException();
                        result = reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return result;
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy itself.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            // Rethrows a checked exception without declaring it
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
