/*
 * Checks small library helpers in isolation under Robolectric, each test building its own inputs.
 * It covers process lookup through a shadowed ActivityManager, a session serializer round trip,
 * and factories that call providers on every get. It also covers ScopedProvider caching and its
 * re-entrancy check, dispatchers cached in a config's attribute map and collection-to-array
 * conversion. The last two cover a dialog's outside-touch listener and a cursor factory that logs
 * queries.
 */
package kpd.guidebook.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.datastore.core.CorruptionException;
import app.dispatch.DatabaseConfig;
import app.dispatch.DispatcherProvider;
import app.session.*;
import dagger.internal.Provider;
import database.LogCursorFactory;
import dialog.OutsideTouchListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.concurrent.Executor;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import scope.ScopedProvider;
import util.CollectionToArrayKt;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Importance 100 lets the records be compared with ProcessDetails built with importance 100.
     */
    private static RunningAppProcessInfo proc(String name, int pid, int uid) {
        RunningAppProcessInfo p = new RunningAppProcessInfo(name, pid, null);
        p.uid = uid;
        p.importance = 100;
        return p;
    }

    @Test
    public void processHelperListsOwnProcessesAndFindsCurrent() {
        int uid = ctx.getApplicationInfo().uid, me = android.os.Process.myPid();
        String main = ctx.getApplicationInfo().processName;
        RunningAppProcessInfo other = proc("x:remote", me + 1, uid);
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(proc(main, me, uid), other, proc(main, me + 2, uid + 1)));
        ProcessDetails cur = new ProcessDetails(main, me, 100, true);
        assertEquals(Arrays.asList(cur, new ProcessDetails("x:remote", me + 1, 100, false)),
                ProcessHelper.INSTANCE.getRunningProcesses(ctx));
        assertEquals(cur, ProcessHelper.INSTANCE.getCurrentProcess(ctx));

        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(other));
        // With only the remote process listed, the current process is still built from the app's
        // own pid, with importance 0 and the fourth flag false.
        ProcessDetails built = ProcessHelper.INSTANCE.getCurrentProcess(ctx);
        assertEquals(me, built.getPid());
        assertEquals(0, built.getImportance());
        assertFalse(built.isDefaultProcess());
    }

    @Test
    public void sessionSerializerRoundTripsAndRejectsGarbage() throws Exception {
        SessionSerializer s = new SessionSerializer(new SessionGenerator());
        SessionData d = s.getDefaultValue();
        // Each default value gets a new session id, so two calls never compare equal.
        assertNotEquals(d.getSessionDetails().getSessionId(),
                s.getDefaultValue().getSessionDetails().getSessionId());
        d = new SessionData(d.getSessionDetails(), 42L, "p");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.writeTo(d, out, null);
        // Written data starts with "{", and reading it back gives an equal SessionData.
        // Unparseable text raises CorruptionException instead of returning a value.
        assertTrue(out.toString().startsWith("{"));
        assertEquals(d, s.readFrom(new ByteArrayInputStream(out.toByteArray()), null));
        assertThrows(CorruptionException.class,
                () -> s.readFrom(new ByteArrayInputStream("{oops".getBytes()), null));
    }

    @Test
    public void factoriesBuildFromProvidersOnEveryGet() {
        SessionSerializerFactory sf = new SessionSerializerFactory(SessionGenerator::new);
        assertNotSame(sf.get(), sf.get());
        int[] n = {0};
        // The counter shows the source provider runs once per get, in order, so "s0" and then "s1"
        // come out. The context provider's object is passed through as the same instance.
        ContextFactory cf = new ContextFactory(() -> ctx, () -> new SessionSource("s" + n[0]++));
        SessionContext a = cf.get(), b = cf.get();
        assertSame(ctx, a.getContext());
        assertEquals("s0", a.getSource().getName());
        assertEquals("s1", b.getSource().getName());
    }

    @Test
    public void scopedProviderCachesAndGuardsRecursion() {
        int[] calls = {0};
        // The wrapped lambda runs once, and later gets return the cached object. Wrapping an
        // already scoped provider returns it unchanged.
        Provider p = ScopedProvider.of(() -> { calls[0]++; return new Object(); });
        assertSame(p.get(), p.get());
        assertEquals(1, calls[0]);
        assertSame(p, ScopedProvider.of(p));
        assertThrows(NullPointerException.class, () -> ScopedProvider.of(null));

        Provider[] self = new Provider[1];
        // Trace: calls goes 1→2, so get re-enters. The inner run goes 2→3 and returns "v", and the
        // outer run also returns "v", which matches the cached value and is accepted.
        self[0] = ScopedProvider.of(() -> ++calls[0] == 2 ? self[0].get() : "v");
        assertEquals("v", self[0].get()); // same value from the re-entrant call is accepted
        // Trace: calls goes 3→4 and re-enters. The inner run goes 4→5 and caches "v", then the
        // outer run returns "vx", which differs, so get throws IllegalStateException.
        self[0] = ScopedProvider.of(() -> ++calls[0] == 4 ? self[0].get() + "x" : "v");
        assertThrows(IllegalStateException.class, self[0]::get);
    }

    @Test
    public void dispatcherProviderCachesOnePerKindInConfig() {
        // The map is the config's attribute store. The dispatchers are saved there under fixed
        // keys and found again on later calls, each one wrapping its matching executor.
        Map<String, Object> map = new HashMap<>();
        Executor q = Runnable::run, t = Runnable::run;
        DatabaseConfig cfg = new DatabaseConfig() {
            public Map<String, Object> attributes() { return map; }
            public Executor queryExecutor() { return q; }
            public Executor transactionExecutor() { return t; }
        };
        CoroutineDispatcher qd = DispatcherProvider.INSTANCE.queryDispatcher(cfg);
        CoroutineDispatcher td = DispatcherProvider.INSTANCE.transactionDispatcher(cfg);
        assertSame(qd, DispatcherProvider.INSTANCE.queryDispatcher(cfg));
        assertSame(td, DispatcherProvider.INSTANCE.transactionDispatcher(cfg));
        assertSame(q, ((ExecutorCoroutineDispatcher) qd).getExecutor());
        assertSame(t, ((ExecutorCoroutineDispatcher) td).getExecutor());
        assertSame(qd, map.get("QueryDispatcher"));
        assertSame(td, map.get("TransactionDispatcher"));
    }

    @Test
    public void collectionToArrayCopiesAndReusesTarget() {
        List<String> ab = Arrays.asList("a", "b");
        assertArrayEquals(new Object[] {"a", "b"}, CollectionToArrayKt.toArray(ab));
        assertEquals(0, CollectionToArrayKt.toArray(Collections.emptyList()).length);
        String[] big = {"z", "z", "z", "z"};
        // A target that is big enough is filled in place. The slot after the last element becomes
        // null, following the Collection.toArray(T[]) rule, and the later slots keep "z".
        assertSame(big, CollectionToArrayKt.toArray(ab, big));
        assertArrayEquals(new Object[] {"a", "b", null, "z"}, big);
        // A one-slot target is too small, so a new array of the same component type, String[], is
        // returned.
        Object[] grown = CollectionToArrayKt.toArray(ab, new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new Object[] {"a", "b"}, grown);
    }

    /**
     * Gives a collection whose size() disagrees with its iterator, to show which of the two
     * toArray trusts.
     */
    private static Collection<Object> sized(int size, Object... items) {
        return new AbstractCollection<Object>() {
            public Iterator<Object> iterator() { return Arrays.asList(items).iterator(); }
            public int size() { return size; }
        };
    }

    @Test
    public void collectionToArrayFollowsIteratorNotSize() {
        Object[] all = {1, 2, 3};
        assertArrayEquals(all, CollectionToArrayKt.toArray(sized(1, all)));
        assertArrayEquals(all, CollectionToArrayKt.toArray(sized(1, all), new Object[1]));
        // With size 3 but one item, only that item is copied, so the result is sized by what the
        // iterator yields.
        assertArrayEquals(new Object[] {1}, CollectionToArrayKt.toArray(sized(3, 1)));
    }

    @Test
    public void outsideTouchListenerForwardsOnlyOutsideContent() {
        List<Integer> got = new ArrayList<>();
        // The dialog records the action of every event it receives.
        Dialog d = new Dialog(ctx) {
            @Override public boolean onTouchEvent(MotionEvent e) { got.add(e.getAction()); return true; }
        };
        FrameLayout root = new FrameLayout(ctx);
        View content = new View(ctx);
        content.setId(android.R.id.content);
        root.addView(content);
        // Placed at 5..55 inside the root, the content is offset by the rect's (10, 20) origin.
        content.layout(5, 5, 55, 55);
        OutsideTouchListener l = new OutsideTouchListener(d, new Rect(10, 20, 300, 300));
        // content spans x 15..65, y 25..75 once shifted by the rect origin
        assertFalse(l.onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 70, 0)));
        assertTrue(got.isEmpty());
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 8, 8, 0);
        assertTrue(l.onTouch(root, up));
        assertEquals(Collections.singletonList(MotionEvent.ACTION_OUTSIDE), got);
        // The event the listener forwarded as ACTION_OUTSIDE has its action set back to ACTION_UP
        // for the caller.
        assertEquals(MotionEvent.ACTION_UP, up.getAction());
    }

    private static List<ShadowLog.LogItem> queryLogs(boolean log) {
        // An in-memory database lets the test check that the factory's cursor still reads the row
        // correctly whether logging is on or off.
        SQLiteDatabase db = SQLiteDatabase.create(new LogCursorFactory(log));
        Cursor c = db.rawQuery("SELECT 7", null);
        assertTrue(c.moveToFirst());
        assertEquals(7, c.getInt(0));
        c.close();
        db.close();
        return ShadowLog.getLogsForTag("LogCursorFactory");
    }

    @Test
    public void logCursorFactoryLogsQueriesOnlyWhenOn() {
        // The off case runs first. ShadowLog keeps entries between calls, so reversing the order
        // would make the off check see the on case's log.
        assertTrue(queryLogs(false).isEmpty());
        assertTrue(queryLogs(true).get(0).msg.contains("SELECT 7"));
    }
}
