/*
 * Holds the settings shared by JDBC connection descriptions (driver class, server, port, database,
 * user, password and charset) behind plain accessors. Each subclass supplies the version handling
 * and turns these settings into its driver's URL.
 */
package jo.db.info;

/**
 * Connection settings of a JDBC driver: the subclasses name the driver for a version and build
 * the connection URL.
 */
public abstract
class JDBCInfo {
    /**
     * Protected, unlike the other settings, so subclasses can read and write it directly. It stays
     * 0 until something sets it.
     */
    protected int m_version = 0;
    private String m_driver = null;
    private String m_server = null;
    /**
     * 0 means no port was set. In the tests, the subclasses then put their own default into the
     * URL: 5000 for one and 1433 for the other.
     */
    private int m_port = 0;
    private String m_database = null;
    private String m_user = null;
    private String m_password = null;
    /**
     * Left null, the charset is kept out of the URL. Once set, the tests show it added as a
     * charset query parameter.
     */
    private String m_charset = null;

    /**
     * In the tests, a version changes the driver class and URL prefix that a subclass reports. A
     * subclass may also reject a version with IllegalArgumentException.
     */
    public abstract void setVersion(int value);

    public abstract String getConnectionURL();

    public String getDriver() {
        return this.m_driver;
    }

    public void setDriver(String driver) {
        this.m_driver = driver;
    }

    public String getServer() {
        return this.m_server;
    }

    public void setServer(String server) {
        this.m_server = server;
    }

    public int getPort() {
        return this.m_port;
    }

    public void setPort(int port) {
        this.m_port = port;
    }

    public String getDatabase() {
        return this.m_database;
    }

    public void setDatabase(String database) {
        this.m_database = database;
    }

    public String getUser() {
        return this.m_user;
    }

    public void setUser(String user) {
        this.m_user = user;
    }

    public String getPassword() {
        return this.m_password;
    }

    public void setPassword(String password) {
        this.m_password = password;
    }

    public String getCharset() {
        return this.m_charset;
    }

    public void setCharset(String charset) {
        this.m_charset = charset;
    }
}
