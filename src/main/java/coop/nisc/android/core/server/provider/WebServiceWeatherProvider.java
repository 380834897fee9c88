/*
 * Fetches a weather summary for one zip code and time range by posting billing-period chart JSON
 * to the weather summaries endpoint. The zip code, start time and end time go in the query string,
 * and the chart JSON from UtilUsage forms the body. If there is no chart JSON, or the server
 * answers with an empty body, the caller gets a summary built only from the request's zip code,
 * range and view. A non-empty response stream is parsed by the injected WeatherConsumer.
 */
package coop.nisc.android.core.server.provider;

import coop.nisc.android.core.annotation.Secured;
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider;
import coop.nisc.android.core.pojo.weather.WeatherRequest;
import coop.nisc.android.core.pojo.weather.WeatherSummary;
import coop.nisc.android.core.server.ResponseHandler;
import coop.nisc.android.core.server.RestClient;
import coop.nisc.android.core.server.consumer.WeatherConsumer;
import coop.nisc.android.core.server.response.DataProviderException;
import coop.nisc.android.core.util.UtilUsage;

import java.io.InputStream;
import java.io.StringWriter;

import javax.inject.Inject;
import javax.inject.Provider;

public class WebServiceWeatherProvider implements WeatherProvider
{
    private static final String START_TIME = "start";
    private static final String END_TIME = "end";
    private static final String ZIP_CODE = "zipCode";

    /**
     * Not private, so the anonymous response handler inside getWeatherRange can use it to parse
     * the body.
     */
    final WeatherConsumer weatherConsumer;
    private final Provider<RestClient> restClientProvider;
    private final UrlProvider urlProvider;

    @Inject
    public WebServiceWeatherProvider(@Secured Provider<RestClient> restClientProvider,
                                     WeatherConsumer weatherConsumer,
                                     UrlProvider urlProvider)
    {
        this.restClientProvider = restClientProvider;
        this.weatherConsumer = weatherConsumer;
        this.urlProvider = urlProvider;
    }

    @Override
    public WeatherSummary getWeatherRange(final WeatherRequest request) throws DataProviderException
    {
        // For example, zip code 12345, start 100 and end 200 give the base URL followed by
        // "/weather/summaries?zipCode=12345&start=100&end=200".
        final String url = urlProvider.get() + "/weather/summaries?" + ZIP_CODE + "=" + request.getZipCode() + "&" + START_TIME + "=" + request.getStartTime() + "&" + END_TIME + "=" + request.getEndTime();
        final StringWriter billingPeriodJson = UtilUsage.Companion.getChartJson(request.getStartTime(),
                                                                                request.getEndTime(),
                                                                                request.getBillingPeriods(),
                                                                                request.getView().getViewType());

        // A null chart JSON means there is nothing to post, so no network call is made.
        if(billingPeriodJson == null)
        {
            return new WeatherSummary.Builder(request.getZipCode(), request.getStartTime(), request.getEndTime(), request.getView()).build();
        }
        else
        {
            return restClientProvider.get().post(url, billingPeriodJson.toString(), new ResponseHandler<WeatherSummary>()
            {
                @Override
                public WeatherSummary onEmptyResponse() throws Exception
                {
                    // This is the same request-only summary as the no-JSON branch, so callers get
                    // the same shape whether nothing was posted or the server returned nothing.
                    return new WeatherSummary.Builder(request.getZipCode(), request.getStartTime(), request.getEndTime(), request.getView()).build();
                }

                @Override
                public WeatherSummary onSuccess(InputStream content) throws Exception
                {
                    // The consumer gets the original request along with the stream, so the parsed
                    // data can be tied to the requested zip code and range.
                    return weatherConsumer.getWeatherRange(request, content);
                }
            });
        }
    }
}
