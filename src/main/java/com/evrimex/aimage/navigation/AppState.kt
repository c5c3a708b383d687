/*
 * Holds the navigation controller and a coroutine scope that lives between Compose's remember and
 * forget callbacks. When remembered, it starts four IO coroutines: report a first launch, fetch
 * control flags, look up vip status, and mirror the stored preferences into an in-memory
 * AppControlStatus. The first three write into the DataStore and the fourth reads it back, so the
 * gating methods see server results only through the preferences. vipNavigate and
 * vipWithTrialNavigate read that snapshot to choose between the requested route and Payment, and a
 * used trial is written back to the store.
 */
package com.evrimex.aimage.navigation

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import androidx.compose.runtime.RememberObserver
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavHostController
import com.evrimex.aimage.BuildConfig
import com.evrimex.aimage.datasource.PreferencesKeys
import com.evrimex.aimage.datasource.dataStore
import com.evrimex.aimage.datasource.uniquelyFlow
import com.evrimex.aimage.tools.versionCode
import com.evrimex.aimage.ui.basic.payment.navigation.Payment
import com.evrimex.aimage.ui.dev.anime.navigation.Anime
import com.evrimex.aimage.ui.dev.cleaner.navigation.ImageCleaner
import com.evrimex.aimage.ui.dev.deoldify.navigation.DeOldify
import com.evrimex.aimage.ui.dev.face.navigation.FaceRestoration
import com.evrimex.aimage.ui.dev.home.navigation.Home
import com.evrimex.aimage.ui.dev.remove.navigation.RemoveBackground
import com.evrimex.aimage.ui.dev.resolution.navigation.SuperResolution
import com.renrevik.concentrate.AppService
import com.renrevik.concentrate.StatisticsService
import com.renrevik.concentrate.UserService
import com.renrevik.concentrate.service.serviceMessage
import com.renrevik.logger.Logger
import com.renrevik.logger.RenrevikLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

@Composable
fun rememberAppState(): AppState {
    val context = LocalContext.current
    val navController = rememberNavController()
    // remember without keys keeps one AppState per call site, and because it implements
    // RememberObserver, Compose calls onRemembered and then onForgotten or onAbandoned on it.
    return remember { AppState(context, navController) }
}

class AppState(
    private val context: Context,
    val navController: NavHostController,
) : RememberObserver {
    private val logger: Logger = RenrevikLogger.logger {}

    /**
     * Starts with payment on and vip off, so until the preferences are read, gated navigation goes
     * to Payment.
     */
    private var appControlStatus: AppControlStatus = AppControlStatus()
    private var rememberScope: CoroutineScope? = null

    override fun onRemembered() {
        // Keeps the collectors from starting twice if this instance is remembered again while its
        // scope is still alive.
        if (this.rememberScope != null) return
        // SupervisorJob keeps one failing coroutine from cancelling the other three.
        val rememberScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        this.rememberScope = rememberScope

        // On first launch, report the download and clear the flag once it succeeds.
        rememberScope.launch {
            // A missing FIRST_LAUNCH key counts as true, and only true values pass the filter, so
            // the report runs while the flag is unset and the flag is written false only after a
            // successful report.
            context.dataStore.data
                .map { it[PreferencesKeys.FIRST_LAUNCH] != false }
                .distinctUntilChanged()
                .filter { it }
                .map { StatisticsService.download(context.packageName, BuildConfig.MARKET).success }
                .catch { logger.error { it.serviceMessage() } }
                .filter { it }
                .collectLatest {
                    context.dataStore.edit { pref -> pref[PreferencesKeys.FIRST_LAUNCH] = false }
                }
        }

        // Fetch the app control flags and store them.
        rememberScope.launch {
            // The one-shot flow wraps the suspend call so that catch can log a failure instead of
            // letting the exception end the coroutine unhandled.
            flow {
                emit(
                    AppService.appControl(
                        context.packageName,
                        BuildConfig.MARKET,
                        context.versionCode,
                    )
                )
            }
                .catch { logger.error { it.serviceMessage() } }
                .collectLatest { reply ->
                    context.dataStore.edit {
                        it[PreferencesKeys.ADVERTISE] = reply.advertise
                        it[PreferencesKeys.PAYMENT] = reply.payment
                        it[PreferencesKeys.TRIAL] = reply.trial
                        it[PreferencesKeys.SPARE] = reply.spare
                    }
                }
        }

        // Look up the vip status for the device id and store it.
        rememberScope.launch {
            // Each emitted device id triggers a vip lookup, and collectLatest cancels an
            // unfinished store write when a newer reply arrives.
            context.uniquelyFlow()
                .map { UserService.vip(context.packageName, it) }
                .catch { logger.error { it.serviceMessage() } }
                .collectLatest { reply ->
                    context.dataStore.edit {
                        it[PreferencesKeys.VIP] = reply.isVip
                    }
                }
        }

        // Keep the in-memory status in sync with the stored preferences.
        rememberScope.launch {
            // A missing PAYMENT key counts as on and missing VIP or TRIAL keys count as off, while
            // tried values stay null when their key is absent.
            context.dataStore.data
                .map { pref ->
                    AppControlStatus(
                        pref[PreferencesKeys.PAYMENT] != false,
                        pref[PreferencesKeys.VIP] == true,
                        pref[PreferencesKeys.TRIAL] == true,
                        mapOf(
                            ImageCleaner.triedKey.name to pref[ImageCleaner.triedKey],
                            RemoveBackground.triedKey.name to pref[RemoveBackground.triedKey],
                            DeOldify.triedKey.name to pref[DeOldify.triedKey],
                            Anime.triedKey.name to pref[Anime.triedKey],
                            SuperResolution.triedKey.name to pref[SuperResolution.triedKey],
                            FaceRestoration.triedKey.name to pref[FaceRestoration.triedKey],
                        )
                    )
                }
                .distinctUntilChanged()
                .collectLatest {
                    appControlStatus = it
                }
        }
    }

    /**
     * Called when the remember never completed, and it cleans up the same way as onForgotten:
     * cancelling stops all collectors, and nulling the scope lets a later onRemembered start
     * fresh.
     */
    override fun onAbandoned() {
        rememberScope?.cancel()
        rememberScope = null
    }

    override fun onForgotten() {
        rememberScope?.cancel()
        rememberScope = null
    }

    fun navigateUp() {
        navController.navigateUp()
    }

    fun navigateToHome() {
        // Pops the entries above Home and leaves Home itself on the stack.
        navController.popBackStack(route = Home, inclusive = false)
    }

    fun <T : Any> navigate(route: T) {
        navController.navigate(route)
    }

    fun <T : Any> vipNavigate(route: T) {
        // Example: payment=true with vip=false goes to Payment, while payment=false or vip=true
        // goes straight to the route.
        if (appControlStatus.payment && !appControlStatus.vip) {
            navController.navigate(Payment)
        } else {
            navController.navigate(route)
        }
    }

    fun <T : TrialRoute> vipWithTrialNavigate(route: T) {
        logger.info { appControlStatus }
        if (appControlStatus.payment && !appControlStatus.vip) {
            // A null tried value counts as not tried, so with trial on, the first visit to each
            // route gets through.
            if (appControlStatus.trial && appControlStatus.triedMap[route.triedKey.name] != true) {
                navController.navigate(route)
                // The free trial of this route is used up.
                rememberScope?.launch {
                    context.dataStore.edit {
                        it[route.triedKey] = true
                    }
                }
            } else {
                navController.navigate(Payment)
            }
        } else {
            navController.navigate(route)
        }
    }
}
