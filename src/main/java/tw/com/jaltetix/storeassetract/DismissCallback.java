/*
 * Declares a single onDismiss hook that an implementer supplies to react when something is
 * dismissed.
 */
package tw.com.jaltetix.storeassetract;

public interface DismissCallback {
    void onDismiss();
}
