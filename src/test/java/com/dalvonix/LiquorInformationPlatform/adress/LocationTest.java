/*
 * Tests Location.getLastNews against a fresh temporary feed root for each test. serve writes
 * xml/XMLbjxxpt.xml under that root before each call.
 */
package com.dalvonix.LiquorInformationPlatform.adress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private Path root;
    private HttpServer feed;

    @Before
    public void startFeed() throws Exception {
        root = Files.createTempDirectory("feed");
        Files.createDirectory(root.resolve("xml"));
        feed = FeedServer.start(root);
    }

    @After
    public void stopFeed() {
        FeedServer.stop(feed);
    }

    /**
     * Takes id and address arguments in alternating order; an odd count throws
     * ArrayIndexOutOfBoundsException. Each pair becomes one bjxxpt element with a bjxxptadress
     * child inside the bjxxpts root.
     */
    private void serve(String... elements) throws Exception {
        StringBuilder xml = new StringBuilder("<bjxxpts>");
        for (int i = 0; i < elements.length; i += 2) {
            xml.append("<bjxxpt id=\"").append(elements[i]).append("\"><bjxxptadress>")
                    .append(elements[i + 1]).append("</bjxxptadress></bjxxpt>");
        }
        Files.writeString(root.resolve("xml/XMLbjxxpt.xml"), xml.append("</bjxxpts>"));
    }

    @Test
    public void laterNonZeroElementWinsAndZeroIsSkipped() throws Exception {
        // With ids 3, 7 and 0 in that order, the address of 7 is expected: the last element whose
        // id is not 0. When only id 0 is served, the result should be null.
        serve("3", "http://a.example/", "7", "http://b.example/", "0", "http://c.example/");
        assertEquals("http://b.example/", Location.getLastNews());
        serve("0", "http://c.example/");
        assertNull(Location.getLastNews());
    }

    /**
     * Nothing is served, so the xml folder is empty and the server answers 404. That surfaces as
     * FileNotFoundException from the URL connection.
     */
    @Test(expected = FileNotFoundException.class)
    public void missingFeedThrows() throws Exception {
        Location.getLastNews();
    }
}
