package com.torravan;

/**
 * A screen that the home menu opens; its own features are not part of this app yet, so it shows
 * its title only.
 */
public class ReportList extends BaseActivity {
}
