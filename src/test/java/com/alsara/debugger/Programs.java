package com.alsara.debugger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a program from its main: in a child JVM (it may exit or eat memory), or in this JVM with
 * its standard output captured.
 */
public final class Programs {
    /** The settings that point the programs at this machine's services. */
    public static final String[] LOCAL = {
            "-DConfBean.buziPgUrl=localhost:5432/vtile4x?useUnicode=true&characterEncoding=utf8"};

    public static final class Result {
        public final int exit;
        public final String out;

        Result(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }
    }

    private Programs() {
    }

    /** Starts mainClass in a child JVM in dir (null: the project root); output goes to log. */
    public static Process start(String mainClass, File dir, File log, String... jvmArgs) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-Dfile.encoding=UTF-8"));
        cmd.addAll(Arrays.asList(LOCAL));
        cmd.addAll(Arrays.asList(jvmArgs));
        cmd.add(mainClass);
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(log).start();
    }

    /** Runs mainClass in a child JVM until it ends (at most 5 minutes). */
    public static Result run(String mainClass, File dir, String... jvmArgs) throws Exception {
        File log = File.createTempFile("run", ".log");
        Process p = start(mainClass, dir, log, jvmArgs);
        if (!p.waitFor(5, TimeUnit.MINUTES)) {
            p.destroyForcibly().waitFor();
        }
        String out = Files.readString(log.toPath(), StandardCharsets.UTF_8);
        log.delete();
        return new Result(p.isAlive() ? -1 : p.exitValue(), out);
    }

    public interface Body {
        void run() throws Exception;
    }

    /** Runs body in this JVM and returns what it printed to System.out (and System.err, when both). */
    public static String captureOut(Body body) throws Exception {
        return capture(body, false);
    }

    public static String capture(Body body, boolean withErr) throws Exception {
        PrintStream old = System.out, oldErr = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true, StandardCharsets.UTF_8);
        System.setOut(ps);
        if (withErr) System.setErr(ps);
        try {
            body.run();
        } finally {
            System.setOut(old);
            System.setErr(oldErr);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Runs SQL statements on a local PostgreSQL database as postgres. */
    public static void sql(String db, String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + db, "postgres", "<password>");
             Statement st = c.createStatement()) {
            for (String s : statements) st.execute(s);
        }
    }
}
