/*
 * Abstract teletext stream entry that gives its language, page number and magazine number.
 */
package app.tuner.model.caption;

public abstract class TeletextComponent {
	abstract public String getLanguageCode();

	abstract public int getPageNum();

	abstract public int getMagazingNum();

}
