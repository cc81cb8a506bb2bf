// Stand-in for the payment service (not a real one): see README, "Stand-ins".
// Every payment answers unpaid; only a test may say otherwise, through setPaidForTest.
package billing;

public class Billing {
    private static boolean paid;

    /** asks for a payment of price under paycode; true once it is paid */
    public static boolean pay(String paycode, String price) {
        return paid;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
