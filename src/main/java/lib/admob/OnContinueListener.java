/*
 * A no-argument callback that lets a caller resume its flow.
 */
package lib.admob;

public interface OnContinueListener {
    void onContinue();
}
