/*
 * Keeps a browser-style history of arbitrary objects: the current record is held apart from two
 * stacks, with older records on the backward list and undone ones on the forward list, the top of
 * each at the list's end. addItem pushes the current record backward and clears the forward list.
 * backward and forward move the current record to the opposite stack and pop the other one, and go
 * repeats those moves. The enumerations walk each stack from most recent to oldest.
 */
package jo.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * 
 * <p>
 * Description:
 * 实现历史记录的管理
 * 在添加新的记录之后，前进记录会清空
 * 后退记录时，把当前的记录存入前进历史记录栈中
 * </p>
 * 
 */
public class HistoryManager
{
    /**
     * 最大记录条数
     * 
     * @default 10
     */
    private int m_maxRecordNumber = 10;

    /**
     * 后退记录栈
     */
    private ArrayList<Object> m_backwardList = null;

    /**
     * 前进记录栈
     */
    private ArrayList<Object> m_forwardList = null;

    // 当前记录的记录对象
    private Object m_currentRecord = null;

    public HistoryManager()
    {
        // Both lists start empty and the current record starts null, so the first addItem pushes
        // nothing.
        m_backwardList = new ArrayList<Object>();
        m_forwardList = new ArrayList<Object>();
    }

    /**
     * 添加记录
     * 
     * @param item
     */
    public void addItem(Object item)
    {
        // the list is full
        if (m_backwardList.size() >= m_maxRecordNumber)
        {
            // remove the oldest record, at the bottom of the stack
            m_backwardList.remove(0);
        }

        // The trim above runs before this push, so with the default limit the backward list never
        // exceeds 10 entries; lowering the limit later drops only one old entry per call.
        if (m_currentRecord != null)
        {
            m_backwardList.add(m_currentRecord);
        }

        m_currentRecord = item;
        // Trace: adding A, B, C leaves backward [A, B] and current C; after backward() current is
        // B and forward is [C]; adding D then gives backward [A, B], current D and an empty
        // forward list.
        m_forwardList.clear();
    }

    /**
     * 后退
     * 
     * @return
     */
    public Object backward()
    {
        // The current record moves only when there is somewhere to go, so at the oldest record
        // backward returns null and leaves current in place.
        if (m_currentRecord != null && m_backwardList.size() > 0)
        {
            m_forwardList.add(m_currentRecord);
        }

        if (m_backwardList.size() > 0)
        {
            // get the last item
            m_currentRecord = m_backwardList.get(m_backwardList.size() - 1);
            m_backwardList.remove(m_backwardList.size() - 1);

            return m_currentRecord;
        }

        return null;
    }

    /**
     * 前进
     * 
     * @return
     */
    public Object forward()
    {
        // Mirror of backward: at the newest record forward returns null and nothing moves.
        if (m_currentRecord != null && m_forwardList.size() > 0)
        {
            m_backwardList.add(m_currentRecord);
        }

        if (m_forwardList.size() > 0)
        {
            // get the last item
            m_currentRecord = m_forwardList.get(m_forwardList.size() - 1);
            m_forwardList.remove(m_forwardList.size() - 1);

            return m_currentRecord;
        }

        return null;
    }

    /**
     * 移动
     * 
     * @param step
     * @return
     */
    public Object go(int step)
    {
        Object object = null;
        if (step > 0)
        {
            // Performs exactly step moves: with step 2, --step yields 1 and 0 before stopping.
            // Returns the result of the last move, which is null if the stack ran out part way.
            while (--step >= 0)
            {
                object = forward();
            }
            return object;
        }
        else if (step < 0)
        {
            // With step -2, ++step yields -1 and 0, giving two backward moves, so from current C
            // with backward [A, B] this returns A. A step of 0 returns null without moving.
            while (++step <= 0)
            {
                object = backward();
            }
            return object;
        }

        return null;
    }

    /**
     * 是否是最后一个向后的记录
     * 
     * @return
     */
    public boolean isLastOfBackward()
    {
        if (m_backwardList.size() == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * 是否是最后一个向前的记录
     * 
     * @return
     */
    public boolean isLastOfForward()
    {
        if (m_forwardList.size() == 0)
        {
            return true;
        }

        return false;
    }

    public int getMaxRecordNumber()
    {
        return this.m_maxRecordNumber;
    }

    public void setMaxRecordNumber(int num)
    {
        this.m_maxRecordNumber = num;
    }

    /**
     * 获取向后的队列
     * 
     * @return
     */
    public Enumeration getBackwardItems()
    {
        return new BackwardItemEnum();
    }

    /**
     * 获取向前的队列
     * 
     * @return
     */
    public Enumeration getForwardItems()
    {
        return new ForwardItemEnum();
    }

    class BackwardItemEnum implements Enumeration
    {
        int currentItem;

        BackwardItemEnum()
        {
            // The index is fixed when the enumeration is created and reads the live list, newest
            // entry first.
            currentItem = m_backwardList.size() - 1;
        }

        public boolean hasMoreElements()
        {
            if (currentItem >= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public Object nextElement()
        {
            if (!hasMoreElements())
            {
                throw new NoSuchElementException();
            }

            return m_backwardList.get(currentItem--);
        }
    }

    class ForwardItemEnum implements Enumeration
    {
        int currentItem;

        ForwardItemEnum()
        {
            // Same walk over the forward list, so the record forward() would return next comes
            // first.
            currentItem = m_forwardList.size() - 1;
        }

        public boolean hasMoreElements()
        {
            if (currentItem >= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public Object nextElement()
        {
            if (!hasMoreElements())
            {
                throw new NoSuchElementException();
            }

            return m_forwardList.get(currentItem--);
        }

    }
}
