package me.evnorel.reallifeweather.sqllite;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The SQLite database that caches each IP address's location.
 */
public class SQLLite {

    private Connection connection;

    /**
     * Opens the database file, creating its folder and the locations table when they are absent.
     */
    public SQLLite(File file){
        try{
            // getParentFile is null for a bare file name, so the path must include a folder.
            file.getParentFile().mkdirs();
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            // ip is the key, so each address has one row; 45 characters fit any IPv6 text form.
            connection.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS locations (ip VARCHAR(45) PRIMARY KEY, " +
                    "latitude DOUBLE NOT NULL, longitude DOUBLE NOT NULL, insert_date TIMESTAMP NOT NULL);");
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void close(){
        try{
            connection.close();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
}
