package com.sky.city.pay.password;

import android.app.Activity;

/**
 * "Forgot pay password" screen, opened with no extras from the pay-password popup's forget button.
 * Its steps (get and check a code, set the new password) come with the account issue.
 */
public class UpdatePayPwdActivity extends Activity {
}
