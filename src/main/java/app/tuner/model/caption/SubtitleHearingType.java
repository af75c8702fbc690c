/*
 * Marks a subtitle as normal or HOH, and toString returns the label.
 */
package app.tuner.model.caption;

public enum SubtitleHearingType {
	NORMAL("NORMAL"),
	HOH("HOH");

	private final String label;
	SubtitleHearingType(String label){
		this.label = label;
	}
	@Override
	public String toString() {
		return label;
	}
}
