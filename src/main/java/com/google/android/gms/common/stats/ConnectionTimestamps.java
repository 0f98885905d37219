/*
 * Records, for each key, the elapsed-realtime moment of its latest record call. Entries live in a
 * map that is held under a capacity by evicting old entries. record and remove both lock on the
 * instance, so the map only changes under that lock.
 */
package com.google.android.gms.common.stats;

import android.os.SystemClock;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

public class ConnectionTimestamps
{
  private final long durationThreshold;
  private final int capacity;
  private final SimpleArrayMap<String, Long> timestamps;
  
  /**
   * By default entries older than 60000 ms may be dropped, and at most 10 are kept.
   */
  public ConnectionTimestamps()
  {
    durationThreshold = 60000L;
    capacity = 10;
    timestamps = new SimpleArrayMap<>(10);
  }
  
  /**
   * Unlike the default constructor, this one gives the map no preset size. duration becomes the
   * first eviction threshold that record uses.
   */
  public ConnectionTimestamps(int capacity, long duration)
  {
    durationThreshold = duration;
    this.capacity = capacity;
    timestamps = new SimpleArrayMap<>();
  }
  
  /**
   * Walks from the end so that removeAt does not shift the indices still to be visited. An entry
   * exactly threshold ms old is kept, because the test is strictly greater.
   */
  private void dropOlderThan(long threshold, long now)
  {
    for (int i = timestamps.size() - 1; i >= 0; i--) {
      if (now - timestamps.valueAt(i).longValue() > threshold) {
        timestamps.removeAt(i);
      }
    }
  }
  
  public Long record(String key)
  {
    // Read once, before the lock, so every eviction round and the stored value use the same
    // moment.
    long now = SystemClock.elapsedRealtime();
    long threshold = durationThreshold;
    synchronized (this)
    {
      // While full, drop entries older than the threshold and halve it each round: 60000, 30000,
      // 15000 and so on.
      while (timestamps.size() >= capacity)
      {
        // Example with capacity 10 and all ten entries 20000 ms old. The round at 60000 drops none
        // and the round at 30000 drops none. The round at 15000 drops all ten, and the put
        // follows. A key already present still triggers eviction when the map is full.
        dropOlderThan(threshold, now);
        threshold /= 2L;
        Log.w("ConnectionTracker", "The max capacity " + capacity + " is not enough. Current durationThreshold is: " + threshold);
      }
      // Overwrites an existing key with now and returns its previous timestamp, or null if the key
      // was new.
      return timestamps.put(key, now);
    }
  }
  
  public boolean remove(String key)
  {
    synchronized (this)
    {
      // True only if key was being tracked.
      return timestamps.remove(key) != null;
    }
  }
}
