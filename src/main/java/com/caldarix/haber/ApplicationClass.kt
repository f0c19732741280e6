package com.caldarix.haber

import android.app.Application

import com.onesignal.OneSignal

/**
 * A class for initial application setup.
 * @constructor Creates an instance of ApplicationClass.
 */
class ApplicationClass : Application() {

    /**
     * Performs setup to create the notification.
     */
    override fun onCreate() {
        super.onCreate()

        // Runs once per process, before any activity, so notification setup is in place before the
        // first screen opens. Notification display means pushes still show as notifications while
        // the app is in the foreground.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()
    }
}
