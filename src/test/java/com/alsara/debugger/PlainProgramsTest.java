/*
 * Runs several small programs and helpers and checks what they print or return. Some run in this
 * JVM through Programs.captureOut. Others run in a child JVM through Programs.run, because they
 * may exhaust memory or must let their own JVM exit. The HTTP client test starts a local JDK
 * HttpServer that echoes the method and body, so the client's results can be compared exactly.
 */
package com.alsara.debugger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsara.debugger.jts.JTSwork;
import com.alsara.debugger.manager.MyHTTPClient;
import com.alsara.debugger.utils.JenksNaturalBreaks;
import com.alsara.debugger.utils.ThreadPoolABC;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlainProgramsTest {

    @Test
    void appAbcEncodesAndDecodesTheUrl() throws Exception {
        String out = Programs.captureOut(() -> sfg.abc.AppAbc.main(new String[0]));
        assertTrue(out.contains("https%3A%2F%2Fwww.example.com%2Fsearch%3Fquery%3DJava+%E7%BC%96%E7%A0%81"), out);
        // split with limit -1 keeps trailing empty strings, so the piece count minus one is the
        // number of times the decoded URL appears. The pattern escapes the question mark as a
        // regex. Exactly two occurrences are expected.
        assertEquals(2, out.split("https://www.example.com/search\\?query=Java 编码 解码&lang=中文", -1).length - 1, out);
    }

    @Test
    void testMemRunsOutOfMemoryAndEnds() throws Exception {
        // -Xmx256m caps the child's heap so the program reaches OutOfMemoryError quickly. The
        // error stays inside the child JVM and does not reach the test runner.
        Programs.Result r = Programs.run("com.alsara.debugger.TestMem", null, "-Xmx256m");
        // (?s) lets .* cross line breaks, so the count message and the closing message only need
        // to appear in that order.
        assertTrue(r.out.matches("(?s).*发生 OutOfMemoryError! 共创建了 \\d+ 个对象。.*测试结束。.*"), r.out);
    }

    @Test
    void jenksFindsTheTwoBreaks() throws Exception {
        String out = Programs.captureOut(() -> JenksNaturalBreaks.main(new String[0]));
        // An exact match: the header, then the two breaks one per line, and nothing else.
        assertEquals("Breaks:\n4.0\n7.0\n", out);
    }

    @Test
    void threadPoolDemoRunsToItsLastLineAndTheJvmEnds() throws Exception {
        // With fewer than 2 common-pool threads (a 2-core machine) CompletableFuture runs each task
        // on a new non-daemon thread, which never ends; the common pool's threads are daemons.
        Programs.Result r = Programs.run("com.alsara.debugger.utils.ThreadPoolABC", null,
                "-Djava.util.concurrent.ForkJoinPool.common.parallelism=2");
        // Exit code 0 means the child ended on its own rather than being destroyed after
        // Programs.run's five-minute wait.
        assertEquals(0, r.exit, r.out);
        assertTrue(r.out.contains("===外部等待任务执行，已超时 ==") && r.out.contains("FJPool running tasks: "), r.out);
        // the submit after shutdown is rejected; the spinning first task must still be interrupted
        assertThrows(RuntimeException.class, ThreadPoolABC::testPoolShutdown);
        // Checks all live threads' stack traces every 50 ms. The assertion fails once five seconds
        // pass while any frame still names CancelableTask.
        long end = System.currentTimeMillis() + 5000;
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> Arrays.toString(t.getStackTrace()).contains("CancelableTask"))) {
            assertTrue(System.currentTimeMillis() < end, "CancelableTask still runs");
            Thread.sleep(50);
        }
    }

    @Test
    void httpClientReturnsWhatTheServerSent() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            // The response body is the method, a space, then the request body decoded as UTF-8.
            // For example, a GET with no body yields "GET ".
            String body = ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // Path /missing answers 404 and every other path answers 200. For HEAD, length -1
            // tells HttpServer that no body follows, so an empty array is written.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, "HEAD".equals(ex.getRequestMethod()) ? -1 : b.length);
            ex.getResponseBody().write("HEAD".equals(ex.getRequestMethod()) ? new byte[0] : b);
            ex.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        MyHTTPClient cli = new MyHTTPClient(null, null);
        try {
            Map<String, Object> form = new LinkedHashMap<>();
            form.put("id", "a b");
            form.put("type", 1);
            // Form fields go out in LinkedHashMap insertion order. The space in "a b" is encoded
            // as %20 and the integer 1 is sent as "1".
            assertEquals("POST id=a%20b&type=1", cli.postForm(url + "/f", form).data);
            assertEquals("POST {\"k\":\"中\"}", cli.postJson(url + "/j", "{\"k\":\"中\"}").data);
            assertEquals("PUT [1]", cli.putJson(url + "/j", "[1]").data);
            MyHTTPClient.HttpResult get = cli.getRequest(url + "/missing");
            assertEquals(404, get.code);
            // state carries the reason phrase. A 404 still comes back as a result holding the
            // echoed body, not as a thrown error.
            assertEquals("Not Found", get.state);
            assertEquals("GET ", get.data);
            MyHTTPClient.HttpResult head = cli.headRequest(url + "/h");
            assertEquals(200, head.code);
            assertEquals("", head.data);
        } finally {
            // finally releases the client and stops the server even when an assertion fails.
            // stop(0) does not wait for open exchanges.
            cli.close();
            server.stop(0);
        }
    }

    @Test
    void projMeasuresTheProjectedLineInMetres() throws Exception {
        String out = Programs.captureOut(JTSwork::proj);
        assertTrue(out.startsWith("Projected line: LINESTRING ("), out);
        // Extracts the number after "Distance in meters:" from the output. (?s) lets the
        // surrounding .* span lines.
        double metres = Double.parseDouble(out.replaceAll("(?s).*Distance in meters: ([0-9.]+).*", "$1"));
        // The projected length is only bounded, between 9 and 11 km, not matched exactly.
        assertTrue(metres > 9000 && metres < 11000, out);
    }
}
