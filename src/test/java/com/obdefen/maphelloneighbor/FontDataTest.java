/*
 * Exercises TypefaceCompatUtil under Robolectric with the application context and its cache
 * directory. The tests check that a raw resource comes back byte for byte and leaves no temp file
 * behind. They check that a file URI maps and a missing one yields null, and that copying
 * truncates the target or reports failure. They also check that temp files get fresh, empty names
 * and that closeQuietly lets no exception out.
 */
package com.obdefen.maphelloneighbor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.support.v4.graphics.TypefaceCompatUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The font data helper TypefaceCompatUtil. */
@RunWith(RobolectricTestRunner.class)
public class FontDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads from the buffer's position to its limit. A freshly mapped buffer starts at 0, so this
     * is the whole mapped file.
     */
    private static byte[] bytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    @Test
    public void aRawResourceIsMappedAndItsTempFileDeleted() throws IOException {
        byte[] expected;
        // Any raw resource serves as font data, and the expected bytes come straight from the same
        // resource.
        try (InputStream resource = context.getResources().openRawResource(R.anim.scale)) {
            expected = resource.readAllBytes();
        }
        assertArrayEquals(expected, bytes(TypefaceCompatUtil.copyToDirectBuffer(context, context.getResources(), R.anim.scale)));
        // No name starting with .font may remain in the cache directory, which shows that the
        // finally block deleted the temp file.
        assertArrayEquals(new String[0], context.getCacheDir().list((dir, name) -> name.startsWith(".font")));
    }

    @Test
    public void aContentUriIsMappedOrNullWhenItCannotBeOpened() throws IOException {
        File file = new File(context.getCacheDir(), "font.ttf");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, bytes(TypefaceCompatUtil.mmap(context, null, Uri.fromFile(file))));
        // Opening a missing file fails with an IOException, which mmap turns into null.
        assertNull(TypefaceCompatUtil.mmap(context, null, Uri.fromFile(new File(context.getCacheDir(), "missing.ttf"))));
    }

    @Test
    public void aCopyTruncatesTheFileOrFailsOnAnIOException() throws IOException {
        File file = new File(context.getCacheDir(), "copy");
        Files.write(file.toPath(), "longer old content".getBytes());
        // "new" is 3 bytes against 18 old ones, so the next equality holds only if the file was
        // truncated.
        assertTrue(TypefaceCompatUtil.copyToFile(file, new ByteArrayInputStream("new".getBytes())));
        assertArrayEquals("new".getBytes(), Files.readAllBytes(file.toPath()));

        // Only read() is overridden. InputStream's read(byte[]) calls it, so the first read in
        // copyToFile throws.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        assertFalse(TypefaceCompatUtil.copyToFile(file, broken));
    }

    @Test
    public void tempFilesAreNewAndEmptyAndClosingIsQuiet() {
        File first = TypefaceCompatUtil.getTempFile(context);
        File second = TypefaceCompatUtil.getTempFile(context);
        // The first file exists once created, so the second call on the same thread moves on to
        // the next suffix.
        assertNotEquals(first, second);
        assertTrue(first.getName().matches("\\.font\\d+-\\d+-\\d+") && first.length() == 0);
        TypefaceCompatUtil.closeQuietly(null);
        // The test passes only if the IOException from close is swallowed instead of failing the
        // test.
        TypefaceCompatUtil.closeQuietly(() -> {
            throw new IOException("close");
        });
    }
}
