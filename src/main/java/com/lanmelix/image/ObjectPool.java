/*
 * A fixed-size stack of reusable objects guarded by one lock: release pushes an object and acquire
 * pops the most recently released one.
 */
package com.lanmelix.image;

public final class ObjectPool
{
  private int capacity;
  private int maxSize;
  private Object[] items;
  private Object lock;
  /**
   * Index of the top item; -1 means empty.
   */
  private int size = -1;

  public ObjectPool() { this(128); }

  public ObjectPool(int size)
  {
    this.capacity = size;
    // The highest index release may fill, so the pool holds up to capacity items; with 128,
    // indexes 0 to 127.
    this.maxSize = (this.capacity - 1);
    this.items = new Object[this.capacity];
    this.lock = new Object();
  }

  public final Object acquire() { synchronized (this.lock)
    {
      Object obj = null;

      // An empty pool returns null rather than creating an object.
      if (this.size >= 0)
      {
        obj = this.items[this.size];
        this.size -= 1;
      }
      return obj;
    } }

  public final void release(Object obj)
  {
    synchronized (this.lock)
    {
      // When the pool is full, the released object is dropped.
      if (this.size < this.maxSize)
      {
        this.size += 1;
        this.items[this.size] = obj;
      }
    }
  }
}
