/*
 * Turns PaymentState.payment into a plain callback for click handlers.
 */
package com.evrimex.aimage.ui.basic.payment

import com.evrimex.aimage.ui.basic.payment.state.PaymentState

fun paymentAction(state: PaymentState): () -> Unit = state::payment
