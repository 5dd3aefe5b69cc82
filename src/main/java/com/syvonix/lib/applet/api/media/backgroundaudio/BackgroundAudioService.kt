/*
 * Runs background audio playback as a foreground service. It takes commands from start intents and
 * from notification buttons, passes them to a BackgroundAudioManager, and keeps a media
 * notification matched to playback. onStartCommand reads an "action" extra and dispatches to play,
 * pause, seek, stop or a conditional stop, while a broadcast receiver registered in onCreate
 * handles play, pause and exit taps. The manager reports back through the Listener methods, which
 * set actionPlaying and rebuild the notification, so that flag decides whether the middle button
 * shows play or pause. If building the media-style notification throws, a plain notification
 * without buttons is used instead.
 */
package com.syvonix.lib.applet.api.media.backgroundaudio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.ext.registerReceiverCompat

/**
 * Acts both as the Android service and as the manager's listener; the manager is created with this
 * instance as its context and its listener.
 */
class BackgroundAudioService : Service(), BackgroundAudioManager.Listener {
    companion object {
        private const val TAG = "BackgroundAudioService"
        /**
         * A single fixed id, so startForeground and every later notify replace the same
         * notification instead of adding new ones.
         */
        private const val NOTIFICATION_ID = 1001
        private const val NOTIFICATION_CHANNEL_ID = "audio"
        /**
         * Broadcast actions carried by the notification buttons; registerEventReceiver adds only
         * PLAY, PAUSE and EXIT to its filter.
         */
        private const val ACTION_PLAY = "finclip.backgroundaudio.PLAY"
        private const val ACTION_PAUSE = "finclip.backgroundaudio.PAUSE"
        private const val ACTION_NEXT = "finclip.backgroundaudio.NEXT"
        private const val ACTION_PREVIOUS = "finclip.backgroundaudio.PREVIOUS"
        private const val ACTION_EXIT = "finclip.backgroundaudio.EXIT"
        /**
         * Shared by all four PendingIntents, which stay distinct from each other because their
         * intents differ by action.
         */
        private const val REQUEST_CODE = 0

        // Drawable resource ids used by the notification
        private const val ICON_SMALL = 1896350467
        private const val ICON_PREVIOUS = 1896350471
        private const val ICON_PAUSE = 1896350469
        private const val ICON_PLAY = 1896350470
        private const val ICON_NEXT = 1896350468
        private const val ICON_EXIT = 1896350466
    }

    /**
     * Changed only by the isLogEnable extra; it gates this class's debug output and is forwarded
     * to the manager through setDebug.
     */
    private var logEnabled = false
    /**
     * The playback state shown in the notification, kept here rather than read from the manager:
     * true makes the middle button pause, false makes it play.
     */
    private var actionPlaying = false
    private var notification: Notification? = null

    /**
     * First touched in onCreate, because the initial notification already reads the manager's
     * title, artist and cover.
     */
    private val audioManager: BackgroundAudioManager by lazy {
        BackgroundAudioManager.create(this, this)
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        log("onBind intent:$intent")
        return null
    }

    override fun onCreate() {
        // Enters the foreground with the manager's current track info right away, then starts
        // listening for notification button broadcasts.
        startForegroundNotification()
        registerEventReceiver()
    }

    override fun onDestroy() {
        log("onDestroy")
        // Stops playback first, then detaches the listener so manager callbacks no longer rebuild
        // the notification, then unregisters the receiver and removes the foreground notification.
        stopInternal()
        audioManager.setListener(null)
        unregisterEventReceiver()
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start, even without an action; a missing appId passes null.
        audioManager.setCategory(intent?.getStringExtra("appId"))
        // Records whether the caller sent the log flag, so the manager's debug setting changes
        // only then; otherwise the earlier value stays.
        val debugFlagUpdated = if (intent?.hasExtra("isLogEnable") == true) {
            logEnabled = intent.getBooleanExtra("isLogEnable", false)
            true
        } else {
            false
        }
        log("onStartCommand flags:$flags startId:$startId extras:${intent?.extras}")
        // Re-enters the foreground on each start command, rebuilding the notification from the
        // manager's current state.
        startForegroundNotification()
        // An intent without an "action" extra only updates the category, log flag and
        // notification; an unknown action value attaches the listener and then does nothing.
        intent?.getStringExtra("action")?.let {
            if (debugFlagUpdated) {
                audioManager.setDebug(logEnabled)
            }
            audioManager.setListener(this)
            when (it) {
                "play" -> playFromIntent(intent)
                "pause" -> pauseInternal()
                "seek" -> seekFromIntent(intent)
                "stop" -> stopInternal()
                "stopIfNotPause" -> stopIfNotPausedInternal()
            }
        }
        // The system does not restart the service after killing it, so playback stays ended until
        // a new command arrives.
        return START_NOT_STICKY
    }

