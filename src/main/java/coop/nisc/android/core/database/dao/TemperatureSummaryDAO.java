package coop.nisc.android.core.database.dao;

import coop.nisc.android.core.pojo.weather.TemperatureSummary;

import java.util.List;

/**
 * Store of the temperature_summaries table, implemented by the hand-written
 * TemperatureSummaryDAO_Impl.
 */
public interface TemperatureSummaryDAO {
  void insertTemperatureSummary(TemperatureSummary summary);

  void clear();

  /**
   * Summaries for the zip code and view type whose date_time lies in [startTime, endTime], oldest
   * first.
   */
  List<TemperatureSummary> getWeatherForRequest(String zipCode, int viewType, long startTime, long endTime);
}
