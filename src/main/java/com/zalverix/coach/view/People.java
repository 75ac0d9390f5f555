package com.zalverix.coach.view;

/**
 * A child row of the pinned-header expandable list; holds no data yet.
 */
public class People {
}
