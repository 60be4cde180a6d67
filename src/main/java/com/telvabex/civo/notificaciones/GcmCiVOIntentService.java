package com.telvabex.civo.notificaciones;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telvabex.civo.MainCivoActivity;
import com.telvabex.civo.PushNotificationsReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import mx.sellatia.R;

import org.linphone.IncomingCallActivity;
import org.linphone.LinphoneService;

/**
 * This {@code IntentService} does the actual handling of the GCM message. {@code PushNotificationsReceiver} (a {@code WakefulBroadcastReceiver})
 * holds a partial wake lock for this service while the service does its work. When the service is finished, it calls {@code completeWakefulIntent()}
 * to release the wake lock.
 */
public class GcmCiVOIntentService extends IntentService
{

    public static final int NOTIFICATION_ID = 1;

    public static final String TAG          = GcmCiVOIntentService.class.getSimpleName();

    private NotificationManager mNotificationManager;

    NotificationCompat.Builder  builder;

    public GcmCiVOIntentService()
    {

        super(GcmCiVOIntentService.class.getSimpleName());
    }
    
    private Handler mHandler;
    private ServiceWaitThread mThread;

    @Override
    protected void onHandleIntent (Intent intent)
    {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (extras != null)
        {
            if (!extras.isEmpty())
            { // has effect of unparcelling Bundle
                /**
                 * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types, just ignore any message types
                 * you're not interested in, or that you don't recognize.
                 * */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
                {
                    sendNotification("Send error: " + extras.toString(), "");
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
                {
                    sendNotification("Deleted messages on server: " + extras.toString(), "");
                    // If it's a regular GCM message, do some work.
                }
                else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
                {
                    String callState = extras.getString("call_state");
                    String callFrom = extras.getString("call_from");

                    if (callState != null)
                    {
                        if (callState.equals("incoming"))
                        {   
                            // 1 - Check is application is running or not
                            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
                            boolean isActivityFound = false;

                            if (runningTasks.get(0).topActivity.getPackageName().equalsIgnoreCase(getApplicationContext().getPackageName()))
                            {
                                isActivityFound = true;
                            }

                            if (isActivityFound)
                            {   // If the application is in the foreground
                                if (MainCivoActivity.isInstanciated())
                                    onServiceReady();
                            }
                            else
                            {   // If the application is in the background (start the Linphone service)
                                mHandler = new Handler();
                                if (LinphoneService.isReady()) {
                                    onServiceReady();
                                } else {                    
                                    // start linphone as background   
                                    startService(new Intent(Intent.ACTION_MAIN).setClass(getApplicationContext(), LinphoneService.class));
                                    mThread = new ServiceWaitThread();
                                    mThread.start();
                                }
                            }
                        } else if (callState.equals("missed")) {
                            if (MainCivoActivity.isInstanciated())
                                MainCivoActivity.instance().changePage(MainCivoActivity.RECENT_CALLS_TAB_INDEX);
                            sendNotification(extras.getString("message"), callFrom, callState.equals("missed"));
                        }
                    }
                    else
                    {
                        sendNotification(extras.getString("message"), extras.getString("url"));
                    }

                    Log.v(TAG, "Extra message: " + extras.getString("message"));
                    Log.v(TAG, "Extra url: " + extras.getString("url"));
                    Log.v(TAG, "Received: " + extras.toString());
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            PushNotificationsReceiver.completeWakefulIntent(intent);
        }

    }

    // Put the GCM message into a notification and post it.
    private void sendNotification (String msg, String from, boolean missed)
    {

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openWebPageIntent = new Intent(this, MainCivoActivity.class);
        openWebPageIntent.putExtra("call_from", from);
        openWebPageIntent.putExtra(MainCivoActivity.CONTENIDOS_MENSAJE, msg);
        openWebPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notificacion);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openWebPageIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notification_icon).setContentTitle("Llamada perdida")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE).setSound(sound).setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    // Put the GCM message into a notification and post it.
    private void sendNotification (String msg, String url)
    {

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openWebPageIntent = new Intent(this, MainCivoActivity.class);
        openWebPageIntent.putExtra(MainCivoActivity.MENSAJE_URL, url);
        openWebPageIntent.putExtra(MainCivoActivity.CONTENIDOS_MENSAJE, msg);
        openWebPageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notificacion);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openWebPageIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.notification_icon).setContentTitle("Notificaci\u00f3n de CiVO")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE).setSound(sound).setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
    
    protected void onServiceReady() {
        // 3 - Set the activity launched on incoming calls
        LinphoneService.instance().setActivityToLaunchOnIncomingReceived(IncomingCallActivity.class);
    }

    private class ServiceWaitThread extends Thread {
        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    Log.v(TAG,"WAKING");
                    sleep(3);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            // 3 - Set the activity launched on incoming calls
            LinphoneService.instance().setActivityToLaunchOnIncomingReceived(IncomingCallActivity.class);
            mThread = null;
        }
    }
}
