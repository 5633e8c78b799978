/*
 * Maps Sybase driver versions 2 and 3 to driver classes and builds a jdbc:sybase:Tds URL from
 * server, port and database, with optional query parameters. The constructors set the version,
 * defaulting to 2, and then port 5000. Any other version makes setVersion throw
 * IllegalArgumentException, so construction with it fails.
 */
package jo.db.info;

/**
 * 此为Sybase JDBC Information 类.
 */
public
class SybaseJDBCInfo extends JDBCInfo {
    private String m_application = null;

    public SybaseJDBCInfo() {
        this(2);
    }

    public SybaseJDBCInfo(int version) {
        this.setVersion(version);
        this.setPort(5000);
    }

    @Override
    public void setVersion(int value) {
        this.m_version = value;

        // The version is a small integer code, and 2 and 3 are the only values accepted.
        if (this.m_version == 2) {
            this.setDriver("com.sybase.jdbc2.jdbc.SybDriver");
        } else if (this.m_version == 3) {
            this.setDriver("com.sybase.jdbc3.jdbc.SybDriver");
        } else {
            throw new IllegalArgumentException("No match driver for Sybase version:" + value);
        }
    }

    @Override
    public String getConnectionURL() {
        StringBuffer sb = new StringBuffer();

        sb.append("jdbc:sybase:Tds:");
        sb.append(this.getServer());
        sb.append(":");
        sb.append(this.getPort());
        sb.append("/");
        sb.append(this.getDatabase());

        // Each optional parameter is added only when it is non-null and non-empty. Application is
        // always added before charset; the first follows "?", the next "&".
        if ((this.getApplication() != null) && !this.getApplication().equals("")) {
            sb.append("?applicationname=");
            sb.append(this.getApplication());
        }

        // With no application, charset utf8 gives jdbc:sybase:Tds:host:5000/db?charset=utf8;
        // adding application app1 gives ...?applicationname=app1&charset=utf8.
        if ((this.getCharset() != null) && !this.getCharset().equals("")) {
            sb.append(sb.indexOf("?") < 0 ? "?charset=" : "&charset=");
            sb.append(this.getCharset());
        }

        return sb.toString();
    }

    public void setApplication(String name) {
        this.m_application = name;
    }

    public String getApplication() {
        return this.m_application;
    }
}
