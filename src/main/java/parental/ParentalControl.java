/*
 * Abstract parental-lock control. Each rating scheme has its own enum and its own setParentalRate
 * and getParentalRate overload pair, which block or allow a single rating value and query it.
 * RRT-based regions are handled by region, dimension index and rating value instead.
 * Implementations also supply per-channel ratings, a lock age and the RRT tables.
 */
package parental;

import dtv.channel.BaseChannel;

public abstract class ParentalControl {
	public enum MpaaRating {
		MPAA_NONE, MPAA_G, MPAA_PG, MPAA_PG13, MPAA_R, MPAA_NC_17, MPAA_X, MPAA_NR
	}

	public enum CaenRating {
		CAEN_NONE, CAEN_E, CAEN_C, CAEN_C8_PLUS, CAEN_G, CAEN_PG, CAEN_14_PLUS, CAEN_18_PLUS
	}

	public enum CafrRating {
		CAFR_NONE, CAFR_E, CAFR_G, CAFR_8_ANS, CAFR_13_ANS, CAFR_16_ANS, CAFR_18_ANS
	}

	/**
	 * USTV_NONE and several other names appear in more than one Ustv enum, but each enum is a
	 * separate type. The argument's enum class therefore picks which overload runs, for example
	 * UstvDRating.USTV_PG against UstvLRating.USTV_PG.
	 */
	public enum UstvAllRating {
		USTV_NONE, USTV_Y, USTV_Y7, USTV_G, USTV_PG, USTV_14, USTV_MA
	}

	public enum UstvFvRating {
		USTV_NONE, USTV_Y7
	}

	public enum UstvDRating {
		USTV_NONE, USTV_PG, USTV_14
	}

	public enum UstvLRating {
		USTV_NONE, USTV_PG, USTV_14, USTV_MA
	}

	public enum UstvSRating {
		USTV_NONE, USTV_PG, USTV_14, USTV_MA
	}

	public enum UstvVRating {
		USTV_NONE, USTV_PG, USTV_14, USTV_MA
	}

	public enum RrtRegion {
		RRT_REGION_INVALID, RRT_REGION_US, RRT_REGION_CANADA, RRT_REGION_TAIWAN_CHINA, RRT_REGION_SKOREA,
		RRT_REGION_5,
	}

	/**
	 * In declaration order, each combined name sits at the ordinal equal to the sum of its parts'
	 * ordinals. For example, SEX_VIOL at 6 is SEX at 4 plus VIOLENCE at 2, and SEX_VIOL_DRUG is 7,
	 * so reordering these constants would break that pattern.
	 */
	public enum ContentDescriptor {
		PARENTAL_CONTENT_NONE,
		PARENTAL_CONTENT_DRUGS,
		PARENTAL_CONTENT_VIOLENCE,
		PARENTAL_CONTENT_VIOL_DRUG,
		PARENTAL_CONTENT_SEX,
		PARENTAL_CONTENT_SEX_DRUG,
		PARENTAL_CONTENT_SEX_VIOL,
		PARENTAL_CONTENT_SEX_VIOL_DRUG,
		PARENTAL_CONTENT_BUTT
	};
	
	public enum RatingScheme {
		SCHEME_MPAA, SCHEME_USTV_ALL, SCHEME_USTV_FV, SCHEME_USTV_L, SCHEME_USTV_S, SCHEME_USTV_V,
		SCHEME_USTV_D, SCHEME_CAEN, SCHEME_CAFR, SCHEME_RRT
	};
	abstract public ParentalRatings getChannelParental(BaseChannel channel );

	/**
	 * The int form reads one RRT dimension's rating for the channel, while the first overload
	 * returns all scheme ratings at once.
	 */
	abstract public int getChannelParental(BaseChannel channel,RrtRegion region, int dimension);

	abstract public int getParental(int nLevel);

	abstract public int getParentLockAge();

	abstract public int setParentLockAge(int nAge);

	/**
	 * The RRT form addresses a rating by region, dimension index and rating value. The boolean b
	 * sets its state, and the matching getter reads it back.
	 */
	abstract public int setParentalRate(RrtRegion region, int dimension, int ratingValue, boolean b);

	abstract public boolean getParentalRate(RrtRegion region, int dimension, int ratingValue);

	abstract public int setParentalRate(MpaaRating rating, boolean b);

	abstract public boolean getParentalRate(MpaaRating rating);

	//UsTv_ALL
	abstract public int setParentalRate(UstvAllRating UstvAll, boolean b);

	abstract public boolean getParentalRate(UstvAllRating UstvAll);

	//UsTv_Fv
	abstract public int setParentalRate(UstvFvRating UstvFv, boolean b);

	abstract public boolean getParentalRate(UstvFvRating UstvFv);

	//UsTv_D
	abstract public int setParentalRate(UstvDRating UstvD, boolean b);

	abstract public boolean getParentalRate(UstvDRating UstvD);

	//UsTv_L
	abstract public int setParentalRate(UstvLRating UstvL, boolean b);

	abstract public boolean getParentalRate(UstvLRating UstvL);

	//UsTv_S
	abstract public int setParentalRate(UstvSRating UstvS, boolean b);

	abstract public boolean getParentalRate(UstvSRating UstvS);

	//UsTv_V
	abstract public int setParentalRate(UstvVRating UstvV, boolean b);

	abstract public boolean getParentalRate(UstvVRating UstvV);

	//CAFR
	abstract public int setParentalRate(CafrRating Cafr, boolean b);

	abstract public boolean getParentalRate(CafrRating Cafr);

	//CAEN
	abstract public int setParentalRate(CaenRating Caen, boolean b);

	abstract public boolean getParentalRate(CaenRating Caen);

	abstract public boolean getParentalStatus(int level);

	abstract public ContentDescriptor getParentalContent(int level);

	abstract public int resetRRT();

	abstract public RegionRatingTable getRRT(RrtRegion region);


}
