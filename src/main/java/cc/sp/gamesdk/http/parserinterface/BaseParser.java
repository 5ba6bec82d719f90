package cc.sp.gamesdk.http.parserinterface;

/**
 * Turns a response body into T.
 */
public interface BaseParser<T> {

	/** text is the decoded body, may be null; throw to report a parse failure. */
	T parse(String text) throws Exception;
}
