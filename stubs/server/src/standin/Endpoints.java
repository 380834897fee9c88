/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): registers every area's endpoints.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** The signed-in member's accounts, as the app reads them. */
    static JsonArray memberAccounts(StandInServer.Call call) {
        JsonArray accounts = new JsonArray();
        for (JsonElement number : call.member.getAsJsonArray("accounts")) {
            JsonObject account = account(call, number.getAsLong());
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /** The account with that number, or null. */
    static JsonObject account(StandInServer.Call call, long number) {
        for (JsonElement row : call.data("accounts")) {
            JsonObject account = row.getAsJsonObject();
            if (account.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").getAsLong() == number) {
                return account;
            }
        }
        return null;
    }

    static StandInServer.Refusal refuse(int resultCode, String message) {
        return new StandInServer.Refusal(400, resultCode, message);
    }
}
