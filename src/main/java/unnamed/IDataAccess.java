/*
 * Defines a Binder interface for a data service along with both of its ends. The abstract Stub is
 * subclassed by the service to answer calls, and Proxy is what a client gets from Stub.asInterface
 * for a remote binder. Each Proxy method writes the descriptor token and its arguments into a data
 * parcel, transacts under one of nine codes, and reads the reply. Stub.onTransact checks the
 * token, reads the same arguments in the same order, calls the subclass method, and writes a
 * no-exception marker before the result. A nullable parcelable is preceded on both sides by an int
 * presence flag.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bosch.diax.controller.android.ParcelableInteger;
import com.bosch.diax.controller.android.ParcelableJSON;
import com.bosch.diax.controller.android.ParcelableNumber;

/**
 * Binder interface for the data service. Stub is the receiving side and Proxy the calling side.
 * Both must agree on the descriptor, the transaction codes and the order of fields.
 */
public interface IDataAccess extends IInterface {

    /**
     * The result is a primitive int, so unlike the parcelable getters it needs no presence flag on
     * the wire.
     */
    int getCount() throws RemoteException;

    /**
     * Sent as an int of 1 or 0.
     */
    boolean isReady() throws RemoteException;

    /**
     * Has no arguments and no result. The reply still carries the exception marker, so the caller
     * waits for completion and sees a failure reported by the Stub.
     */
    void release() throws RemoteException;

    /**
     * Key and result both travel as parcel strings, which carry null themselves, so null passes
     * through as null.
     */
    String getString(String key) throws RemoteException;

    /**
     * May return null, in which case the Stub writes a 0 flag and the Proxy returns null.
     */
    ParcelableJSON getJson(String key) throws RemoteException;

    /**
     * Either the body or the result may be null. The Proxy only forwards the timeout to the
     * implementation and applies no timeout to its own transact call.
     */
    ParcelableJSON request(String uri, ParcelableJSON json, long timeout) throws RemoteException;

    boolean hasKey(String key) throws RemoteException;

    /**
     * Like getJson, null is carried by a presence flag.
     */
    ParcelableInteger getInteger(String key) throws RemoteException;

    /**
     * Uses the same flag-then-object layout as getInteger.
     */
    ParcelableNumber getNumber(String key) throws RemoteException;

    /**
     * Subclasses implement the nine interface methods, while the Stub supplies only the binder
     * registration and the transaction dispatch.
     */
    static abstract class Stub extends Binder implements IDataAccess {

        /**
         * Every request starts with this token, and enforceInterface rejects a mismatch. The same
         * literal is repeated below and must stay identical.
         */
        private static final String DESCRIPTOR = "com.bosch.diax.controller.android.IDataAccess";

        /**
         * These numbers, not the declaration order, are the wire contract: hasKey is 5 and getJson
         * is 6. Changing one breaks callers built against the other side.
         */
        private static final int TRANSACTION_getCount = 1;
        private static final int TRANSACTION_isReady = 2;
        private static final int TRANSACTION_release = 3;
        private static final int TRANSACTION_getString = 4;
        private static final int TRANSACTION_getJson = 6;
        private static final int TRANSACTION_hasKey = 5;
        private static final int TRANSACTION_getInteger = 7;
        private static final int TRANSACTION_getNumber = 8;
        /**
         * Each code becomes a case label in onTransact, so two codes with the same value would not
         * compile.
         */
        private static final int TRANSACTION_request = 9;

        public Stub() {
            // Registers this object so that queryLocalInterface in the same process returns it
            // directly.
            this.attachInterface(this, "com.bosch.diax.controller.android.IDataAccess");
        }

        /**
         * Turns a binder received from a service connection into an IDataAccess. A null binder
         * gives null, so callers must check the result before use.
         */
        public static IDataAccess asInterface(IBinder obj) {

            IDataAccess resObj;

            if (obj == null) {

                resObj = null;
            }

            else {

                // In the same process the local object is returned and calls skip parceling.
                // Otherwise a Proxy wraps the remote binder.
                IInterface iInterface = obj.queryLocalInterface("com.bosch.diax.controller.android.IDataAccess");

                // A local object registered under the descriptor that is not an IDataAccess fails
                // this test and gets wrapped in a Proxy like a remote binder.
                if (iInterface != null && iInterface instanceof IDataAccess) {

                    resObj = (IDataAccess)iInterface;
                }

                else {

                    // A new Proxy is built on each call, and it holds nothing but the binder.
                    resObj = new IDataAccess.Stub.Proxy(obj);
                }
            }
            return resObj;
        }

        /**
         * On the service side the Stub is its own binder, so handing it out lets clients reach
         * this object.
         */
        @Override
        public IBinder asBinder() {

            return this;
        }

