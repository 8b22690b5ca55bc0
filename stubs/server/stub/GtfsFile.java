/*
 * Part of the server stand-in: builds the SQLite timetable file that the app downloads, from a
 * GTFS feed kept as text (one table a file, the header naming its columns as the generated DAOs
 * do).
 */
package stub;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public final class GtfsFile {

    /** DaoMaster.SCHEMA_VERSION: the app's helper opens the file without upgrading it. */
    private static final int SCHEMA_VERSION = 1;

    private GtfsFile() {
    }

    /** Writes gtfs.sqlite3 in a new temporary folder from every .txt file of the feed folder. */
    public static File build(File feedDirectory) throws IOException, SQLException {
        File file = new File(Files.createTempDirectory("gtfs").toFile(), "gtfs.sqlite3");
        File[] tables = feedDirectory.listFiles((dir, name) -> name.endsWith(".txt"));
        if (tables == null || tables.length == 0) {
            throw new IOException("no GTFS feed in " + feedDirectory.getAbsolutePath());
        }
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
             Statement statement = connection.createStatement()) {
            connection.setAutoCommit(false);
            for (File table : tables) {
                List<String> lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
                String name = table.getName().replace(".txt", "").toUpperCase();
                String[] columns = lines.get(0).toUpperCase().split(",", -1);
                statement.execute("CREATE TABLE '" + name + "' ('" + String.join("' TEXT,'", columns) + "' TEXT)");
                String marks = "?" + ",?".repeat(columns.length - 1);
                try (PreparedStatement insert = connection.prepareStatement("INSERT INTO '" + name + "' VALUES (" + marks + ")")) {
                    for (String line : lines.subList(1, lines.size())) {
                        String[] values = line.split(",", -1);
                        for (int i = 0; i < columns.length; i++) {
                            insert.setString(i + 1, values[i]);
                        }
                        insert.executeUpdate();
                    }
                }
            }
            statement.execute("PRAGMA user_version = " + SCHEMA_VERSION);
            connection.commit();
        }
        return file;
    }

    /** Hexadecimal MD5 digest of the file. */
    public static String md5(File file) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
