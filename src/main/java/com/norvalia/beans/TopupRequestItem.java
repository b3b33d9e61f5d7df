package com.norvalia.beans;

import java.util.LinkedHashMap;

/**
 * One row of the GetTopupRequestList answer: each field the task was asked to read, by name.
 */
public class TopupRequestItem extends LinkedHashMap<String, String> {
}