        /**
         * Returns true for a handled code. An exception thrown by a subclass method leaves the
         * case before writeNoException, so no partial result is written.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            boolean result;

            switch (code) {

                case TRANSACTION_getCount:
                    // Each case checks the token before reading arguments, then reads them in the
                    // order the Proxy wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    int counter = getCount();
                    // writeNoException must come before the result, because the Proxy calls
                    // readException before reading any value.
                    reply.writeNoException();
                    reply.writeInt(counter);
                    result = true;
                    break;
                case TRANSACTION_isReady:
                    data.enforceInterface(DESCRIPTOR);
                    boolean ready = isReady();
                    reply.writeNoException();
                    // Booleans travel as ints, and the Proxy treats any nonzero value as true.
                    reply.writeInt(ready ? 1 : 0);
                    result = true;
                    break;
                // release has no result, so its reply holds only the no-exception marker.
                case TRANSACTION_release:
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    result = true;
                    break;
                // writeString accepts null, so a missing value reaches the Proxy as null.
                case TRANSACTION_getString:
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String returnString = getString(key);
                    reply.writeNoException();
                    reply.writeString(returnString);
                    result = true;
                    break;
                // This case comes before getJson even though its code, 5, is lower; the order of
                // cases does not affect dispatch.
                case TRANSACTION_hasKey:
                    data.enforceInterface(DESCRIPTOR);
                    String key_1 = data.readString();
                    boolean containsKey = hasKey(key_1);
                    reply.writeNoException();
                    reply.writeInt(containsKey ? 1 : 0);
                    result = true;
                    break;
                case TRANSACTION_getJson:
                    data.enforceInterface(DESCRIPTOR);
                    String key_2 = data.readString();
                    ParcelableJSON parcJSON = getJson(key_2);
                    reply.writeNoException();
                    // A nullable parcelable is preceded by a presence flag: 1 followed by the
                    // object, or 0 alone.
                    if (parcJSON != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the object as a return value for writeToParcel.
                        parcJSON.writeToParcel(reply, 1);
                    }

                    else {
                        reply.writeInt(0);
                    }
                    result = true;
                    break;
                // The Proxy uses the flag to decide whether to call CREATOR, so the flag must be
                // written even when the result is null.
                case TRANSACTION_getInteger:
                    data.enforceInterface(DESCRIPTOR);
                    String key_3 = data.readString();
                    ParcelableInteger parcInt = getInteger(key_3);
                    reply.writeNoException();
                    if (parcInt != null) {
                        reply.writeInt(1);
                        parcInt.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    result = true;
                    break;
                // Uses the same presence-flag layout as getInteger above.
                case TRANSACTION_getNumber:
                    data.enforceInterface(DESCRIPTOR);
                    String key_4 = data.readString();
                    ParcelableNumber parcNr = getNumber(key_4);
                    reply.writeNoException();
                    if (parcNr != null) {
                        reply.writeInt(1);
                        parcNr.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    result = true;
                    break;
                case TRANSACTION_request:
                    data.enforceInterface(DESCRIPTOR);
                    // This string is the request uri.
                    String key_5 = data.readString();

                    ParcelableJSON requestBody;
                    // Arguments are read in the Proxy's write order: uri, presence flag with
                    // optional body, then timeout.
                    if (data.readInt() != 0) {
                        // The body is built through CREATOR from the parcel bytes, so the
                        // implementation gets a new object made on this side.
                        requestBody = (ParcelableJSON) ParcelableJSON.CREATOR.createFromParcel(data);
                    }
                    else {
                        requestBody = null;
                    }

                    // The timeout is read only after the optional body. Reading it earlier would
                    // take the body's bytes as the long.
                    long timeout = data.readLong();
                    ParcelableJSON requestJSON = request(key_5, requestBody, timeout);
                    reply.writeNoException();
                    // The flag is written for the result as well, matching the Proxy's check
                    // before it calls CREATOR.
                    if (requestJSON != null) {
                        reply.writeInt(1);
                        requestJSON.writeToParcel(reply, 1);
                    }

                    else {
                        reply.writeInt(0);
                    }
                    result = true;
                    break;
                // Answers the framework's query for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.bosch.diax.controller.android.IDataAccess");
                    result = true;
                    break;
                default:
                    // Unknown codes fall through to Binder, which handles the framework codes and
                    // returns false for the rest.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Caller-side implementation. Each method writes the token and arguments, transacts
         * synchronously with flags 0, then reads the reply in the order the Stub wrote it.
         */
        static class Proxy implements IDataAccess {

            /**
             * This is the remote end that every method transacts on and that asBinder hands back.
             */
            private IBinder binder;

