/*
 * Holds one user's row of a group traffic report: group column values appended in call order, plus
 * input and output traffic fixed at construction.
 */
package org.cyberix.ems.web.server.module.radius;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс, описывающий данные по одному пользователю из отчета о статистики входящего/исходящего трафика групп.
 *
 */
public class TrafficReportItem {
	// ------------------------------ FIELDS ------------------------------

	private List<String> groupValues = new ArrayList<String>();
	private long inputTraffic;
	private long outputTraffic;

	// --------------------------- CONSTRUCTORS ---------------------------

	public TrafficReportItem(long inputTraffic, long outputTraffic) {
		this.inputTraffic = inputTraffic;
		this.outputTraffic = outputTraffic;
	}

	// -------------------------- OTHER METHODS --------------------------

	public void addGroupValue(String value) {
		groupValues.add(value);
	}

	public List<String> getGroupValues() {
		// Returns the internal list itself, so changes made through it alter this item.
		return groupValues;
	}

	public long getInputTraffic() {
		return inputTraffic;
	}

	public long getOutputTraffic() {
		return outputTraffic;
	}

	public long getTotalTraffic() {
		// Plain long sum; input 1500 and output 500 give 2000.
		return inputTraffic + outputTraffic;
	}

	@Override
	public String toString() {
		// Groups admins and wifi with in 10 and out 5 print as {admins, wifi, in: 10, out: 5,
		// total: 15}.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (String value : groupValues) {
			sb.append(value).append(", ");
		}
		sb.append("in: ").append(inputTraffic).append(", ");
		sb.append("out: ").append(outputTraffic).append(", ");
		sb.append("total: ").append(getTotalTraffic());
		sb.append("}");
		return sb.toString();
	}
}
