/*
 * Records how a data load ended as a status string in the first slot of a shared array, locking on
 * that array so readers that lock it too see the write.
 */
package com.lorrazo.ba.core;

import com.lorrazo.ba.ctact.CtDataLoader;

// Writes the outcome of a data load into result[0].
final class CtDataStatusListener implements CtDataLoader.OnCtDataEvent {
    /**
     * Only index 0 is written, so the array must have at least one slot; an empty array makes each
     * status callback throw.
     */
    private final String[] result;

    CtDataStatusListener(String[] result) {
        this.result = result;
    }

    /**
     * Leaves result[0] unchanged; only the cancel, error and loaded callbacks set it.
     */
    @Override
    public final void afterFetchData() {
    }

    @Override
    public final void onDataCanceled() {
        synchronized(this.result) {
            this.result[0] = "[CANCELED]";
        }
    }

    @Override
    public final void onDataError(String msg) {
        synchronized(this.result) {
            // The message follows the tag with no space: "timeout" gives "[ERROR]timeout", and
            // null gives "[ERROR]null".
            this.result[0] = "[ERROR]" + msg;
        }
    }

    @Override
    public final void onDataLoaded(CtDataLoader dataLoader) {
        synchronized(this.result) {
            this.result[0] = "[OK]";
        }
    }
}
