/*
 * Static factories for small unmodifiable maps and sets that choose the backing type by size. Sets
 * come from Collections when empty or single, from ArraySet for up to 32 items, and from HashSet
 * beyond that. The map factory uses an ArrayMap.
 */
package com.google.android.gms.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils
{
  /**
   * Builds an unmodifiable map from six pairs. A repeated key keeps the later value, so the map
   * can hold fewer than six entries.
   */
  public static <K, V> Map<K, V> mapOf(K key1, V value1, K key2, V value2, K key3, V value3, K key4, V value4, K key5, V value5, K key6, V value6)
  {
    // Sized for the six entries up front, so the puts below never grow the array.
    Map map = new android.support.v4.util.ArrayMap<>(6);
    map.put(key1, value1);
    map.put(key2, value2);
    map.put(key3, value3);
    map.put(key4, value4);
    map.put(key5, value5);
    map.put(key6, value6);
    // The wrapper only blocks changes. It reads through to the ArrayMap, and no other reference to
    // that map leaves this method.
    return Collections.unmodifiableMap(map);
  }
  
  public static <T> Set<T> setOf()
  {
    // The shared immutable empty set, returned for every call.
    return Collections.emptySet();
  }
  
  public static <T> Set<T> setOf(T item)
  {
    // An immutable one-element set; a null item is accepted as that element.
    return Collections.singleton(item);
  }
  
  /**
   * The small fixed arities fill an ArraySet sized to the argument count. A duplicate is dropped by
   * add, so the set may come out smaller.
   */
  public static <T> Set<T> setOf(T item1, T item2)
  {
    ArraySet<T> set = new ArraySet<>(2);
    set.add(item1);
    set.add(item2);
    return Collections.unmodifiableSet(set);
  }
  
  public static <T> Set<T> setOf(T item1, T item2, T item3)
  {
    ArraySet<T> set = new ArraySet<>(3);
    set.add(item1);
    set.add(item2);
    set.add(item3);
    return Collections.unmodifiableSet(set);
  }
  
  public static <T> Set<T> setOf(T item1, T item2, T item3, T item4)
  {
    ArraySet<T> set = new ArraySet<>(4);
    set.add(item1);
    set.add(item2);
    set.add(item3);
    set.add(item4);
    return Collections.unmodifiableSet(set);
  }
  
  public static <T> Set<T> setOf(T... items)
  {
    // Dispatches on length so that a varargs call with four or fewer items gets the same result as
    // the fixed overloads. Example: setOf(a, b, a) reaches case 3 and yields a two-element set.
    switch (items.length)
    {
    case 0: 
      return setOf();
    case 1: 
      return setOf(items[0]);
    case 2: 
      return setOf(items[0], items[1]);
    case 3: 
      return setOf(items[0], items[1], items[2]);
    case 4: 
      return setOf(items[0], items[1], items[2], items[3]);
    default: 
      // Beyond four items, arrays of up to 32 go in an ArraySet and larger ones in a HashSet; every
      // result is unmodifiable.
      return Collections.unmodifiableSet(items.length <= 32 ? new ArraySet(Arrays.asList(items)) : new HashSet(Arrays.asList(items)));
    }
  }
}
