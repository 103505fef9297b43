/*
 * Checks small helpers one at a time. Parts written by MultipartWriter must read back through
 * OkHttp's MultipartReader, and LubanCallback must forward compression results. NumberUtil and
 * BitPacker must give exact numbers, ResizeArgsParser must normalise script arguments, and
 * WindowFocusMethodFinder must walk up the class hierarchy.
 */
package app.overlay;

import static org.junit.Assert.*;

import _sg.compress.CompressCallback;
import app.pip.script.ResizeArgsParser;
import app.pip.script.WindowFocusMethodFinder;
import app.util.BitPacker;
import android.app.Activity;
import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import okhttp3.MultipartReader;
import okio.Okio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodingTest {

    @Test public void multipartPartsReadBackByParser() throws Exception {
        byte[] file = new byte[5000];
        // Byte i holds i mod 256, so the file covers every byte value and the exact array can be
        // compared.
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        // The name carries a quote, CR and LF, which the reader expects percent-encoded as %22,
        // %0D and %0A in the header.
        MultipartWriter.INSTANCE.writeFieldPart(d, "a\"b\r\nc", "v");
        MultipartWriter.INSTANCE.writeFilePart(d, "f\".png", new ByteArrayInputStream(file));
        // The closing boundary is written by hand, so the writer's boundary must be "*****".
        d.writeBytes("--*****--\r\n");
        MultipartReader r = new MultipartReader(
                Okio.buffer(Okio.source(new ByteArrayInputStream(out.toByteArray()))), "*****");
        MultipartReader.Part p = r.nextPart();
        assertEquals("form-data; name=\"a%22b%0D%0Ac\"", p.headers().get("Content-Disposition"));
        assertEquals("v", p.body().readUtf8());
        p = r.nextPart();
        // The file part takes the field name "file".
        assertEquals("form-data; name=\"file\"; filename=\"f%22.png\"", p.headers().get("Content-Disposition"));
        assertArrayEquals(file, p.body().readByteArray());
        assertNull(r.nextPart());
    }

    @Test public void lubanResultsReachCallback() {
        List<Object> got = new ArrayList<>();
        LubanCallback l = new LubanCallback(new CompressCallback() {
            public void onSuccess(File f) { got.add(f); }
            public void onError(String m) { got.add(m); }
        });
        File f = new File("out.jpg");
        l.onSuccess("in.jpg", f);
        // An exception's message is passed on; an exception without one, or a null exception,
        // yields the fixed failure text.
        l.onError(new IOException("disk full"));
        l.onError(new IOException());
        l.onError(null);
        assertEquals(Arrays.asList(f, "disk full", "luban 压缩失败！", "luban 压缩失败！"), got);
    }

    @Test public void gcdAndPack() {
        assertEquals(6, NumberUtil.INSTANCE.gcd(12, 18));
        assertEquals(7, NumberUtil.INSTANCE.gcd(7, 0));
        // The first value fills the low 32 bits and the second the high ones; -1 is masked to
        // 0xFFFFFFFF, so it never sign-extends into the other half.
        assertEquals(0x3_00000002L, BitPacker.pack(2, 3));
        assertEquals(0x1_FFFFFFFFL, BitPacker.pack(-1, 1));
        assertEquals(0xFFFFFFFF_00000001L, BitPacker.pack(1, -1));
    }

    @Test public void resizeArgsNormalisedToJsonObject() {
        // Surrounding blanks are dropped and the object is re-serialised without spaces.
        assertEquals("{\"w\":1,\"h\":\"x\"}", ResizeArgsParser.INSTANCE.normalizeArgs(" {\"w\":1, \"h\":\"x\"} "));
    }

    @Test public void resizeArgsFallBackToEmptyObject() {
        // Null, blank, a JSON array and non-JSON text all come back as "{}".
        for (String s : new String[]{null, "", " \t", "[1]", "nope"})
            assertEquals(s, "{}", ResizeArgsParser.INSTANCE.normalizeArgs(s));
    }

    public static class Inherits extends Activity {}
    public static class Declares extends Inherits {
        @Override public void onWindowFocusChanged(boolean f) {}
    }

    @Test public void focusMethodFoundUpTheHierarchy() {
        Class<?>[] b = {boolean.class};
        // Inherits declares nothing itself, so the method found is Activity's.
        Method m = WindowFocusMethodFinder.INSTANCE.findWindowFocusMethod(Inherits.class, b);
        assertEquals(Activity.class, m.getDeclaringClass());
        assertEquals(Declares.class,
                WindowFocusMethodFinder.INSTANCE.findWindowFocusMethod(Declares.class, b).getDeclaringClass());
    }

    @Test public void missingFocusMethodThrowsNoSuchMethod() {
        try {
            WindowFocusMethodFinder.INSTANCE.findWindowFocusMethod(Inherits.class, new Class<?>[]{String.class});
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NoSuchMethodException);
            // The message is the starting class's name plus ".onWindowFocusChanged".
            assertEquals(Inherits.class.getName() + ".onWindowFocusChanged", e.getMessage());
        }
    }
}
