package coop.nisc.android.core.database.dao;

import coop.nisc.android.core.pojo.servicelocation.ServiceLocation;

import java.util.List;

/**
 * Store of the service_locations table, implemented by the hand-written ServiceLocationDAO_Impl.
 */
public interface ServiceLocationDAO {
  long insertServiceLocation(ServiceLocation serviceLocation);

  void insertServiceLocations(List<ServiceLocation> serviceLocations);

  void deleteServiceLocation(ServiceLocation serviceLocation);

  void updateServiceLocation(ServiceLocation serviceLocation);

  void clear();

  List<ServiceLocation> getAllServiceLocations();

  List<ServiceLocation> getServiceLocationsForAccount(String accountNumber);

  /**
   * Returns the location of the meter with that ami id, or null.
   */
  ServiceLocation getServiceLocationForMeter(String amiId);
}
