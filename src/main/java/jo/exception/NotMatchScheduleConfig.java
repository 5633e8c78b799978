/*
 * A checked exception with either a fixed default message or a caller-supplied one.
 */
package jo.exception;

public
class NotMatchScheduleConfig extends Exception {
    public NotMatchScheduleConfig() {
        super("Not match schedule config.");
    }

    public NotMatchScheduleConfig(String message) {
        super(message);
    }
}
