/*
 * Abstract description of one subtitle stream. Implementations supply its language, PID, page and
 * magazine numbers, position, hearing type and format.
 */
package app.tuner.model.caption;

public abstract class SubtitleComponent {

	abstract public String getLanguageCode();

	abstract public boolean isHdSubtitle() ;

	abstract public int getPageNum();

	abstract public int getMagazingNum();

	abstract public int getPID();

	abstract public int getPos();

	abstract public SubtitleHearingType getSubtComponentType();

	abstract public SubtitleFormat getSubtitleType();

}
