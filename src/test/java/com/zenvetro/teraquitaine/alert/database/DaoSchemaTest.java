/*
 * Checks that DaoSchema, run by itself from a project root, writes the same generated DAO classes
 * as those kept under src/main/java. It runs DaoSchema's main in a child JVM whose working
 * directory is an empty temporary project. It then compares every written file with the kept copy
 * of the same name. DAO classes are compared only by their sorted schema lines, DaoSession is
 * skipped, and every other file must match byte for byte.
 */
package com.zenvetro.teraquitaine.alert.database;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DaoSchema, run from a project root, regenerates the greenDAO classes the app reads. */
public class DaoSchemaTest {

    /**
     * This path is relative, so it resolves against the child's temporary root for written files
     * and against this test's working directory for the kept copies.
     */
    private static final String GENERATED = "src/main/java/com/zenvetro/teraquitaine/alert/database/generated/";

    /** The columns and the table of a DAO: its Property lines and its CREATE TABLE lines. */
    private static TreeSet<String> schemaLines(Path dao) throws IOException {
        // A TreeSet makes the comparison ignore line order and duplicates. Trailing comments are
        // cut off and lines trimmed, so only column names, types and table names count. The regex
        // keeps lines whose text begins with a quoted column such as "'NAME' TEXT".
        return Files.readAllLines(dao).stream()
                .filter(line -> line.contains("new Property(") || line.contains("TABLENAME =") || line.matches("\\s*\"'\\w+' TEXT.*"))
                .map(line -> line.replaceAll("//.*", "").trim())
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    public void regeneratesTheClassesOfTheGivenSchemaIntoSrcMainJava() throws Exception {
        File root = Files.createTempDirectory("project").toFile();
        assertTrue(new File(root, "src/main/java").mkdirs());
        // The child JVM comes from this JVM's java.home and uses the test classpath. It only sets
        // the working directory, so DaoSchema writes its files below the temporary root, and
        // inheritIO shows its output in the test log.
        Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), DaoSchema.class.getName())
                .directory(root).inheritIO().start();
        // A nonzero exit code means DaoSchema failed, and the listing below would then find
        // nothing.
        assertEquals(0, run.waitFor());

        List<Path> written = Files.list(new File(root, GENERATED).toPath()).collect(Collectors.toList());
        // The exact count catches both extra files and missing ones. Each written file must also
        // exist in the kept folder.
        assertEquals(16, written.size());
        for (Path file : written) {
            Path given = new File(GENERATED, file.getFileName().toString()).toPath();
            assertTrue(given.toString(), Files.exists(given));
            if (file.getFileName().toString().endsWith("Dao.java")) {
                assertEquals(given.toString(), schemaLines(given), schemaLines(file));
            } else if (!file.getFileName().toString().equals("DaoSession.java")) {
                assertEquals(given.toString(), Files.readString(given), Files.readString(file));
            }
        }
    }
}
