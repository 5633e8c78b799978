/*
 * Hands out integer IDs in 0..32766 from a cyclic cursor over an array of used flags. Callers mark
 * IDs with setUsedID, and init sets where the search starts.
 */
package jo.util;

public class IdManager
{

    public static final int MAX_VALUE = 32767;

    private boolean[] m_idset = null;

    private int m_last = 0;

    public IdManager()
    {
        m_idset = new boolean[MAX_VALUE];
        m_last = 0;
    }

    public void init(int value)
    {
        m_last = value;
    }

    public void setUsedID(int id, boolean used)
    {
        m_idset[id] = used;
    }

    public int getNextID()
    {
        int lastMark = m_last;
        for (;;)
        {
            // The search starts after m_last and wraps to 0; it gives -1 only when it reaches the
            // start mark again and finds that ID used.
            m_last = (m_last + 1) % MAX_VALUE;

            if (!m_idset[m_last])
            {
                m_idset[m_last] = true;

                return m_last;
            }
            else
            {
                // 已经循环一整圈，没有可用的ID
                if (lastMark == m_last)
                {
                    return -1;
                }
            }
        }
    }

    public static void main(String[] argvs)
    {
        IdManager id = new IdManager();
        id.init(0);
        id.setUsedID(0, true);
        for (int i = 0; i < MAX_VALUE * 2; i++)
        {
            System.out.println(id.getNextID());
        }
    }
}
