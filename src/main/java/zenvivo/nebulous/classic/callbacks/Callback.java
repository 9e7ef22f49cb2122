/*
 * Lets a caller be told when an operation finishes, with no result passed back.
 */
package zenvivo.nebulous.classic.callbacks;

public interface Callback {
    void onFinished();
}
