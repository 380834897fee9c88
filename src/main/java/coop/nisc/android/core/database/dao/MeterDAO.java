package coop.nisc.android.core.database.dao;

import coop.nisc.android.core.pojo.meter.Meter;

import java.util.List;

/**
 * Store of the meters table, implemented by the hand-written MeterDAO_Impl. Every call blocks.
 */
public interface MeterDAO {
  void insertMeter(Meter meter);

  void insertMeters(List<Meter> meters);

  void deleteMeter(Meter meter);

  void updateMeter(Meter meter);

  void updateNetMeter(String meterId);

  void updateTouMeter(String meterId);

  void clear();

  List<Meter> getAllMeters();

  List<Meter> getMetersForExternalBaseIds(List<String> externalBaseIds);

  List<Meter> getMetersForExternalBaseIdsAndIndustry(List<String> externalBaseIds, String industry);

  List<Meter> getMetersForServiceLocation(String serviceLocation);

  List<String> getMeterIdForServiceLocation(String serviceLocation);

  /**
   * Returns the first matching row or null. units and ind are the converters' stored names.
   */
  Meter getMeterForMeterId(String meterId, String serviceLocation, String baseId, String units, String ind);
}
