/*
 * A checked exception that ZoomImage throws for file names not ending in .jpg or .gif, or for
 * undecodable files.
 */
package jo.exception;

/**
 * 不支援檔案類型例外
 */
public
class NotSupportFileTypeException extends java.lang.Exception {
    public NotSupportFileTypeException() {
        super("Not support the file type.");
    }

    public NotSupportFileTypeException(String message) {
        super(message);
    }
}
