package org.pritalor.womores;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * The JDBC connection to jdbc:&lt;type&gt;://&lt;host&gt;/&lt;database name from config.yml&gt;. A failed
 * connect is logged and leaves db unchanged, as the callers catch nothing.
 */
public class SQLConnection {
    Connection db;
    private final String url;
    private final String user;
    private final String password;

    public SQLConnection(String host, String user, String password, String type) {
        this.url = "jdbc:" + type + "://" + host + "/" + WomOres.Config.getDatabaseName();
        this.user = user;
        this.password = password;
        connect();
    }

    private void connect() {
        try {
            db = DriverManager.getConnection(url, user, password);
        } catch (SQLException ex) {
            WomOres.log.log(Level.SEVERE, "Could not connect to " + url, ex);
        }
    }

    /**
     * Reopens a connection that is closed or no longer valid.
     */
    void checkConnection() throws SQLException {
        if (db == null || !db.isValid(5)) {
            connect();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (db != null) {
            db.close();
        }
    }
}
