package com.google.android.gms.b;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

/**
 * A set that stores each element as both key and value in a, so add, contains and remove are key
 * lookups.
 */
public class vr<E>
  extends AbstractSet<E>
{
  private final android.support.v4.util.ArrayMap<E, E> a;
  
  public vr()
  {
    a = new android.support.v4.util.ArrayMap<>();
  }
  
  public vr(int capacity)
  {
    a = new android.support.v4.util.ArrayMap<>(capacity);
  }
  
  public vr(Collection<E> collection)
  {
    this(collection.size());
    addAll(collection);
  }
  
  /**
   * Adds every element of other and returns true only when the size grew.
   */
  public boolean a(vr<? extends E> other)
  {
    int i = size();
    a.putAll((android.support.v4.util.SimpleArrayMap<? extends E, ? extends E>) other.a);
    return size() > i;
  }
  
  @Override
  public boolean add(E element)
  {
    if (a.containsKey(element)) {
      return false;
    }
    a.put(element, element);
    return true;
  }
  
  @Override
  public boolean addAll(Collection<? extends E> collection)
  {
    // Another vr takes the bulk path; any other collection is added one element at a time.
    if ((collection instanceof vr)) {
      return a((vr)collection);
    }
    return super.addAll(collection);
  }
  
  @Override
  public void clear()
  {
    a.clear();
  }
  
  @Override
  public boolean contains(Object o)
  {
    return a.containsKey(o);
  }
  
  @Override
  public Iterator<E> iterator()
  {
    return a.keySet().iterator();
  }
  
  @Override
  public boolean remove(Object o)
  {
    if (!a.containsKey(o)) {
      return false;
    }
    a.remove(o);
    return true;
  }
  
  @Override
  public int size()
  {
    return a.size();
  }
}
