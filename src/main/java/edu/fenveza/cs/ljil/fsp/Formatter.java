package edu.fenveza.cs.ljil.fsp;

import java.io.PrintWriter;

/**
 * Formatter outputs FSP code while indenting it for readability.
 */
class Formatter {
	private static final int INDENT = 4;

	/** The current level of indentation **/
	private int curIndent = 0;

	/** Where all output is written **/
	private final PrintWriter out;

	public Formatter(PrintWriter writer) { 
		out = writer;
		assert repOK();
	}

	public boolean repOK() {
		if (curIndent < 0) return false;
		if (out == null) return false;
		return true;
	}

	/** Add a line to the output **/
	protected void appendLine(String line) {
		assert repOK();
		out.println(indent() + line);
		assert repOK();
	}

	/** Return a String with the indentation for the current level **/
	private String indent() { 
		assert repOK();
		String s = "";
		for (int i = 0; i < curIndent; i++) s = s + " ";
		assert repOK();
		return s;
	}

	/** Increase the indentation level **/
	public void increaseIndent() {
		assert repOK();
		curIndent += INDENT;
		assert repOK();
	}

	/** Decrease the indentation level **/
	public void decreaseIndent() {
		assert repOK();
		if (curIndent >= INDENT) {
			curIndent -= INDENT;
		} else {
			curIndent = 0;
		}
		assert repOK();
	}

	public String toString() {
		return "Formatter writing to " + out;
	}
}
