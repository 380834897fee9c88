/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): sign-in, the member's accounts and
 * customers, and the chosen provider's configuration and permissions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class SessionEndpoints {

    private SessionEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/mobile/login", SessionEndpoints::login);
        server.route("GET", "/secured/mobile/accounts", SessionEndpoints::accounts);
        server.route("GET", "/secured/mobile/customers", call -> customers(call));
        server.route("GET", "/mobile/coop-configuration", call -> provider(call, call.param("domain"))
                .get("configuration"));
        server.route("GET", "/secured/mobile/permissions", call -> call.member.get("permissions"));
    }

    private static Object login(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject member = Endpoints.find(call.data("members"), "email", body.get("email").getAsString());
        if (member == null || !member.get("password").getAsString().equals(body.get("password").getAsString())) {
            throw Endpoints.refuse(41, "The email or password you entered is incorrect.");
        }
        call.signIn(member);
        JsonObject userDetails = new JsonObject();
        for (String field : new String[] {"email", "firstName", "lastName"}) {
            userDetails.add(field, member.get(field));
        }
        JsonObject response = new JsonObject();
        response.add("status", member.get("status"));
        response.add("userDetails", userDetails);
        return response;
    }

    /** The member's accounts, or only those numbered in accountNumbers. */
    private static Object accounts(StandInServer.Call call) {
        String numbers = call.param("accountNumbers");
        List<String> wanted = numbers == null ? null : Arrays.asList(numbers.split(","));
        JsonArray accounts = new JsonArray();
        for (JsonElement account : Endpoints.memberAccounts(call)) {
            String number = account.getAsJsonObject().getAsJsonObject("summary").getAsJsonObject("id")
                    .get("acctNbr").getAsString();
            if (wanted == null || wanted.contains(number)) {
                accounts.add(account);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", 300);
        result.add("accounts", accounts);
        return result;
    }

    private static JsonArray customers(StandInServer.Call call) {
        JsonArray customers = new JsonArray();
        for (JsonElement customer : call.data("customers")) {
            if (customer.getAsJsonObject().get("member").getAsString().equals(call.member.get("email").getAsString())) {
                customers.add(customer);
            }
        }
        return customers;
    }

    static JsonObject provider(StandInServer.Call call, String domain) {
        JsonObject provider = Endpoints.find(call.data("providers"), "domain", String.valueOf(domain));
        if (provider == null) {
            throw new StandInServer.Refusal(404, 404, "No service provider at " + domain);
        }
        return provider;
    }
}
