package jo.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 
 * 参考CRON，配置格式为：分 时 日 月 星期
 * 
 * 1 * * * *
 * 每个小时的第一分钟运行
 * 
 * 1,2 * * * *
 * 每个点钟的第1,2分钟运行
 * 
 * 1-10 * * * *
 * 每个点钟的第1-10分钟运行
 * 
 * 1-10/2 * * * *
 * 每个点钟的第1-10分钟内,每隔2分钟运行1次
 * 
 */
public class Scheduler
{
    private HashMap<Object, Date> m_history = null;

    private Object m_owner = null;

    private Calendar m_lastCal = null;

    private Calendar m_currentCal = null;

    public Scheduler()
    {
        m_history = new HashMap<Object, Date>();
        m_lastCal = GregorianCalendar.getInstance();
        m_currentCal = GregorianCalendar.getInstance();
    }

    public void add(Object object)
    {
        // History is keyed by the object's class name, so two owners of the same class share one
        // last-run time.
        m_history.put(object.getClass().getName(), new Date(0));
    }

    public static boolean isValidConfig(String config)
    {
        return Pattern
                .matches(
                        "((\\*(\\/\\d{1,2})?|\\d{1,2}(,\\d{1,2})*|\\d{1,2}-\\d{1,2}(\\/\\d{1,2})?(,\\d{1,2})*)\\s){4}((\\*(\\/\\d{1,2})?|\\d{1,2}(,\\d{1,2})*|\\d{1,2}-\\d{1,2}(\\/\\d{1,2})?(,\\d{1,2})*)){1}",
                        config);
    }

    public synchronized boolean check(Object owner, String config)
    {
        return check(owner, config, new Date());
    }

    public synchronized boolean check(Object owner, String config, Date baseDate)
    {
        this.m_owner = owner;
        m_currentCal.setTime(baseDate);

        // Splits on single spaces, so fields must be separated by exactly one space to yield five
        // entries.
        String[] fields = config.split(" ");
        String min = fields[0];
        String hour = fields[1];
        String day = fields[2];
        String month = fields[3];
        String week = fields[4];

        // Minute and hour are checked first, so a stepped entry there may update the last-run time
        // even when a later field fails.
        boolean timeOK = checkItem(min, m_currentCal.get(Calendar.MINUTE), Calendar.MINUTE)
                && checkItem(hour, m_currentCal.get(Calendar.HOUR_OF_DAY), Calendar.HOUR_OF_DAY);

        // 星期受限而日为*时只按星期判断；日和星期都受限时满足其一即可；月总要匹配
        if (timeOK && (week.equals("*") || !day.equals("*"))
                && checkItem(day, m_currentCal.get(Calendar.DAY_OF_MONTH), Calendar.DAY_OF_MONTH)
                && checkItem(month, m_currentCal.get(Calendar.MONTH) + 1, Calendar.MONTH))
        {
            return true;
        }
        else if (!week.equals("*") && timeOK
                && checkItem(week, m_currentCal.get(Calendar.DAY_OF_WEEK) - 1, Calendar.DAY_OF_WEEK)
                && checkItem(month, m_currentCal.get(Calendar.MONTH) + 1, Calendar.MONTH))
        {
            // Weekday uses DAY_OF_WEEK - 1, giving Sunday 0 through Saturday 6, and month uses
            // MONTH + 1, giving 1 to 12.
            return true;
        }

        return false;
    }

    public Date getLastDate(Object object)
    {
        return m_history.get(object.getClass().getName());
    }

    private synchronized boolean checkItem(String segment, int value, int type)
    {
        // Items are tried in order and the first match wins; a "*" with no step matches any value.
        String[] data = segment.split(",");

        boolean over = false;
        for (int k = 0; k < data.length; k++)
        {
            String[] every = data[k].split("\\/");
            if (every[0].equals("*") && every.length == 1)
            {
                return true;
            }
            else if (Pattern.matches("\\d{1,2}", every[0]))
            {
                if (value == Integer.parseInt(every[0]))
                {
                    return true;
                }
            }
            else if (Pattern.matches("\\d{1,2}-\\d{1,2}", every[0]))
            {
                String[] bounds = every[0].split("-");
                int a = Integer.parseInt(bounds[0]);
                int b = Integer.parseInt(bounds[1]);

                over = false;

                if (a > b)
                {
                    // 范围的进位处理，5-3即从5到最大值，再从0到3
                    // 还是建议在使用过程中尽量避免这种设置

                    if (value >= a || value <= b)
                        over = true;
                }
                else if (value >= a && value <= b)
                {
                    over = true;
                }

                // 不在范围内则检查下一项
                if (!over)
                {
                    continue;
                }

            }

            // 带/的项：上次运行时间加上间隔后已到当前时间才运行，并记录本次运行时间
            if (every.length > 1)
            {
                if (every[1].matches("\\d+"))
                {
                    Date last = m_history.get(m_owner.getClass().getName());
                    if (last == null)
                        return false;
                    m_lastCal.setTime(last);
                    m_lastCal.add(type, Integer.parseInt(every[1]));

                    if (m_lastCal.getTimeInMillis() - m_currentCal.getTimeInMillis() > 1000)
                        return false;// 有一定的误差,只要是当前时间累加后大于设置的时间,都会执行

                    m_history.put(m_owner.getClass().getName(), m_currentCal.getTime());

                    return true;
                }
            }
            else
            {
                // A range without a step matches here, whereas a single number matched only by
                // equality earlier.
                if (over)
                {
                    return true;
                }
            }
        }

        // Reached only when no item matched.
        return false;
    }
}
