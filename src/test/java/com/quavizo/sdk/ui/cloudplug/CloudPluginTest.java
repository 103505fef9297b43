/*
 * Tests CloudPlugin on the message-channel client, the IMsgChannelInterfaceV2 binder interface,
 * and VeBinaryMessage's parcel, JSON and clone paths. setUp clears the singletons, the Proxy's
 * default implementation and the static connection state so that each test starts fresh.
 * initPlugin registers a callback that appends readable strings to got, and the tests compare got
 * with expected lists. recordingStub and proxyOf put a Stub behind a plain Binder, so calls pass
 * through the Proxy's parceling and the Stub's onTransact instead of a direct Java call.
 */
package com.quavizo.sdk.ui.cloudplug;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.*;
import com.bytedance.vemsgchannel.*;
import com.bytedance.vemsgchannel.api.*;
import com.bytedance.vemsgchannel.utils.DigestUtils;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** CloudPlugin on the message-channel client, and the channel's binder interface and binary message. */
@RunWith(RobolectricTestRunner.class)
public class CloudPluginTest {
    /**
     * Strings, file descriptors and binders are added in arrival order, and tests read some of
     * them by index.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(CloudPlugin.class, "instance", null);
        ReflectionHelpers.setStaticField(VeMessageChannelClient.class, "instance", null);
        // setDefaultImpl throws on a second non-null set, so the static field has to be cleared
        // before each test.
        ReflectionHelpers.setStaticField(Class.forName("com.bytedance.vemsgchannel.IMsgChannelInterfaceV2$Stub$Proxy"), "sDefaultImpl", null);
        CloudPlugin.connectionState = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CloudPlugin initPlugin() {
        CloudPlugin plugin = CloudPlugin.getInstance(activity);
        plugin.init(new CloudPlugin.MessageCallback() {
            // This records connectionState as it stands when the callback fires; the test expects
            // STATE_CONNECTED, because the client reports the state change before onInitSuccess.
            public void onInitSuccess() { got.add("init " + CloudPlugin.connectionState); }
            public void onFailed(int i, String s) { got.add("failed " + i); }
            public void onReceivedMessage(String s, VeMessage m) { got.add(s + " " + m.mid + " " + m.text); }
            public void onSendResult(int i, String s) { got.add("sent " + i + " " + s); }
        });
        return plugin;
    }

    /** Records what arrives at a Stub, and writes into binary messages so the reply can be checked. */
    private IMsgChannelInterfaceV2.Stub recordingStub() {
        // Arguments are joined with no separator, so onMessage("m", "t", "x") records "mtx".
        return new IMsgChannelInterfaceV2.Stub() {
            public void onMessage(String mid, String type, String text) { got.add(mid + type + text); }
            public void onMemoryFileInputStream(String mid, int size, ParcelFileDescriptor fd, IStreamLockInterface lock) {
                got.add(mid + size);
                got.add(fd);
                // Each memory-file call adds three entries: mid plus size, the received
                // descriptor, and the lock's binder.
                got.add(lock == null ? null : lock.asBinder());
            }
            public void onBinaryMessage(String mid, String type, String meta, VeBinaryMessage m) {
                got.add(mid + type + meta);
                // For "ab", "b1" and 7 this records "abb17".
                got.add(m == null ? null : new String(m.text) + m.mid + m.timeMillis);
                // The test expects the caller's message to hold {9} after the call, so the write
                // must travel back across the binder.
                if (m != null) m.text = new byte[] {9};
            }
        };
    }

