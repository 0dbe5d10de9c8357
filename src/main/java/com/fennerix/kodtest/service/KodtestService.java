/*
 * Holds a service name fixed at construction and returns it unchanged.
 */
package com.fennerix.kodtest.service;

public class KodtestService
{

	private final String name;
	
	public KodtestService(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
}
