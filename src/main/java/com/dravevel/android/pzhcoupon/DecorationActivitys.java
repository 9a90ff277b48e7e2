/*
 * Holds one MainActivity and one Zsystem_Activity, each created with new.
 */
package com.dravevel.android.pzhcoupon;

import z.activity.commons.Zsystem_Activity;

public class DecorationActivitys {
	MainActivity mainActivity = new MainActivity();
	Zsystem_Activity system_activity = new Zsystem_Activity();
}
