/*
 * Part of the stand-in for the gym's server (see Main): all of its state, in memory. Named tables
 * of JSON records (Gson JsonObject, values kept as strings like the app's models read them), a next
 * id per table, find helpers, and the folder where uploaded files are kept and served back from
 * GET /uploads/<subpath>. Seeded at start from stubs/server/data.json ("tables": {name: [records]}),
 * where "{{BASE_URL}}" becomes this server's own address and "{{DATE+N}}" / "{{DATE-N}}" today's
 * date moved by N days (yyyy-MM-dd); "{{DATE-30Y}}" / "{{DATE-30Y+3}}" move it by years first
 * (a birthday falling today or in 3 days).
 * Main calls every action while holding the lock on the Store, so actions need no locking.
 */
package gymserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    private static final Pattern DATE_PLACEHOLDER = Pattern.compile("\\{\\{DATE(?:([+-]\\d+)Y)?([+-]\\d+)?\\}\\}");

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> nextIds = new HashMap<>();
    private final Path uploadsDir;
    private long uploadCount;
    private final String baseUrl;

    public Store(JsonObject seed, Path uploadsDir, String baseUrl) {
        this.uploadsDir = uploadsDir;
        this.baseUrl = baseUrl;
        JsonObject seedTables = seed.has("tables") ? seed.getAsJsonObject("tables") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : seedTables.entrySet()) {
            List<JsonObject> rows = table(entry.getKey());
            for (JsonElement row : entry.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    /** Reads the seed file, filling in the placeholders. */
    public static Store load(Path dataFile, Path uploadsDir, String baseUrl) throws IOException {
        String text = Files.readString(dataFile, StandardCharsets.UTF_8).replace("{{BASE_URL}}", baseUrl);
        Matcher m = DATE_PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            long years = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
            long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            m.appendReplacement(out, Json.formatDate(LocalDate.now().plusYears(years).plusDays(days)));
        }
        m.appendTail(out);
        return new Store(JsonParser.parseString(out.toString()).getAsJsonObject(), uploadsDir, baseUrl);
    }

    /** This server's own address, ending in "/" (e.g. "http://127.0.0.1:8080/"). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The live list of a table's records (created empty on first use); change it in place. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /**
     * The next free id of a table, as a string: one more than the largest number found under
     * idKey in its records, and never an id given out before (also after deletions).
     */
    public String nextId(String table, String idKey) {
        String counter = table + "/" + idKey;
        long next = nextIds.getOrDefault(counter, 1L);
        for (JsonObject row : table(table)) {
            try {
                next = Math.max(next, Long.parseLong(Json.str(row, idKey).trim()) + 1);
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not count
            }
        }
        nextIds.put(counter, next + 1);
        return String.valueOf(next);
    }

    /** Adds a record, first giving it the next id under idKey unless it already has one. */
    public JsonObject insert(String table, String idKey, JsonObject record) {
        if (Json.str(record, idKey).isEmpty()) {
            record.addProperty(idKey, nextId(table, idKey));
        }
        table(table).add(record);
        return record;
    }

    /** The first record whose key holds exactly this value (compared as strings), or null. */
    public JsonObject find(String table, String key, String value) {
        return first(table, row -> Json.str(row, key).equals(value));
    }

    /** Every record whose key holds exactly this value (compared as strings). */
    public List<JsonObject> findAll(String table, String key, String value) {
        return filter(table, row -> Json.str(row, key).equals(value));
    }

    /** The first record that matches, or null. */
    public JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    /** Every record that matches (a new list; the records themselves are the live ones). */
    public List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** Removes every record whose key holds this value; tells whether any was removed. */
    public boolean remove(String table, String key, String value) {
        return table(table).removeIf(row -> Json.str(row, key).equals(value));
    }

    /** A table as a JSON array of copies of its records (or of the given records). */
    public static JsonArray toArray(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    /** The folder uploaded files are kept in; GET /uploads/<subpath> serves from it. */
    public Path uploadsDir() {
        return uploadsDir;
    }

    /**
     * Saves an uploaded file under uploads/&lt;folder&gt;/ with a new unique name (keeping its
     * extension) and returns that name. The file is then served at
     * baseUrl() + "uploads/" + folder + "/" + name. Folder may be "" or nested ("user/photo_gallery").
     */
    public String saveUpload(String folder, Request.FilePart part) {
        String original = part.filename == null ? "" : part.filename;
        int dot = original.lastIndexOf('.');
        String ext = dot >= 0 ? original.substring(dot).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = System.currentTimeMillis() + "_" + (++uploadCount) + ext;
        try {
            Path dir = uploadsDir.resolve(folder).normalize();
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), part.bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }
}
