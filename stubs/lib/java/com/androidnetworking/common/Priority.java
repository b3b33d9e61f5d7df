/* Stand-in for Fast Android Networking's request priority (not served by Maven). */
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH exists in this stub; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
