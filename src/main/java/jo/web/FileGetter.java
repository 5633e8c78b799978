/*
 * Maps a file name's extension, compared without regard to case, to a MIME type string, falling
 * back to text/plain.
 */
package jo.web;

public class FileGetter
{
	private static final long serialVersionUID = -822845746763062691L;

    public static String getExtenMIME(String fileName)
    {
        String mimeType = null;
        // The extension is the text after the last dot, so "a.tar.gz" gives gz. A name with no dot
        // is used whole, so "README" falls through to text/plain. A null name throws
        // NullPointerException.
        String exten = fileName.substring(fileName.lastIndexOf('.')+1).toLowerCase();

        // Every test runs even after a match; the keys are distinct, so at most one assigns. Only
        // the listed spellings match, so "html" or "jpeg" get the default.
        if (exten.compareToIgnoreCase("txt") == 0)  mimeType = "text/plain";
        if (exten.compareToIgnoreCase("htm") == 0)  mimeType = "text/html";
        if (exten.compareToIgnoreCase("vbs") == 0)  mimeType = "text/vbscript";
        if (exten.compareToIgnoreCase("js")  == 0)  mimeType = "text/javascript";
        if (exten.compareToIgnoreCase("xml") == 0)  mimeType = "text/xml";

        if (exten.compareToIgnoreCase("gif") == 0)  mimeType = "image/gif";
        if (exten.compareToIgnoreCase("jpg") == 0)  mimeType = "image/jpeg";
        if (exten.compareToIgnoreCase("bmp") == 0)  mimeType = "image/bmp";

        if (exten.compareToIgnoreCase("doc") == 0)  mimeType = "application/msword";
        if (exten.compareToIgnoreCase("xls") == 0)  mimeType = "application/vnd.ms-excel";
        if (exten.compareToIgnoreCase("ppt") == 0)  mimeType = "application/vnd.ms-powerpoint";
        
        if (exten.compareToIgnoreCase("hqx") == 0)  mimeType = "application/mac-binhex40";
        if (exten.compareToIgnoreCase("pdf") == 0)  mimeType = "application/pdf";
        if (exten.compareToIgnoreCase("ps")  == 0)  mimeType = "application/postscript";
        if (exten.compareToIgnoreCase("pps") == 0)  mimeType = "application/power point";
        if (exten.compareToIgnoreCase("ai")  == 0)  mimeType = "application/postscript";
        
        if (exten.compareToIgnoreCase("gz")  == 0)  mimeType = "application/x-gzip";
        if (exten.compareToIgnoreCase("jar") == 0)  mimeType = "application/x-jar";
        if (exten.compareToIgnoreCase("zip") == 0)  mimeType = "application/x-zip";
		if (exten.compareToIgnoreCase("rar") == 0)  mimeType = "application/x-rar";

	    if (mimeType == null) mimeType = "text/plain";

        return mimeType;
    }
}
