/*
 * Wraps a stream so that skip keeps going until it has skipped the requested count or reached the
 * end.
 */
package com.lanmelix.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStream extends FilterInputStream
{
  public SkipFullyInputStream(InputStream is)
  {
    super(is);
  }

  public final long skip(long count)
    throws IOException
  {
    // Non-positive counts skip nothing.
    if (count <= 0L) return 0L;
    long total = 0L;
    do
    {
      long skipped = this.in.skip(count - total);
      // When the inner skip makes no progress, one byte is read to tell a stall from the end: -1
      // stops the loop, otherwise the byte counts as skipped. Asking for 10 where skip returns 4,
      // then 0 with a successful read, then 5 gives 4+1+5=10.
      if (skipped == 0L) {
        int result = read();
        if (result < 0) {
          break;
        }
        total += 1L;
      }
      total += skipped;
    }
    while (total < count);
    return total;
  }
}
