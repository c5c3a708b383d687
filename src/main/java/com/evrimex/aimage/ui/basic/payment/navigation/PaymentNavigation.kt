/*
 * Registers the payment screen under the Payment route and passes the caller's back and privacy
 * callbacks straight through to PaymentScreen.
 */
package com.evrimex.aimage.ui.basic.payment.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.evrimex.aimage.ui.basic.payment.PaymentScreen

fun NavGraphBuilder.paymentGraph(
    navigateUp: () -> Unit,
    navigateToPrivacy: () -> Unit,
) {
    composable<Payment> {
        PaymentScreen(
            navigateUp = navigateUp,
            navigateToPrivacy = navigateToPrivacy,
        )
    }
}
