package com.drabeza.faster.sdk.analytics.service

import android.content.Context
import android.os.Build
import com.drabeza.faster.sdk.Faster
import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.cloud.CloudService
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.DeviceData
import com.drabeza.faster.sdk.analytics.model.requests.CreateDeviceRequestBody
import com.drabeza.faster.sdk.analytics.model.requests.UpdateDeviceRequestBody
import com.drabeza.faster.sdk.analytics.persistence.DeviceStore
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.extensions.advertisingId
import com.drabeza.faster.sdk.extensions.androidId
import com.drabeza.faster.sdk.extensions.getCarrier
import com.drabeza.faster.sdk.extensions.packageInfo
import com.drabeza.faster.sdk.extensions.systemLocale
import com.drabeza.faster.sdk.extensions.systemTimezone
import com.drabeza.faster.sdk.extensions.versionCode
import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.services.http.v1.RequestBody
import com.drabeza.faster.sdk.services.ntp.NtpService
import com.drabeza.faster.sdk.util.DispatcherProvider
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Keeps the [Device]: collects what the system tells about it, stores it in [DeviceStore] and
 * queues each change for the Faster API.
 */
class DeviceService internal constructor(
    private val lifecycleService: LifecycleService,
    private val context: Context,
    private val deviceStore: DeviceStore,
    private val sessionService: SessionService,
    private val cloudService: CloudService,
    private val ntpService: NtpService,
    private val persistentQueue: PersistentRequestQueue,
    private val dispatcherProvider: DispatcherProvider,
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
) {

    companion object {
        /** API path of devices: POST creates one with its first session, PUT updates one. */
        const val DEVICES_PATH = "v1/devices"
    }

    private val created = listenerFlow()
    private val updated = listenerFlow()

    init {
        sessionService.deviceSource = ::get
    }

    /**
     * Creates the device and its first session, and sends both in one request. [trackInstall]
     * tells the API to count an install.
     */
    fun create(trackInstall: Boolean): Device {
        deviceStore.data = collect(previous = null)
        val device = deviceStore.device!!
        val session = sessionService.open(sendToApi = false)
        enqueue(
            HttpMethod.POST,
            CreateDeviceRequestBody(
                deviceId = device.id,
                sessionId = session.id,
                userId = session.userId,
                trackInstall = trackInstall,
                platform = device.platform,
                system = device.system,
                systemVersion = device.systemVersion,
                manufacturer = device.manufacturer,
                deviceModel = device.deviceModel,
                appVersion = device.appVersion,
                sdkVersion = device.sdkVersion,
                vendorId = device.vendorId,
                advertisingId = device.advertisingId,
                pushToken = device.pushToken,
                cloudId = device.cloudId,
                carrierId = device.carrierId,
                timezone = device.timezone,
                language = device.language,
                geoPoint = session.geoPoint,
                deviceProperties = device.properties,
                sessionProperties = session.properties,
                createdInBackground = lifecycleService.isInBackground(),
                localTimestamp = session.startedAt,
                ntpLocalTimestamp = session.ntpStartedAt,
            )
        )
        created.tryEmit(device)
        return device
    }

    /**
     * Collects the device's data again and sends it when it changed (a new app or system version,
     * timezone, language...). Returns whether it changed.
     */
    fun refresh(): Boolean {
        val stored = deviceStore.data ?: return false
        val current = collect(previous = stored)
        if (current == stored) return false
        update(Device(deviceStore.id, current, deviceStore.isNewInstall))
        return true
    }

    /** The device, or null before it is created. */
    fun get(): Device? = deviceStore.device

    /** Runs [block] on the device, if any, while no other change runs. */
    @Synchronized
    fun get(block: (Device) -> Device): Device? = get()?.let(block)

    /** Stores [device] and sends what can change of it. */
    @Synchronized
    fun update(device: Device) {
        val data = device.toData()
        deviceStore.data = data
        enqueue(
            HttpMethod.PUT,
            UpdateDeviceRequestBody(
                deviceId = deviceStore.id,
                systemVersion = data.systemVersion,
                appVersion = data.appVersion,
                sdkVersion = data.sdkVersion,
                pushToken = data.pushToken,
                cloudId = data.cloudId,
                carrierId = data.carrierId,
                timezone = data.timezone,
                language = data.language,
                deviceProperties = data.properties,
                localTimestamp = Date(),
                ntpLocalTimestamp = ntpService.now(),
            )
        )
        updated.tryEmit(deviceStore.device!!)
    }

    /** Listens to the device's creation. */
    fun onCreate(block: (Device) -> Unit): Job = created.listen(block)

    /** Listens to device updates. */
    fun onUpdate(block: (Device) -> Unit): Job = updated.listen(block)

    /** What the system tells now; the push token and properties, set by the app, carry over. */
    private fun collect(previous: DeviceData?) = DeviceData(
        platform = Faster.PLATFORM,
        system = Faster.SYSTEM,
        systemVersion = Build.VERSION.RELEASE,
        manufacturer = Build.MANUFACTURER,
        deviceModel = Build.MODEL,
        appVersion = context.packageInfo().versionName ?: "",
        buildNumber = context.versionCode,
        sdkVersion = Faster.SDK_VERSION_NAME,
        vendorId = context.androidId(),
        advertisingId = context.advertisingId(),
        pushToken = previous?.pushToken,
        cloudId = cloudService.cloudId,
        carrierId = context.getCarrier(),
        timezone = systemTimezone(),
        language = systemLocale().language,
        properties = previous?.properties ?: emptyMap(),
    )

    private fun Device.toData() = DeviceData(
        platform = platform,
        system = system,
        systemVersion = systemVersion,
        manufacturer = manufacturer,
        deviceModel = deviceModel,
        appVersion = appVersion,
        buildNumber = buildNumber,
        sdkVersion = sdkVersion,
        vendorId = vendorId,
        advertisingId = advertisingId,
        pushToken = pushToken,
        cloudId = cloudId,
        carrierId = carrierId,
        timezone = timezone,
        language = language,
        properties = properties,
    )

    @Suppress("UNCHECKED_CAST")
    private fun enqueue(method: HttpMethod, body: RequestBody) {
        persistentQueue.add(Request(method = method, path = DEVICES_PATH, body = body.toMap() as Map<String, Any>))
    }

    private fun listenerFlow() =
        MutableSharedFlow<Device>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Subscribes at once, so nothing emitted after this call is missed; [block] runs on main. */
    private fun MutableSharedFlow<Device>.listen(block: (Device) -> Unit): Job =
        scope.launch(dispatcherProvider.main(), CoroutineStart.UNDISPATCHED) { collect { block(it) } }
}
