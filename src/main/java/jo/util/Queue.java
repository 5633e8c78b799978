/*
 * Thread-safe FIFO over a LinkedList, with each method synchronized on the queue. put adds at the
 * head and get removes from the tail, so the oldest item leaves first. jump adds at the tail so
 * that item goes next. get returns null when the queue is empty.
 */
package jo.util;

import java.util.LinkedList;

/**
 * 
 * <p>
 * Description:
 * 简单队列，先进先出
 * </p>
 * 
 */
public class Queue<T>
{
    private LinkedList<T> m_linkList = null;

    public Queue()
    {
        m_linkList = new LinkedList<T>();
    }

    public synchronized T get()
    {
        if (m_linkList.isEmpty())
        {
            return null;
        }

        return m_linkList.removeLast();
    }

    public synchronized void put(T o)
    {
        m_linkList.addFirst(o);
    }

    public synchronized boolean isEmpty()
    {
        return m_linkList.isEmpty();
    }

    // 插入到队列最前面，下一次get时取出
    public synchronized void jump(T o)
    {
        m_linkList.addLast(o);
    }

    /**
     * 清空队列
     */
    public synchronized void clear()
    {
        m_linkList.clear();
    }

    /**
     * 队列大小
     * 
     * @return
     */
    public synchronized int size()
    {
        return m_linkList.size();
    }
}
