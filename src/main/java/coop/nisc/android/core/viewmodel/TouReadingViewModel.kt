/*
 * Loads time-of-use readings, rate colors and rate types for a screen, and exposes each through
 * its own observable holder. Each public method launches a coroutine in viewModelScope and posts
 * loading first. It then calls the injected retrieval model or provider and posts success with the
 * result, or error with the caught exception. Values are always assigned on the main dispatcher.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import coop.nisc.android.core.model.TouReadingRetrievalModel
import coop.nisc.android.core.pojo.meter.MeterId
import coop.nisc.android.core.pojo.reading.FlowDirection
import coop.nisc.android.core.pojo.reading.Read
import coop.nisc.android.core.pojo.reading.TouReadingRequest
import coop.nisc.android.core.pojo.usage.RateTypeAndName
import coop.nisc.android.core.pojo.usage.RateTypeColorRequest
import coop.nisc.android.core.pojo.usage.RateTypeNameAndColor
import coop.nisc.android.core.server.provider.DefaultDatabaseTouReadingProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TouReadingViewModel : AbstractViewModel() {

    /**
     * Both dependencies are lateinit, so injection must happen before any get method runs;
     * otherwise accessing them throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var retrievalModel: TouReadingRetrievalModel

    @Inject
    lateinit var touProvider: DefaultDatabaseTouReadingProvider

    /**
     * Keyed by flow direction, then meter, then rate, then an Int key, as returned by
     * retrievalModel.
     */
    val liveTouReadings = MutableLiveData<LoadableResource<Map<FlowDirection, Map<MeterId, Map<RateTypeAndName, Map<Int, Read>>>>>>()
    /**
     * Keyed by rate, then flow direction, then meter number; filled by getRatesColors.
     */
    val liveRateTypeNameAndColor = MutableLiveData<LoadableResource<Map<RateTypeAndName, Map<FlowDirection, Map<String, RateTypeNameAndColor>>>>>()
    val liveRateTypes = SingleLiveEvent<LoadableResource<List<RateTypeAndName>>>()

    fun getTouReadings(request: TouReadingRequest, rateTypeAndNames: List<RateTypeAndName>) {
        // The work runs on IO, and each value assignment switches to Main because LiveData.value
        // must be set on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { liveTouReadings.value = LoadableResource.loading() }
                val result = retrievalModel.getTouReadings(request, rateTypeAndNames)
                withContext(Dispatchers.Main) { liveTouReadings.value = LoadableResource.success(result) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { liveTouReadings.value = LoadableResource.error(e) }
            }
        }
    }

    fun getRatesColors(requests: List<RateTypeColorRequest>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) { liveRateTypeNameAndColor.value = LoadableResource.loading() }
                // For example, requests for the same rate with two flow directions produce one
                // rate key holding both directions.
                val result = HashMap<RateTypeAndName, Map<FlowDirection, Map<String, RateTypeNameAndColor>>>()

                requests.forEach { request ->
                    val rateNameAndColor = touProvider.getRateColor(request.rateTypeAndName.rateType, request.rateTypeAndName.rateName ?: "", request.meterNumber, request.flowDirection)
                    // When the color lookup returns null, the request is skipped, so a rate with
                    // no color never appears. A null rate name is looked up as "".
                    if (rateNameAndColor != null) {
                        // Copy the flow directions already stored for this rate, then set this one
                        val flowDirectionColorMap = result[request.rateTypeAndName]?.let { HashMap(it) } ?: HashMap()
                        // This replaces the whole meter map for the direction, so a later request
                        // with the same rate and direction but another meter drops the earlier
                        // meter.
                        flowDirectionColorMap[request.flowDirection] = mapOf(request.meterNumber to rateNameAndColor)
                        result[request.rateTypeAndName] = flowDirectionColorMap
                    }

                }
                withContext(Dispatchers.Main) { liveRateTypeNameAndColor.value = LoadableResource.success(result) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { liveRateTypeNameAndColor.value = LoadableResource.error(e) }
            }
        }
    }

    fun getRateTypes(meterNumber: String) {
        // No dispatcher is given, so this uses viewModelScope's main dispatcher and
        // touProvider.getRateTypes runs there.
        viewModelScope.launch {
            try {
                withContext(Dispatchers.Main) { liveRateTypes.value = LoadableResource.loading() }
                val result = touProvider.getRateTypes(meterNumber)
                withContext(Dispatchers.Main) { liveRateTypes.value = LoadableResource.success(result) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { liveRateTypes.value = LoadableResource.error(e) }
            }
        }
    }
}
