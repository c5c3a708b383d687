package com.evrimex.aimage.ui.basic.payment.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberPaymentState(
    navigateUp: () -> Unit
): PaymentState {
    val context = LocalContext.current
    // Remember has no keys, so later context or navigateUp values are ignored.
    return remember {
        PaymentState(
            context = context,
            navigateUp = navigateUp
        )
    }
}
