/*
 * Seeds the test database: it runs example/seed.sql unless the EW_DEMO_BILL table already exists,
 * then deploys each named file from example/seed. read returns a file's text so that callers can
 * alter it before deploying.
 */
package kd.bos.example.earlywarn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.dao.MetadataDao;

/**
 * The example's seed for tests: example/seed.sql once per test run, then the given deploy files.
 */
public class ExampleSeed {
    public static void load(String... deployFiles) throws Exception {
        // The existing table counts as proof that the script has run, so repeated calls from
        // several test classes skip it.
        boolean seeded = DB.query(DBRoute.base, "select count(*) from information_schema.tables where table_name = 'EW_DEMO_BILL'",
                null, rs -> rs.next() && rs.getInt(1) > 0);
        if (!seeded) {
            DB.execute(DBRoute.base, "RUNSCRIPT FROM ? CHARSET 'UTF-8'", new Object[]{"example/seed.sql"});
        }
        for (String file : deployFiles) {
            MetadataDao.deployMetadata(read(file));
        }
    }

    public static String read(String deployFile) throws Exception {
        // Paths are relative to the working directory and decoded as UTF-8.
        return new String(Files.readAllBytes(Paths.get("example/seed", deployFile)), StandardCharsets.UTF_8);
    }
}
