package com.sky.city.personal.center;

import android.app.Activity;

/**
 * Balance and recharge screen, opened from the personal centre with extras "id" (String, the user)
 * and "isVoucher" (int, the recharge sum). Its recharge steps come with the balance issue.
 */
public class ChargeMoneyActivity extends Activity {
}
