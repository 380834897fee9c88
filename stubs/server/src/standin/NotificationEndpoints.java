/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): the member's notification settings
 * and the document vault. "condensedMode" stands for every condensed category, "advancedMode" for every category.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class NotificationEndpoints {

    private NotificationEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/secured/mobile/notifications", NotificationEndpoints::notifications);
        server.route("GET", "/secured/mobile/notifications/enabled", call -> {
            boolean enabled = true;
            for (JsonObject category : categories(call, call.param("category"))) {
                enabled &= category.getAsJsonArray("enabled").contains(email(call));
            }
            return enabled;
        });
        server.route("PUT", "/secured/mobile/notifications/enabled", call -> {
            JsonObject body = call.bodyObject();
            for (JsonObject category : categories(call, body.get("category").getAsString())) {
                JsonArray enabled = category.getAsJsonArray("enabled");
                enabled.remove(email(call));
                if (body.get("enabled").getAsBoolean()) {
                    enabled.add(email(call));
                }
            }
            return true;
        });
        server.route("GET", "/secured/mobile/documents", NotificationEndpoints::documents);
    }

    private static JsonArray notifications(StandInServer.Call call) {
        JsonArray result = new JsonArray();
        for (JsonElement row : call.data("notifications")) {
            JsonObject category = row.getAsJsonObject().deepCopy();
            category.remove("enabled");
            category.remove("condensed");
            result.add(category);
        }
        return result;
    }

    private static List<JsonObject> categories(StandInServer.Call call, String id) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement row : call.data("notifications")) {
            JsonObject category = row.getAsJsonObject();
            if ("advancedMode".equals(id) || category.get("id").getAsString().equals(id)
                    || "condensedMode".equals(id) && category.get("condensed").getAsBoolean()) {
                result.add(category);
            }
        }
        if (result.isEmpty()) {
            throw Endpoints.refuse(404, "No such notification category: " + id);
        }
        return result;
    }

    private static JsonPrimitive email(StandInServer.Call call) {
        return call.member.getAsJsonPrimitive("email");
    }

    /** The documents of one of the member's accounts (accountNumber), or the company's without it. */
    private static JsonArray documents(StandInServer.Call call) {
        String number = call.param("accountNumber");
        if (number != null && !Endpoints.owns(call, number)) {
            throw Endpoints.refuse(404, "No such account: " + number);
        }
        JsonArray names = new JsonArray();
        for (JsonElement row : call.data("documents")) {
            JsonElement account = row.getAsJsonObject().get("account");
            if (account.isJsonNull() ? number == null : account.getAsString().equals(number)) {
                names.add(row.getAsJsonObject().get("name"));
            }
        }
        return names;
    }
}
