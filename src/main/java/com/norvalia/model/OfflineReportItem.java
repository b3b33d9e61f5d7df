package com.norvalia.model;

import java.util.LinkedHashMap;

/**
 * One transaction of the offline transaction report: each field the task was asked to read, by name.
 */
public class OfflineReportItem extends LinkedHashMap<String, String> {
}
