/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): outages, trouble tickets and service
 * requests on the signed-in member's accounts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ContactEndpoints {

    private ContactEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/secured/mobile/outages", call -> pendingAndPast(call, "outages"));
        server.route("GET", "/secured/mobile/outages/current", call -> pendingAndPast(call, "outages").get("pendList"));
        server.route("GET", "/secured/mobile/trouble-tickets", call -> pendingAndPast(call, "tickets"));
        server.route("GET", "/secured/mobile/service-requests", ContactEndpoints::serviceRequests);
    }

    /** The member's accounts among accountNumbers; all of them when none are named. */
    private static List<Long> accounts(StandInServer.Call call) {
        List<Long> accounts = new ArrayList<>();
        Endpoints.memberAccounts(call).forEach(account -> accounts.add(Endpoints.number(account.getAsJsonObject())));
        return accounts;
    }

    /** The table's rows on the member's accounts, split by "closed" into pendList and pastList. */
    private static JsonObject pendingAndPast(StandInServer.Call call, String table) {
        List<Long> accounts = accounts(call);
        JsonArray pending = new JsonArray();
        JsonArray past = new JsonArray();
        for (JsonElement row : call.data(table)) {
            JsonObject ticket = row.getAsJsonObject();
            if (accounts.contains(ticket.get("account").getAsLong())) {
                (ticket.get("closed").getAsBoolean() ? past : pending).add(ticket);
            }
        }
        JsonObject result = new JsonObject();
        result.add("pendList", pending);
        result.add("pastList", past);
        return result;
    }

    /** Requests on the member's accounts, and those filed under the member's email when userName is that email. */
    private static JsonArray serviceRequests(StandInServer.Call call) {
        List<Long> accounts = accounts(call);
        String email = call.member.get("email").getAsString();
        boolean ownEmail = email.equalsIgnoreCase(call.param("userName"));
        JsonArray requests = new JsonArray();
        for (JsonElement row : call.data("serviceRequests")) {
            JsonObject request = row.getAsJsonObject();
            if (request.has("account") ? accounts.contains(request.get("account").getAsLong())
                    : ownEmail && email.equalsIgnoreCase(request.get("email").getAsString())) {
                requests.add(request);
            }
        }
        return requests;
    }
}
