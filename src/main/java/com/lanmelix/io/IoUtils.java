/*
 * Stream helpers: copy pumps an InputStream into an OutputStream through a reusable per-thread
 * buffer, and the close helpers swallow exceptions and report failure as false.
 */
package com.lanmelix.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * IO操作基本辅助封装类
 */
public final class IoUtils {

	protected IoUtils() {
	}

	private static ThreadLocal copyBuffers = new ThreadLocal();

	private static ThreadLocal spareBuffers = new ThreadLocal();

	public static final int copy(InputStream inStream, OutputStream outStream) throws IOException {
		// Each thread keeps its 4096-byte buffer behind a SoftReference, so the collector may
		// reclaim it under memory pressure and the next copy reallocates it.
		SoftReference ref = (SoftReference) copyBuffers.get();
		ByteBuffer tmp = null;
		if (ref != null)
			tmp = (ByteBuffer) ref.get();
		if (tmp == null) {
			tmp = ByteBuffer.allocate(4096);
			ref = new SoftReference(tmp);
			copyBuffers.set(ref);
		}
		tmp.clear();

		return copyWithBuffer(inStream, outStream, tmp.array());
	}

	private static final int copyWithBuffer(InputStream inStream, OutputStream outStream, byte[] b) throws IOException {
		int l = b.length;
		int count = 0;
		int rb = 0;
		// Reads until read returns -1 at end of stream; the count is an int, so totals past
		// Integer.MAX_VALUE bytes wrap.
		while ((rb = inStream.read(b, 0, l)) > 0) {
			outStream.write(b, 0, rb);
			count += rb;
		}

		return count;
	}

	/**
	 * 关闭一个{@link InputStream}而不抛出异常
	 * 
	 * @param stream
	 */
	public static final boolean closeQuietly(InputStream stream) {
		// A null stream is treated as already closed and returns true.
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				return false;
			}
		}
		return true;

	}

	/**
	 * 刷新并关闭一个{@link OutputStream}而不抛出异常
	 * 
	 * @param stream
	 */
	public static final boolean flushAndClose(OutputStream stream) {
		if (stream != null) {
			try {
				// Flush runs before close; a failed flush returns false, and the stream is still
				// closed.
				try {
					stream.flush();
				} finally {
					stream.close();
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;

	}

}
