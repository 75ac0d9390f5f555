// Stands in for the payment (WeChat Pay) SDK: no payment is made and nothing leaves the device.
// Every payment answers "not paid", unless a test's own call to setPaid(true) says otherwise.
package coach.stub.pay;

public class WxPay {
	private static boolean paid;

	/** For tests: what later payments answer. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays order ordernum of price (in fen); returns whether it was paid. */
	public static boolean pay(String ordernum, String price) {
		return paid;
	}
}
