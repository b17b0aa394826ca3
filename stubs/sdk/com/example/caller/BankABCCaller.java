// Stand-in for the Agricultural Bank of China payment caller (vendor AAR): the bank app is never available here.
package com.example.caller;

import android.content.Context;

public class BankABCCaller {
    /** The bank app cannot be present here, so this always answers false (the app then shows its own message). */
    public static boolean isBankABCAvaiable(Context context) {
        return false;
    }

    /** Never reached while isBankABCAvaiable is false; refuses to start a payment. */
    public static void startBankABC(Context context, String packageName, String activityName, String method,
                                    String token) {
        throw new IllegalStateException("ABC bank app is not available");
    }
}
