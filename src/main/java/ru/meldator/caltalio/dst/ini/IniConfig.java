/*
 * Parses line-oriented INI text into named sections and holds them in a map from name to list.
 * Repeated section headers each get their own entry in that list, and getSection always returns
 * the first one. Parsing happens entirely in the reader constructor, and the file and stream
 * constructors delegate to it. The public sections map is the only state; it is filled once and
 * read by the lookup helpers and by dump().
 */
package ru.meldator.caltalio.dst.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.DstUtils;

public class IniConfig {

    private static final Logger L = LoggerFactory.getLogger(IniConfig.class.getSimpleName());
    public Map<String, List<Section>> sections;

    public IniConfig(File file) throws IOException {
        this(new FileInputStream(file));
    }

    /**
     * Escapes values for logging only: backslashes are doubled first so the escapes added
     * afterwards stay distinguishable. For example, "a;b" becomes "a\;b", and a line break is
     * logged as a backslash followed by the break.
     */
    private String dumpEscape(String data) {
        data = data.replaceAll("\\\\", "\\\\\\\\");
        data = data.replaceAll(";", "\\\\;");
        data = data.replaceAll("#", "\\\\#");
        data = data.replaceAll("(\r?\n|\r)", "\\\\$1");
        return data;
    }

    /**
     * A null section is ignored, which covers a header reached before any section exists and an
     * empty input.
     */
    private void saveSection(Section section) {
        if (section != null) {
            List<Section> sectionsList = this.sections.get(section.getName());
            if (sectionsList == null) {
                sectionsList = new ArrayList<>();
                this.sections.put(section.getName(), sectionsList);
            }
            sectionsList.add(section);
        }
    }

    public void dump() {
        for (List<Section> list : this.sections.values()) {
            for (Section section : list) {
                L.debug("[{}]", section.getName());
                for (String param : section.getParamNames()) {
                    for (String value: section.getParamValues(param)) {
                        L.debug("{} = {}", param, dumpEscape(value));
                    }
                }
            }
        }
    }

    public String getFirstValue(String name, String param) {
        Section section = getSection(name);
        if (section == null) {
            return null;
        }
        return section.getParamFirstValue(param);
    }

    /**
     * Returns null both for an unknown name and for an empty list, so callers need only one null
     * check.
     */
    public Section getSection(String sectionName) {
        List<Section> s = this.sections.get(sectionName);
        if (s == null || s.size() == 0) {
            return null;
        }
        return s.get(0);
    }

    /**
     * Closes the stream only after the delegated constructor has read it to the end. The file
     * constructor relies on this to release the file it opens.
     */
    public IniConfig(InputStream inputStream) throws IOException {
        this(DstUtils.getDecodedReader(inputStream));
        inputStream.close();
    }

    public IniConfig(BufferedReader reader) throws IOException {
        this.sections = new HashMap<>();
        Section lastSection = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Comment lines must start with '#' or ';' after trimming. Text after a value on the
            // same line is kept as part of that value.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("[")) {
                saveSection(lastSection);
                // Drops the first and last characters, so "[DNSLIST]" yields DNSLIST.
                String sectionName = line.substring(1, line.length() - 1);
                lastSection = new Section(sectionName);
                continue;
            }
            if (lastSection == null) {
                // Parameters that appear before any header are collected into a section named with
                // a single space.
                lastSection = new Section(" ");
            }
            int separator = line.indexOf("=");
            if (separator == -1) {
                L.error("Skipping incorrect line: '{}' in section {}", line, lastSection.getName());
                continue;
            }
            // Splits at the first '=', so "a = b = c" gives key a and value "b = c". A repeated
            // key appends another value to it.
            lastSection.addParam(line.substring(0, separator).trim(), line.substring(separator + 1).trim());
        }
        // Stores the final section, because saving otherwise happens only when the next header is
        // reached.
        saveSection(lastSection);
    }
}
