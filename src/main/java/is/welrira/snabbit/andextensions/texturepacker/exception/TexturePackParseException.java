/*
 * Checked exception for sprite sheet files that are unreadable, malformed or inconsistent.
 */
package is.welrira.snabbit.andextensions.texturepacker.exception;

public class TexturePackParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public TexturePackParseException(String message) {
		super(message);
	}

	public TexturePackParseException(Throwable cause) {
		super(cause);
	}
}