    /** A Proxy: the stub behind a binder that does not answer queryLocalInterface. */
    private static IMsgChannelInterfaceV2 proxyOf(IBinder stub) {
        // A plain Binder has no local interface attached, so asInterface returns a Proxy rather
        // than the Stub itself.
        return IMsgChannelInterfaceV2.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) throws RemoteException {
                // The stub's return value is passed back, so the Proxy sees whether the stub
                // handled the code.
                return stub.transact(c, d, r, f);
            }
        });
    }

    @Test
    public void initWithPackageKeyConnects() throws Exception {
        String pkg = activity.getPackageName();
        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits before it
        // is compared with DigestUtils.md5Hex.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pkg.getBytes("UTF-8"))));
        assertEquals(md5, DigestUtils.md5Hex(pkg));
        // The client accepts only the MD5 hex of the package name, so a successful init shows the
        // plugin sends that key.
        CloudPlugin plugin = initPlugin();
        assertEquals(Arrays.asList("init " + VeMessageChannelClient.STATE_CONNECTED), got);
        assertTrue(plugin.isCloudRuntime2());
    }

    @Test
    public void badKeyReportsFailure() {
        CloudPlugin plugin = initPlugin();
        got.clear();
        // The client keeps the plugin as handler and clears its connected flag, so the plugin
        // reports failure 1001 and is no longer in the cloud runtime.
        VeMessageChannelClient.getInstance().init(activity, activity.getPackageName(), "bad", plugin);
        assertEquals(Arrays.asList("failed " + VeMessageChannelClient.ERROR_INVALID_KEY), got);
        assertFalse(plugin.isCloudRuntime2());
    }

    @Test
    public void runtimeMessageReachesPlugin() throws Exception {
        CloudPlugin plugin = initPlugin();
        got.clear();
        // This binder belongs to a Stub in the same process, so asInterface returns the Stub and
        // the calls are direct.
        IMsgChannelInterfaceV2 runtime = IMsgChannelInterfaceV2.Stub.asInterface(VeMessageChannelClient.getInstance().getChannelBinder());
        runtime.onMessage("m1", "chat", "hello");
        runtime.onMessage("m3", "chat", "again");
        // A send result only goes to the callback; it is not added to messages.
        plugin.onSendResult(0, "m2");
        assertEquals(2, plugin.messages.size());
        CloudPlugin.MessageRecord first = plugin.messages.get(0), second = plugin.messages.get(1);
        assertEquals("m1 hello", first.message.mid + " " + first.message.text);
        assertEquals("m3 again", second.message.mid + " " + second.message.text);
        // Neither received message is expected to be flagged.
        assertFalse(first.flag || second.flag);
        assertEquals(Arrays.asList("chat m1 hello", "chat m3 again", "sent 0 m2"), got);
    }

    @Test
    public void callsCrossBinderWithArguments() throws Exception {
        IMsgChannelInterfaceV2 proxy = proxyOf(recordingStub());
        assertFalse(proxy instanceof Binder);
        proxy.onMessage("m", "t", "x");
        File file = File.createTempFile("mem", ".bin");
        // A real temporary file gives a descriptor that can be written into a parcel.
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        IStreamLockInterface.Stub lock = new IStreamLockInterface.Stub() {};
        proxy.onMemoryFileInputStream("f", 5, fd, lock);
        VeBinaryMessage m = new VeBinaryMessage();
        m.text = "ab".getBytes();
        m.mid = "b1";
        m.timeMillis = 7;
        proxy.onBinaryMessage("b", "t", "meta", m);
        // Expected order: 0 "mtx", 1 "f5", 2 descriptor, 3 lock binder, 4 "btmeta", 5 "abb17".
        assertEquals(Arrays.asList("mtx", "f5"), got.subList(0, 2));
        assertNotNull(got.get(2));
        // In one process, the lock binder read back from the parcel is the same object that was
        // sent.
        assertSame(lock, got.get(3));
        assertEquals(Arrays.asList("btmeta", "abb17"), got.subList(4, 6));
        assertArrayEquals(new byte[] {9}, m.text);
        assertEquals("b1", m.mid);
        got.clear();
        // Nulls and zero must pass through: size 0 gives "f0", the null descriptor, lock and
        // message stay null, and the null meta joins as "btnull".
        proxy.onMemoryFileInputStream("f", 0, null, null);
        proxy.onBinaryMessage("b", "t", null, null);
        assertEquals(Arrays.asList("f0", null, null, "btnull", null), got);
    }

    @Test
    public void defaultImplOnlyWhenUnhandledAndSetOnce() throws Exception {
        List<String> fallback = new ArrayList<>();
        // A null default returns false and does not count as set, so the next call still succeeds.
        assertFalse(IMsgChannelInterfaceV2.Stub.setDefaultImpl(null));
        assertTrue(IMsgChannelInterfaceV2.Stub.setDefaultImpl(new IMsgChannelInterfaceV2.Default() {
            @Override
            public void onMessage(String mid, String type, String text) { fallback.add(mid); }
        }));
        assertThrows(IllegalStateException.class,
                () -> IMsgChannelInterfaceV2.Stub.setDefaultImpl(new IMsgChannelInterfaceV2.Default()));
        proxyOf(recordingStub()).onMessage("handled", "t", "x");
        // This binder handles nothing, so the Proxy falls back to the default; the handled call
        // before it never reaches the fallback.
        IMsgChannelInterfaceV2.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel d, Parcel r, int f) { return false; }
        }).onMessage("unhandled", "t", "x");
        assertEquals(Arrays.asList("handledtx"), got);
        assertEquals(Arrays.asList("unhandled"), fallback);
    }

    @Test
    public void unknownTransactionIsNotHandled() throws Exception {
        Parcel data = Parcel.obtain();
        // The interface token is valid, so only the unknown code 99 makes transact return false,
        // and nothing is recorded.
        data.writeInterfaceToken("com.bytedance.vemsgchannel.IMsgChannelInterfaceV2");
        assertFalse(recordingStub().transact(99, data, Parcel.obtain(), 0));
        assertTrue(got.isEmpty());
    }

    @Test
    public void binaryMessageThroughParcelJsonAndClone() throws Exception {
        VeBinaryMessage m = new VeBinaryMessage();
        m.text = "ab".getBytes();
        m.mid = "b1";
        m.timeMillis = 7;
        Parcel p = Parcel.obtain();
        m.writeToParcel(p, 0);
        // Reading must start again from the beginning of the parcel.
        p.setDataPosition(0);
        VeBinaryMessage read = VeBinaryMessage.CREATOR.createFromParcel(p);
        assertArrayEquals(m.text, read.text);
        assertEquals("b1", read.mid);
        assertEquals(7, read.timeMillis);
        // JSON leaves out the bytes, so a message read back from JSON has a null text.
        assertFalse(m.toJson().has("text"));
        VeBinaryMessage back = VeBinaryMessage.fromJson(m.toJson().toString());
        assertEquals("b1", back.mid);
        assertEquals(7, back.timeMillis);
        assertNull(back.text);
        VeBinaryMessage copy = m.clone();
        // The clone gets its own copy of the byte array with the same contents.
        assertNotSame(m.text, copy.text);
        assertArrayEquals(m.text, copy.text);
        assertEquals("b1", copy.mid);
        assertEquals(7, copy.timeMillis);
        assertNull(back.clone().text);
        assertNull(new VeBinaryMessage().clone().mid);
    }

    @Test
    public void emptyOrBadJsonGivesEmptyMessage() {
        // Null, empty and malformed JSON each give an empty message instead of throwing.
        for (String json : new String[] {null, "", "{oops"}) {
            VeBinaryMessage m = VeBinaryMessage.fromJson(json);
            assertNull(m.mid);
            assertEquals(0, m.timeMillis);
        }
    }
}
