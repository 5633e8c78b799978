/*
 * Writes log lines in two ways. An instance appends a timestamped line to its own file in GBK,
 * opening and closing the file on every call. The static methods print the time and the owner's
 * class name to standard output or, for alerts, to standard error. A failed file write is reported
 * through alert rather than thrown.
 */
package jo.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * <p>
 * Description:
 * 日志：静态方法输出一行（时间、所有者类名、消息），
 * 实例方法向文件追加一行带系统时间的日志（GBK）
 * </p>
 * 
 */
public class Log
{
    private String m_fileName = null;

    public Log(String fileName)
    {
        m_fileName = fileName;
    }

    /**
     * 追加一行带系统时间的日志到文件
     * 
     * @param msg
     */
    public synchronized void log(String msg)
    {
        try
        {
            // Append mode, so lines from earlier runs stay. synchronized only orders calls made on
            // the same Log instance.
            Writer writer = new OutputStreamWriter(new FileOutputStream(m_fileName, true), "GBK");
            writer.write(now() + " " + msg + System.getProperty("line.separator"));
            writer.close();
        }
        catch (IOException e)
        {
            alert(this, "log(): " + e + "\nFileName:" + m_fileName);
        }
    }

    /**
     * 输出一行日志到标准输出
     * 
     * @param owner
     * @param msg
     */
    public static void log(Object owner, String msg)
    {
        // A null owner throws NullPointerException here.
        System.out.println(now() + " [" + owner.getClass().getName() + "] " + msg);
    }

    /**
     * 输出一行警告到标准错误
     * 
     * @param owner
     * @param msg
     */
    public static void alert(Object owner, String msg)
    {
        System.err.println(now() + " [" + owner.getClass().getName() + "] ALERT: " + msg);
    }

    private static String now()
    {
        // A new formatter is made on each call, so none is shared between threads. The time is
        // local, to the second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
