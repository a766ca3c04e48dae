/*
 * Stand-in (stubs/) for the Juliette process runtime, which cannot be had: the host hands these
 * to the project; only the interfaces and a working store are here.
 */
package laser.juliette.repository;

/** Gives the store that programs are saved to. */
public class RepositoryFactory {
	private static final Repository repository = new Repository();

	public static Repository getRepository() {
		return repository;
	}
}
