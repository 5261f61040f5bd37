/*
 * Holds an ordered, synchronized list of LogNameValueElem entries. Most operations go through a
 * Collections.synchronizedList view. The LinkedList-only ones (addFirst, addLast, getFirst,
 * getLast) reach the backing list directly but lock the view object, which is the same monitor the
 * view's own methods use.
 */
package com.norbevia.logging;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LogNameValueCollection {

   /**
    * Synchronized view over m_linkedList; both fields refer to the same elements, so a change made
    * through either one is seen through the other.
    */
   List m_list = null;

   // backing list of m_list, for the LinkedList-only operations
   private LinkedList m_linkedList = null;

   public LogNameValueCollection()
   {
      m_linkedList = new LinkedList();
      m_list = Collections.synchronizedList(m_linkedList);
      m_list.clear();
   }

   /**
    * Copies the entries of c into a fresh list, and a null c yields an empty collection. The copy
    * is shallow, so both collections share the same element objects.
    */
   private LogNameValueCollection(LogNameValueCollection c)
   {
      m_linkedList = new LinkedList();
      m_list = Collections.synchronizedList(m_linkedList);
      m_list.clear();

      if ( null != c)
         m_list.addAll(c.getList());
   }

   // =====================================================================

   public void add(int index, LogNameValueElem element)
   {
      // index may equal size() to append; any value outside 0..size() makes the list throw
      // IndexOutOfBoundsException.
      m_list.add(index, element);
   }

   // =====================================================================

   public boolean add(LogNameValueElem o)
   {
      return m_list.add(o);
   }

   // =====================================================================

   public boolean addAll(LogNameValueCollection c)
   {
      // c must not be null. Its backing list is read while only this collection's lock is held.
      return m_list.addAll(c.getList());
   }

   // =====================================================================

   public boolean addAll(int index, LogNameValueCollection c)
   {
      return m_list.addAll(index, c.getList());
   }

   // =====================================================================

   public void addFirst(LogNameValueElem o)
   {
      // Locks the synchronized view because LinkedList does no locking of its own and addFirst
      // cannot be reached through the List view.
      synchronized (m_list) { m_linkedList.addFirst(o); }
   }

   // =====================================================================

   public void addLast(LogNameValueElem o)
   {
      synchronized (m_list) { m_linkedList.addLast(o); }
   }

   // =====================================================================

   public boolean contains(LogNameValueElem o)
   {
      return m_list.contains(o);
   }

   // =====================================================================

   public int indexOf(LogNameValueElem o)
   {
      return m_list.indexOf(o);
   }

   // =====================================================================

   public int lastIndexOf(LogNameValueElem o)
   {
      return m_list.lastIndexOf(o);
   }

   // =====================================================================

   public boolean remove(LogNameValueElem o)
   {
      return m_list.remove(o);
   }

   // =====================================================================

   public Object set(int index, LogNameValueElem element)
   {
      return m_list.set(index, element);
   }

   // =====================================================================

   public LogNameValueElem get(int index)
   {
      return (LogNameValueElem)m_list.get(index);
   }

   // =====================================================================

   public LogNameValueElem getFirst()
   {
      // Throws NoSuchElementException when the collection is empty, as LinkedList.getFirst does.
      synchronized (m_list) { return (LogNameValueElem)m_linkedList.getFirst(); }
   }

   // =====================================================================

   public LogNameValueElem getLast()
   {
      synchronized (m_list) { return (LogNameValueElem)m_linkedList.getLast(); }
   }

   // =====================================================================

   public int size()
   {
      return m_list.size();
   }

   // =====================================================================

   public LinkedList getList()
   {
      // Hands out the backing LinkedList rather than the synchronized view, so edits made through
      // it show up in this collection.
      return m_linkedList;
   }

   // =====================================================================

   public void clear()
   {
      m_list.clear();
   }
} // end class LogNameValueCollection
