/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): registers every area's endpoints
 * and holds the look-ups and checks they share.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class Endpoints {

    private Endpoints() {
    }

    static void registerAll(StandInServer server) {
        SessionEndpoints.register(server);
        UsageEndpoints.register(server);
        ProviderEndpoints.register(server);
        RecoveryEndpoints.register(server);
        BillPayEndpoints.register(server);
        PaymentMethodEndpoints.register(server);
        EnrollmentEndpoints.register(server);
        NotificationEndpoints.register(server);
        ContactEndpoints.register(server);
    }

    /** The first row of the table whose field equals the value, or null. */
    static JsonObject find(JsonArray table, String field, String value) {
        for (JsonElement row : table) {
            JsonElement cell = row.getAsJsonObject().get(field);
            if (cell != null && !cell.isJsonNull() && cell.getAsString().equalsIgnoreCase(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The signed-in member's accounts, as the app reads them; only those named in accountNumbers when given. */
    static JsonArray memberAccounts(StandInServer.Call call) {
        String named = call.param("accountNumbers");
        List<String> wanted = named == null || named.isEmpty() ? null : Arrays.asList(named.split(","));
        JsonArray accounts = new JsonArray();
        for (JsonElement number : call.member.getAsJsonArray("accounts")) {
            JsonObject account = account(call, number.getAsLong());
            if (account != null && (wanted == null || wanted.contains(number.getAsString()))) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** Whether the account number is on the signed-in member's sign-in. */
    static boolean owns(StandInServer.Call call, String number) {
        for (JsonElement held : call.member.getAsJsonArray("accounts")) {
            if (held.getAsString().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /** The rows of the table on the signed-in member's accounts, by the row's account number field. */
    static JsonArray owned(StandInServer.Call call, String table, String field) {
        JsonArray mine = new JsonArray();
        for (JsonElement row : call.data(table)) {
            if (owns(call, row.getAsJsonObject().get(field).getAsString())) {
                mine.add(row);
            }
        }
        return mine;
    }

    /** The account with that number, or null. */
    static JsonObject account(StandInServer.Call call, long number) {
        for (JsonElement row : call.data("accounts")) {
            if (number(row.getAsJsonObject()) == number) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account with that number whose holder's last name is that one, or null. */
    static JsonObject account(StandInServer.Call call, String number, String lastName) {
        if (number == null || !number.matches("\\d{1,18}") || lastName == null || lastName.isBlank()) {
            return null;
        }
        JsonObject account = account(call, Long.parseLong(number));
        String[] names = account == null ? new String[] {""}
                : account.getAsJsonObject("detail").get("custName").getAsString().split(" ");
        return names[names.length - 1].equalsIgnoreCase(lastName.trim()) ? account : null;
    }

    static long number(JsonObject account) {
        return account.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").getAsLong();
    }

    /** The provider at that domain; 404 when there is none. */
    static JsonObject provider(StandInServer.Call call, String domain) {
        JsonObject provider = find(call.data("providers"), "domain", String.valueOf(domain));
        if (provider == null) {
            throw new StandInServer.Refusal(404, 404, "No service provider at " + domain);
        }
        return provider;
    }

    /** The settings of the signed-in member's provider. */
    static JsonObject settings(StandInServer.Call call) {
        return provider(call, call.member.get("provider").getAsString()).getAsJsonObject("configuration")
                .getAsJsonObject("settings");
    }

    /** The member as the app's UserDetails. */
    static JsonObject userDetails(JsonObject member) {
        JsonObject details = new JsonObject();
        details.add("email", member.get("email"));
        return details;
    }

    /** The body's field as text; "" when it is missing or null. */
    static String text(JsonObject body, String field) {
        JsonElement value = body == null ? null : body.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static StandInServer.Refusal refuse(int resultCode, String message) {
        return new StandInServer.Refusal(400, resultCode, message);
    }
}
