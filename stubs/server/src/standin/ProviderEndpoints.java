/*
 * Part of the stand-in for the cooperative's web service (see StandInServer): the provider search (near a
 * location, by name) and the Wi-Fi provider's OpenID sign-in for non-members (an authorization endpoint that issues
 * a code, the non-member login that takes it with its PKCE verifier and hands out tokens, and the subscribers the
 * token gives access to). The providers' ispOptions in data.json name the OpenID endpoints by path; answers give
 * them on this server's own address.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ProviderEndpoints {

    /** Providers per page of the search near a location. */
    static final int PAGE_SIZE = 2;

    private static final String[] COOP_DETAIL_FIELDS = {"name", "domain", "availableSystems", "isUtilityAndTelecom",
            "registrationParameters", "consumerGlobalInformation"};

    private ProviderEndpoints() {
    }

    static void register(StandInServer server) {
        Map<String, JsonObject> codes = new ConcurrentHashMap<>();
        Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
        server.route("GET", "/mobile/coop-details/near", ProviderEndpoints::near);
        server.route("GET", "/mobile/coop-details/by-name", ProviderEndpoints::byName);
        server.route("GET", "/mobile/wifi/authorize", call -> authorize(call, codes));
        server.route("POST", "/mobile/wifi/non-member-login", call -> nonMemberLogin(call, codes, tokens));
        server.route("GET", "/mobile/wifi/subscribers", call -> subscribers(call, tokens));
    }

    /** The providers sorted by distance from latitude/longitude, page (from 1) of PAGE_SIZE. */
    private static JsonArray near(StandInServer.Call call) {
        double lat = Double.parseDouble(call.param("latitude"));
        double lon = Double.parseDouble(call.param("longitude"));
        int page = Integer.parseInt(call.param("page"));
        List<JsonObject> providers = new ArrayList<>();
        call.data("providers").forEach(p -> providers.add(p.getAsJsonObject()));
        providers.sort(Comparator.comparingDouble(p -> distance(lat, lon, p)));
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, providers.size()); i++) {
            answer.add(coopDetail(call, providers.get(i)));
        }
        return answer;
    }

    private static JsonArray byName(StandInServer.Call call) {
        String name = call.param("name").trim().toLowerCase();
        JsonArray answer = new JsonArray();
        for (JsonElement p : call.data("providers")) {
            if (p.getAsJsonObject().get("name").getAsString().toLowerCase().contains(name)) {
                answer.add(coopDetail(call, p.getAsJsonObject()));
            }
        }
        return answer;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat, double lon, JsonObject provider) {
        double lat2 = Math.toRadians(provider.get("latitude").getAsDouble());
        double lat1 = Math.toRadians(lat);
        double dLon = Math.toRadians(provider.get("longitude").getAsDouble() - lon);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** The provider as the app's CoopDetail, its OpenID endpoints (where it offers Wi-Fi sign-in) on this server. */
    private static JsonObject coopDetail(StandInServer.Call call, JsonObject provider) {
        JsonObject detail = new JsonObject();
        for (String field : COOP_DETAIL_FIELDS) {
            if (provider.has(field)) {
                detail.add(field, provider.get(field));
            }
        }
        if (provider.has("ispOptions")) {
            JsonObject isp = provider.getAsJsonObject("ispOptions").deepCopy();
            for (String endpoint : new String[] {"authorizationEndpoint", "tokenEndpoint"}) {
                isp.addProperty(endpoint, call.server.url() + isp.get(endpoint).getAsString());
            }
            detail.add("ispOptions", isp);
        }
        return detail;
    }

    /** Issues a code for a provider's client; answers where the browser is sent back to. */
    private static JsonObject authorize(StandInServer.Call call, Map<String, JsonObject> codes) {
        JsonObject provider = null;
        for (JsonElement p : call.data("providers")) {
            JsonObject isp = p.getAsJsonObject().getAsJsonObject("ispOptions");
            if (isp != null && isp.get("clientId").getAsString().equals(call.param("client_id"))) {
                provider = p.getAsJsonObject();
            }
        }
        if (provider == null || !"code".equals(call.param("response_type"))) {
            throw Endpoints.refuse(400, "unauthorized_client");
        }
        String code = UUID.randomUUID().toString();
        JsonObject grant = new JsonObject();
        grant.addProperty("domain", provider.get("domain").getAsString());
        for (String field : new String[] {"client_id", "redirect_uri", "code_challenge"}) {
            grant.addProperty(field, call.param(field));
        }
        codes.put(code, grant);
        JsonObject answer = new JsonObject();
        answer.addProperty("redirect", call.param("redirect_uri") + "?code=" + code + "&state="
                + URLEncoder.encode(String.valueOf(call.param("state")), StandardCharsets.UTF_8));
        return answer;
    }

    /** Takes a code once, for the client, redirect and PKCE verifier it was issued to. */
    private static JsonObject nonMemberLogin(StandInServer.Call call, Map<String, JsonObject> codes,
            Map<String, JsonObject> tokens) throws Exception {
        JsonObject body = call.bodyObject();
        JsonObject isp = body.getAsJsonObject("ispOptions");
        JsonObject grant = codes.remove(body.get("authorizationCode").getAsString());
        String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(isp.get("codeVerifier").getAsString().getBytes(StandardCharsets.US_ASCII)));
        if (grant == null || !grant.get("client_id").getAsString().equals(body.get("clientId").getAsString())
                || !grant.get("redirect_uri").getAsString().equals(isp.get("redirectUri").getAsString())
                || !challenge.equals(grant.get("code_challenge").getAsString())) {
            throw new StandInServer.Refusal(401, 401, "The sign-in with your provider was refused.");
        }
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", UUID.randomUUID().toString());
        token.addProperty("refreshToken", UUID.randomUUID().toString());
        tokens.put(token.get("accessToken").getAsString(), grant);
        return token;
    }

    private static JsonElement subscribers(StandInServer.Call call, Map<String, JsonObject> tokens) {
        JsonObject grant = tokens.get(String.valueOf(call.param("accessToken")));
        if (grant == null) {
            throw new StandInServer.Refusal(401, 401, "Your Wi-Fi sign-in has expired.");
        }
        JsonElement subscribers = Endpoints.provider(call, grant.get("domain").getAsString())
                .get("wifiSubscribers");
        return subscribers == null ? new JsonArray() : subscribers;
    }
}