    /**
     * The bitmap argument itself goes unused; the rebuild reads the cover from audioManager.cover.
     */
    override fun onCoverLoaded(bitmap: Bitmap) {
        updateNotification()
    }

    override fun onError() {
        actionPlaying = false
        updateNotification()
    }

    override fun onAudioFocusLost() {
        actionPlaying = false
        updateNotification()
    }

    override fun onPlayStarted() {
        actionPlaying = true
        updateNotification()
    }

    override fun onCompleted() {
        actionPlaying = false
        updateNotification()
    }


    private fun log(text: String) {
        if (logEnabled) {
            Log.d(TAG, text)
        }
    }

    /**
     * A missing currentTime seeks to 0.0; the second argument is passed to seekTo2 as true.
     */
    private fun seekFromIntent(intent: Intent) {
        val currentTime = intent.getDoubleExtra("currentTime", 0.0)
        audioManager.seekTo2(currentTime, true)
    }

    /**
     * With an intent, starts a new track from its extras; without one, as after a notification
     * play tap, resumes the current track through replay.
     */
    private fun playFromIntent(intent: Intent? = null) {
        if (intent != null) {
            // A missing src or title abandons the command, with no change to the flag and no
            // notification update.
            val src = intent.getStringExtra("src") ?: return
            val title = intent.getStringExtra("title") ?: return
            val epname = intent.getStringExtra("epname")
            val singer = intent.getStringExtra("singer")
            val coverImgUrl = intent.getStringExtra("coverImgUrl")
            // Defaults: start at 0.0 and rate 1.0; epname, singer and the cover URL may be null.
            val startTime = intent.getDoubleExtra("startTime", 0.0)
            val playbackRate = intent.getFloatExtra("playbackRate", 1f)
            // Set before play2 runs; onError, onAudioFocusLost or onPlayStarted later confirm or
            // reset it.
            actionPlaying = true
            audioManager.play2(src, title, epname, singer, coverImgUrl, startTime, playbackRate)
            updateNotification()
        } else {
            actionPlaying = true
            audioManager.replay()
            updateNotification()
        }
    }

    private fun pauseInternal() {
        actionPlaying = false
        audioManager.pause2()
        updateNotification()
    }

    /**
     * Ends the service as well as playback; no notification update happens here, because stopSelf
     * leads to onDestroy, which removes the foreground notification.
     */
    private fun stopInternal() {
        actionPlaying = false
        audioManager.stop2()
        stopSelf()
    }

    /**
     * Handles "stopIfNotPause": a paused player is left alone, and any other state stops playback
     * and ends the service.
     */
    private fun stopIfNotPausedInternal() {
        if (!audioManager.isPaused) {
            stopInternal()
        }
    }

