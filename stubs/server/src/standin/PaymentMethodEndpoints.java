/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): the member's stored payment methods
 * (kept masked to the last four digits) and meter readings (checked against the last one).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PaymentMethodEndpoints {

    private PaymentMethodEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/secured/mobile/payment-methods", PaymentMethodEndpoints::list);
        server.route("POST", "/secured/mobile/payment-methods", call -> add(call, call.bodyObject()));
        server.route("POST", "/secured/mobile/payment-methods/delete",
                call -> call.data("paymentMethods").remove(stored(call, call.bodyObject())));
        server.route("POST", "/secured/mobile/payment-methods/update", PaymentMethodEndpoints::update);
        server.route("GET", "/secured/mobile/meter-readings", call -> Endpoints.owned(call, "meterReadings", "acctNbr"));
        server.route("POST", "/secured/mobile/meter-readings", PaymentMethodEndpoints::meterReading);
    }

    private static JsonArray list(StandInServer.Call call) {
        JsonArray methods = new JsonArray();
        for (JsonElement row : call.data("paymentMethods")) {
            if (mine(call, row.getAsJsonObject())) {
                JsonObject method = row.getAsJsonObject().deepCopy();
                method.remove("member");
                methods.add(method);
            }
        }
        return methods;
    }

    /** Stores the method masked; false when the number fails its check (Luhn for a card, 4-17 digits for a bank). */
    private static boolean add(StandInServer.Call call, JsonObject method) {
        JsonObject account = method.getAsJsonObject("account");
        String number = account.get("accountNumber").getAsString();
        if (!number.matches("[0-9]+")) {
            throw Endpoints.refuse(400, "The number must be digits only.");
        }
        boolean card = method.get("isCardSw").getAsBoolean();
        if (card ? !luhn(number) : number.length() < 4 || number.length() > 17) {
            return false;
        }
        String masked = "****" + number.substring(number.length() - 4);
        for (JsonElement row : call.data("paymentMethods")) {
            JsonObject stored = row.getAsJsonObject().getAsJsonObject("account");
            if (mine(call, row.getAsJsonObject()) && stored.get("accountNumber").getAsString().equals(masked)
                    && stored.get("cardAcctType").getAsString().equals(account.get("cardAcctType").getAsString())) {
                throw Endpoints.refuse(400, masked + " is already stored.");
            }
        }
        JsonObject row = new JsonObject();
        row.add("member", call.member.get("email"));
        row.addProperty("isCardSw", card);
        JsonObject maskedAccount = account.deepCopy();
        maskedAccount.addProperty("accountNumber", masked);
        row.add("account", maskedAccount);
        call.data("paymentMethods").add(row);
        return true;
    }

    /** Replaces the stored method's number: {"paymentMethod", "accountNumber"}. */
    private static boolean update(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        JsonObject old = stored(call, body.getAsJsonObject("paymentMethod"));
        JsonObject method = old.deepCopy();
        method.getAsJsonObject("account").add("accountNumber", body.get("accountNumber"));
        call.data("paymentMethods").remove(old);
        boolean updated = false;
        try {
            updated = add(call, method);
        } finally {
            if (!updated) {
                call.data("paymentMethods").add(old);
            }
        }
        return updated;
    }

    private static JsonObject stored(StandInServer.Call call, JsonObject method) {
        JsonObject account = method.getAsJsonObject("account");
        for (JsonElement row : call.data("paymentMethods")) {
            if (mine(call, row.getAsJsonObject())
                    && row.getAsJsonObject().get("account").equals(account)) {
                return row.getAsJsonObject();
            }
        }
        throw Endpoints.refuse(404, "No such stored payment method.");
    }

    private static boolean mine(StandInServer.Call call, JsonObject row) {
        return row.get("member").equals(call.member.get("email"));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2) % 9 + (digit == 9 ? 9 : 0) : digit;
        }
        return number.length() >= 13 && number.length() <= 19 && sum % 10 == 0;
    }

    /** Records {"accountNumber", "meterNumber", "reading"} when not below the meter's last reading. */
    private static boolean meterReading(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        long accountNumber = body.get("accountNumber").getAsLong();
        if (!Endpoints.owns(call, body.get("accountNumber").getAsString())) {
            throw Endpoints.refuse(400, "Account " + accountNumber + " is not yours.");
        }
        for (JsonElement row : call.data("meterReadings")) {
            JsonObject meter = row.getAsJsonObject();
            if (meter.get("acctNbr").getAsLong() == accountNumber
                    && meter.get("meterNumber").equals(body.get("meterNumber"))) {
                if (body.get("reading").getAsDouble() < meter.get("lastReading").getAsDouble()) {
                    throw Endpoints.refuse(400, "The reading cannot be less than the last reading, "
                            + meter.get("lastReading").getAsString() + ".");
                }
                meter.add("lastReading", body.get("reading"));
                return true;
            }
        }
        throw Endpoints.refuse(404, "No meter " + body.get("meterNumber") + " on account " + accountNumber + ".");
    }
}
