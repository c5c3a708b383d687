/*
 * Registers the feedback screen under the Feedback route and passes navigateUp straight through.
 */
package com.evrimex.aimage.ui.basic.feedback.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.evrimex.aimage.ui.basic.feedback.FeedbackScreen

fun NavGraphBuilder.feedbackGraph(
    navigateUp: () -> Unit
) {
    composable<Feedback> {
        FeedbackScreen(navigateUp)
    }
}
