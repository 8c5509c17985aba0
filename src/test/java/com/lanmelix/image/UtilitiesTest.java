/*
 * Tests the small helpers: size suffixes on image URLs, day formatting, stream copying and
 * closing, SkipFullyInputStream, saving a bitmap as JPEG, ObjectPool and BufferPool.
 */
package com.lanmelix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lanmelix.io.IoUtils;
import com.lanmelix.pool.BufferPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	@Test
	public void suffixesGoBeforeTheExtension() {
		// The suffix goes before the extension with an underscore. A blank suffix leaves the URL
		// unchanged, and a null URL gives "".
		assertEquals("a/b_320x240.jpg", ImageSizeUtil.addSuffix("a/b.jpg", "320x240"));
		assertEquals("a/b.jpg", ImageSizeUtil.addSuffix("a/b.jpg", " "));
		assertEquals("", ImageSizeUtil.addSuffix(null, "s"));
		// replaceSuffix swaps an existing _WxH suffix, and a blank URL gives "".
		assertEquals("a/b_1280x720.jpg", ImageSizeUtil.replaceSuffix("a/b_320x240.jpg", "1280x720"));
		assertEquals("", ImageSizeUtil.replaceSuffix(" ", "s"));
	}

	@Test
	public void datesFormatAsDaysAndStepBackAcrossMonths() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// March 1 makes the previous day cross into February, which has 28 days in 2026. The
		// January 1 case below crosses into the previous year.
		c.set(2026, Calendar.MARCH, 1, 0, 0, 0);
		int seconds = (int) (c.getTimeInMillis() / 1000);
		assertEquals("20260301", DateFormatUtil.formatSeconds(seconds));
		assertEquals("20260301", DateFormatUtil.formatMillis(c.getTimeInMillis()));
		assertEquals("20260228", DateFormatUtil.previousDay(seconds));
		c.set(2027, Calendar.JANUARY, 1, 12, 0, 0);
		assertEquals("20261231", DateFormatUtil.previousDay((int) (c.getTimeInMillis() / 1000)));
	}

	@Test
	public void copyMovesEveryByteAndClosersReportFailures() throws Exception {
		byte[] data = new byte[10000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// copy returns the number of bytes moved, here all 10000.
		assertEquals(10000, IoUtils.copy(new ByteArrayInputStream(data), out));
		assertTrue(java.util.Arrays.equals(data, out.toByteArray()));
		// closeQuietly treats null as success and reports a failing close as false instead of
		// throwing.
		assertTrue(IoUtils.closeQuietly(null));
		assertFalse(IoUtils.closeQuietly(new InputStream() {
			public int read() {
				return -1;
			}

			public void close() throws IOException {
				throw new IOException();
			}
		}));
		// flushAndClose likewise reports a failing flush as false.
		assertFalse(IoUtils.flushAndClose(new OutputStream() {
			public void write(int b) {
			}

			public void flush() throws IOException {
				throw new IOException();
			}
		}));
	}

	@Test
	public void skipFullySkipsPastShortSkipsUntilTheEnd() throws Exception {
		// The wrapped stream's skip always returns 0, so any progress has to come from
		// SkipFullyInputStream itself.
		InputStream stingy = new FilterInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6 })) {
			public long skip(long n) {
				return 0;
			}
		};
		SkipFullyInputStream in = new SkipFullyInputStream(stingy);
		// Skipping 4 lands on the byte 5. After that only 6 is left, so skipping 10 returns 1, and
		// skipping 0 returns 0.
		assertEquals(4, in.skip(4));
		assertEquals(5, in.read());
		assertEquals(1, in.skip(10));
		assertEquals(0, in.skip(0));
	}

	/**
	 * Native graphics mode makes Robolectric really encode and decode the JPEG.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void saveBitmapWritesAJpegOrRefusesBlankInput() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The sub directory does not exist yet, so a successful save has to create it.
		File file = new File(Files.createTempDirectory("save").toFile(), "sub/red.jpg");
		assertFalse(BitmapUtil.saveBitmap(null, file.getPath()));
		assertFalse(BitmapUtil.saveBitmap(bitmap, " "));
		assertTrue(BitmapUtil.saveBitmap(bitmap, file.getPath()));
		byte[] bytes = Files.readAllBytes(file.toPath());
		// A JPEG file starts with the bytes 0xFF 0xD8.
		assertEquals((byte) 0xff, bytes[0]);
		assertEquals((byte) 0xd8, bytes[1]);
		Bitmap read = BitmapFactory.decodeFile(file.getPath());
		assertEquals(20, read.getWidth());
		assertEquals(10, read.getHeight());
	}

	@Test
	public void poolsReuseReleasedBuffersOfPooledSizesUpToCapacity() {
		// With capacity 3 the fourth release is dropped. Buffers come back last in, first out, and
		// an empty pool gives null.
		ObjectPool pool = new ObjectPool(3);
		assertNull(pool.acquire());
		Object a = new Object(), b = new Object(), c = new Object(), d = new Object();
		pool.release(a);
		pool.release(b);
		pool.release(c);
		pool.release(d);
		assertSame(c, pool.acquire());
		assertSame(b, pool.acquire());
		assertSame(a, pool.acquire());
		assertNull(pool.acquire());

		ByteBuffer pooled = BufferPool.acquire(2048);
		pooled.put((byte) 1);
		// 2048 is a pooled size, so the released buffer is handed out again with its position
		// reset to 0. 1000 is not pooled, so releasing it has no effect.
		BufferPool.release(pooled);
		ByteBuffer again = BufferPool.acquire(2048);
		assertSame(pooled, again);
		assertEquals(0, again.position());
		ByteBuffer odd = BufferPool.acquire(1000);
		BufferPool.release(odd);
		assertNotSame(odd, BufferPool.acquire(1000));
		assertTrue(BufferPool.isPooledSize(32768));
		assertFalse(BufferPool.isPooledSize(1000));

		ByteBuffer[] big = new ByteBuffer[5];
		for (int i = 0; i < 5; i++) {
			big[i] = ByteBuffer.wrap(new byte[32768]);
		}
		for (ByteBuffer buffer : big) {
			BufferPool.release(buffer);
		}
		// Of five released 32768-byte buffers, the pool keeps four and returns them newest first.
		// The fifth was dropped, so the next acquire allocates a new buffer.
		for (int i = 3; i >= 0; i--) {
			assertSame(big[i], BufferPool.acquire(32768));
		}
		ByteBuffer fresh = BufferPool.acquire(32768);
		assertNotNull(fresh);
		assertNotSame(big[4], fresh);
	}
}
