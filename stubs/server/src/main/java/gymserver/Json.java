/*
 * Part of the stand-in for the gym's server (see Main): small shared helpers for the actions —
 * the answer envelopes the app's models read (error, msg, data), reading record fields as
 * strings, and dates in the formats the app uses (it sends and reads yyyy-MM-dd).
 */
package gymserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

public final class Json {

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    public static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private static final DateTimeFormatter[] DATE_INPUTS = {
            DATE,
            DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH),
            DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH),
            DateTimeFormatter.ofPattern("d-M-yyyy", Locale.ENGLISH),
            DateTimeFormatter.ofPattern("yyyy-M-d", Locale.ENGLISH),
    };
    private static final DateTimeFormatter[] MONTH_INPUTS = {
            DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH),
            DateTimeFormatter.ofPattern("yyyy-MM", Locale.ENGLISH),
    };

    private Json() {
    }

    /** {"error": false, "msg": "Success", "data": data}. */
    public static JsonObject ok(JsonElement data) {
        return ok("Success", data);
    }

    /** {"error": false, "msg": msg, "data": data}; data is left out when null. */
    public static JsonObject ok(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /** {"error": false, "msg": msg}. */
    public static JsonObject okMsg(String msg) {
        return ok(msg, null);
    }

    /** {"error": true, "msg": msg}. */
    public static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** A record's field as a string: "" when missing or null. */
    public static String str(JsonObject record, String key) {
        if (record == null) {
            return "";
        }
        JsonElement value = record.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A new object with only these keys of the record (missing ones as ""). */
    public static JsonObject pick(JsonObject record, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, str(record, key));
        }
        return out;
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return formatDate(LocalDate.now());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    public static String formatDate(LocalDate date) {
        return date == null ? "" : date.format(DATE);
    }

    /**
     * A date from yyyy-MM-dd (also with a time after it), dd-MM-yyyy, dd/MM/yyyy, or a month as
     * MMM-yyyy ("Jan-2024") or yyyy-MM, which gives the month's first day; null when empty or unreadable.
     */
    public static LocalDate parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String t = text.trim();
        if (t.length() > 10 && t.charAt(4) == '-' && (t.charAt(10) == ' ' || t.charAt(10) == 'T')) {
            t = t.substring(0, 10);
        }
        for (DateTimeFormatter f : DATE_INPUTS) {
            try {
                return LocalDate.parse(t, f);
            } catch (DateTimeParseException ignored) {
                // try the next format
            }
        }
        for (DateTimeFormatter f : MONTH_INPUTS) {
            try {
                return YearMonth.parse(t, f).atDay(1);
            } catch (DateTimeParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
