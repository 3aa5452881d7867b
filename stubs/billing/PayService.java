/*
 * Stand-in for the payment services that a recharge pays through (WeChat Pay, Alipay): they are not rebuilt here.
 * It takes no money and answers unpaid, unless a test itself has called setPaid(true).
 */
package billing;

public class PayService {

	private static boolean paid;

	/** For a test's own call only: whether the following payments answer paid. */
	public static void setPaid(boolean paid) {
		PayService.paid = paid;
	}

	/** Pays the sum (yuan) in the way ("wx" or "alipay"); true only when paid. */
	public static boolean pay(String way, int sum) {
		return paid;
	}
}
