// Stand-in for the TV box the app runs on (the host's part of "start the app"): starts the backend stand-in and runs the
// app's processes one after another (AppProcess), as the box starts the app and starts it again after the app's own exit.
package standin;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import standin.backend.BackendServer;

/**
 * The README start command:
 * {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.seconds=30 [-Dstart.content=<folder>]
 * [-Dstart.keys=ENTER@3,...] [-Dstart.register=<account>[:<shop>]]}; {@code build/two-screens} adds {@code start.ip},
 * {@code start.broadcast}, {@code start.androidId} and {@code start.out} to run two screens of a group.
 *
 * <ul>
 * <li>The backend stand-in on 127.0.0.1:8080/8088 with the content folder ({@code start.content}, default
 * {@code stubs/host/standin/content} if it exists, else an empty folder), for the whole run.</li>
 * <li>The app's process: a JVM with this one's options running {@link AppProcess} (its output printed here).</li>
 * <li>When the app ends itself (System.exit), its process ends; if the app started an activity just before (its restart),
 * the box starts that activity in a new process of the app, with what the app stored kept and the run's time, keys and
 * registration going on; else the app has ended and so has the run.</li>
 * </ul>
 * The class name does not match surefire's default test patterns, so {@code mvn verify} does not run it.
 */
public class AppStart {

    @Test
    public void start() throws Exception {
        File content = new File(System.getProperty("start.content", "stubs/host/standin/content"));
        if (!content.isDirectory()) {
            content = Files.createTempDirectory("backend-content").toFile();
        }
        BackendServer server = null;
        for (long wait = System.currentTimeMillis() + 180_000; server == null; ) {
            try {
                server = new BackendServer().start(content);
            } catch (IOException e) {
                if (System.currentTimeMillis() > wait) {
                    throw e;
                }
                System.out.println("ports 8080/8088 busy (" + e.getMessage() + "), waiting...");
                Thread.sleep(2000);
            }
        }
        System.out.println("backend stand-in: " + server.baseUrl() + "/DSService/ (socket.io :8088), content " + content.getCanonicalPath());
        Path kept = Files.createTempDirectory("box-storage");
        Properties settings = new Properties();
        settings.setProperty("start.content", content.getPath());
        settings.setProperty("start.backend", server.baseUrl());
        try {
            for (int n = 1; ; n++) {
                File save = kept.resolve(String.valueOf(n)).toFile();
                settings.setProperty("start.save", save.getPath());
                int status = runProcess(settings);
                if (status != 0) {
                    throw new AssertionError("the app's process ended with exit code " + status);
                }
                File exit = new File(save, "exit.properties");
                if (!exit.isFile()) { // the run's time is over
                    break;
                }
                Properties next = new Properties();
                try (InputStream in = new FileInputStream(exit)) {
                    next.load(in);
                }
                String at = "[" + Long.parseLong(next.getProperty("start.from")) / 1000 + " s] ";
                if (next.getProperty("start.launch") == null) {
                    System.out.println(at + "the app has ended: it started nothing before its exit");
                    break;
                }
                System.out.println(at + "the box starts the app again in a new process (its data kept)");
                settings.putAll(next);
                settings.setProperty("start.restore", save.getPath());
            }
        } finally {
            server.stop();
            try (Stream<Path> files = Files.walk(kept)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** Runs one process of the app (a JVM with this one's options and class path) and prints its output. */
    private static int runProcess(Properties settings) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        for (String option : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (!option.startsWith("-Dstart.")) { // those come with the other start.* properties below
                command.add(option);
            }
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("start.")) {
                command.add("-D" + name + "=" + System.getProperty(name));
            }
        }
        for (String name : settings.stringPropertyNames()) {
            command.add("-D" + name + "=" + settings.getProperty(name));
        }
        command.add("-Dfile.encoding=UTF-8");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(AppProcess.class.getName());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = out.readLine()) != null; ) {
                System.out.println(line);
            }
        }
        return process.waitFor();
    }
}
