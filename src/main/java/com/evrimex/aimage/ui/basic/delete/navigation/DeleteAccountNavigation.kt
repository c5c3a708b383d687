/*
 * Adds the delete-account screen to a navigation graph and hands the caller's back and home
 * callbacks to it unchanged.
 */
package com.evrimex.aimage.ui.basic.delete.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import com.evrimex.aimage.ui.basic.delete.DeleteAccountScreen

fun NavGraphBuilder.deleteAccountGraph(
    navigateUp : () -> Unit,
    navigateToHome : () -> Unit
){
    // The destination is keyed by the DeleteAccount route type.
    composable<DeleteAccount> {
        DeleteAccountScreen(
            navigateUp = navigateUp,
            navigateToHome = navigateToHome
        )
    }
}
