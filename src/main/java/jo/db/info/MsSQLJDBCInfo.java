/*
 * Selects a SQL Server driver class by version and builds its JDBC connection URL. Version 2005
 * picks the newer driver and URL prefix; any other value, including the default 2000, picks the
 * older ones. The constructors set the version and then port 1433, and a non-empty application
 * name is appended to the URL.
 */
package jo.db.info;

public
class MsSQLJDBCInfo extends JDBCInfo {
    private String m_application = null;

    public MsSQLJDBCInfo() {
        this(2000);
    }

    public MsSQLJDBCInfo(int version) {
        this.setVersion(version);
        this.setPort(1433);
    }

    @Override
    public void setVersion(int value) {
        this.m_version = value;

        if (this.m_version == 2005) {
            this.setDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        } else {
            this.setDriver("com.microsoft.jdbc.sqlserver.SQLServerDriver");
        }
    }

    @Override
    public String getConnectionURL() {
        StringBuilder sb = new StringBuilder();

        // The 2005 driver takes jdbc:sqlserver://, the 2000 one jdbc:microsoft:sqlserver://.
        sb.append((this.m_version == 2005 ? "jdbc:sqlserver://" : "jdbc:microsoft:sqlserver://") + this.getServer() + ":" + this.getPort() +
                ";DatabaseName=" + this.getDatabase() + ";SelectMethod=cursor");

        if ((this.getApplication() != null) && !this.getApplication().equals("")) {
            sb.append(";applicationName=");
            sb.append(this.getApplication());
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
