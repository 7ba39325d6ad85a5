/*
 * The payment provider's notice to the community web service stand-in: what its notify URL
 * receives once an order has been paid. The stand-in's provider takes no money, so nothing but a
 * test gives this notice; every order the app asks to pay stays unpaid until then.
 */
package stubserver;

public final class Payments {

    private Payments() {
    }

    /**
     * Settles the unpaid order with this number, of whichever kind: a parking fee or month card,
     * a property-fee order, a shop order or venue booking. False when no unpaid order has it.
     */
    public static boolean notifyPaid(Data data, String number) {
        synchronized (data) {
            return ParkMethods.paid(data, number) || FeeMethods.paid(data, number) || ShopMethods.paid(data, number);
        }
    }
}
