/**
 * Constants shared by the command-line programs.
 */
public interface JutaConstants {
	/* Lines every usage text prints at its end */
	public static final String[] LICENSE = {
		"No licence is named for this program."
	};
}
