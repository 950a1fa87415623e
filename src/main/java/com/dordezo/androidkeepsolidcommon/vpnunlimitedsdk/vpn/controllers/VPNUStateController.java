/*
 * Broadcast receiver that relays VPN status reports and runs a watchdog that periodically checks
 * whether the VPN service is available, asking VpnServiceConnection to recover it when it is not.
 * Status codes are compared with the last one persisted in preferences and rebroadcast only on
 * change. The watchdog is a repeating AlarmManager alarm whose pending broadcast returns to this
 * receiver, every 20 s while the device is interactive and every 120 s otherwise. A preference
 * records whether the watchdog should run, so a boot broadcast can restart it. The context field
 * is set only in onReceive, so the public methods need an earlier onReceive on the same instance.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnStatus;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VpnBroadcastActions;

import java.util.Timer;
import java.util.TimerTask;

public class VPNUStateController extends BroadcastReceiver {

    private final static String LOG_TAG = VPNUStateController.class.getSimpleName();
    private final static String WATCH_DOG_GET_STATUS_ACTION = "dordezo.com.androidvpnunlimitedsdk.vpn.controllers.VPNUStateController.WATCH_DOG_GET_STATUS_ACTION";
    private final static String WATCHDOG_ENABLED_PREFERENCE = "WATCHDOG_ENABLED_PREFERENCE";
    private final static String STATE_CONTROLLER_LAST_STATUS_CODE_PREF = "STATE_CONTROLLER_LAST_STATUS_CODE_PREF";

    private final static long CHECK_VPN_CONNECTION_DELAY = 3000;
    private final static long WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL = 20000L;
    private final static long WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL = 120000L;
    /**
     * Static and non-final, so the current interval is shared by all instances in the process and
     * starts again at the screen-on value in a new process; changing it alone does not reschedule
     * the alarm.
     */
    private static long WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL;
    private final static int WATCH_DOG_REQUEST_CODE = 1001;

    /**
     * Assigned only in onReceive; the methods below read it, so calling them on an instance that
     * never received a broadcast fails with a NullPointerException.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "onReceive");
        this.context = context;

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals(VpnBroadcastActions.vpnStatusReportAction)) {
            Log.v(LOG_TAG, "Vpn status report received");
            // Defaulting to UNKNOWN means a report without the extra is dropped the same way as an
            // explicit UNKNOWN.
            int status = intent.getIntExtra(VpnBroadcastActions.vpnStatusExtraKey, VpnStatus.UNKNOWN);
            if (status != VpnStatus.UNKNOWN) {
                VpnStatus vpnStatus = new VpnStatus(status);
                handleStatus(vpnStatus);
            }
        } else if (action.equals(WATCH_DOG_GET_STATUS_ACTION)) {
            Log.v(LOG_TAG, "Watch dog status request received");

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // isInteractive is used above API 19 and isScreenOn at or below it; either way a true
            // result selects the 20 s interval.
            if ((Build.VERSION.SDK_INT > 19 && powerManager.isInteractive()) ||
                    (Build.VERSION.SDK_INT <= 19 && powerManager.isScreenOn())) {
                // The alarm is rebuilt only when the interval changes. Example: the screen goes
                // off, 20000 becomes 120000 and the alarm restarts; it fires at once, but that
                // tick finds 120000 already set and does not reschedule again.
                if (WATCH_DOG_REFRESH_INTERVAL != WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL) {
                    Log.v(LOG_TAG, "Decreasing refresh interval to active mode.");

                    WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_ON_REFRESH_INTERVAL;

                    startServiceWatchdog();
                }

            } else {
                if (WATCH_DOG_REFRESH_INTERVAL != WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL) {
                    Log.v(LOG_TAG, "Extending refresh interval to sleep mode.");

                    WATCH_DOG_REFRESH_INTERVAL = WATCH_DOG_SCREEN_OFF_REFRESH_INTERVAL;

                    startServiceWatchdog();
                }
            }

            // Runs on every tick, whether or not the alarm was just rescheduled.
            checkServiceStatus();
        } else if (action.equals(VpnBroadcastActions.vpnConnectionEnabledAction)) {
            Log.v(LOG_TAG, "Vpn connection is enabled");
            startServiceWatchdog();
        } else if (action.equals(VpnBroadcastActions.vpnConnectionDisabledAction)) {
            Log.v(LOG_TAG, "Vpn connection is disabled");
            stopServiceWatchdog();
        } else if (action.equals(VpnBroadcastActions.checkServiceConnectionAction)) {
            Log.v(LOG_TAG, "Check service connection");
            // A new Timer thread per broadcast runs the check 3000 ms later, off the main thread,
            // and ends after it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkServiceStatus();
                    timer.cancel();
                }
            }, CHECK_VPN_CONNECTION_DELAY);
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.v(LOG_TAG, "boot completed!");
            // Boot leaves no alarm but the preference survives, so only a watchdog that was
            // enabled before the reboot is restarted.
            if (isWatchDogEnabled()) {
                startServiceWatchdog();
            }
        }
    }

    public void checkServiceStatus() {
        Log.v(LOG_TAG, "checkServiceStatus");
        // The preference, not the alarm, gates the check, so a check request arriving after
        // stopServiceWatchdog does nothing.
        if (isWatchDogEnabled()) {
            if (VpnServiceConnection.getInstance().isServiceAvailable(context)) {
                Log.e(LOG_TAG, "Service detected!");
            } else {
                Log.e(LOG_TAG, "Service not detected!");
                VpnServiceConnection.getInstance().recoverService(context);
            }
        }
    }

    private int getLastStateCode() {
        return KSPreferencesManager.getInstance().getIntPreference(STATE_CONTROLLER_LAST_STATUS_CODE_PREF);
    }

    private void setLastStateCode(@VpnStatus.StateCode int stateCode) {
        KSPreferencesManager.getInstance().saveIntPreference(STATE_CONTROLLER_LAST_STATUS_CODE_PREF, stateCode);
    }

    private void handleStatus(VpnStatus vpnStatus) {
        Log.v(LOG_TAG, "handleStatus " + vpnStatus.toString());

        int stateCode = vpnStatus.getStatusCode();

        // Comparing with the persisted code keeps deduplication across process restarts: two
        // CONNECTED (7) reports in a row save 7 and broadcast once, then log a skip.
        if (stateCode != getLastStateCode()) {

            setLastStateCode(stateCode);

            // handle the state update
            Intent intent = new Intent(VPNUConfigurator.STATUS_NOTIFICATION_ACTION);
            // The raw int code travels under the literal key "STATUS_KEY".
            intent.putExtra("STATUS_KEY", stateCode);
            context.sendBroadcast(intent);
        } else {
            Log.i(LOG_TAG, "Skip notification, reason: same status code");
        }
    }

    /**
     * Any existing alarm is cancelled first so the new one takes the current interval.
     * Synchronization is per instance only.
     */
    public synchronized void startServiceWatchdog() {
        if (isWatchDogAlarmEnabled()) {
            stopServiceWatchdog();
        }
        Log.v(LOG_TAG, "Start Watchdog");

        // preference to indicate that watch dog has been started
        KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, true);

        // get the alarm manager
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // pending broadcast back to this receiver
        Intent intent = new Intent(context, VPNUStateController.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        // The same component, action and request code are used in all three watchdog methods so
        // that their PendingIntents match; FLAG_IMMUTABLE satisfies the explicit mutability flag
        // newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Setup repeat alarm
        Log.v(LOG_TAG, "Set watchdog repeating to " + WATCH_DOG_REFRESH_INTERVAL);
        // The first trigger is now, so a check runs immediately; RTC alarms do not wake a sleeping
        // device and are delivered when it next wakes.
        mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), WATCH_DOG_REFRESH_INTERVAL, pendingIntent);
    }

    public synchronized void stopServiceWatchdog() {
        // Only the alarm's existence is checked here. With no alarm, only the enabled preference
        // is cleared.
        if (!isWatchDogAlarmEnabled()) {
            Log.v(LOG_TAG, "Watch dog has been already stopped!");
            KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, false);
            return;
        }
        Log.v(LOG_TAG, "Stop Watchdog");

        // preference to indicate that watch dog has been stopped
        KSPreferencesManager.getInstance().saveBooleanPreference(WATCHDOG_ENABLED_PREFERENCE, false);

        // get the alarm manager
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // pending broadcast back to this receiver
        Intent intent = new Intent(context, VPNUStateController.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mgr.cancel(pendingIntent);
    }

    public boolean isWatchDogAlarmEnabled() {
        Intent intent = new Intent(context, VPNUStateController.class);
        intent.setPackage(context.getPackageName());
        intent.setAction(WATCH_DOG_GET_STATUS_ACTION);

        // FLAG_NO_CREATE returns null instead of creating one, so this reports whether a matching
        // PendingIntent exists rather than querying AlarmManager.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, WATCH_DOG_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent != null;
    }

    /**
     * Reflects the stored flag, which can differ from the alarm's existence, for example after a
     * reboot before the boot broadcast is handled.
     */
    public boolean isWatchDogEnabled() {
        return KSPreferencesManager.getInstance().getBooleanPreference(WATCHDOG_ENABLED_PREFERENCE);
    }

}
