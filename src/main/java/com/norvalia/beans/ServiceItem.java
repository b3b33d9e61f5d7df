package com.norvalia.beans;

import java.util.LinkedHashMap;

/**
 * One row of the GetServiceList answer: each field the task was asked to read, by name.
 */
public class ServiceItem extends LinkedHashMap<String, String> {
}
