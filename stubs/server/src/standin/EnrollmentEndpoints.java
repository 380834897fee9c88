/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): budget billing and round-up
 * enrollment of the member's accounts, kept in each account's detail.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class EnrollmentEndpoints {

    private EnrollmentEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/secured/mobile/budget-billing", EnrollmentEndpoints::budgetBilling);
        server.route("POST", "/secured/mobile/round-up/enroll", call -> roundUp(call, true));
        server.route("POST", "/secured/mobile/round-up/unenroll", call -> roundUp(call, false));
    }

    /** {"accountNumber", "enroll"}: allowed only while the account is eligible for a change. */
    private static boolean budgetBilling(StandInServer.Call call) {
        JsonElement number = call.bodyObject().get("accountNumber");
        boolean enroll = call.bodyObject().get("enroll").getAsBoolean();
        JsonObject detail = detail(call, number);
        if (!detail.has("budgetBillingEligible") || !detail.get("budgetBillingEligible").getAsBoolean()) {
            throw Endpoints.refuse(60, "Account " + number.getAsString() + " may not "
                    + (enroll ? "enroll in" : "leave") + " budget billing now.");
        }
        detail.addProperty("budgetBillingEnrolled", enroll);
        return true;
    }

    /** {"accountNumbers"}: enrolling needs a class code the provider's round-up program accepts. */
    private static boolean roundUp(StandInServer.Call call, boolean enroll) {
        JsonObject settings = Endpoints.settings(call).getAsJsonObject("mobileRoundupSettings");
        for (JsonElement number : call.bodyObject().getAsJsonArray("accountNumbers")) {
            JsonObject detail = detail(call, number);
            JsonObject code = new JsonObject();
            code.add("code", detail.get("classCode"));
            if (enroll && !settings.getAsJsonArray("eligibleClassCodes").contains(code)) {
                throw Endpoints.refuse(61, "Account " + number.getAsString() + " is not eligible for round up.");
            }
            detail.addProperty("roundUpEnrolled", enroll);
        }
        return true;
    }

    private static JsonObject detail(StandInServer.Call call, JsonElement number) {
        if (!Endpoints.owns(call, number.getAsString())) {
            throw Endpoints.refuse(52, "Account " + number.getAsString() + " is not on your sign-in.");
        }
        return Endpoints.account(call, number.getAsLong()).getAsJsonObject("detail");
    }
}
