/*
 * A checked exception with either a default message or a caller-supplied one; it carries no
 * further state.
 */
package jo.exception;

/**
 * 在空佈局中,由於大小與位置均需自定,因此我們無法提供特定方法於此方式,此例外說明此方法,不得於空佈局方式下使用
 */
public
class NotSupportInNullLayoutManager extends Exception {
    public NotSupportInNullLayoutManager() {
        super("Not Support This Type In NullLayoutManager class.");
    }

    public NotSupportInNullLayoutManager(String message) {
        super(message);
    }
}
