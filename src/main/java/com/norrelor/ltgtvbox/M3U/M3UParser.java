/*
 * Turns a UTF-8 playlist file into an M3UFile while reporting the header and each finished entry
 * to the handler as they are read. parse reads trimmed lines: an #EXTM3U line yields an M3UHead,
 * an #EXTINF line starts a pending item through parseExtInf, and the next non-blank line not
 * starting with '#' gives that item its URL and completes it. Handler callbacks run during
 * reading, before parse returns. The list that getList returns is replaced only after the whole
 * file has been read, so a read error leaves the previous list in place. One shared instance is
 * reached through getInstance.
 */
package com.norrelor.ltgtvbox.M3U;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an M3U playlist: the #EXTM3U header line and each #EXTINF line
 * ({@code #EXTINF:<duration> key="value" ...,<name>}) with the stream URL on the next line that
 * does not start with '#'. An entry is complete, and handed to the handler, on its URL line.
 */
public class M3UParser {

    private static final String EXTM3U = "#EXTM3U";
    private static final String EXTINF = "#EXTINF:";
    /**
     * Takes the optional minus sign and the digits at the start, so "-1 tvg-logo=..." gives -1; a
     * digit run beyond int range makes parseInt throw NumberFormatException, which parse does not
     * catch.
     */
    private static final Pattern DURATION = Pattern.compile("^\\s*(-?\\d+)");
    /**
     * Matches key="value" where the key is word characters or hyphens; unquoted values and values
     * holding a double quote are not matched.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private static M3UParser instance;

    private Context mContext;
    /**
     * Starts empty, so getList before any parse returns an empty list.
     */
    private List<M3UItem> mList = new ArrayList<>();

    public static synchronized M3UParser getInstance() {
        if (instance == null) {
            instance = new M3UParser();
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The items of the last parse.
     */
    public List<M3UItem> getList() {
        return mList;
    }

    /**
     * A file that cannot be read throws UncheckedIOException.
     */
    public M3UFile parse(File file, M3UHandler handler) {
        M3UFile m3UFile = new M3UFile();
        List<M3UItem> items = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            M3UItem pending = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming lets tags and URLs indented by spaces still be recognised.
                line = line.trim();
                if (line.startsWith(EXTM3U)) {
                    M3UHead head = new M3UHead();
                    Matcher attribute = ATTRIBUTE.matcher(line.substring(EXTM3U.length()));
                    while (attribute.find()) {
                        head.putAttribute(attribute.group(1), attribute.group(2));
                    }
                    m3UFile.setHeader(head);
                    handler.onReadEXTM3U(head);
                } else if (line.startsWith(EXTINF)) {
                    // A new #EXTINF replaces any pending item, so an entry whose URL line never
                    // came is dropped.
                    pending = parseExtInf(line.substring(EXTINF.length()));
                } else if (!line.isEmpty() && !line.startsWith("#") && pending != null) {
                    pending.setStreamURL(line);
                    items.add(pending);
                    handler.onReadEXTINF(pending);
                    pending = null;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Reached only when reading succeeded, since an IOException leaves through the throw
        // above.
        m3UFile.addItems(items);
        mList = items;
        return m3UFile;
    }

    private M3UItem parseExtInf(String text) {
        // The name follows the first comma outside quotes, since attribute values may hold commas.
        int comma = -1;
        boolean quoted = false;
        // Tracing text -1 group-title="A, B",Name: the comma inside quotes is passed over, the
        // comma after the closing quote is found, and the name becomes "Name".
        for (int i = 0; i < text.length() && comma < 0; i++) {
            if (text.charAt(i) == '"') {
                quoted = !quoted;
            } else if (text.charAt(i) == ',' && !quoted) {
                comma = i;
            }
        }
        // With no comma outside quotes, all the text is read as duration and attributes and the
        // channel name stays null.
        String attributes = comma < 0 ? text : text.substring(0, comma);
        M3UItem item = new M3UItem();
        if (comma >= 0) {
            item.setChannelName(text.substring(comma + 1).trim());
        }
        Matcher duration = DURATION.matcher(attributes);
        if (duration.find()) {
            item.setDuration(Integer.parseInt(duration.group(1)));
        }
        Matcher attribute = ATTRIBUTE.matcher(attributes);
        while (attribute.find()) {
            String value = attribute.group(2);
            // Keys not listed here, such as tvg-id, are ignored; a repeated key keeps its last
            // value.
            switch (attribute.group(1)) {
                case "tvg-logo":
                    item.setLogoURL(value);
                    break;
                case "group-title":
                    item.setGroupTitle(value);
                    break;
                case "type":
                    item.setType(value);
                    break;
                case "dlna_extras":
                    item.setDLNAExtras(value);
                    break;
                case "plugin":
                    item.setPlugin(value);
                    break;
                default:
                    break;
            }
        }
        return item;
    }
}
