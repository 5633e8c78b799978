package jo.util;

import java.nio.charset.Charset;

/**
 * 
 * <p>
 * Description:
 * 字符串工具：GBK 与 ISO-8859-1 之间的转换、对齐
 * </p>
 * 
 */
public class Utils
{
    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /**
     * 把每个字符当作一个字节（ISO-8859-1）读出的字符串按 GBK 还原
     * 
     * @param value
     * @return
     */
    public static String toGBK(String value)
    {
        if (value == null)
        {
            return null;
        }
        return new String(value.getBytes(ISO_8859_1), GBK);
    }

    /**
     * 把字符串的 GBK 字节逐个变为字符，toGBK 的逆转换
     * 
     * @param value
     * @return
     */
    public static String toISO_8859_1(String value)
    {
        if (value == null)
        {
            return null;
        }
        return new String(value.getBytes(GBK), ISO_8859_1);
    }

    /**
     * 右对齐：左侧用 fill 补足到 width 个字符
     * 
     * @param value
     * @param width
     * @param fill
     * @return
     */
    public static String alignRight(String value, int width, byte fill)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = value.length(); i < width; i++)
        {
            sb.append((char) fill);
        }
        return sb.append(value).toString();
    }
}
