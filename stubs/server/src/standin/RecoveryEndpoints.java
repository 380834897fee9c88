/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): account look-up for recovery,
 * registration, email recovery, password change and two-factor contacts.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class RecoveryEndpoints {

    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private RecoveryEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/mobile/available-security-fields", RecoveryEndpoints::securityFields);
        server.route("POST", "/mobile/register", RecoveryEndpoints::register);
        server.route("POST", "/mobile/retrieve-email", call -> verifiedOwner(call, call.bodyObject()).get("email"));
        server.route("POST", "/secured/mobile/change-password", RecoveryEndpoints::changePassword);
        server.route("GET", "/secured/mobile/two-factor/totp-key", RecoveryEndpoints::totpKey);
        server.route("POST", "/secured/mobile/two-factor/contacts", RecoveryEndpoints::saveContact);
        server.route("POST", "/secured/mobile/two-factor/totp", RecoveryEndpoints::saveTotp);
    }

    /** The member whose accounts include that number, or null. */
    private static JsonObject owner(StandInServer.Call call, String number) {
        for (JsonElement row : call.data("members")) {
            for (JsonElement n : row.getAsJsonObject().getAsJsonArray("accounts")) {
                if (n.getAsString().equals(number)) {
                    return row.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Object securityFields(StandInServer.Call call) {
        String number = call.param("accountNumber");
        String email = call.param("email");
        JsonObject member = owner(call, number);
        String status;
        if (call.param("systemOfRecord") == null || Endpoints.account(call, number, call.param("name")) == null) {
            status = "ACCOUNT_NOT_FOUND";
        } else if (member == null) {
            status = "NOT_REGISTERED";
        } else if (email != null && !email.equalsIgnoreCase(member.get("email").getAsString())) {
            status = "REGISTERED_DIFFERENT_EMAIL";
        } else {
            status = member.get("status").getAsString().equals("TEMPORARY_PASSWORD")
                    ? "REGISTERED_TEMP_PASSWORD" : "REGISTERED";
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("registrationStatus", status);
        JsonArray questions = new JsonArray();
        if (status.startsWith("REGISTERED")) {
            member.getAsJsonObject("securityAnswers").keySet().forEach(questions::add);
        }
        fields.add("securityQuestions", questions);
        return fields;
    }

    /** The registered owner of the body's account, once every security question is answered right. */
    private static JsonObject verifiedOwner(StandInServer.Call call, JsonObject body) {
        String number = Endpoints.text(body, "accountNumber");
        JsonObject member = owner(call, number);
        if (Endpoints.account(call, number, Endpoints.text(body, "lastName")) == null || member == null) {
            throw Endpoints.refuse(50, "No registered account was found for the information entered.");
        }
        JsonArray answers = body.has("securityAnswers") && body.get("securityAnswers").isJsonArray()
                ? body.getAsJsonArray("securityAnswers") : new JsonArray();
        int i = 0;
        for (Map.Entry<String, JsonElement> qa : member.getAsJsonObject("securityAnswers").entrySet()) {
            if (i >= answers.size() || !qa.getValue().getAsString().equalsIgnoreCase(answers.get(i++).getAsString().trim())) {
                throw Endpoints.refuse(46, "The answers to the security questions are incorrect.");
            }
        }
        return member;
    }

    private static Object register(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        String number = Endpoints.text(body, "accountNumber");
        String email = Endpoints.text(body, "emailAddress");
        String password = Endpoints.text(body, "password");
        JsonObject member = owner(call, number);
        if (member != null) {
            member = verifiedOwner(call, body);
        } else if (Endpoints.account(call, number, Endpoints.text(body, "lastName")) == null) {
            throw Endpoints.refuse(50, "No account was found for the information entered.");
        } else if (email.isEmpty() || Endpoints.find(call.data("members"), "email", email) != null) {
            throw Endpoints.refuse(60, "Enter an email that is not registered yet.");
        }
        String domain = member != null ? member.get("provider").getAsString()
                : call.data("providers").get(0).getAsJsonObject().get("domain").getAsString();
        if (password.isEmpty()) {
            password = "Temp#" + (100000 + new SecureRandom().nextInt(900000));
        } else {
            refuseBadPassword(call, domain, password);
        }
        if (member == null) {
            member = new JsonObject();
            member.addProperty("email", email);
            member.addProperty("provider", domain);
            JsonArray accounts = new JsonArray();
            accounts.add(Long.parseLong(number));
            member.add("accounts", accounts);
            member.add("permissions", new JsonArray());
            member.add("securityAnswers", new JsonObject());
            call.data("members").add(member);
        }
        member.addProperty("status", Endpoints.text(body, "password").isEmpty() ? "TEMPORARY_PASSWORD" : "SUCCESS");
        member.addProperty("password", password);
        body.remove("password");
        body.remove("securityAnswers");
        return body;
    }

    private static Object changePassword(StandInServer.Call call) {
        JsonObject body = call.bodyObject();
        String current = Endpoints.text(body, "currentPassword");
        String next = Endpoints.text(body, "newPassword");
        if (current.isEmpty() || next.isEmpty()) {
            throw Endpoints.refuse(43, "Please fill in all fields.");
        }
        if (!call.member.get("password").getAsString().equals(current)) {
            throw Endpoints.refuse(45, "The current password is incorrect.");
        }
        if (next.equals(current)) {
            throw Endpoints.refuse(42, "The new password must differ from the current one.");
        }
        refuseBadPassword(call, call.member.get("provider").getAsString(), next);
        call.member.addProperty("password", next);
        call.member.addProperty("status", "SUCCESS");
        return Endpoints.userDetails(call.member);
    }

    /** Refuses (47, naming the rule) a password that breaks the provider's RegistrationParameters. */
    private static void refuseBadPassword(StandInServer.Call call, String domain, String password) {
        JsonObject rules = Endpoints.provider(call, domain).getAsJsonObject("registrationParameters");
        if (rules == null) {
            return;
        }
        int max = rules.has("maximumPasswordLength") ? rules.get("maximumPasswordLength").getAsInt() : 0;
        if (max > 0 && password.length() > max) {
            throw Endpoints.refuse(47, "The password may have at most " + max + " characters.");
        }
        long[] counts = {password.length(), password.chars().filter(Character::isDigit).count(),
                password.chars().filter(c -> !Character.isLetterOrDigit(c)).count(),
                password.chars().filter(Character::isUpperCase).count()};
        String[] names = {"minimumPasswordLength", "minimumPasswordNumericCharacters",
                "minimumPasswordSpecialCharacters", "minimumPasswordUppercaseCharacters"};
        String[] what = {"characters", "digits", "special characters", "uppercase letters"};
        for (int i = 0; i < names.length; i++) {
            int min = rules.has(names[i]) ? rules.get(names[i]).getAsInt() : 0;
            if (counts[i] < min) {
                throw Endpoints.refuse(47, "The password needs at least " + min + " " + what[i] + ".");
            }
        }
    }

    private static Object totpKey(StandInServer.Call call) {
        byte[] secret = new byte[20];
        new SecureRandom().nextBytes(secret);
        StringBuilder key = new StringBuilder();
        for (int bit = 0; bit < secret.length * 8; bit += 5) {
            int value = ((secret[bit / 8] & 0xff) << 8 | (bit / 8 + 1 < secret.length ? secret[bit / 8 + 1] & 0xff : 0));
            key.append(BASE32.charAt((value >> (11 - bit % 8)) & 31));
        }
        call.member.addProperty("pendingTotpKey", key.toString());
        return key.toString();
    }

    private static Object saveContact(StandInServer.Call call) {
        JsonObject contact = call.bodyObject();
        String value = Endpoints.text(contact, "value");
        boolean valid;
        if ("EMAIL".equals(Endpoints.text(contact, "method"))) {
            valid = value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        } else if ("TEXT".equals(Endpoints.text(contact, "method"))) {
            JsonObject settings = Endpoints.settings(call);
            valid = value.replaceAll("\\D", "").length() >= 10 && settings.has("smsEnabled")
                    && settings.get("smsEnabled").getAsBoolean();
        } else {
            valid = false;
        }
        if (!valid) {
            throw Endpoints.refuse(400, "That contact cannot receive sign-in codes.");
        }
        addContact(call, contact);
        return true;
    }

    /** Stores the authenticator key just handed out once the code from the app matches it. */
    private static Object saveTotp(StandInServer.Call call) throws Exception {
        JsonObject body = call.bodyObject();
        JsonObject contact = body.getAsJsonObject("contact");
        JsonElement pending = call.member.get("pendingTotpKey");
        if (pending == null || !"TOTP".equals(Endpoints.text(contact, "method"))
                || !pending.getAsString().equals(Endpoints.text(contact, "value"))) {
            throw Endpoints.refuse(400, "Get a new one-time password key and try again.");
        }
        long step = System.currentTimeMillis() / 30_000;
        for (long s = step - 1; s <= step + 1; s++) {
            if (totp(pending.getAsString(), s).equals(Endpoints.text(body, "verificationCode"))) {
                call.member.remove("pendingTotpKey");
                addContact(call, contact);
                return true;
            }
        }
        return false;
    }

    private static void addContact(StandInServer.Call call, JsonObject contact) {
        if (!call.member.has("twoFactorContacts")) {
            call.member.add("twoFactorContacts", new JsonArray());
        }
        call.member.getAsJsonArray("twoFactorContacts").add(contact);
    }

    /** RFC 6238 code (HMAC-SHA1, 6 digits) of the base32 key for the 30-second step. */
    private static String totp(String key, long step) throws Exception {
        ByteBuffer secret = ByteBuffer.allocate(key.length() * 5 / 8);
        long buffer = 0;
        int bits = 0;
        for (char c : key.toCharArray()) {
            buffer = buffer << 5 | BASE32.indexOf(c);
            bits += 5;
            if (bits >= 8) {
                secret.put((byte) (buffer >> (bits -= 8)));
            }
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.array(), "HmacSHA1"));
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int offset = hash[hash.length - 1] & 15;
        int code = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1_000_000;
        return String.format("%06d", code);
    }
}
