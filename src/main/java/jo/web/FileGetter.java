package jo.web;

public class FileGetter
{
	private static final long serialVersionUID = -822845746763062691L;

    public static String getExtenMIME(String fileName)
    {
        String klass = null;
        String exten = fileName.substring(fileName.lastIndexOf('.')+1).toLowerCase();

        if (exten.compareToIgnoreCase("txt") == 0)  klass = "text/plain";
        if (exten.compareToIgnoreCase("htm") == 0)  klass = "text/html";
        if (exten.compareToIgnoreCase("vbs") == 0)  klass = "text/vbscript";
        if (exten.compareToIgnoreCase("js")  == 0)  klass = "text/javascript";
        if (exten.compareToIgnoreCase("xml") == 0)  klass = "text/xml";

        if (exten.compareToIgnoreCase("gif") == 0)  klass = "image/gif";
        if (exten.compareToIgnoreCase("jpg") == 0)  klass = "image/jpeg";
        if (exten.compareToIgnoreCase("bmp") == 0)  klass = "image/bmp";

        if (exten.compareToIgnoreCase("doc") == 0)  klass = "application/msword";
        if (exten.compareToIgnoreCase("xls") == 0)  klass = "application/vnd.ms-excel";
        if (exten.compareToIgnoreCase("ppt") == 0)  klass = "application/vnd.ms-powerpoint";
        
        if (exten.compareToIgnoreCase("hqx") == 0)  klass = "application/mac-binhex40";
        if (exten.compareToIgnoreCase("pdf") == 0)  klass = "application/pdf";
        if (exten.compareToIgnoreCase("ps")  == 0)  klass = "application/postscript";
        if (exten.compareToIgnoreCase("pps") == 0)  klass = "application/power point";
        if (exten.compareToIgnoreCase("ai")  == 0)  klass = "application/postscript";
        
        if (exten.compareToIgnoreCase("gz")  == 0)  klass = "application/x-gzip";
        if (exten.compareToIgnoreCase("jar") == 0)  klass = "application/x-jar";
        if (exten.compareToIgnoreCase("zip") == 0)  klass = "application/x-zip";
		if (exten.compareToIgnoreCase("rar") == 0)  klass = "application/x-rar";

	    if (klass == null) klass = "text/plain";

        return klass;
    }
}
