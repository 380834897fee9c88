/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): sign-in, the member's accounts and
 * customers, adding and removing accounts, and the chosen provider's configuration and permissions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class SessionEndpoints {

    private SessionEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/mobile/login", SessionEndpoints::login);
        server.route("GET", "/secured/mobile/accounts", SessionEndpoints::accounts);
        server.route("GET", "/secured/mobile/customers", SessionEndpoints::customers);
        server.route("GET", "/mobile/coop-configuration", call -> Endpoints.provider(call, call.param("domain"))
                .get("configuration"));
        server.route("GET", "/secured/mobile/permissions", call -> call.member.get("permissions"));
        server.route("POST", "/secured/mobile/accounts", SessionEndpoints::addAccount);
        server.route("POST", "/secured/mobile/accounts/old-credentials", SessionEndpoints::addOldCredentials);
        server.route("PUT", "/secured/mobile/accounts/remove", SessionEndpoints::removeAccounts);
        server.route("PUT", "/secured/mobile/accounts/remove-all", SessionEndpoints::removeAll);
    }

    private static Object addAccount(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject account = Endpoints.account(call, Endpoints.text(body, "accountNumber"),
                Endpoints.text(body, "lastName"));
        if (account == null) {
            throw Endpoints.refuse(50, "No account matches that account number and last name.");
        }
        JsonArray held = call.member.getAsJsonArray("accounts");
        if (held.contains(number(account))) {
            throw Endpoints.refuse(51, "That account is already on your sign-in.");
        }
        held.add(number(account));
        return "Account " + number(account) + " was added.";
    }

    /** Adds the accounts of another sign-in, given by its email and password, to this one. */
    private static Object addOldCredentials(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject old = Endpoints.find(call.data("members"), "email", Endpoints.text(body, "emailAddress"));
        if (old == null || !old.get("password").getAsString().equals(Endpoints.text(body, "password"))) {
            throw Endpoints.refuse(41, "The email or password you entered is incorrect.");
        }
        JsonArray held = call.member.getAsJsonArray("accounts");
        int added = 0;
        for (JsonElement number : old.getAsJsonArray("accounts")) {
            if (!held.contains(number)) {
                held.add(number);
                added++;
            }
        }
        return added + " account(s) added.";
    }

    private static Object removeAccounts(StandInServer.Call call) {
        JsonArray held = call.member.getAsJsonArray("accounts");
        for (JsonElement number : call.body.getAsJsonArray()) {
            if (!Endpoints.owns(call, number.getAsString())) {
                throw Endpoints.refuse(52, "Account " + number.getAsString() + " is not on your sign-in.");
            }
        }
        for (JsonElement number : call.body.getAsJsonArray()) {
            held.remove(new JsonPrimitive(number.getAsLong()));
        }
        return true;
    }

    /** Removes the member's accounts of the system of record in the body. */
    private static Object removeAll(StandInServer.Call call) {
        JsonArray kept = new JsonArray();
        for (JsonElement number : call.member.getAsJsonArray("accounts")) {
            JsonObject account = Endpoints.account(call, number.getAsLong());
            if (account == null || !systemOf(account).equals(call.body.getAsString())) {
                kept.add(number);
            }
        }
        call.member.add("accounts", kept);
        return true;
    }

    private static JsonPrimitive number(JsonObject account) {
        return new JsonPrimitive(Endpoints.number(account));
    }

    private static String systemOf(JsonObject account) {
        return account.has("systemOfRecord") ? account.get("systemOfRecord").getAsString() : "UTILITY";
    }

    private static Object login(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject member = Endpoints.find(call.data("members"), "email", body.get("email").getAsString());
        if (member == null || !member.get("password").getAsString().equals(body.get("password").getAsString())) {
            throw Endpoints.refuse(41, "The email or password you entered is incorrect.");
        }
        call.signIn(member);
        JsonObject response = new JsonObject();
        response.add("status", member.get("status"));
        response.add("userDetails", Endpoints.userDetails(member));
        return response;
    }

    /** The member's accounts, or only those numbered in accountNumbers. */
    private static Object accounts(StandInServer.Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("resultCode", 300);
        result.add("accounts", Endpoints.memberAccounts(call));
        return result;
    }

    static JsonArray customers(StandInServer.Call call) {
        JsonArray customers = new JsonArray();
        for (JsonElement customer : call.data("customers")) {
            if (customer.getAsJsonObject().get("member").getAsString().equals(call.member.get("email").getAsString())) {
                customers.add(customer);
            }
        }
        return customers;
    }
}
