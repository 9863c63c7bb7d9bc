package backend;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: its data files, all under one folder: content per language in {@code en/} and {@code hy/},
 * language-free data beside them. A {@code NAME.txt} file holds records of {@code key=value} lines (UTF-8), one
 * blank line between records (a value keeps its spaces); lines starting with '#' are comments.
 */
public class Data {

    private final File dir;
    private final Map<String, List<Map<String, String>>> cache = new LinkedHashMap<>();

    public Data(File dir) {
        this.dir = dir;
    }

    /** The whole text of a file, e.g. "en/news_page.html". */
    public String text(String file) {
        try {
            return new String(Files.readAllBytes(new File(dir, file).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The records of "NAME.txt", e.g. records("subscribers") or records("en/promo"). */
    public synchronized List<Map<String, String>> records(String name) {
        return cache.computeIfAbsent(name, n -> {
            List<Map<String, String>> list = new ArrayList<>();
            Map<String, String> record = new LinkedHashMap<>();
            for (String line : (text(n + ".txt") + "\n").split("\r?\n", -1)) {
                int eq = line.indexOf('=');
                if (line.trim().isEmpty() && !record.isEmpty()) {
                    list.add(record);
                    record = new LinkedHashMap<>();
                } else if (eq > 0 && !line.startsWith("#")) {
                    record.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                }
            }
            return list;
        });
    }

    /** The first record of "NAME.txt" whose KEY is VALUE (as text), or null. */
    public Map<String, String> record(String name, String key, Object value) {
        String text = String.valueOf(value);
        for (Map<String, String> r : records(name)) {
            if (text.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** All records of "NAME.txt" merged into one map. */
    public Map<String, String> map(String name) {
        Map<String, String> all = new LinkedHashMap<>();
        records(name).forEach(all::putAll);
        return all;
    }
}
