/*
 * Tests the version-checked download and the file copy it relies on. Each test points the provider
 * server at a temporary folder; serve writes files under its data folder, and fetch runs a
 * DownLoadVerManager, waits for its listener, and reports the local path or the failure, followed
 * by " fetched" if the data file itself was requested. The cases show the data file is downloaded
 * when the server's .ver text is new, skipped when it is unchanged or absent, retried after a
 * failed download, and left untouched when a raw socket server cuts the body short.
 * WriteDataToFile is checked on its own with a missing source and with a stream that breaks.
 */
package xyh.creativityidea.extprovisioncommon.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordetra.extclickreadland.ReaderTestBase;
import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;

@RunWith(RobolectricTestRunner.class)
public class DownLoadVerManagerTest extends ReaderTestBase {
    @Rule
    public TemporaryFolder serverData = new TemporaryFolder();

    /**
     * Files go under data/ in the temporary folder, which ProviderServer serves once setDataDir
     * points at it.
     */
    private void serve(String name, String text) throws IOException {
        File file = new File(serverData.getRoot(), "data/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs a manager on data/words.dat; gives the local path it answers and whether it fetched the file. */
    private String fetch() {
        return fetch(ProviderServer.url("data/words.dat"));
    }

    private String fetch(String url) {
        // Cleared first so requested() reflects only this call's requests.
        ProviderServer.clearRequests();
        AtomicReference<Object> answer = new AtomicReference<>();
        // The manager starts its work on construction; nothing else is called on it and the object
        // is not kept.
        new DownLoadVerManager(app, url, new ResultListener() {
            @Override
            public void onSuccess(Object path) {
                answer.set(path);
            }

            @Override
            public void onFailure(Object path, String why) {
                // A failure becomes "failed " plus the reason, for example "failed not found!".
                answer.set("failed " + why);
            }
        });
        waitFor(() -> null != answer.get());
        // For example "<local path> fetched" after a download, or just the path when only the .ver
        // was checked.
        return answer.get() + (requested("/data/words.dat") ? " fetched" : "");
    }

    private File local, version;

    /** The server holds words.dat and its version 1; the first call downloads it. */
    private void firstVersion() throws IOException {
        ProviderServer.setDataDir(serverData.getRoot());
        // The local copy sits in the app's external version folder, with its version in a sibling
        // file named by appending ".ver".
        local = new File(app.getExternalFilesDir("version"), "words.dat");
        version = new File(local.getPath() + ".ver");
        serve("words.dat", "first");
        serve("words.dat.ver", "1");
        assertEquals(local.getPath() + " fetched", fetch());
        assertEquals("first", read(local));
        assertEquals("1", read(version));
    }

    @Test
    public void newVersionIsDownloadedAndSameVersionIsNot() throws IOException {
        firstVersion();
        // Same version: the path comes back without " fetched", although the .ver was still
        // requested.
        assertEquals(local.getPath(), fetch());
        assertTrue(requested("/data/words.dat.ver"));

        serve("words.dat", "second");
        serve("words.dat.ver", "2");
        assertEquals(local.getPath() + " fetched", fetch());
        assertEquals("second", read(local));
        assertEquals("2", read(version));
    }

    @Test
    public void failedDownloadIsTriedAgainAndNoVersionKeepsTheLocalCopy() throws IOException {
        firstVersion();
        serve("words.dat.ver", "2");
        // The download fails here; the retry below succeeds, so the failure did not store version
        // 2 locally.
        assertTrue(new File(serverData.getRoot(), "data/words.dat").delete());
        assertEquals("failed not found! fetched", fetch());
        serve("words.dat", "second");
        assertEquals(local.getPath() + " fetched", fetch());
        assertEquals("second", read(local));
        assertEquals("2", read(version));

        assertTrue(new File(serverData.getRoot(), "data/words.dat.ver").delete());
        // With no .ver on the server, the local copy is answered and nothing is downloaded.
        assertEquals(local.getPath(), fetch());
        assertEquals("second", read(local));
    }

    @Test
    public void copyThatBreaksOffOrHasNoSourceIsNotWritten() {
        String dst = new File(serverData.getRoot(), "copy.dat").getPath();
        assertFalse(new WriteDataToFile(app, new File(serverData.getRoot(), "missing.dat").getPath(), dst).startWrite());

        // Gives five bytes, then throws as a dropped connection would.
        InputStream dropped = new InputStream() {
            private int sent;

            @Override
            public int read() throws IOException {
                if (sent++ < 5) {
                    return 'x';
                }
                throw new IOException("connection reset");
            }
        };
        assertFalse(new WriteDataToFile(app, dropped, dst).startWrite());
    }

    /**
     * A server whose words.dat.ver says 2 and whose words.dat announces 100 bytes but sends 6 and
     * hangs up, as a dropped connection does; gives the file's URL.
     */
    private static String cutShortServer() throws IOException {
        // Port 0 takes any free port, with a backlog of 5, on loopback only.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // The request line alone tells a .ver request from a request for the data
                    // file.
                    boolean ver = in.readLine().contains(".ver");
                    // Headers are read up to the blank line that ends them, before answering.
                    while (!in.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // The .ver answer is complete: one byte, "2". The data answer announces 100
                    // bytes but sends only the 6 of "second", then try-with-resources closes the
                    // socket.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + (ver ? "1" : "100")
                            + "\r\nConnection: close\r\n\r\n" + (ver ? "2" : "second")).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // Any socket error ends the serving thread.
                    return;
                }
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/data/words.dat";
    }

    @Test
    public void downloadCutShortFailsAndKeepsTheLocalCopy() throws IOException {
        firstVersion();
        // The .ver says 2 but the body is short, so the call fails and the local file and its
        // version stay at "first" and "1".
        assertTrue(fetch(cutShortServer()).startsWith("failed"));
        assertEquals("first", read(local));
        assertEquals("1", read(version));
    }
}
