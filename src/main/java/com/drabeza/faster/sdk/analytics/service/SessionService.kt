package com.drabeza.faster.sdk.analytics.service

import com.drabeza.faster.sdk.analytics.FasterAnalytics
import com.drabeza.faster.sdk.analytics.lifecycle.LifecycleService
import com.drabeza.faster.sdk.analytics.model.Device
import com.drabeza.faster.sdk.analytics.model.Session
import com.drabeza.faster.sdk.analytics.model.requests.CreateSessionRequestBody
import com.drabeza.faster.sdk.analytics.model.requests.UpdateSessionRequestBody
import com.drabeza.faster.sdk.analytics.persistence.SessionStore
import com.drabeza.faster.sdk.analytics.service.queue.PersistentRequestQueue
import com.drabeza.faster.sdk.services.http.v1.HttpMethod
import com.drabeza.faster.sdk.services.http.v1.Request
import com.drabeza.faster.sdk.services.http.v1.RequestBody
import com.drabeza.faster.sdk.util.DispatcherProvider
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Keeps the current [Session]: opens, updates and closes it, and queues each change for the Faster
 * API. With [keepSessionsOpenedInBackground] a session stays open however long the app stays in
 * background; otherwise it expires after the session timeout that [SessionClock] measures.
 */
class SessionService internal constructor(
    private val lifecycleService: LifecycleService,
    private val sessionStore: SessionStore,
    private val persistentQueue: PersistentRequestQueue,
    private val sessionClock: SessionClock,
    private val dispatcherProvider: DispatcherProvider,
    private val keepSessionsOpenedInBackground: Boolean,
    private val scope: CoroutineScope = FasterAnalytics.fasterScope,
) {

    companion object {
        /** API path of sessions: POST creates one, PUT updates one. */
        const val SESSIONS_PATH = "v1/sessions"
    }

    /**
     * The device new sessions belong to; DeviceService sets it. A session opened while it gives
     * null is not sent.
     */
    internal var deviceSource: () -> Device? = { null }

    private val created = listenerFlow()
    private val updated = listenerFlow()
    private val closed = listenerFlow()

    /** The current session, or null before the first one. */
    fun get(): Session? = sessionStore.session

    /** Runs [block] on the current session, if any, while no other change runs. */
    @Synchronized
    fun get(block: (Session) -> Session): Session? = get()?.let(block)

    /** Stores [session] as the current one and sends its user id, geo point and properties. */
    @Synchronized
    fun update(session: Session) {
        val changed = session.copy(updatedAt = sessionClock.now(), ntpUpdatedAt = sessionClock.ntpNow())
        sessionStore.session = changed
        sessionClock.touch()
        enqueue(
            HttpMethod.PUT,
            UpdateSessionRequestBody(
                sessionId = changed.id,
                userId = changed.userId,
                geoPoint = changed.geoPoint,
                sessionProperties = changed.properties,
                localTimestamp = changed.updatedAt!!,
                ntpLocalTimestamp = changed.ntpUpdatedAt,
            )
        )
        updated.tryEmit(changed)
    }

    /** Closes the current session and opens a new one. */
    @Synchronized
    fun reset(): Session {
        get()?.takeIf { !it.closed }?.let { current ->
            val old = current.copy(closed = true)
            sessionStore.session = old
            closed.tryEmit(old)
        }
        return open(sendToApi = true)
    }

    /** Opens a new session when there is none, it was closed, or it has expired. */
    @Synchronized
    fun refresh() {
        val current = get()
        if (current == null || current.closed || (!keepSessionsOpenedInBackground && sessionClock.hasExpired())) {
            reset()
        } else {
            sessionClock.touch()
        }
    }

    /** Marks the current session as seen now, so its timeout counts from here. */
    fun touch() = sessionClock.touch()

    /**
     * Opens and stores a new session. [sendToApi] is false for a device's first session, which goes
     * with the device's own create request.
     */
    @Synchronized
    internal fun open(sendToApi: Boolean): Session {
        val device = deviceSource()
        val session = Session(
            id = UUID.randomUUID(),
            geoPoint = null,
            createdInBackground = lifecycleService.isInBackground(),
            startedAt = sessionClock.now(),
            ntpStartedAt = sessionClock.ntpNow(),
            remotelyPersisted = !sendToApi || device != null,
        )
        if (sendToApi && device != null) {
            enqueue(
                HttpMethod.POST,
                CreateSessionRequestBody(
                    sessionId = session.id,
                    deviceId = device.id,
                    systemVersion = device.systemVersion,
                    appVersion = device.appVersion,
                    buildNumber = device.buildNumber,
                    sdkVersion = device.sdkVersion,
                    pushToken = device.pushToken,
                    cloudId = device.cloudId,
                    carrierId = device.carrierId,
                    timezone = device.timezone,
                    language = device.language,
                    deviceProperties = device.properties,
                    createdInBackground = session.createdInBackground,
                    localTimestamp = session.startedAt,
                    ntpLocalTimestamp = session.ntpStartedAt,
                )
            )
        }
        sessionStore.session = session
        sessionClock.touch()
        created.tryEmit(session)
        return session
    }

    /** Listens to new sessions. */
    fun onCreate(block: (Session) -> Unit): Job = created.listen(block)

    /** Listens to session updates. */
    fun onUpdate(block: (Session) -> Unit): Job = updated.listen(block)

    /** Listens to closed sessions. */
    fun onClose(block: (Session) -> Unit): Job = closed.listen(block)

    @Suppress("UNCHECKED_CAST")
    private fun enqueue(method: HttpMethod, body: RequestBody) {
        persistentQueue.add(Request(method = method, path = SESSIONS_PATH, body = body.toMap() as Map<String, Any>))
    }

    private fun listenerFlow() =
        MutableSharedFlow<Session>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Subscribes at once, so nothing emitted after this call is missed; [block] runs on main. */
    private fun MutableSharedFlow<Session>.listen(block: (Session) -> Unit): Job =
        scope.launch(dispatcherProvider.main(), CoroutineStart.UNDISPATCHED) { collect { block(it) } }
}
