/*
 * Where an exception happened; its text is saved as the record's crash node.
 */
package com.bralarix.ex;

public class ExNode {
	private final String node;

	public ExNode(String node) {
		this.node = node;
	}

	@Override
	public String toString() {
		return node;
	}
}
