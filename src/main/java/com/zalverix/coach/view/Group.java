package com.zalverix.coach.view;

/**
 * A group row of the pinned-header expandable list; holds no data yet.
 */
public class Group {
}
