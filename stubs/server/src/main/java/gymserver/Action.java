/*
 * Part of the stand-in for the gym's server (see Main): one server action, chosen by the form
 * field "action". Gets the request's fields and files and the whole state; returns the JSON answer.
 */
package gymserver;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface Action {
    JsonObject handle(Request req, Store store);
}
