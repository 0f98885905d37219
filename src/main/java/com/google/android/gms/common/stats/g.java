package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

public class g
{
  private final long a;
  private final int b;
  private final SimpleArrayMap<String, Long> c;
  
  /**
   * By default entries older than 60000 ms may be dropped, and at most 10 are kept.
   */
  public g()
  {
    a = 60000L;
    b = 10;
    c = new SimpleArrayMap<>(10);
  }
  
  public g(int capacity, long duration)
  {
    a = duration;
    b = capacity;
    c = new SimpleArrayMap<>();
  }
  
  private void a(long threshold, long now)
  {
    for (int i = c.size() - 1; i >= 0; i--) {
      if (now - c.valueAt(i).longValue() > threshold) {
        c.removeAt(i);
      }
    }
  }
  
  public Long a(String s)
  {
    long now = SystemClock.elapsedRealtime();
    long threshold = a;
    synchronized (this)
    {
      // While full, drop entries older than the threshold and halve it each round: 60000, 30000,
      // 15000 and so on.
      while (c.size() >= b)
      {
        a(threshold, now);
        threshold /= 2L;
        Log.w("ConnectionTracker", "The max capacity " + b + " is not enough. Current durationThreshold is: " + threshold);
      }
      return c.put(s, now);
    }
  }
  
  public boolean b(String s)
  {
    synchronized (this)
    {
      // True only if s was being tracked.
      return c.remove(s) != null;
    }
  }
}
