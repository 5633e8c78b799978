/*
 * Writes one log record either as an SQL INSERT through SqlMan or as a " | "-separated line
 * through Log, with the target fixed by the constructor used. An optional code selects a text
 * conversion that applies only to the content field. One StringBuilder is reused across calls and
 * cleared at the start of each.
 */
package jo.util;

import jo.db.SqlMan;

/**
 * 日志系统
 * 系统日志实现
 * 封装SqlMan或者Log，对日志的操作方法进行统一的封装
 * 
 */
public class OpLogger
{
    public static final int ERROR = 0;
    public static final int WARNING = 1;
    public static final int INFO = 2;
    public static final int CODE_ISO_8859_1 = 0;
    public static final int CODE_GBK = 1;
    public static final int TO_DB = 0;
    public static final int TO_FILE = 1;

    private int m_type = TO_DB;
    private SqlMan m_sqlman = null;
    private Log m_log = null;
    /**
     * -1 matches neither code constant, so content passes through unchanged.
     */
    private int m_code = -1;
    private StringBuilder m_sb = null;

    public OpLogger(SqlMan sqlman)
    {
        m_type = TO_DB;
        m_sqlman = sqlman;
        m_sb = new StringBuilder();
    }

    public OpLogger(SqlMan sqlman, int code)
    {
        m_type = TO_DB;
        m_sqlman = sqlman;
        m_code = code;
        m_sb = new StringBuilder();
    }

    public OpLogger(Log log)
    {
        m_type = TO_FILE;
        m_log = log;
        m_sb = new StringBuilder();
    }

    public OpLogger(Log log, int code)
    {
        m_type = TO_FILE;
        m_log = log;
        m_code = code;
        m_sb = new StringBuilder();
    }

    public void log(String type, int level, String user, String content, String ip)
    {
        if (m_type == TO_DB)
        {
            m_sb.setLength(0);
            // 这里如果字段过多建议传入参数时使用json格式
            m_sb
                    .append("insert into SYS_LOG (TYPE, INFO_LEVEL, USER_NAME,CONTENT, IP, STIME) values ('");
            // Each string field is escaped and quoted, while level is written as a bare number.
            m_sb.append(escapeSql(type));
            m_sb.append("',");
            m_sb.append(level);
            m_sb.append(",'");
            m_sb.append(escapeSql(user));
            m_sb.append("','");
            m_sb.append(escapeSql(getContent(content)));
            m_sb.append("','");
            m_sb.append(escapeSql(ip));
            m_sb.append("',");
            // 记录日志的时间使用数据库服务器时间
            m_sb.append("getdate())");
            m_sqlman.executeUpdate(m_sb.toString());
        }
        else if (m_type == TO_FILE)
        {
            // File lines keep the raw strings in the order type, level, user, ip, content, each
            // followed by " | ".
            m_sb.setLength(0);
            // 这里如果字段过多建议传入参数时使用json格式
            m_sb.append(type);
            m_sb.append(" | ");
            m_sb.append(level);
            m_sb.append(" | ");
            m_sb.append(user);
            m_sb.append(" | ");
            m_sb.append(ip);
            m_sb.append(" | ");
            m_sb.append(getContent(content));
            m_sb.append(" | ");
            // 记录日志的时间使用系统时间
            m_log.log(m_sb.toString());
        }
    }

    // SQL字符串中的单引号需要转义
    private static String escapeSql(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Doubling quotes keeps a value inside its SQL literal, so "it's" becomes "it''s"; null
        // comes back as null.
        return value.replace("'", "''");
    }

    private String getContent(String content)
    {
        // The Utils helper is chosen by m_code; any other value returns content as given.
        if (OpLogger.CODE_ISO_8859_1 == m_code)
        {
            return Utils.toISO_8859_1(content);
        }
        else if (OpLogger.CODE_GBK == m_code)
        {
            return Utils.toGBK(content);
        }

        return content;
    }

    public static void main(String[] args)
    {
    }

}