    /**
     * Created once and reused, so the same receiver object is registered in onCreate and
     * unregistered in onDestroy.
     */
    private val actionReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    // A play tap carries no track data, so playFromIntent takes its replay branch.
                    ACTION_PLAY -> playFromIntent()
                    ACTION_PAUSE -> pauseInternal()
                    ACTION_EXIT -> stopInternal()
                }
            }
        }
    }

    private fun startForegroundNotification() {
        val createdNotification = createNotification()
        this.notification = createdNotification
        // From API 29 the media playback foreground type is passed; earlier versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= 29) {
            this.startForeground(
                NOTIFICATION_ID,
                createdNotification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        } else {
            this.startForeground(NOTIFICATION_ID, createdNotification)
        }
    }

    /**
     * Posting again under NOTIFICATION_ID replaces the shown notification in place, including the
     * foreground one.
     */
    private fun updateNotification() {
        val createdNotification = createNotification()
        this.notification = createdNotification
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.notify(NOTIFICATION_ID, createdNotification)
    }

    /**
     * Any exception from the media build yields a notification with a title and text but no
     * buttons.
     */
    private fun createNotification(): Notification {
        return try {
            buildMediaNotification()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "createNotification failed! to create simple Notification")
            buildSimpleNotification()
        }
    }


    private fun buildMediaNotification(): Notification {
        val title = audioManager.title
        // The text is coverUrl, then " - ", then the artist, or just the artist when coverUrl is
        // null or empty: coverUrl "a" with artist "b" gives "a - b", null with "b" gives "b", and
        // both null give "".
        val text = (audioManager.coverUrl ?: "").let {
            if (it.isNotEmpty()) {
                "$it - "
            } else {
                it
            }
        } + (audioManager.artist ?: "")
        val notification: Notification
        // Each intent names this app's package, so only receivers in this app get the broadcast.
        val previousIntent = Intent(ACTION_PREVIOUS).apply { `package` = packageName }
        val playOrPauseIntent = Intent(if (actionPlaying) ACTION_PAUSE else ACTION_PLAY).apply { `package` = packageName }
        val nextIntent = Intent(ACTION_NEXT).apply { `package` = packageName }
        val exitIntent = Intent(ACTION_EXIT).apply { `package` = packageName }
        // Adds FLAG_IMMUTABLE from API 23; FLAG_UPDATE_CURRENT reuses an existing PendingIntent
        // with the same action and refreshes its extras.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val previousPendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, previousIntent, flags)
        val playOrPausePendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, playOrPauseIntent, flags)
        val nextPendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, nextIntent, flags)
        val exitPendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, exitIntent, flags)

        // Creating a channel whose id already exists does not fail, so this runs on every build;
        // low importance and no sound keep the frequent updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            val previousIcon = Icon.createWithResource(this, ICON_PREVIOUS)
            val playIcon = Icon.createWithResource(this, if (actionPlaying) ICON_PAUSE else ICON_PLAY)
            val nextIcon = Icon.createWithResource(this, ICON_NEXT)
            val exitIcon = Icon.createWithResource(this, ICON_EXIT)
            val previousAction = Notification.Action.Builder(previousIcon, "", previousPendingIntent).build()
            val playOrPauseAction = Notification.Action.Builder(playIcon, "", playOrPausePendingIntent).build()
            val nextAction = Notification.Action.Builder(nextIcon, "", nextPendingIntent).build()
            val exitAction = Notification.Action.Builder(exitIcon, "", exitPendingIntent).build()
            val builder = Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
            // Compact view shows the actions at indices 1, 2 and 3, which, given the addAction
            // order below, are play/pause, next and exit.
            builder.setStyle(Notification.MediaStyle().setShowActionsInCompactView(1, 2, 3))
            builder.setSmallIcon(ICON_SMALL)
            builder.setContentTitle(title)
            builder.setContentText(text)
            audioManager.cover?.let {
                builder.setLargeIcon(it)
            }
            // This order fixes the compact-view indices; reordering these calls changes which
            // buttons appear in compact view.
            builder.addAction(previousAction)
            builder.addAction(playOrPauseAction)
            builder.addAction(nextAction)
            builder.addAction(exitAction)
            notification = builder.build()
        } else {
            // Before API 26 there is no channel, so a low priority and a null sound take the place
            // of the channel settings.
            val icon = if (actionPlaying) ICON_PAUSE else ICON_PLAY
            // Before API 26 the actions are built from int resource ids; the Icon-based builders
            // are used only in the API 26 branch.
            val previousAction = Notification.Action.Builder(ICON_PREVIOUS, "", previousPendingIntent).build()
            val playOrPauseAction = Notification.Action.Builder(icon, "", playOrPausePendingIntent).build()
            val nextAction = Notification.Action.Builder(ICON_NEXT, "", nextPendingIntent).build()
            val exitAction = Notification.Action.Builder(ICON_EXIT, "", exitPendingIntent).build()
            val builder = Notification.Builder(this)
            builder.setPriority(-1)
            builder.setStyle(Notification.MediaStyle().setShowActionsInCompactView(1, 2, 3))
            builder.setSound(null)
            builder.setSmallIcon(ICON_SMALL)
            builder.setContentTitle(title)
            builder.setContentText(text)
            audioManager.cover?.let {
                builder.setLargeIcon(it)
            }
            builder.addAction(previousAction)
            builder.addAction(playOrPauseAction)
            builder.addAction(nextAction)
            builder.addAction(exitAction)
            notification = builder.build()
        }
        return notification
    }

    // Builds the media notification through the androidx compat classes by reflection
    private fun createNotificationUseAndroidX(
        title: String?,
        text: String,
        previousPendingIntent: PendingIntent,
        playOrPausePendingIntent: PendingIntent,
        nextPendingIntent: PendingIntent,
        exitPendingIntent: PendingIntent
    ): Notification {
        val notification: Notification
        // Every call goes through reflection, so a missing class or method surfaces as a Throwable
        // and leads to the simple notification.
        try {
            val builder = NotificationCompat.Builder::class.java
                .getConstructor(Context::class.java).newInstance(this)
            NotificationCompat.Builder::class.java.getMethod("setPriority", Int::class.javaPrimitiveType)
                .invoke(builder, -1)
            NotificationCompat.Builder::class.java.getMethod("setStyle", NotificationCompat.Style::class.java)
                .invoke(builder, MediaStyle::class.java.newInstance().also {
                    // These indices refer to the order of the addAction calls below: play/pause,
                    // next and exit.
                    MediaStyle::class.java.getMethod("setShowActionsInCompactView", IntArray::class.java).invoke(it, intArrayOf(1, 2, 3))
                })
            NotificationCompat.Builder::class.java.getMethod("setSound", Uri::class.java).invoke(builder, null)
            NotificationCompat.Builder::class.java.getMethod("setSmallIcon", Int::class.javaPrimitiveType)
                .invoke(builder, ICON_SMALL)
            NotificationCompat.Builder::class.java.getMethod("setContentTitle", CharSequence::class.java)
                .invoke(builder, title)
            NotificationCompat.Builder::class.java.getMethod("setContentText", CharSequence::class.java)
                .invoke(builder, text)
            audioManager.cover?.let {
                NotificationCompat.Builder::class.java.getMethod("setLargeIcon", Bitmap::class.java)
                    .invoke(builder, it)
            }
            // One addAction method is looked up and invoked four times; the invocation order sets
            // the compact-view indices.
            NotificationCompat.Builder::class.java.getMethod(
                "addAction", Int::class.javaPrimitiveType, CharSequence::class.java, PendingIntent::class.java
            ).apply {
                invoke(builder, ICON_PREVIOUS, "", previousPendingIntent)
                invoke(builder, if (actionPlaying) ICON_PAUSE else ICON_PLAY, "", playOrPausePendingIntent)
                invoke(builder, ICON_NEXT, "", nextPendingIntent)
                invoke(builder, ICON_EXIT, "", exitPendingIntent)
            }
            notification = NotificationCompat.Builder::class.java.getMethod("build").invoke(builder) as Notification
        } catch (error: Throwable) {
            Log.e(TAG, error.toString())
            Log.e(TAG, "createNotificationUseAndroidX failed! please implementation 'appcompat-v7' or 'androidx'")
            Log.e(TAG, "createNotificationUseAndroidX failed! to create simple Notification")
            return buildSimpleNotification()
        }
        return notification
    }

    /**
     * Has no media style and no actions, so playback cannot be controlled from this notification;
     * it is the fallback for both builders.
     */
    private fun buildSimpleNotification(): Notification {
        val title = audioManager.title
        val text = (audioManager.coverUrl ?: "").let {
            if (it.isNotEmpty()) {
                "$it - "
            } else {
                it
            }
        } + (audioManager.artist ?: "")
        val notification: Notification.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
            channel.setSound(null, null)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            notification = Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
        } else {
            notification = Notification.Builder(this)
        }
        // Set on every API level; from API 26 the channel's importance and sound take precedence
        // over these values.
        notification.setPriority(-1)
        notification.setSound(null)
        notification.setSmallIcon(ICON_SMALL)
        notification.setContentTitle(title)
        notification.setContentText(text)
        audioManager.cover?.let {
            notification.setLargeIcon(it)
        }
        return notification.build()
    }

    private fun registerEventReceiver() {
        // Registered once in onCreate and unregistered once in onDestroy; unregisterReceiver
        // throws for a receiver that is not registered, so the two calls must stay paired.
        val filter = IntentFilter()
        filter.addAction(ACTION_PLAY)
        filter.addAction(ACTION_PAUSE)
        filter.addAction(ACTION_EXIT)
        registerReceiverCompat(
            this, actionReceiver, filter, broadcastPermission(this), null
        )
    }

    private fun unregisterEventReceiver() {
        unregisterReceiver(actionReceiver)
    }
}
