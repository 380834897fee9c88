/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class EnrollmentEndpoints {

    private EnrollmentEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
