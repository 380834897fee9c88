package coop.nisc.android.core.pojo.utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import javax.inject.Inject;

import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.application.NiscMobileApplication;
import coop.nisc.android.core.preference.PreferenceManager;
import coop.nisc.android.core.server.QueryParameters;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.SimpleResponseHandler;
import coop.nisc.android.core.server.consumer.Parser;
import coop.nisc.android.core.server.response.DataProviderException;

/**
 * The chosen service provider (kept as JSON under "coopDetail" in the provider preferences), its
 * configuration and the signed-in user's permissions, both loaded from the server on first use.
 * Bound as a singleton in the app scope.
 */
public class ConfigurationManager {
    private static final String COOP_DETAIL = "coopDetail";

    private final PreferenceManager preferenceManager;
    private final Gson gson;
    private final RestClient restClient;
    private final RestClient securedRestClient;
    private final Parser parser;

    private String coopDetailJson;
    private CoopDetail coopDetail;
    private CoopConfiguration coopConfiguration;
    private List<String> permissions;

    @Inject
    public ConfigurationManager(PreferenceManager preferenceManager, Gson gson, RestClient restClient,
                                @Secured RestClient securedRestClient, Parser parser) {
        this.preferenceManager = preferenceManager;
        this.gson = gson;
        this.restClient = restClient;
        this.securedRestClient = securedRestClient;
        this.parser = parser;
        initCoopDetail();
    }

    /**
     * Null while no provider has been chosen. The provider screens write the preference directly,
     * so a changed preference is read again here.
     */
    public synchronized CoopDetail getCoopDetail() {
        if (!preferenceManager.getProviderPreferences().getString(COOP_DETAIL, "").equals(coopDetailJson)) {
            initCoopDetail();
        }
        return coopDetail;
    }

    /**
     * Reads the chosen provider back from the preferences; its configuration is loaded again on
     * next use.
     */
    public synchronized void initCoopDetail() {
        coopDetailJson = preferenceManager.getProviderPreferences().getString(COOP_DETAIL, "");
        coopDetail = gson.fromJson(coopDetailJson, CoopDetail.class);
        coopConfiguration = null;
    }

    /**
     * The chosen provider's configuration, loaded again when NiscMobileApplication.shouldRefreshConfig
     * is set.
     */
    public synchronized CoopConfiguration getCoopConfiguration() throws DataProviderException {
        // Read first: a newly chosen provider drops the configuration loaded for the old one.
        CoopDetail chosen = getCoopDetail();
        if (coopConfiguration == null || NiscMobileApplication.shouldRefreshConfig) {
            if (chosen == null) {
                throw new IllegalStateException("No service provider has been chosen.");
            }
            coopConfiguration = restClient.get("/mobile/coop-configuration",
                    new QueryParameters.Builder().add("domain", chosen.getDomain()).build(),
                    new SimpleResponseHandler<>(new TypeToken<CoopConfiguration>() {}, parser, null));
            NiscMobileApplication.shouldRefreshConfig = false;
        }
        return coopConfiguration;
    }

    /**
     * False when the user lacks the permission or the permissions cannot be read (nobody signed in).
     */
    public synchronized boolean hasPermission(String name) {
        if (permissions == null) {
            try {
                permissions = securedRestClient.get("/secured/mobile/permissions",
                        new QueryParameters.Builder().build(),
                        new SimpleResponseHandler<>(new TypeToken<List<String>>() {}, parser, null));
            } catch (DataProviderException e) {
                return false;
            }
        }
        return permissions != null && permissions.contains(name);
    }

    /**
     * Forgets the loaded configuration and permissions, e.g. when the user logs out.
     */
    public synchronized void clear() {
        coopConfiguration = null;
        permissions = null;
    }
}
