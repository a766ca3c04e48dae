/*
 * Stand-in (stubs/) for the Juliette process runtime, which cannot be had: the host hands these
 * to the project; only the interfaces and a working store are here.
 */
package laser.juliette.repository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import laser.littlejil.Program;

/** A store of programs in files. */
public class Repository {
	/** Writes the program serialized, the form FSPBuilder and ProcessModeller read back. */
	public void writeProgram(File file, Program program) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(program);
		} finally {
			out.close();
		}
	}
}
