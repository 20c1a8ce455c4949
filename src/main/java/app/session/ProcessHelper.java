/*
 * Finds the running processes that belong to this app and identifies the current one.
 * getRunningProcesses asks ActivityManager, keeps entries with the app's uid and turns each into a
 * ProcessDetails. getCurrentProcess looks up its own pid in that list, and if it is absent builds
 * a record from a name found by currentProcessName.
 */
package app.session;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.util.ProcessUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

public final class ProcessHelper {
    public static final ProcessHelper INSTANCE = new ProcessHelper();

    private ProcessHelper() {
    }

    private final String currentProcessName() {
        // Above TIRAMISU means API 34 or later, where the process can report its own name
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            return android.os.Process.myProcessName();
        }
        // From API 28 up to 33 Application supplies the name; a null result drops through to the
        // library fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (processName != null) {
                return processName;
            }
        }
        String name = ProcessUtils.getMyProcessName();
        // An unresolved name becomes an empty string, so callers always receive a non-null value.
        return name == null ? "" : name;
    }

    public final List getRunningProcesses(Context context) {
        int uid = context.getApplicationInfo().uid;
        String defaultProcessName = context.getApplicationInfo().processName;
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        // A missing ActivityManager and a null process list both end up as an empty list, so the
        // method returns an empty result rather than failing.
        List runningAppProcesses = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (runningAppProcesses == null) {
            runningAppProcesses = CollectionsKt.emptyList();
        }
        Iterable processes = CollectionsKt.filterNotNull(runningAppProcesses);
        ArrayList<ActivityManager.RunningAppProcessInfo> sameUidProcesses = new ArrayList<>();
        for (Object process : processes) {
            if (((ActivityManager.RunningAppProcessInfo) process).uid == uid) {
                sameUidProcesses.add((ActivityManager.RunningAppProcessInfo) process);
            }
        }
        // collectionSizeOrDefault supplies the filtered list's size as the initial capacity.
        ArrayList details = new ArrayList(CollectionsKt.collectionSizeOrDefault(sameUidProcesses, 10));
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : sameUidProcesses) {
            // isDefaultProcess is true when the process name equals the application's declared
            // processName.
            details.add(new ProcessDetails(runningAppProcessInfo.processName, runningAppProcessInfo.pid, runningAppProcessInfo.importance, Objects.equals(runningAppProcessInfo.processName, defaultProcessName)));
        }
        return details;
    }

    public final ProcessDetails getCurrentProcess(Context context) {
        Object obj;
        int myPid = android.os.Process.myPid();
        Iterator it = getRunningProcesses(context).iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((ProcessDetails) obj).getPid() == myPid) {
                break;
            }
        }
        ProcessDetails processDetails = (ProcessDetails) obj;
        // When the own pid is not listed, the fallback record has importance 0 and
        // isDefaultProcess false.
        return processDetails == null ? new ProcessDetails(currentProcessName(), myPid, 0, false) : processDetails;
    }
}
