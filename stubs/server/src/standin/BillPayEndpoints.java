/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): payments, prepaid history and
 * payment extensions of the signed-in member's accounts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;

final class BillPayEndpoints {

    private BillPayEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/secured/mobile/payments", BillPayEndpoints::pay);
        server.route("GET", "/secured/mobile/prepaid-history", BillPayEndpoints::prepaidHistory);
        server.route("GET", "/secured/mobile/payment-extensions/existing",
                call -> Endpoints.owned(call, "paymentExtensions", "accountNumber"));
        server.route("GET", "/secured/mobile/payment-extensions/eligible", BillPayEndpoints::eligible);
        server.route("GET", "/secured/paymentExtensions/new", call -> newExtension(call,
                call.param("accountNumber"), new BigDecimal(call.param("extensionAmount"))));
        server.route("PUT", "/secured/paymentExtensions", BillPayEndpoints::createExtension);
    }

    /**
     * Pays the accounts, then the customers' invoices, in order, with the payment method; over the provider's limit
     * for that method's type (card or bank account) it is declined.
     */
    private static Object pay(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        BigDecimal amount = body.get("amount").getAsBigDecimal();
        JsonArray owing = new JsonArray();
        BigDecimal owed = BigDecimal.ZERO;
        for (JsonElement number : body.getAsJsonArray("accountNumbers")) {
            JsonObject summary = memberAccount(call, number.getAsString()).getAsJsonObject("summary");
            owing.add(summary);
            owed = owed.add(summary.get("totalDue").getAsBigDecimal());
        }
        for (JsonElement sent : body.getAsJsonArray("customers")) {
            String id = sent.getAsJsonObject().getAsJsonArray("accountIds").get(0).getAsString();
            for (JsonElement customer : SessionEndpoints.customers(call)) {
                JsonObject c = customer.getAsJsonObject();
                if (c.getAsJsonArray("accountIds").contains(new JsonPrimitive(id))) {
                    for (JsonElement invoice : c.getAsJsonArray("invoices")) {
                        owing.add(invoice);
                        owed = owed.add(invoice.getAsJsonObject().get("balance").getAsBigDecimal());
                    }
                }
            }
        }
        if (amount.signum() <= 0 || amount.compareTo(owed) > 0) {
            throw Endpoints.refuse(70, "The payment amount must be more than zero and at most " + owed + ".");
        }
        JsonObject method = body.getAsJsonObject("paymentMethod");
        if (method == null) {
            throw Endpoints.refuse(75, "Choose a payment method.");
        }
        boolean card = method.get("isCardSw").getAsBoolean();
        JsonObject response = new JsonObject();
        JsonElement limit = Endpoints.settings(call).get(card ? "ccPaymentMax" : "checkPaymentMax");
        if (limit != null && amount.compareTo(limit.getAsBigDecimal()) > 0) {
            response.addProperty("message", "Declined: the payment is over the " + (card ? "card" : "bank account")
                    + " limit of " + limit + ".");
            return response;
        }
        BigDecimal left = amount;
        for (JsonElement row : owing) {
            JsonObject item = row.getAsJsonObject();
            String field = item.has("totalDue") ? "totalDue" : "balance";
            BigDecimal paid = left.min(item.get(field).getAsBigDecimal());
            item.addProperty(field, item.get(field).getAsBigDecimal().subtract(paid));
            left = left.subtract(paid);
        }
        String confirmation = "P-" + (call.data("payments").size() + 1001);
        body.add("member", call.member.get("email"));
        body.addProperty("confirmationNumber", confirmation);
        call.data("payments").add(body);
        response.addProperty("confirmationNumber", confirmation);
        return response;
    }

    private static Object prepaidHistory(StandInServer.Call call) {
        JsonObject account = memberAccount(call, call.param("accountNumber"));
        if (!account.getAsJsonObject("detail").get("isPrepaid").getAsBoolean()) {
            throw Endpoints.refuse(71, "Account " + call.param("accountNumber") + " is not prepaid.");
        }
        JsonArray lines = new JsonArray();
        for (JsonElement row : call.data("prepaidHistory")) {
            JsonObject entry = row.getAsJsonObject();
            if (entry.get("accountNumber").getAsString().equals(call.param("accountNumber"))) {
                lines.add(entry.get("date").getAsString() + " " + entry.get("description").getAsString() + " $"
                        + entry.get("amount").getAsBigDecimal().setScale(2) + ", balance $"
                        + entry.get("balance").getAsBigDecimal().setScale(2));
            }
        }
        return lines;
    }

    /** Non-prepaid accounts that owe something and have no extension yet. */
    private static JsonArray eligible(StandInServer.Call call) {
        JsonArray numbers = new JsonArray();
        for (JsonElement row : Endpoints.memberAccounts(call)) {
            JsonObject account = row.getAsJsonObject();
            String number = String.valueOf(Endpoints.number(account));
            if (!account.getAsJsonObject("detail").get("isPrepaid").getAsBoolean()
                    && account.getAsJsonObject("summary").get("totalDue").getAsBigDecimal().signum() > 0
                    && Endpoints.find(call.data("paymentExtensions"), "accountNumber", number) == null) {
                numbers.add(number);
            }
        }
        return numbers;
    }

    private static JsonObject newExtension(StandInServer.Call call, String number, BigDecimal amount) {
        if (!eligible(call).contains(new JsonPrimitive(number))) {
            throw Endpoints.refuse(72, "Account " + number + " is not eligible for a payment extension.");
        }
        BigDecimal due = memberAccount(call, number).getAsJsonObject("summary").get("totalDue").getAsBigDecimal();
        if (amount.signum() <= 0 || amount.compareTo(due) > 0) {
            throw Endpoints.refuse(73, "The extension amount must be more than zero and at most " + due + ".");
        }
        JsonObject extension = new JsonObject();
        extension.addProperty("accountNumber", number);
        extension.addProperty("extensionAmount", amount);
        extension.addProperty("isDelinquent", false);
        return extension;
    }

    private static boolean createExtension(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        call.data("paymentExtensions").add(newExtension(call, body.get("accountNumber").getAsString(),
                body.get("extensionAmount").getAsBigDecimal()));
        return true;
    }

    private static JsonObject memberAccount(StandInServer.Call call, String number) {
        if (!Endpoints.owns(call, number)) {
            throw Endpoints.refuse(74, "Account " + number + " is not one of yours.");
        }
        return Endpoints.account(call, Long.parseLong(number));
    }
}
