/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class ProviderEndpoints {

    private ProviderEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
