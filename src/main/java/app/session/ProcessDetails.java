/*
 * Immutable value describing one running process: its name, pid, importance, and whether its name
 * equals the app's default process name. equals and hashCode both use all four fields, so two
 * records match only when every field matches.
 */
package app.session;

import java.util.Objects;

public final class ProcessDetails {
    private final int importance;
    private final boolean isDefaultProcess;
    private final String processName;
    private final int pid;

    public ProcessDetails(String processName, int pid, int importance, boolean isDefaultProcess) {
        this.processName = processName;
        this.pid = pid;
        this.importance = importance;
        this.isDefaultProcess = isDefaultProcess;
    }

    public final int getImportance() {
        return this.importance;
    }

    public final int getPid() {
        return this.pid;
    }

    public final String getProcessName() {
        return this.processName;
    }

    public final boolean isDefaultProcess() {
        return this.isDefaultProcess;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProcessDetails)) {
            return false;
        }
        ProcessDetails processDetails = (ProcessDetails) obj;
        // Names are compared with Objects.equals, so two null names count as equal; the other
        // three fields are compared directly.
        if (!Objects.equals(this.processName, processDetails.processName) || this.pid != processDetails.pid || this.importance != processDetails.importance || this.isDefaultProcess != processDetails.isDefaultProcess) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the four field hashes in declaration order with a multiplier of 31, like the usual
        // Java pattern, so equal records get equal hashes.
        return (((((this.processName.hashCode() * 31) + Integer.hashCode(this.pid)) * 31) + Integer.hashCode(this.importance)) * 31) + Boolean.hashCode(this.isDefaultProcess);
    }

    public String toString() {
        return "ProcessDetails(processName=" + this.processName + ", pid=" + this.pid + ", importance=" + this.importance + ", isDefaultProcess=" + this.isDefaultProcess + ")";
    }
}
