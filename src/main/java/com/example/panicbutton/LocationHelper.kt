package com.example.panicbutton

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Location from the GPS and network providers. The "Safe" calls return null instead of throwing
 * when the permission or the provider is missing.
 */
class LocationHelper(private val context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Volatile
    private var latestLocation: Location? = null

    private val listener = LocationListener { location -> remember(location) }

    fun startLocationUpdates() {
        if (!hasLocationPermission()) return
        for (provider in PROVIDERS) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, listener, Looper.getMainLooper())
                }
            } catch (e: SecurityException) {
                // Permission withdrawn meanwhile: no updates from this provider.
            } catch (e: IllegalArgumentException) {
                // The device has no such provider.
            }
        }
    }

    fun getLatestLocation(): Location? = latestLocation

    /** Asks an enabled provider (GPS first) for a fresh fix, waiting at most a few seconds for each. */
    suspend fun getCurrentLocationSafe(): Location? {
        if (!hasLocationPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        for (provider in PROVIDERS.filter { isEnabled(it) }) {
            val location = withTimeoutOrNull(CURRENT_LOCATION_TIMEOUT_MS) {
                suspendCancellableCoroutine<Location?> { cont ->
                    val signal = CancellationSignal()
                    cont.invokeOnCancellation { signal.cancel() }
                    try {
                        locationManager.getCurrentLocation(provider, signal, context.mainExecutor) { fix ->
                            if (cont.isActive) cont.resume(fix)
                        }
                    } catch (e: RuntimeException) {
                        if (cont.isActive) cont.resume(null)
                    }
                }
            }
            if (location != null) {
                remember(location)
                return location
            }
        }
        return null
    }

    /** The newest of the providers' last known fixes. */
    fun getLastKnownLocationSafe(): Location? {
        if (!hasLocationPermission()) return null
        return PROVIDERS.mapNotNull { provider ->
            runCatching { locationManager.getLastKnownLocation(provider) }.getOrNull()
        }.maxByOrNull { it.time }
    }

    fun stopLocationUpdates() {
        runCatching { locationManager.removeUpdates(listener) }
    }

    private fun remember(location: Location) {
        val current = latestLocation
        if (current == null || location.time >= current.time) {
            latestLocation = location
        }
    }

    private fun isEnabled(provider: String): Boolean {
        return runCatching { locationManager.isProviderEnabled(provider) }.getOrDefault(false)
    }

    private fun hasLocationPermission(): Boolean {
        return listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        private val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        private const val UPDATE_INTERVAL_MS = 2_000L
        private const val CURRENT_LOCATION_TIMEOUT_MS = 5_000L
    }
}
