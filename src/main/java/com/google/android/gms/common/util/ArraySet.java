/*
 * Gives AbstractSet its storage through an ArrayMap. size, contains, remove and iteration go
 * straight to the map, and AbstractSet builds its other methods on these.
 */
package com.google.android.gms.common.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * A set that stores each element as both key and value in map, so add, contains and remove are
 * key lookups.
 */
public class ArraySet<E>
  extends AbstractSet<E>
{
  private final android.support.v4.util.ArrayMap<E, E> map;
  
  public ArraySet()
  {
    map = new android.support.v4.util.ArrayMap<>();
  }
  
  public ArraySet(int capacity)
  {
    map = new android.support.v4.util.ArrayMap<>(capacity);
  }
  
  /**
   * Sizes the map to the collection first. Duplicates in the collection leave the set smaller than
   * that size.
   */
  public ArraySet(Collection<E> collection)
  {
    this(collection.size());
    addAll(collection);
  }
  
  /**
   * Adds every element of other and returns true only when the size grew.
   */
  public boolean addAll(ArraySet<? extends E> other)
  {
    int sizeBefore = size();
    // A key already present is replaced in place rather than added, so it adds nothing to the
    // size. Example: {a, b} plus {b, c} gives size 3, which is greater than 2, so the result is
    // true.
    map.putAll((android.support.v4.util.SimpleArrayMap<? extends E, ? extends E>) other.map);
    return size() > sizeBefore;
  }
  
  @Override
  public boolean add(E element)
  {
    // Checked first so that an existing element is neither replaced nor reported as added.
    if (map.containsKey(element)) {
      return false;
    }
    map.put(element, element);
    return true;
  }
  
  @Override
  public boolean addAll(Collection<? extends E> collection)
  {
    // Another ArraySet takes the bulk path; any other collection is added one element at a time.
    if (collection instanceof ArraySet) {
      return addAll((ArraySet<? extends E>) collection);
    }
    return super.addAll(collection);
  }
  
  @Override
  public void clear()
  {
    map.clear();
  }
  
  @Override
  public boolean contains(Object o)
  {
    return map.containsKey(o);
  }
  
  @Override
  public Iterator<E> iterator()
  {
    return map.keySet().iterator();
  }
  
  @Override
  public boolean remove(Object o)
  {
    // Each element is stored as its own value, so a present null element would make remove return
    // null. Checking the key first keeps the boolean right in that case.
    if (!map.containsKey(o)) {
      return false;
    }
    map.remove(o);
    return true;
  }
  
  @Override
  public int size()
  {
    return map.size();
  }
}
