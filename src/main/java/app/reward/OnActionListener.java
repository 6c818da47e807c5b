/*
 * Callback with no arguments for signalling that some action happened.
 */
package app.reward;

public interface OnActionListener {
    void onAction();
}
