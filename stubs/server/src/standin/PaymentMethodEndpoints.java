/*
 * Part of the stand-in for the cooperative's web service (see StandInServer).
 */
package standin;

final class PaymentMethodEndpoints {

    private PaymentMethodEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
