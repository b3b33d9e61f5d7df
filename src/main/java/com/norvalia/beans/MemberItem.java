package com.norvalia.beans;

import java.util.LinkedHashMap;

/**
 * One row of the GetMemberList answer: each field the task was asked to read, by name.
 */
public class MemberItem extends LinkedHashMap<String, String> {
}
