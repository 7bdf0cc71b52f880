/*
 * Runnable that picks one of two report calls on the manager's class by type code, passing the
 * stored manager and context. Any other code only logs an error.
 */
package com.tencent.android.tpush.service.c;

import android.content.Context;

class ReportTask implements Runnable {
	int reportType;
	Context context;
	final a manager;
	
	public ReportTask(a manager, Context context, int reportType) {
		this.manager = manager;
		this.context = context;
		this.reportType = reportType;
	}
	
	@Override
	public void run() {
		// Type 1 passes null and type 2 passes -1 as the third argument.
		switch (this.reportType) {
		case 1:
			a.access$6800(this.manager, this.context, null);
			break;
		case 2:
			a.access$6900(this.manager, this.context, -1L);
			break;
		default:
			com.tencent.android.tpush.a.a.h("SrvMessageManager", "unknown report type");
			break;
		}
	}
}
