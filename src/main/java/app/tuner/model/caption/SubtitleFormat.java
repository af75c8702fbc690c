/*
 * Names the three caption formats, and toString returns each constant's label.
 */
package app.tuner.model.caption;

public enum SubtitleFormat {
	SUBTITLE("SUBTITLE"),
	TELETEXT("TELETEXT"),
	CC("CC");

	private final String label;
	SubtitleFormat(String label){
		this.label = label;
	}
	@Override
	public String toString() {
		return label;
	}
}
