/*
 * Recycles ByteBuffers of six exact capacities, 512 bytes to 32 KB, each in its own ObjectPool;
 * any other size is allocated fresh and dropped on release.
 */
package com.lanmelix.pool;

import com.lanmelix.image.ObjectPool;

import java.nio.ByteBuffer;

/**
 * ByteBuffer缓存池
 */
public final class BufferPool {
	private static ObjectPool pool512 = new ObjectPool(64);
	private static ObjectPool pool1k = new ObjectPool(512);
	private static ObjectPool pool2k = new ObjectPool(64);
	private static ObjectPool pool4k = new ObjectPool(32);
	private static ObjectPool pool8k = new ObjectPool(32);
	private static ObjectPool pool32k = new ObjectPool(4);

	public static ByteBuffer acquireDefault() {
		ByteBuffer b = (ByteBuffer) pool1k.acquire();
		if (b != null) {
			return b;
		} else {
			return ByteBuffer.wrap(new byte[1024]);
		}
	}

	public static ByteBuffer acquire(int size) {
		ObjectPool pool = poolForSize(size);
		ByteBuffer b = null;
		if (pool != null) {
			b = (ByteBuffer) pool.acquire();
		}
		// When the pool yields null, a new buffer of the requested size is wrapped. For example,
		// acquire(1000) always allocates, since 1000 has no pool.
		if (b != null) {
			return b;
		} else {
			return ByteBuffer.wrap(new byte[size]);
		}
	}

	public static void release(ByteBuffer buf) {
		if (buf != null) {
			// Clearing resets position and limit before pooling; capacity picks the pool, so a
			// wrapped 4096-byte array goes back to pool4k.
			buf.clear();
			ObjectPool pool = poolForSize(buf.capacity());
			if (pool != null) {
				pool.release(buf);
			}
		}
	}

	/**
	 * Must list the same sizes as poolForSize.
	 */
	public static boolean isPooledSize(int size) {
		switch (size) {
		case 512:
		case 1024:
		case 2048:
		case 4096:
		case 8192:
		case 32768:
			return true;
		default:
			return false;
		}
	}

	private static final ObjectPool poolForSize(int size) {
		ObjectPool pool = null;
		switch (size) {
		case 512:
			pool = pool512;
			break;
		case 1024:
			pool = pool1k;
			break;
		case 2048:
			pool = pool2k;
			break;
		case 4096:
			pool = pool4k;
			break;
		case 8192:
			pool = pool8k;
			break;
		case 32768:
			pool = pool32k;
			break;
		}
		return pool;
	}
}
