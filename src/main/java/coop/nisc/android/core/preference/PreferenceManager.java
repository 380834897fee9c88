package coop.nisc.android.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Gives the preferences kept for the chosen service provider (session cookies, the usage fetch
 * age, the signed-in email, the chosen provider).
 */
public class PreferenceManager
{
    private static final String PROVIDER_PREFERENCES = "coop.nisc.android.core.ProviderPreferences";

    private final Context context;

    @Inject
    public PreferenceManager(Context context)
    {
        this.context = context;
    }

    public SharedPreferences getProviderPreferences()
    {
        return context.getSharedPreferences(PROVIDER_PREFERENCES, Context.MODE_PRIVATE);
    }
}
