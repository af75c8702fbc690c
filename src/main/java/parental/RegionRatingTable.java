/*
 * Abstract RRT lookup that gives the dimension count, the value count per dimension, and names
 * looked up by dimension and value index.
 */
package parental;

public abstract class RegionRatingTable {

	abstract public int GetRRTDimensionsNum();

	abstract public String getRRTDimensionName(int iDimension);

	abstract public int getRRTDimensionTypeNum(int iDimension);

	abstract public String getRRTDimensionValueName(int iDimension, int iValueIndex);

	
}
