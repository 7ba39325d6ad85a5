/*
 * Stand-in for UnionPay's mobile payment control, com.unionpay.UPPayAssistEx. Billing is not
 * rebuilt: the payment screen it starts takes no money and answers unpaid ("cancel") in the
 * "pay_result" extra of the caller's onActivityResult. Only a test's own call to
 * setPaidForTest(true) makes it answer "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    private static volatile boolean paidForTest;

    /** Tests only: make the payment screen answer paid (true) or unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The answer the payment screen gives: "success" or "cancel". */
    public static String payResult() {
        // The screen gives only these two answers here; the UnionPay control can also hand back
        // "fail".
        return paidForTest ? "success" : "cancel";
    }

    /**
     * Starts the payment screen for the order number tn; the caller must be an Activity, since
     * the answer comes back to its onActivityResult.
     */
    public static void startPayByJAR(Context context, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(context, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }
}
