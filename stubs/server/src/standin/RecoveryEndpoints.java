/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class RecoveryEndpoints {

    private RecoveryEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
