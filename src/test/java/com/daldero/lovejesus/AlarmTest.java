/*
 * Checks the daily alarm path end to end under Robolectric. AlarmScheduler sets two repeating
 * wake-up alarms; delivering one reaches AlarmReceiver, which enqueues job 50 for AlarmService;
 * the service posts at most one notification per morning or evening window. SystemJobQueue shadows
 * the platform job scheduler, keeping each enqueued job and its work item in static lists that
 * setUp clears. runJob plays the system's part, binding AlarmService and feeding it that work
 * through a proxy IJobCallback. localHour shifts the default time zone so the real clock reads a
 * chosen hour, and tearDown restores the zone saved at construction.
 */
package com.daldero.lovejesus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.app.job.*;
import android.content.*;
import android.os.*;

import com.daldero.lovejesus.job.*;

import app.model.Devotion;
import app.catholic.remote.ServerApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmTest.SystemJobQueue.class)
public class AlarmTest {

    /**
     * The system's job queue: keeps each job with its work (Robolectric's drops the work). Static,
     * as JobIntentService keeps the JobScheduler of the first app it met.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class SystemJobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * The two lists are parallel: the work item at index i was enqueued with the job at index
         * i.
         */
        static final List<JobInfo> jobs = new ArrayList<>();
        static final List<JobWorkItem> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            jobs.add(job);
            work.add(item);
            // Passing the call on keeps Robolectric's own scheduler bookkeeping in step with these
            // lists.
            return super.enqueue(job, item);
        }
    }

    /**
     * JUnit builds a new instance per test, so this holds the zone from before that test changed
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.device("t2-alarm");
        SystemJobQueue.jobs.clear();
        SystemJobQueue.work.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void schedulesMorningAndNightAndTheMorningAlarmNotifies() throws Exception {
        AlarmScheduler.getInstance().scheduleAlarms(app);
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Expected per alarm in schedule order: id 10000 at 06:05 (365 minutes) and id 10002 at
        // 20:45 (1245 minutes).
        int[] ids = {10000, 10002};
        int[] minutes = {6 * 60 + 5, 20 * 60 + 45};
        for (int i = 0; i < 2; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(i);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // The minute of day is read in the default zone.
            assertEquals(minutes[i], at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // The first trigger time is already behind the current time; the daily interval
            // carries the alarm forward.
            assertTrue(alarm.getTriggerAtMs() < System.currentTimeMillis());
            // The alarm's PendingIntent must target AlarmReceiver and carry its id in the
            // "alarm_id" extra.
            Intent sent = Shadows.shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());
            assertEquals(ids[i], sent.getIntExtra("alarm_id", 0));
        }

        // At local hour 7 the morning delivery falls inside its window, so it posts a
        // notification.
        localHour(7);
        // Sending the stored PendingIntent delivers the broadcast just as the alarm firing would.
        alarms.getScheduledAlarms().get(0).operation.send();
        runJob();
        List<String> posted = notifications();
        assertEquals(1, posted.size());
        // on the eve of a solemnity or feast the morning notification announces it
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The holiday calendar is keyed by year, then month 1 to 12, then day. Calendar.MONTH
        // counts from 0, hence the +1. A missing year yields an empty map, so month is null.
        Map<Integer, Devotion> month = ServerApi.loadHolidayCalendar(app)
                .getOrDefault(tomorrow.get(Calendar.YEAR), new HashMap<>()).get(tomorrow.get(Calendar.MONTH) + 1);
        Devotion feast = month == null ? null : month.get(tomorrow.get(Calendar.DAY_OF_MONTH));
        // matches tests the whole string, so only a translation of exactly "Lễ trọng" or "Lễ kính"
        // counts as the eve case.
        if (feast != null && feast.getTranslation().matches("Lễ (trọng|kính)")) {
            assertEquals("Ngày mai " + feast.getTranslation() + " / " + feast.getSubheading(), posted.get(0));
        } else {
            assertTrue(posted.get(0), posted.get(0).startsWith("Chúc bạn / Buổi sáng "));
        }
    }

    @Test
    public void eachWindowNotifiesOnce() throws Exception {
        // None of these four deliveries posts anything: the morning alarm at 11, the evening alarm
        // at 7 and at 18, and alarm id 0.
        deliver(10000, 11);
        deliver(10002, 7);
        deliver(0, 7);
        deliver(10002, 18);
        assertEquals(0, notifications().size());

        deliver(10000, 7);
        // A second morning delivery at the same hour adds nothing, so the count stays at one.
        deliver(10000, 7);
        assertEquals(1, notifications().size());

        deliver(10002, 21);
        // Both evening deliveries fall in one window, so together they add a single notification.
        deliver(10002, 22);
        assertEquals(2, notifications().size());
        assertTrue(notifications().contains("Chúc bạn, Buổi tối ấm áp và ngon giấc / Cùng cầu nguyện trước khi ngủ nhé!"));

        // This morning delivery at hour 6 is not treated as the same window as the earlier hour-7
        // one, so it posts a third notification.
        deliver(10000, 6);
        assertEquals(3, notifications().size());
    }

    /** Broadcasts the alarm with that id to AlarmReceiver, the local hour being the given one. */
    private void deliver(int alarmId, int hour) throws Exception {
        localHour(hour);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("alarm_id", alarmId));
        runJob();
    }

    /** Sets the device's time zone so that the real clock reads that hour (an hour later must fall in the same window). */
    private static void localHour(int hour) {
        // Hours since the epoch, modulo 24, give the current UTC hour of day.
        long utcHour = System.currentTimeMillis() / 3_600_000L % 24;
        // The +36 keeps the operand positive, since hour minus utcHour can be as low as -23, and
        // the offset lands in -12..11. Example: UTC 22 and hour 7 give (7-22+36)%24-12 = 9, so
        // UTC+9 reads 07. UTC 3 and hour 7 give 4.
        int offset = (int) ((hour - utcHour + 36) % 24) - 12;
        TimeZone.setDefault(new SimpleTimeZone(offset * 3_600_000, "test"));
    }

    /** The system's part: binds the job's service and hands it the queued work, as JobScheduler does. */
    private void runJob() throws Exception {
        ShadowLooper.idleMainLooper();
        // Each delivery must enqueue exactly one job, which is consumed here.
        assertEquals(1, SystemJobQueue.jobs.size());
        JobInfo job = SystemJobQueue.jobs.remove(0);
        assertEquals(50, job.getId());
        assertEquals(new ComponentName(app, AlarmService.class), job.getService());
        List<JobWorkItem> queue = SystemJobQueue.work;
        // This is a one-element array so the lambda can write to it. It turns true when the
        // service asks for work and the queue is empty, which is the sign that the job has pulled
        // all its work.
        boolean[] drained = {false};
        Binder binder = new Binder();
        IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(),
                new Class<?>[] {IJobCallback.class}, (proxy, method, args) -> {
                    // asBinder returns the real Binder. attachInterface below makes that binder's
                    // local-interface lookup return this proxy, so the service reaches the
                    // callback without any IPC.
                    if (method.getName().equals("asBinder")) return binder;
                    // completeWork reports success. Every other method that is not dequeueWork
                    // returns null.
                    if (method.getName().equals("completeWork")) return true;
                    if (!method.getName().equals("dequeueWork")) return null;
                    drained[0] = queue.isEmpty();
                    return drained[0] ? null : queue.remove(0);
                });
        binder.attachInterface(callback, IJobCallback.Stub.DESCRIPTOR);
        AlarmService service = Robolectric.buildService(AlarmService.class).create().get();
        // onBind yields the JobService's binder, and startJob is called on it as the system would
        // call it.
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(binder, null,
                job.getId(), new PersistableBundle(), new Bundle(), null, 0, false, false, false, null, null, null));
        // Waits for the service's worker to drain the queue, because the notification is posted
        // off the main thread.
        assertTrue(TestSupport.waitFor(() -> drained[0]));
    }

    /** The posted notifications as "title / text". */
    private List<String> notifications() {
        List<String> lines = new ArrayList<>();
        for (Notification n : Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Each entry takes the form "title / text".
            lines.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return lines;
    }
}
