/*
 * Holds one state's id and name from the state table. toString returns the name, so an
 * ArrayAdapter spinner can show the items directly.
 */
package com.norvalia.model;

/**
 * One state of the local state table, as the sender forms list them.
 */
public class StateItem {
    private final String stateId;
    private final String stateName;

    public StateItem(String stateId, String stateName) {
        this.stateId = stateId;
        this.stateName = stateName;
    }

    public String getStateId() {
        return stateId;
    }

    public String getStateName() {
        return stateName;
    }

    /** Spinners show the name. */
    @Override
    public String toString() {
        return stateName;
    }
}
