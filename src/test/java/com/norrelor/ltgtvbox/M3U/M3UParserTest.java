/*
 * Parses small playlists, written to temporary files, through the shared M3UParser instance.
 * Checks how EXTINF attributes, the channel name, the duration and the stream URL land in each
 * item, and the order of handler callbacks. Also covers the file's text form and the failure on a
 * missing file. The singleton also exposes the parsed items through getList.
 */
package com.norrelor.ltgtvbox.M3U;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class M3UParserTest {

    /**
     * Handler that ignores both callbacks, for tests that only inspect the returned file.
     */
    private static final M3UHandler NONE = new M3UHandler() {
        @Override
        public void onReadEXTM3U(M3UHead head) {
        }

        @Override
        public void onReadEXTINF(M3UItem item) {
        }
    };

    /**
     * Writes the text to a temporary file that is removed when the JVM exits.
     */
    private static File write(String text) throws IOException {
        File file = File.createTempFile("parser", ".m3u");
        file.deleteOnExit();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * The comma inside the quoted group-title stays in the value. The name is everything after the
     * comma that ends the attributes, so "BBC One, HD" keeps its own comma. The comment line and
     * the blank line are skipped before the URL.
     */
    @Test
    public void attributesAndNameFillTheItem() throws IOException {
        M3UFile file = M3UParser.getInstance().parse(write(
                "#EXTINF:-1 tvg-logo=\"http://l/a.png\" group-title=\"News, World\" type=\"stream\" dlna_extras=\"x\" plugin=\"p\",BBC One, HD\n"
                        + "# a comment\n\n"
                        + "http://s/bbc.ts\n"), NONE);
        M3UItem item = file.getItems().get(0);
        assertEquals(-1, item.getDuration());
        assertEquals("http://l/a.png", item.getLogoURL());
        assertEquals("News, World", item.getGroupTitle());
        assertEquals("stream", item.getType());
        assertEquals("x", item.getDLNAExtras());
        assertEquals("p", item.getPlugin());
        assertEquals("BBC One, HD", item.getChannelName());
        assertEquals("http://s/bbc.ts", item.getStreamURL());
        // getList hands back the very item objects that the returned file holds.
        assertSame(M3UParser.getInstance().getList().get(0), item);
    }

    @Test
    public void entryWithoutAttributesKeepsDurationAndName() throws IOException {
        M3UFile file = M3UParser.getInstance().parse(write("#EXTINF:120,Plain\nhttp://s/plain.ts\n"), NONE);
        M3UItem item = file.getItems().get(0);
        // Without attributes, the duration 120 and the name still parse, and unset attributes stay
        // null; a file without an EXTM3U line prints "No header" and then each item on its own
        // line.
        assertEquals(120, item.getDuration());
        assertEquals("Plain", item.getChannelName());
        assertNull(item.getGroupTitle());
        assertNull(item.getLogoURL());
        assertEquals("No header\n" + item + "\n", file.toString());
    }

    @Test
    public void headAndHandlerCallbacksComeInOrder() throws IOException {
        List<String> calls = new ArrayList<>();
        M3UFile file = M3UParser.getInstance().parse(write(
                "#EXTM3U url-tvg=\"http://e/epg.xml\" tvg-shift=\"2\"\n#EXTINF:0,A\nhttp://s/a\n#EXTINF:0,B\nhttp://s/b\n"),
                new M3UHandler() {
                    @Override
                    public void onReadEXTM3U(M3UHead head) {
                        calls.add(head.toString());
                    }

                    @Override
                    public void onReadEXTINF(M3UItem item) {
                        calls.add(item.getChannelName() + " " + item.getStreamURL());
                    }
                });
        // The head callback fires first, then one EXTINF callback per entry in file order, and the
        // head prints back as its original line.
        assertEquals(List.of("#EXTM3U url-tvg=\"http://e/epg.xml\" tvg-shift=\"2\"", "A http://s/a", "B http://s/b"), calls);
        // Exactly two items are expected in whatever order the tests run, so each parse must start
        // the shared list afresh.
        assertEquals(2, M3UParser.getInstance().getList().size());
        assertEquals("#EXTM3U url-tvg=\"http://e/epg.xml\" tvg-shift=\"2\"\n" + file.getItems().get(0) + "\n"
                + file.getItems().get(1) + "\n", file.toString());
    }

    /**
     * An unreadable file surfaces as an UncheckedIOException rather than a checked one.
     */
    @Test(expected = UncheckedIOException.class)
    public void aMissingFileThrows() {
        M3UParser.getInstance().parse(new File("/nonexistent/playlist.m3u"), NONE);
    }
}