            /**
             * The primitive result is read straight after readException, with no presence flag.
             */
            @Override
            public final int getCount() throws  RemoteException {

                int counter;

                // Parcels come from a shared pool, which is why each one is recycled exactly once
                // in the finally block.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                // The finally block recycles both parcels even when transact or readException
                // throws.
                try {

                    // The token must be written first because the Stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    binder.transact(Stub.TRANSACTION_getCount, data, reply, 0);
                    // readException rethrows any exception the Stub reported, before a value is
                    // read.
                    reply.readException();
                    counter = reply.readInt();
                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return counter;
            }

            @Override
            public final ParcelableJSON getJson(String key) throws RemoteException {

                ParcelableJSON parcelableJSON;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();


                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    data.writeString(key);
                    // Flags 0 makes the call synchronous, so reply is filled by the time transact
                    // returns.
                    binder.transact(Stub.TRANSACTION_getJson, data, reply, 0);
                    reply.readException();

                    // A flag of 0 means the Stub returned null.
                    if (reply.readInt() != 0) {

                        // CREATOR reads from the reply just past the flag, using the same layout
                        // the Stub's writeToParcel produced.
                        parcelableJSON = (ParcelableJSON) ParcelableJSON.CREATOR.createFromParcel(reply);
                    }
                    else {

                        parcelableJSON = null;
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return parcelableJSON;
            }

            @Override
            public final ParcelableJSON request(String uri, ParcelableJSON json, long timeout) throws RemoteException {

                ParcelableJSON retinfo;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    // The uri goes first because the Stub reads the string before the presence
                    // flag.
                    data.writeString(uri);
                    // The presence flag lets a null body pass, and the Stub reads it back as null.
                    if (json != null) {

                        data.writeInt(1);
                        // Flag 0 marks the body as an argument, while the Stub writes its return
                        // values with flag 1.
                        json.writeToParcel(data, 0);
                    }
                    else {

                        data.writeInt(0);
                    }

                    // The timeout goes last, after the optional body, to match the Stub's read
                    // order.
                    data.writeLong(timeout);
                    // Uses the request code, 9, which the Stub routes to the case that reads uri,
                    // flag, body and timeout in that order.
                    binder.transact(Stub.TRANSACTION_request, data, reply, 0);
                    reply.readException();
                    // The result comes back behind its own presence flag, independent of the one
                    // sent with the body.
                    if (reply.readInt() != 0) {

                        retinfo = (ParcelableJSON) ParcelableJSON.CREATOR.createFromParcel(reply);
                    }
                    else {

                        retinfo = null;
                    }

                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return retinfo;
            }

            /**
             * Holds the remote binder handed over by asInterface.
             */
            Proxy(IBinder remote) {

                // The binder is stored unchanged; a null here would only fail at the first call.
                this.binder = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy.
                return this.binder;
            }

            /**
             * No presence flag is needed here because a string carries its own null encoding.
             */
            @Override
            public final String getString(String key) throws RemoteException {

                String retString;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    data.writeString(key);
                    binder.transact(Stub.TRANSACTION_getString, data, reply, 0);
                    reply.readException();
                    // The result is read after readException, so a remote failure throws before a
                    // string is taken from the reply.
                    retString = reply.readString();
                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return retString;
            }

            @Override
            public final void release() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    // Even with no result to read, readException is needed to surface an exception
                    // the Stub reported.
                    binder.transact(Stub.TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final ParcelableInteger getInteger(String key) throws RemoteException {

                // Same read pattern as getJson: a flag, then the object only if the flag is
                // nonzero.
                ParcelableInteger pInteger;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    data.writeString(key);
                    binder.transact(Stub.TRANSACTION_getInteger, data, reply, 0);
                    reply.readException();

                    if (reply.readInt() != 0) {

                        // The object is built by ParcelableInteger.CREATOR, so the reply layout
                        // must match that type's writeToParcel on the Stub side.
                        pInteger = (ParcelableInteger) ParcelableInteger.CREATOR.createFromParcel(reply);
                    }
                    else {

                        pInteger = null;
                    }

                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return pInteger;
            }

            @Override
            public final boolean isReady() throws RemoteException {

                // Starts false, so only a nonzero int in the reply turns the result true.
                boolean containsReady = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    // Sends no arguments after the token, matching the Stub's isReady case, which
                    // reads none.
                    binder.transact(Stub.TRANSACTION_isReady, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {

                        containsReady = true;
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return containsReady;
            }

            @Override
            public final boolean hasKey(String key) throws RemoteException {

                // Starts false for the same reason as in isReady; the Stub writes 1 or 0.
                boolean containsKey = false;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    // The key goes right after the token, as the Stub's hasKey case reads it.
                    data.writeString(key);
                    binder.transact(Stub.TRANSACTION_hasKey, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {

                        containsKey = true;
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return containsKey;
            }

            @Override
            public final ParcelableNumber getNumber(String key) throws RemoteException {

                // Returns null when the Stub wrote a 0 flag because its getNumber returned null.
                ParcelableNumber retinfo;

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.bosch.diax.controller.android.IDataAccess");
                    data.writeString(key);
                    binder.transact(Stub.TRANSACTION_getNumber, data, reply, 0);
                    reply.readException();

                    if (reply.readInt() != 0) {

                        // Built by ParcelableNumber.CREATOR from the bytes right after the flag.
                        retinfo = (ParcelableNumber) ParcelableNumber.CREATOR.createFromParcel(reply);
                    } else {

                        retinfo = null;
                    }

                } finally {

                    reply.recycle();
                    data.recycle();
                }

                return retinfo;
            }
        }
    }
}
