/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): sign-in, the member's accounts and
 * customers, adding and removing accounts, and the chosen provider's configuration and permissions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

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
        server.route("POST", "/secured/mobile/accounts", SessionEndpoints::addAccount);
        server.route("POST", "/secured/mobile/accounts/old-credentials", SessionEndpoints::addOldCredentials);
        server.route("PUT", "/secured/mobile/accounts/remove", SessionEndpoints::removeAccounts);
        server.route("PUT", "/secured/mobile/accounts/remove-all", SessionEndpoints::removeAll);
    }

    private static Object addAccount(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject account = namedAccount(call, text(body, "accountNumber"), text(body, "lastName"));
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
        JsonObject old = Endpoints.find(call.data("members"), "email", text(body, "emailAddress"));
        if (old == null || !old.get("password").getAsString().equals(text(body, "password"))) {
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
            if (!held.contains(new JsonPrimitive(number.getAsLong()))) {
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

    /** The account with that number whose customer has that last name, or null. */
    private static JsonObject namedAccount(StandInServer.Call call, String number, String lastName) {
        JsonObject account = number == null || !number.matches("\\d+") ? null
                : Endpoints.account(call, Long.parseLong(number));
        String[] names = account == null ? new String[] {""}
                : account.getAsJsonObject("detail").get("custName").getAsString().split(" ");
        return lastName != null && names[names.length - 1].equalsIgnoreCase(lastName.trim()) ? account : null;
    }

    private static JsonPrimitive number(JsonObject account) {
        return new JsonPrimitive(account.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").getAsLong());
    }

    private static String systemOf(JsonObject account) {
        return account.has("systemOfRecord") ? account.get("systemOfRecord").getAsString() : "UTILITY";
    }

    private static String text(JsonObject body, String field) {
        return body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString() : null;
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
