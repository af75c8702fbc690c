/*
 * Public holder for a channel's rating under each scheme, with one field per ParentalControl
 * rating enum. ParentalControl.getChannelParental returns it. Any field left unassigned is null.
 */
package parental;

public abstract class ParentalRatings {
	public ParentalControl.CaenRating mEnCaen ;
	public ParentalControl.CafrRating mEnCafr ;
	public ParentalControl.MpaaRating mEnMpaa ;
	public ParentalControl.UstvDRating mEnUstvD ;
	public ParentalControl.UstvLRating mEnUstvL ;
	public ParentalControl.UstvSRating mEnUstvS ;
	public ParentalControl.UstvVRating mEnUstvV ;
	public ParentalControl.UstvFvRating mEnUstvFv ;
	public ParentalControl.UstvAllRating mEnUstvAll ;
	
}
